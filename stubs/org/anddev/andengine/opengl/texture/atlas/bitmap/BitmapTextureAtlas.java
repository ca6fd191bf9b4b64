// Stand-in for the engine's BitmapTextureAtlas: an atlas of the given size, no pixels and no drawing.
package org.anddev.andengine.opengl.texture.atlas.bitmap;

import org.anddev.andengine.opengl.texture.ITexture;
import org.anddev.andengine.opengl.texture.TextureOptions;

public class BitmapTextureAtlas implements ITexture {
    private final int mWidth;
    private final int mHeight;

    public BitmapTextureAtlas(int pWidth, int pHeight, TextureOptions pTextureOptions) {
        // Any size is kept and the options are ignored; the engine throws unless both sides are
        // powers of two.
        mWidth = pWidth;
        mHeight = pHeight;
    }

    @Override
    public int getWidth() {
        return mWidth;
    }

    @Override
    public int getHeight() {
        return mHeight;
    }
}
