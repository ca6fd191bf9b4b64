/*
 * Each call makes a new atlas, draws the asset at its top-left corner and hands the atlas to the
 * texture manager in Constants, so no two pictures share an atlas and asking twice loads the same
 * asset twice. Constants.defaultContext and Constants.textureManager must be set before the first
 * call. The tiled form splits the same region into columns by rows equal tiles.
 */
package com.lorvetia.doorsxl.vo.factories;

import com.lorvetia.doorsxl.vo.Constants;

import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

/**
 * Loads one picture from the assets' gfx folder into an atlas of its own and returns a fresh
 * region of it. The atlas size must be at least the picture's size.
 */
public class TextureFactory {

	public static TextureRegion getTexture(String path, int atlasWidth, int atlasHeight) {
		BitmapTextureAtlas atlas = createAtlas(atlasWidth, atlasHeight);
		TextureRegion region = BitmapTextureAtlasTextureRegionFactory.createFromAsset(atlas,
				Constants.defaultContext, path, 0, 0);
		Constants.textureManager.loadTexture(atlas);
		return region;
	}

	public static TiledTextureRegion getTiledTexture(String path, int atlasWidth, int atlasHeight,
			int columns, int rows) {
		BitmapTextureAtlas atlas = createAtlas(atlasWidth, atlasHeight);
		TiledTextureRegion region = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(atlas,
				Constants.defaultContext, path, 0, 0, columns, rows);
		Constants.textureManager.loadTexture(atlas);
		return region;
	}

	/**
	 * The base path is set on every call, since a room resets it when it unloads its textures.
	 */
	private static BitmapTextureAtlas createAtlas(int atlasWidth, int atlasHeight) {
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath(Constants.ASSETS_PLACEMENT);
		// Every picture loaded here uses bilinear filtering with premultiplied alpha.
		return new BitmapTextureAtlas(atlasWidth, atlasHeight, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
	}
}
