/*
 * Sprite drawn at the origin at the texture's size, with a given z index.
 */
package com.lorvetia.doorsxl.objects;

import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.opengl.texture.region.TextureRegion;

public class FloorSide extends Sprite {

	public FloorSide( int zIndex, TextureRegion texture ) {

		super( 0, 0, texture );
		setZIndex( zIndex );

	}

}
