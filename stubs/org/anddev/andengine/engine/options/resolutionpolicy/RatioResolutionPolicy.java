// Stand-in for the engine's RatioResolutionPolicy: takes the requested ratio and keeps none of it, no drawing.
package org.anddev.andengine.engine.options.resolutionpolicy;

public class RatioResolutionPolicy {
    public RatioResolutionPolicy(float pWidthRatio, float pHeightRatio) {
    }
}
