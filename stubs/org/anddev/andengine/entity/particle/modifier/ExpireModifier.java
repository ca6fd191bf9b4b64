// Stand-in for the engine's particle ExpireModifier: keeps the particle lifetime; nothing runs it.
package org.anddev.andengine.entity.particle.modifier;

public class ExpireModifier {
    private final float mLifetime;

    public ExpireModifier(float pLifetime) {
        mLifetime = pLifetime;
    }
}
