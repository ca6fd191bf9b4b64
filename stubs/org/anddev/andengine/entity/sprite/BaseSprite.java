// Stand-in for the engine's BaseSprite: a rectangular shape showing a texture region, no drawing.
package org.anddev.andengine.entity.sprite;

import org.anddev.andengine.entity.shape.Shape;
import org.anddev.andengine.opengl.texture.region.TextureRegion;

public class BaseSprite extends Shape {
    protected final TextureRegion mTextureRegion;

    public BaseSprite(float pX, float pY, float pWidth, float pHeight, TextureRegion pTextureRegion) {
        super(pX, pY, pWidth, pHeight);
        mTextureRegion = pTextureRegion;
    }

    public void setSize(float pWidth, float pHeight) {
        applySize(pWidth, pHeight);
    }
}
