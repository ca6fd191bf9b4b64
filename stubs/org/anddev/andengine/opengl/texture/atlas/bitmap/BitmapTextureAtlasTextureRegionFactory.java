// Stand-in for the engine's BitmapTextureAtlasTextureRegionFactory: regions sized from the asset's pixel bounds, no drawing.
package org.anddev.andengine.opengl.texture.atlas.bitmap;

import android.content.Context;
import android.graphics.BitmapFactory;

import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

import java.io.IOException;
import java.io.InputStream;

public class BitmapTextureAtlasTextureRegionFactory {
    private static volatile String sAssetBasePath = "";

    private BitmapTextureAtlasTextureRegionFactory() {
    }

    public static void setAssetBasePath(String pAssetBasePath) {
        // The path is stored as given; the engine rejects a base path that is neither empty nor
        // ending in a slash.
        sAssetBasePath = pAssetBasePath;
    }

    /** Clears the asset base path. */
    public static void reset() {
        sAssetBasePath = "";
    }

    public static TextureRegion createFromAsset(BitmapTextureAtlas pAtlas, Context pContext,
            String pAssetPath, int pTexX, int pTexY) {
        int[] size = readSize(pAtlas, pContext, pAssetPath);
        // Nothing is placed in the atlas here; the engine also adds the asset to the atlas as a
        // source.
        return new TextureRegion(pAtlas, pTexX, pTexY, size[0], size[1]);
    }

    public static TiledTextureRegion createTiledFromAsset(BitmapTextureAtlas pAtlas, Context pContext,
            String pAssetPath, int pTexX, int pTexY, int pColumns, int pRows) {
        int[] size = readSize(pAtlas, pContext, pAssetPath);
        return new TiledTextureRegion(pAtlas, pTexX, pTexY, size[0], size[1], pColumns, pRows);
    }

    /** The asset's pixel size, or the atlas size if the bounds cannot be decoded. */
    private static int[] readSize(BitmapTextureAtlas pAtlas, Context pContext, String pAssetPath) {
        String path = sAssetBasePath + pAssetPath;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (InputStream in = pContext.getAssets().open(path)) {
            BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            throw new IllegalArgumentException("Texture asset not found: " + path, e);
        }
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return new int[] {pAtlas.getWidth(), pAtlas.getHeight()};
        }
        return new int[] {options.outWidth, options.outHeight};
    }
}
