/*
 * Builds a reddish particle fountain from the given texture at a fixed point, whose particles
 * drift upward, turn blue, rotate and grow until they expire; the system is returned without being
 * attached to anything.
 */
package com.lorvetia.doorsxl.utils;

import org.anddev.andengine.entity.particle.ParticleSystem;
import org.anddev.andengine.entity.particle.emitter.PointParticleEmitter;
import org.anddev.andengine.entity.particle.initializer.ColorInitializer;
import org.anddev.andengine.entity.particle.initializer.VelocityInitializer;
import org.anddev.andengine.entity.particle.modifier.ColorModifier;
import org.anddev.andengine.entity.particle.modifier.ExpireModifier;
import org.anddev.andengine.entity.particle.modifier.RotationModifier;
import org.anddev.andengine.entity.particle.modifier.ScaleModifier;
import org.anddev.andengine.opengl.texture.region.TextureRegion;

public class Effects {

	public static ParticleSystem createParticleSystem(TextureRegion ball) {

		PointParticleEmitter pointParticleEmitter = new PointParticleEmitter(200, 300);
		ParticleSystem particleSystem = new ParticleSystem(pointParticleEmitter, 10, 4, 100, ball);

		// Horizontal speed is random between -10 and 10 while vertical speed is fixed at -40, so
		// every particle rises at the same rate and only spreads sideways.
		particleSystem.addParticleInitializer(new VelocityInitializer(-10,10,-40,-40));
		particleSystem.addParticleInitializer(new ColorInitializer(1,0.3f, 0.3f));


		particleSystem.addParticleModifier(new ColorModifier(1, 0.2f, 0.3f, 0, 0.3f, 1, 0,5));
		particleSystem.addParticleModifier(new RotationModifier(0,180,0,5));
		particleSystem.addParticleModifier(new ScaleModifier(0.3f, 1, 0,5));

		// Each particle dies three seconds after it appears, so the five-second color, rotation
		// and scale ramps above only get about three fifths of the way; rotation, for example,
		// reaches about 108 of its 180 degrees.
		particleSystem.addParticleInitializer(new ExpireModifier(3));

		return particleSystem;
	}
}
