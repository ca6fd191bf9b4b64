/*
 * Holds one shared handle per game image, each wrapping either a plain or a tiled texture region
 * obtained from TextureFactory. init() fills every static field and records the backing textures
 * in clearList; while that list is non-empty, a second init() does nothing. clearLastTextures()
 * unloads the recorded textures from the engine and empties the list, so the next init() builds
 * fresh instances and requests the images again. Callers read a region through getTextureRegion()
 * or getTiledTextureRegion(), depending on which constructor built the instance, while
 * getTextureWidth() and getTextureHeight() answer for either kind.
 */
package com.lorvetia.doorsxl.vo.enums;

import com.lorvetia.doorsxl.vo.Constants;

import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

/**
 * Not a Java enum: a final class whose constructors are private, so the only instances are the
 * ones init() creates.
 */
public final  class TexturesEnum {
	public static TexturesEnum MENU_BACK;
	public static TexturesEnum MENU_EXIT;
	public static TexturesEnum MENU_LEVEL;
	public static TexturesEnum MENU_PLAY;
	public static TexturesEnum MENU_RATE;
	public static TexturesEnum SELECT_RECT;
	public static TexturesEnum INVENTORY;
	public static TexturesEnum PREVIEW_GIPNETIX_GAMES;
	public static TexturesEnum OCULAR;
	public static TexturesEnum OCULAR_GLASS;
	public static TexturesEnum LOCKED_SCREEN;
	public static TexturesEnum PRELOAD_IMAGE;
	public static TexturesEnum LEVEL_NUMBER;
	public static TexturesEnum HINT_NUMBER;
	public static TexturesEnum BANNER_RU;
	public static TexturesEnum BANNER_EN;
	public static TexturesEnum MENU_MOON_LIGHT;
	public static TexturesEnum MENU_FOG;
	public static TexturesEnum EXIT_DIALOG;
	public static TexturesEnum BIG_ITEM_PREVIEW_BACK;
	public static TexturesEnum COMING_SOON_RU;
	public static TexturesEnum COMING_SOON_EN;
	public static TexturesEnum HINTS_BACK;
	public static TexturesEnum HINT_BUTTON;
	public static TexturesEnum HINT_LOCK;
	public static TexturesEnum HINT_AD_PLAY;
	public static TexturesEnum UNZOOM_BUTTON;	
	
	public static TexturesEnum LEVEL_SELECTOR_NEW;
	
	public static TexturesEnum LEVEL_1_OPENED;
	public static TexturesEnum LEVEL_2_OPENED;
	public static TexturesEnum LEVEL_3_OPENED;
	public static TexturesEnum LEVEL_4_OPENED;
	public static TexturesEnum LEVEL_5_OPENED;
	public static TexturesEnum LEVEL_6_OPENED;
	public static TexturesEnum LEVEL_7_OPENED;
	public static TexturesEnum LEVEL_8_OPENED;
	public static TexturesEnum LEVEL_9_OPENED;
	public static TexturesEnum LEVEL_10_OPENED;
	
	public static TexturesEnum LEVEL_11_OPENED;
	public static TexturesEnum LEVEL_12_OPENED;
	public static TexturesEnum LEVEL_13_OPENED;
	public static TexturesEnum LEVEL_14_OPENED;
	public static TexturesEnum LOCK;

	/**
	 * Textures recorded by the last init(); an empty array means nothing is recorded, which is
	 * what lets init() run. It starts empty, and clearLastTextures() empties it again.
	 */
	private static org.anddev.andengine.opengl.texture.ITexture[] clearList = new org.anddev.andengine.opengl.texture.ITexture[0];

	/**
	 * Every instance made in init() gets 0, so getId() does not tell entries apart.
	 */
	private int id;
	/**
	 * Exactly one of the two regions is set, chosen by which constructor ran; the other stays
	 * null.
	 */
	private TextureRegion textureRegion;
	private TiledTextureRegion tiledTextureRegion;
	
