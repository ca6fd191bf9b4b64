// Stand-in for the engine's Font: takes the typeface and its settings and keeps none of them, no glyphs and no drawing.
package org.anddev.andengine.opengl.font;

import android.graphics.Typeface;

import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;

public class Font {
    Font(BitmapTextureAtlas pAtlas, Typeface pTypeface, float pSize, boolean pAntialias, int pColor) {
    }
}
