// Stand-in for the engine's RatioResolutionPolicy: keeps the requested ratio, no drawing.
package org.anddev.andengine.engine.options.resolutionpolicy;

public class RatioResolutionPolicy {
    private final float mRatio;

    public RatioResolutionPolicy(float pWidthRatio, float pHeightRatio) {
        mRatio = pWidthRatio / pHeightRatio;
    }
}