	public static void init(){
		// Guards against double loading: once clearList is filled, calling init() again returns at
		// once and keeps the existing instances and textures.
		if(clearList.length > 0) return;
		
		// Every request below passes a width and a height that are powers of two, from 64 up to
		// 1024.
		PREVIEW_GIPNETIX_GAMES = new TexturesEnum(0, com.lorvetia.doorsxl.vo.factories.TextureFactory.getTexture("game_gg_preview.png", 1024, 512));
		
		// Main menu images: background, the four buttons, both language banners, and the light and
		// fog layers.
		MENU_BACK = new TexturesEnum(0, com.lorvetia.doorsxl.vo.factories.TextureFactory.getTexture("menu/back.jpg", 1024, 512));
		MENU_PLAY = new TexturesEnum(0, com.lorvetia.doorsxl.vo.factories.TextureFactory.getTexture("menu/play_button.png", 128, 128));
		MENU_LEVEL = new TexturesEnum(0, com.lorvetia.doorsxl.vo.factories.TextureFactory.getTexture("menu/levels_button.png", 128, 128));
		MENU_RATE = new TexturesEnum(0, com.lorvetia.doorsxl.vo.factories.TextureFactory.getTexture("menu/rate_button.png", 128, 128));		
		MENU_EXIT = new TexturesEnum(0, com.lorvetia.doorsxl.vo.factories.TextureFactory.getTexture("menu/exit_button.png", 128, 128));
		BANNER_RU = new TexturesEnum(0, com.lorvetia.doorsxl.vo.factories.TextureFactory.getTexture("menu/banner480x800_rus.jpg", 1024, 512));
		BANNER_EN = new TexturesEnum(0, com.lorvetia.doorsxl.vo.factories.TextureFactory.getTexture("menu/banner480x800_eng.jpg", 1024, 512));
		MENU_MOON_LIGHT = new TexturesEnum(0, com.lorvetia.doorsxl.vo.factories.TextureFactory.getTexture("menu/light.png", 128, 128));
		MENU_FOG = new TexturesEnum(0, com.lorvetia.doorsxl.vo.factories.TextureFactory.getTexture("menu/big_fog.png", 512, 512));		
		
		// Shared in-game images: inventory, selector, ocular and its glass, the preload screen and
		// the item preview backdrop.
		INVENTORY = new TexturesEnum(0, com.lorvetia.doorsxl.vo.factories.TextureFactory.getTexture("common/inventory.png", 128, 512));
		SELECT_RECT = new TexturesEnum(0, com.lorvetia.doorsxl.vo.factories.TextureFactory.getTexture("common/inv_selector.png", 64, 64));
		OCULAR = new TexturesEnum(0, com.lorvetia.doorsxl.vo.factories.TextureFactory.getTexture("common/ocular.png", 256, 256));
		OCULAR_GLASS = new TexturesEnum(0, com.lorvetia.doorsxl.vo.factories.TextureFactory.getTexture("common/occular_glass.png", 1024, 512));
		PRELOAD_IMAGE = new TexturesEnum(0, com.lorvetia.doorsxl.vo.factories.TextureFactory.getTexture("common/preload.jpg", 1024, 512));		
		BIG_ITEM_PREVIEW_BACK = new TexturesEnum(0, com.lorvetia.doorsxl.vo.factories.TextureFactory.getTexture("common/item_back.png", 512, 512));		
		
		COMING_SOON_RU = new TexturesEnum(0, com.lorvetia.doorsxl.vo.factories.TextureFactory.getTexture("common/coming_soon_ru.png", 512, 256));
		COMING_SOON_EN = new TexturesEnum(0, com.lorvetia.doorsxl.vo.factories.TextureFactory.getTexture("common/coming_soon_en.png", 512, 256));
				

		LOCK = new TexturesEnum(0, com.lorvetia.doorsxl.vo.factories.TextureFactory.getTexture("menu/levels/lock.png", 256, 256));
		
		LEVEL_SELECTOR_NEW = new TexturesEnum(0, com.lorvetia.doorsxl.vo.factories.TextureFactory.getTexture("menu/levels/back.jpg", 1024, 512));
		
		// Thumbnails for levels 1 to 14, one per level, the same count as Constants.MAX_LEVELS.
		// Adding a level means adding a field, a line here and an entry in clearList.
		LEVEL_1_OPENED = new TexturesEnum(0, com.lorvetia.doorsxl.vo.factories.TextureFactory.getTexture("menu/levels/level_1.jpg", 256, 256));
		LEVEL_2_OPENED = new TexturesEnum(0, com.lorvetia.doorsxl.vo.factories.TextureFactory.getTexture("menu/levels/level_2.jpg", 256, 256));
		LEVEL_3_OPENED = new TexturesEnum(0, com.lorvetia.doorsxl.vo.factories.TextureFactory.getTexture("menu/levels/level_3.jpg", 256, 256));
		LEVEL_4_OPENED = new TexturesEnum(0, com.lorvetia.doorsxl.vo.factories.TextureFactory.getTexture("menu/levels/level_4.jpg", 256, 256));
		LEVEL_5_OPENED = new TexturesEnum(0, com.lorvetia.doorsxl.vo.factories.TextureFactory.getTexture("menu/levels/level_5.jpg", 256, 256));
		LEVEL_6_OPENED = new TexturesEnum(0, com.lorvetia.doorsxl.vo.factories.TextureFactory.getTexture("menu/levels/level_6.jpg", 256, 256));
		LEVEL_7_OPENED = new TexturesEnum(0, com.lorvetia.doorsxl.vo.factories.TextureFactory.getTexture("menu/levels/level_7.jpg", 256, 256));
		LEVEL_8_OPENED = new TexturesEnum(0, com.lorvetia.doorsxl.vo.factories.TextureFactory.getTexture("menu/levels/level_8.jpg", 256, 256));
		LEVEL_9_OPENED = new TexturesEnum(0, com.lorvetia.doorsxl.vo.factories.TextureFactory.getTexture("menu/levels/level_9.jpg", 256, 256));
		LEVEL_10_OPENED = new TexturesEnum(0, com.lorvetia.doorsxl.vo.factories.TextureFactory.getTexture("menu/levels/level_10.jpg", 256, 256));
		LEVEL_11_OPENED = new TexturesEnum(0, com.lorvetia.doorsxl.vo.factories.TextureFactory.getTexture("menu/levels/level_11.jpg", 256, 256));
		LEVEL_12_OPENED = new TexturesEnum(0, com.lorvetia.doorsxl.vo.factories.TextureFactory.getTexture("menu/levels/level_12.jpg", 256, 256));
		LEVEL_13_OPENED = new TexturesEnum(0, com.lorvetia.doorsxl.vo.factories.TextureFactory.getTexture("menu/levels/level_13.jpg", 256, 256));
		LEVEL_14_OPENED = new TexturesEnum(0, com.lorvetia.doorsxl.vo.factories.TextureFactory.getTexture("menu/levels/level_14.jpg", 256, 256));
		
		// The result of getTiledTexture selects the tiled constructor, so these three entries
		// carry only a tiled region, and their width and height getters report a single tile.
		LOCKED_SCREEN = new TexturesEnum(0, com.lorvetia.doorsxl.vo.factories.TextureFactory.getTiledTexture("menu/levels/locked_screen.jpg", 512, 256, 2, 1));
		
		LEVEL_NUMBER = new TexturesEnum(0, com.lorvetia.doorsxl.vo.factories.TextureFactory.getTiledTexture("menu/levels/level_numbers.png", 256, 64, 5, 2));
		HINT_NUMBER = new TexturesEnum(0, com.lorvetia.doorsxl.vo.factories.TextureFactory.getTiledTexture("hints/hint_numbers.png", 256, 256, 5, 2));

		// The zoom-out button, exit dialog and hint screen images that follow are all plain
		// regions.
		UNZOOM_BUTTON = new TexturesEnum(0, com.lorvetia.doorsxl.vo.factories.TextureFactory.getTexture("common/zoom_out.png", 64, 64));
		EXIT_DIALOG = new TexturesEnum(0, com.lorvetia.doorsxl.vo.factories.TextureFactory.getTexture("common/exit_dialog.png", 512, 256));
		
		HINTS_BACK = new TexturesEnum(0, com.lorvetia.doorsxl.vo.factories.TextureFactory.getTexture("hints/back.png", 512, 512));
		HINT_BUTTON = new TexturesEnum(0, com.lorvetia.doorsxl.vo.factories.TextureFactory.getTexture("hints/back1.png", 256, 256));
		HINT_LOCK = new TexturesEnum(0, com.lorvetia.doorsxl.vo.factories.TextureFactory.getTexture("hints/lock.png", 64, 64));
		HINT_AD_PLAY = new TexturesEnum(0, com.lorvetia.doorsxl.vo.factories.TextureFactory.getTexture("hints/watch.png", 128, 128));
		
		// Every texture loaded above, so clearLastTextures releases them all before the next init
		// loads them again. Tiled entries go through getTiledTextureRegion(), because calling
		// getTextureRegion() on a tiled one returns null.
		clearList = new org.anddev.andengine.opengl.texture.ITexture[]{
				PREVIEW_GIPNETIX_GAMES.getTextureRegion().getTexture(),				
				MENU_BACK.getTextureRegion().getTexture(),
				
				INVENTORY.getTextureRegion().getTexture(),
				SELECT_RECT.getTextureRegion().getTexture(),
				OCULAR.getTextureRegion().getTexture(),
				
				MENU_BACK.getTextureRegion().getTexture(),
				MENU_PLAY.getTextureRegion().getTexture(),
				MENU_EXIT.getTextureRegion().getTexture(),
				MENU_LEVEL.getTextureRegion().getTexture(),
				
				BIG_ITEM_PREVIEW_BACK.getTextureRegion().getTexture(),				
				MENU_MOON_LIGHT.getTextureRegion().getTexture(),
				MENU_FOG.getTextureRegion().getTexture(),
				BANNER_RU.getTextureRegion().getTexture(),
				BANNER_EN.getTextureRegion().getTexture(),

				MENU_RATE.getTextureRegion().getTexture(),
				OCULAR_GLASS.getTextureRegion().getTexture(),
				PRELOAD_IMAGE.getTextureRegion().getTexture(),
				COMING_SOON_RU.getTextureRegion().getTexture(),
				COMING_SOON_EN.getTextureRegion().getTexture(),
				LOCK.getTextureRegion().getTexture(),
				LEVEL_SELECTOR_NEW.getTextureRegion().getTexture(),
				LEVEL_1_OPENED.getTextureRegion().getTexture(),
				LEVEL_2_OPENED.getTextureRegion().getTexture(),
				LEVEL_3_OPENED.getTextureRegion().getTexture(),
				LEVEL_4_OPENED.getTextureRegion().getTexture(),
				LEVEL_5_OPENED.getTextureRegion().getTexture(),
				LEVEL_6_OPENED.getTextureRegion().getTexture(),
				LEVEL_7_OPENED.getTextureRegion().getTexture(),
				LEVEL_8_OPENED.getTextureRegion().getTexture(),
				LEVEL_9_OPENED.getTextureRegion().getTexture(),
				LEVEL_10_OPENED.getTextureRegion().getTexture(),
				LEVEL_11_OPENED.getTextureRegion().getTexture(),
				LEVEL_12_OPENED.getTextureRegion().getTexture(),
				LEVEL_13_OPENED.getTextureRegion().getTexture(),
				LEVEL_14_OPENED.getTextureRegion().getTexture(),
				UNZOOM_BUTTON.getTextureRegion().getTexture(),
				EXIT_DIALOG.getTextureRegion().getTexture(),
				HINTS_BACK.getTextureRegion().getTexture(),
				HINT_BUTTON.getTextureRegion().getTexture(),
				HINT_LOCK.getTextureRegion().getTexture(),
				HINT_AD_PLAY.getTextureRegion().getTexture(),
				LOCKED_SCREEN.getTiledTextureRegion().getTexture(),
				LEVEL_NUMBER.getTiledTextureRegion().getTexture(),
				HINT_NUMBER.getTiledTextureRegion().getTexture()
		};
	}
	
