// Stand-in for the engine's Font: keeps the typeface and its settings, no glyphs and no drawing.
package org.anddev.andengine.opengl.font;

import android.graphics.Typeface;

import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;

public class Font {
    private final BitmapTextureAtlas mAtlas;
    private final Typeface mTypeface;
    private final float mSize;
    private final boolean mAntialias;
    private final int mColor;

    Font(BitmapTextureAtlas pAtlas, Typeface pTypeface, float pSize, boolean pAntialias, int pColor) {
        mAtlas = pAtlas;
        mTypeface = pTypeface;
        mSize = pSize;
        mAntialias = pAntialias;
        mColor = pColor;
    }
}
