// Stand-in for the engine's ParticleSystem: keeps its emitter, rates, texture and settings; nothing runs or draws it.
package org.anddev.andengine.entity.particle;

import org.anddev.andengine.entity.particle.emitter.PointParticleEmitter;
import org.anddev.andengine.entity.particle.initializer.ColorInitializer;
import org.anddev.andengine.entity.particle.initializer.VelocityInitializer;
import org.anddev.andengine.entity.particle.modifier.ColorModifier;
import org.anddev.andengine.entity.particle.modifier.ExpireModifier;
import org.anddev.andengine.entity.particle.modifier.RotationModifier;
import org.anddev.andengine.entity.particle.modifier.ScaleModifier;
import org.anddev.andengine.opengl.texture.region.TextureRegion;

import java.util.ArrayList;
import java.util.List;

/**
 * AndEngine's ParticleSystem is itself an entity, attached to a scene, that spawns particles each
 * frame at a rate between the minimum and maximum; this stub extends nothing, only keeps the
 * arguments, and never emits.
 */
public class ParticleSystem {
    private final PointParticleEmitter mEmitter;
    private final float mMinRate;
    private final float mMaxRate;
    private final int mMaxParticles;
    private final TextureRegion mTextureRegion;
    private final List<Object> mInitializers = new ArrayList<>();
    private final List<Object> mModifiers = new ArrayList<>();

    public ParticleSystem(PointParticleEmitter pEmitter, float pMinRate, float pMaxRate, int pMaxParticles,
            TextureRegion pTextureRegion) {
        mEmitter = pEmitter;
        mMinRate = pMinRate;
        mMaxRate = pMaxRate;
        mMaxParticles = pMaxParticles;
        mTextureRegion = pTextureRegion;
    }

    public void addParticleInitializer(VelocityInitializer pInitializer) {
        mInitializers.add(pInitializer);
    }

    public void addParticleInitializer(ColorInitializer pInitializer) {
        mInitializers.add(pInitializer);
    }

    public void addParticleInitializer(ExpireModifier pInitializer) {
        mInitializers.add(pInitializer);
    }

    public void addParticleModifier(ColorModifier pModifier) {
        mModifiers.add(pModifier);
    }

    public void addParticleModifier(RotationModifier pModifier) {
        mModifiers.add(pModifier);
    }

    public void addParticleModifier(ScaleModifier pModifier) {
        mModifiers.add(pModifier);
    }
}