	/**
	 * Unloads every recorded texture through the engine's texture manager, then empties clearList
	 * so the next init() rebuilds all entries. Until then, the static fields keep pointing at the
	 * old instances, whose regions refer to unloaded textures.
	 */
	public static void clearLastTextures(){
		try {
			// The try wraps the whole loop, so the first failing unload, or a null defaultEngine,
			// skips every texture after it.
			for(org.anddev.andengine.opengl.texture.ITexture s: clearList){
				Constants.defaultEngine.getTextureManager().unloadTexture(s);
			}		
		} catch (Exception e) {
			
		}
		// Runs even after a failure, so init() is reopened whether or not every unload succeeded.
		clearList = new org.anddev.andengine.opengl.texture.ITexture[0];
	}

	/**
	 * Plain-image constructor; tiledTextureRegion stays null.
	 */
	private TexturesEnum(int id, TextureRegion textureRegion) {
		this.id = id;
		this.textureRegion = textureRegion;
	}
	
	/**
	 * Tiled constructor; textureRegion stays null.
	 */
	private TexturesEnum(int id, TiledTextureRegion tiledTextureRegion) {
		this.id = id;
		this.tiledTextureRegion = tiledTextureRegion;
	}

	public int getId() {
		return id;
	}

	public TextureRegion getTextureRegion(){
		return textureRegion;
	}
	
	public TiledTextureRegion getTiledTextureRegion() {
		return tiledTextureRegion;
	}
	
	/**
	 * Prefers the plain region's full height and otherwise gives one tile's height, not the whole
	 * image's. With both regions null, this throws a NullPointerException.
	 */
	public int getTextureHeight() {
		if(textureRegion != null) return textureRegion.getHeight();
		else return tiledTextureRegion.getTileHeight();
	}
	
	/**
	 * Same choice as getTextureHeight: the full width for a plain region, one tile's width for a
	 * tiled one.
	 */
	public int getTextureWidth() {
		if(textureRegion != null) return textureRegion.getWidth();
		else return tiledTextureRegion.getTileWidth();
	}
}
