/*
 * Creates three fonts from the ac.ttf asset under fonts/, each on its own 512 by 512 atlas: black
 * and white at the stage-scaled size of 28, and yellow at 24. init() reads
 * Constants.defaultContext and defaultEngine, so both must be set first. Until it runs, the three
 * fields are null.
 */
package com.lorvetia.doorsxl.vo.enums;

import android.graphics.Color;

import com.lorvetia.doorsxl.utils.StagePosition;
import com.lorvetia.doorsxl.vo.Constants;

import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.opengl.font.FontFactory;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;

public class FontsEnum {
	public static Font AC;
	public static Font AC_WHITE;
	public static Font AC_BLUE;
	
	public static void init(){
		FontFactory.setAssetBasePath("fonts/");
		final BitmapTextureAtlas fontTexture = new BitmapTextureAtlas(512, 512, TextureOptions.DEFAULT);
		AC = FontFactory.createFromAsset(fontTexture, Constants.defaultContext, "ac.ttf", StagePosition.applyH(28), true, Color.BLACK);
				
		final BitmapTextureAtlas fontTexture2 = new BitmapTextureAtlas(512, 512, TextureOptions.DEFAULT);
		AC_WHITE = FontFactory.createFromAsset(fontTexture2, Constants.defaultContext, "ac.ttf", StagePosition.applyH(28), true, Color.WHITE);
		
		final BitmapTextureAtlas fontTexture3 = new BitmapTextureAtlas(512, 512, TextureOptions.DEFAULT);
		AC_BLUE = FontFactory.createFromAsset(fontTexture3, Constants.defaultContext, "ac.ttf", StagePosition.applyH(24), true, Color.YELLOW);
		
		// Creating atlases and fonts does not register them; these calls hand all three atlases to
		// the engine's texture manager and each font to its font manager.
		Constants.defaultEngine.getTextureManager().loadTextures(fontTexture, fontTexture2, fontTexture3);
		Constants.defaultEngine.getFontManager().loadFont(AC);
		Constants.defaultEngine.getFontManager().loadFont(AC_WHITE);
		Constants.defaultEngine.getFontManager().loadFont(AC_BLUE);
	}
}
