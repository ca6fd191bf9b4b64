/*
 * Black rectangle that dims a region of the stage: show fades its alpha from 0 to darkValue (0.5
 * unless changed by setDarkValue) over one second, and hide fades it back to 0. Coordinates are
 * scaled with StagePosition, and the optional data string tags the rectangle.
 */
package com.lorvetia.doorsxl.objects;

import com.lorvetia.doorsxl.utils.StagePosition;

import org.anddev.andengine.entity.modifier.AlphaModifier;
import org.anddev.andengine.entity.primitive.Rectangle;

public class HideRect extends Rectangle {

	private String data;
	private float darkValue;
	private boolean isShown;

	public HideRect( float x, float y, float width, float height, int zIndex ) {

		super( StagePosition.applyH( x ), StagePosition.applyV( y ), 
				StagePosition.applyH( width ), StagePosition.applyV( height ) );

		this.setColor( 0, 0, 0 );

		this.setAlpha( 0 );

		this.setZIndex( zIndex );

		data = "";

		darkValue = 0.5f;

		isShown = false;

	}

	public HideRect( float x, float y, float width, float height, int zIndex, 
			String data ){

		super( StagePosition.applyH( x ), StagePosition.applyV( y ), 
				StagePosition.applyH( width ), StagePosition.applyV( height ) );

		this.setColor( 0, 0, 0 );

		this.setAlpha( 0 );

		this.setZIndex( zIndex );

		this.data = data;

		darkValue = 0.5f;

		isShown = false;

	}

	public String getData() {

		return data;

	}

	public void show() {

		registerEntityModifier( new AlphaModifier( 1.0f, 0.0f, darkValue ) );

		isShown = true;

	}

	public void hide() {

		// Fades only while something is visible; isShown still turns false at once either way,
		// before any fade ends.
		if ( getAlpha() > 0 ) {

			registerEntityModifier( new AlphaModifier( 1.0f, darkValue, 0 ) );

		}

		isShown = false;

	}

	public void setDarkValue( float alpha ) {

		darkValue = alpha;

	}

	public boolean isShown() {

		return isShown;
		
	}

}
