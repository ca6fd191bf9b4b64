/*
 * Door sprite that slides sideways by its own width to open. Position and size are scaled with
 * StagePosition, and the constructor precomputes a two-point path from the scaled position.
 * openDoor runs that path once and tracks progress in doorOpenInProcess and doorOpen, and hide
 * fades the door out. It also serves as a zone object through IZoneObject.
 */
package com.lorvetia.doorsxl.objects;

import com.lorvetia.doorsxl.scenes.IZoneObject;
import com.lorvetia.doorsxl.utils.StagePosition;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.AlphaModifier;
import org.anddev.andengine.entity.modifier.IEntityModifier;
import org.anddev.andengine.entity.modifier.LoopEntityModifier;
import org.anddev.andengine.entity.modifier.PathModifier;
import org.anddev.andengine.entity.sprite.TiledSprite;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;
import org.anddev.andengine.util.modifier.IModifier;

public class Door extends TiledSprite implements IZoneObject {

	/**
	 * Direction multipliers for the path: LEFT_DOOR moves the door left by its width, RIGHT_DOOR
	 * moves it right.
	 */
	public static final int LEFT_DOOR = -1;
	public static final int RIGHT_DOOR = 1;

	private String objData = "";
	private boolean doorOpen = false;
	private boolean doorOpenInProcess = false;
	private int zoneIndex = 0;
	private PathModifier.Path path;

	public Door( float x, float y, float width, float height, 
			TiledTextureRegion textureRegion, int zIndex, int tileIndex, 
			int direction ) {

		super( StagePosition.applyH( x ), StagePosition.applyV( y ), 
			StagePosition.applyH( width ), StagePosition.applyV( height ), 
			textureRegion );

		this.setZIndex( zIndex );
		this.setCurrentTileIndex( tileIndex );

		// Example: at scaled x 100 with width 60 and direction LEFT_DOOR, the path ends at x 40,
		// at the same y.
		path = new PathModifier.Path( 2 ).to( this.getX(), this.getY() ).to( this.getX() + 
				this.getWidth() * direction, this.getY() );

	}

	public void openDoor() {
		/*
		 * если двери не открываются, начать открывать
		 */
		if ( !doorOpenInProcess && !doorOpen ) {
			// A loop count of 1 plays the path once; the listener sets doorOpenInProcess on start
			// and doorOpen on finish, so later calls are ignored once the move has started.
			this.registerEntityModifier( new LoopEntityModifier( 
					new PathModifier( 1f, path, new IEntityModifier.IEntityModifierListener() {
				@Override
				public void onModifierStarted( IModifier<IEntity> modifier, IEntity item ) {
					doorOpenInProcess = true;
				}
				@Override
				public void onModifierFinished( IModifier<IEntity> modifier, IEntity item ) {
					doorOpen = true;
					doorOpenInProcess = false;
				}}), 1 ));
		}

	}

	@Override
	public String getObjData() {
		return objData;
	}

	/**
	 * Setting false lets openDoor run the same path again.
	 */
	public void setDoorOpen( boolean state ) {
		doorOpen = state;
	}

	public boolean isOpen() {
		return doorOpen;
	}

	public boolean isDoorOpenInProcess() {
		return doorOpenInProcess;
	}

	public void hide() {
		// Alpha blending is set so the one-second fade from 1 to 0 shows; the modifier is removed
		// from the door when it ends.
		this.setBlendFunction( GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA );
		IEntityModifier fadeOut = new AlphaModifier( 1f, 1, 0 );
		fadeOut.setRemoveWhenFinished( true );
		this.registerEntityModifier( fadeOut );
	}

	@Override
	public int getZoneIndex() {
		return zoneIndex;
	}

	@Override
	public boolean isZoneEqualTo( int zoneIndex ) {
		// Compares with zoneIndex, which starts at 0.
		return this.zoneIndex == zoneIndex ? true : false;
	}

}
