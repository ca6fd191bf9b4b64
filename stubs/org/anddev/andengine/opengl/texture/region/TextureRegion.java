// Stand-in for the engine's TextureRegion: a rectangle of a texture, no drawing.
package org.anddev.andengine.opengl.texture.region;

import org.anddev.andengine.opengl.texture.ITexture;

public class TextureRegion {
    private final ITexture mTexture;
    final int mX, mY, mWidth, mHeight;

    public TextureRegion(ITexture pTexture, int pX, int pY, int pWidth, int pHeight) {
        mTexture = pTexture;
        mX = pX;
        mY = pY;
        mWidth = pWidth;
        mHeight = pHeight;
    }

    public ITexture getTexture() {
        return mTexture;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    /** A new region on the same texture and rectangle. */
    public TextureRegion deepCopy() {
        return new TextureRegion(mTexture, mX, mY, mWidth, mHeight);
    }
}
