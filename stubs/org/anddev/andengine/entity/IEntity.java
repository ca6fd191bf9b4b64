// Stand-in for the engine's IEntity: the scene-graph node type the game passes around, no drawing.
package org.anddev.andengine.entity;

import org.anddev.andengine.entity.modifier.IEntityModifier;

/** Every IEntity is an {@link Entity}; the engine stand-in relies on that. */
public interface IEntity {
    void setVisible(boolean pVisible);

    boolean isVisible();

    void registerEntityModifier(IEntityModifier pEntityModifier);
}
