// Stand-in for the engine's FontFactory: builds a Font from a typeface asset, no drawing.
package org.anddev.andengine.opengl.font;

import android.content.Context;
import android.graphics.Typeface;

import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;

public class FontFactory {
    private static String sAssetBasePath = "";

    private FontFactory() {
    }

    public static void setAssetBasePath(String pAssetBasePath) {
        // The path is stored as given; the engine rejects a base path that is neither empty nor
        // ending in a slash.
        sAssetBasePath = pAssetBasePath;
    }

    public static Font createFromAsset(BitmapTextureAtlas pAtlas, Context pContext, String pAssetPath,
            float pSize, boolean pAntialias, int pColor) {
        Typeface typeface = Typeface.createFromAsset(pContext.getAssets(), sAssetBasePath + pAssetPath);
        return new Font(pAtlas, typeface, pSize, pAntialias, pColor);
    }
}
