// Stand-in for the engine's Sprite: a sprite for a whole texture region, no drawing.
package org.anddev.andengine.entity.sprite;

import org.anddev.andengine.opengl.texture.region.TextureRegion;

public class Sprite extends BaseSprite {
    public Sprite(float pX, float pY, float pWidth, float pHeight, TextureRegion pTextureRegion) {
        super(pX, pY, pWidth, pHeight, pTextureRegion);
    }

    /** Size taken from the region. */
    public Sprite(float pX, float pY, TextureRegion pTextureRegion) {
        this(pX, pY, pTextureRegion.getWidth(), pTextureRegion.getHeight(), pTextureRegion);
    }

    /** Sets the width alone; does not go through setSize (which subclasses override). */
    public void setWidth(float pWidth) {
        applySize(pWidth, getHeight());
    }

    public void setHeight(float pHeight) {
        applySize(getWidth(), pHeight);
    }

    public void setFlippedVertical(boolean pFlippedVertical) {
    }
}
