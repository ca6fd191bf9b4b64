/*
 * Stage hooks for a key press and for releasing textures.
 */
package com.lorvetia.doorsxl.scenes;

public interface IStageKeyListener {
	void onKeyPressed();

	void unloadTextures();
}
