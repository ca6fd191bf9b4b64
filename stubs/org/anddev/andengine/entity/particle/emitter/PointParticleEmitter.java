// Stand-in for the engine's PointParticleEmitter: keeps the emitting point; nothing runs it.
package org.anddev.andengine.entity.particle.emitter;

public class PointParticleEmitter {
    private final float mX;
    private final float mY;

    public PointParticleEmitter(float pX, float pY) {
        mX = pX;
        mY = pY;
    }
}
