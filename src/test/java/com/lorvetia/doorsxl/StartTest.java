/*
 * Launches MainActivity through GameDriver and checks what is on screen over time, plus what
 * happens to textures when the game is left. The first test samples the scene twice: the preview
 * picture at 0.5 s, then the menu by 3 s. The second test keeps references to two textures loaded
 * at start and checks that clearing TexturesEnum unloads them from the engine's TextureManager.
 */
package com.lorvetia.doorsxl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lorvetia.doorsxl.scenes.MenuScene;
import com.lorvetia.doorsxl.vo.Constants;
import com.lorvetia.doorsxl.vo.enums.TexturesEnum;

import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.opengl.texture.ITexture;
import org.anddev.andengine.opengl.texture.TextureManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start: MainActivity shows the preview picture, then the main menu. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void showsThePreviewThenTheMainMenu() {
        GameDriver game = GameDriver.start();
        game.idle(0.5);
        Scene preview = game.scene();
        assertFalse(preview instanceof MenuScene);
        // At 0.5 s the scene is not a MenuScene and has one child, the picture, and the scene
        // manager already exists.
        assertEquals(1, preview.getChildCount());
        assertTrue(Constants.sceneManager != null);
        System.out.println("On screen after 0.5 s: the preview picture");

        // The idle times add up, so this check runs at 0.5 + 2.5 = 3 s. The switch to the menu
        // therefore happens somewhere after 0.5 s and no later than 3 s.
        game.idle(2.5);
        assertTrue(game.scene() instanceof MenuScene);
        System.out.println("On screen after 3 s: the main menu");
    }

    @Test
    public void leavingReleasesEveryTextureLoadedAtTheStart() {
        GameDriver game = GameDriver.start();
        // One plain region and one tiled region cover both kinds of texture. The references are
        // taken before clearing so they can still be queried afterwards.
        ITexture rate = TexturesEnum.MENU_RATE.getTextureRegion().getTexture();
        ITexture numbers = TexturesEnum.LEVEL_NUMBER.getTiledTextureRegion().getTexture();
        TextureManager textures = game.activity.getEngine().getTextureManager();
        TexturesEnum.clearLastTextures(); // as MainActivity.onDestroy does
        assertFalse(textures.isTextureLoaded(rate));
        assertFalse(textures.isTextureLoaded(numbers));
    }
}
