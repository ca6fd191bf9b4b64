/*
 * Builds and drives a sliding keypad panel for entering a numeric code. The constructor creates a
 * background sprite with a three-state light, eight hidden digit slots and eleven invisible keys,
 * and registers each key as a touch area on the scene. show and hide slide the panel horizontally
 * over one second and share one listener that sets isMotion, so no new slide starts while one is
 * running. The caller passes touches to processButtonsClick, which fills the slots and compares
 * the entry to code. It flashes the light, and on a match locks input, reports to the listener and
 * slides the panel away.
 */
package com.lorvetia.doorsxl.objects;

import android.util.Log;

import com.lorvetia.doorsxl.scenes.GameScene;
import com.lorvetia.doorsxl.scenes.ICodeTabListener;
import com.lorvetia.doorsxl.scenes.TopRoom;
import com.lorvetia.doorsxl.utils.StagePosition;
import com.lorvetia.doorsxl.vo.enums.SoundsEnum;

import java.util.ArrayList;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.DelayModifier;
import org.anddev.andengine.entity.modifier.IEntityModifier;
import org.anddev.andengine.entity.modifier.MoveXModifier;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;
import org.anddev.andengine.util.modifier.IModifier;

public class CodeTab {

	private static final String TAG = "CodeTab";

	/**
	 * Tile indexes in the three-tile lights texture; tile 0 is the unlit state that showLight
	 * returns to.
	 */
	private static final int RED = 1;
	private static final int GREEN = 2;

	private boolean isShown;
	private boolean isMotion;
	private boolean isLocked;

	/**
	 * Horizontal positions of the panel when shown and hidden; show and hide pass them through
	 * StagePosition.applyH before moving.
	 */
	private float showX = 189;
	private float hideX = 486;
	private float tabY = 112;
	/**
	 * Digits entered so far, while valueIndex is the slot the next digit goes to.
	 */
	private String clickedData;

	private StageSprite codeBack;
	private StageObject lights;

	private String code;
	
	private ArrayList<StageObject> codeValues;
	private ArrayList<UnseenButton> numbers;
	private IEntityModifier.IEntityModifierListener motionListener;
	private TopRoom currentRoom;
	private int valueIndex;
	private GameScene scene;
	private ICodeTabListener listener;

	public CodeTab( GameScene scene, TopRoom currentRoom,
			ICodeTabListener listener, String code ) {

		super();

		this.listener = listener;
		this.scene = scene;
		this.currentRoom = currentRoom;
		isMotion = false;
		isLocked = false;
		isShown = false;
		valueIndex = 0;
		clickedData = "";
		this.code = code;

		codeBack = new StageSprite( hideX, tabY, 290, 372, 
				currentRoom.getSkin( "code/code_back.jpg", 512, 512 ),
				currentRoom.getDepth() );
		scene.attachChild( codeBack );
		
		lights = new StageObject( 206, 300, 48, 50, 
				currentRoom.getTiledSkin( "code/code_lights.png", 256, 64, 3, 1 ), 
				0, currentRoom.getDepth() );
		codeBack.attachChild( lights );

		final TiledTextureRegion codeValueTexture = 
				currentRoom.getTiledSkin( "code/code_numbers.png", 256, 128, 5, 2 );
		// The first slot uses the tiled region itself and each later one a deep copy, so no two
		// slots share one region object.
		codeValues = new ArrayList< StageObject >() {{ 
			add( new StageObject( 22.5f, 31, 33, 47, codeValueTexture, 
					0, currentRoom.getDepth() ) );
			add( new StageObject( 53.1f, 31, 33, 47, codeValueTexture.deepCopy(), 
					0, currentRoom.getDepth() ) );
			add( new StageObject( 83.5f, 31, 33, 47, codeValueTexture.deepCopy(), 
					0, currentRoom.getDepth() ) );
			add( new StageObject( 113.9f, 31, 33, 47, codeValueTexture.deepCopy(), 
					0, currentRoom.getDepth() ) );
			add( new StageObject( 144.1f, 31, 33, 47, codeValueTexture.deepCopy(), 
					0, currentRoom.getDepth() ) );
			add( new StageObject( 174.7f, 31, 33, 47, codeValueTexture.deepCopy(), 
					0, currentRoom.getDepth() ) );
			add( new StageObject( 205.5f, 31, 33, 47, codeValueTexture.deepCopy(), 
					0, currentRoom.getDepth() ) );
			add( new StageObject( 235.9f, 31, 33, 47, codeValueTexture.deepCopy(), 
					0, currentRoom.getDepth() ) );
		}};
		// Slots start hidden and appear one by one as digits are entered.
		for ( StageObject value : codeValues ) {
			value.setVisible( false );
			codeBack.attachChild( value );
		}

		// Key data is read back in processButtonsClick: digits are appended to the entry, and "D"
		// deletes the last one.
		numbers = new ArrayList< UnseenButton >() {{
			add( new UnseenButton( 24, 109, 73, 52, currentRoom.getDepth(), "1" ) );
			add( new UnseenButton( 108, 109, 73, 52, currentRoom.getDepth(), "2" ) );
			add( new UnseenButton( 193, 109, 73, 52, currentRoom.getDepth(), "3" ) );
			add( new UnseenButton( 24, 172, 73, 52, currentRoom.getDepth(), "4" ) );
			add( new UnseenButton( 108, 172, 73, 52, currentRoom.getDepth(), "5" ) );
			add( new UnseenButton( 193, 172, 73, 52, currentRoom.getDepth(), "6" ) );
			add( new UnseenButton( 24, 234, 73, 52, currentRoom.getDepth(), "7" ) );
			add( new UnseenButton( 108, 234, 73, 52, currentRoom.getDepth(), "8" ) );
			add( new UnseenButton( 193, 234, 73, 52, currentRoom.getDepth(), "9" ) );
			add( new UnseenButton( 24, 298, 73, 52, currentRoom.getDepth(), "0" ) );
			add( new UnseenButton( 108, 298, 73, 52, currentRoom.getDepth(), "D" ) );
		}};
		for ( UnseenButton numButtons : numbers ){
			codeBack.attachChild( numButtons );
			scene.registerTouchArea( numButtons );
		}

		// Shared by both slides: isMotion is true from the start to the end of a move, which
		// blocks show and hide in between.
		motionListener = new IEntityModifier.IEntityModifierListener() {
			@Override
			public void onModifierStarted( IModifier<IEntity> modifier, 
					IEntity item ) {
				isMotion = true;

			}
			@Override
			public void onModifierFinished( IModifier<IEntity> modifier, 
					IEntity item ) {
				isMotion = false;
			}
		};

	}

	public void updateDepth() {

		// Only the background and the light are restacked; the slots and keys are attached as
		// children of the background.
		codeBack.setZIndex( currentRoom.getDepth() );
		lights.setZIndex( currentRoom.getDepth() );

	}

	public void show() {

		// Opening needs no running slide, an unlocked panel and a panel not already shown.
		if ( !isMotion && !isLocked && !isShown ) {
			isShown = true;
			codeBack.registerEntityModifier( new MoveXModifier( 1, 
					StagePosition.applyH( hideX ), StagePosition.applyH( showX ), 
					motionListener ) );
			SoundsEnum.playSound( SoundsEnum.CLICK );
		}

	}

	public void hide() {

		// Unlike show, hide ignores isLocked, so showLight can slide the panel away after a
		// correct code has locked it.
		if ( !isMotion && isShown ) {
			isShown = false;
			codeBack.registerEntityModifier( new MoveXModifier( 1, 
					StagePosition.applyH( showX ), StagePosition.applyH( hideX ), 
					motionListener ) );
		}

	}

	public boolean isTabShown() {

		return isShown;

	}

	public String getCode() {
		
		return this.code;
		
	}
	
	public void setCode( String template ) {
		
		this.code = template;
		
	}
	
	/**
	 * Same as isTabShown: isShown turns true when the slide-in starts, so keys respond while the
	 * panel is still moving.
	 */
	public boolean isVisible() {

		return isShown;

	}

	public void lock() {

		isLocked = true;

	}

	/**
	 * Returns true only when the touched area is one of this panel's keys while it is shown,
	 * unlocked and code is not empty; otherwise it returns false and nothing changes.
	 */
	public boolean processButtonsClick( Scene.ITouchArea item ) {

		if ( isVisible() && !isLocked ) {
			if ( code.length() > 0 ) {
				for ( UnseenButton numButtons : numbers ) {
					if ( numButtons.equals( item ) ) {
						if ( numButtons.getData().equals( "D" ) ) {
							if ( clickedData.length() > 0 ) {
								// Steps back one slot but never below zero, then hides that slot
								// and trims the last entered digit.
								valueIndex -= ( ( valueIndex - 1 ) < 0 ) ? 0 : 1;
								codeValues.get( valueIndex ).setVisible( false );
								clickedData = clickedData.substring( 0, clickedData.length() - 1 );
								Log.i( TAG, "codeDelete " + clickedData );
							}
						} else {
							clickedData += numButtons.getData();
							// Character.getNumericValue turns the key's digit into 0 to 9, used
							// directly as the tile in the ten-tile numbers texture.
							int tileIndex = Character.getNumericValue( numButtons.getData().charAt( 0 ) );
							Log.i( TAG, "TilIndex = " + clickedData + " " + clickedData.length() % code.length() );
							codeValues.get( valueIndex ).setCurrentTileIndex( tileIndex );
							codeValues.get( valueIndex ).setVisible( true );
							// The entry is judged each time its length reaches a multiple of the
							// code length. Example with code "1234": after "123" the length 3 is
							// not a multiple, so valueIndex moves on to slot 3; pressing 4 gives
							// "1234", which contains the code, so the green light shows and input
							// locks. Entering "1235" instead lights red and clears every slot.
							if ( clickedData.length() > 0 && clickedData.length() % code.length() == 0 ) {
								if ( clickedData.contains( code ) ) {
									showLight( GREEN );
									isLocked = true;
									SoundsEnum.playSound( SoundsEnum.SUCCESS );
									valueIndex++;
								} else {
									showLight( RED );
									for ( StageObject value : codeValues ) {
										value.setVisible( false );
									}
									valueIndex = 0;
									clickedData = "";
								}
							} else {
								valueIndex++;
							}
						}
						// Each handled press plays the click sound, including a delete on an empty
						// entry.
						SoundsEnum.playSound( SoundsEnum.CLICK );

						return true;
					}
				}
			}
		}

		return false;

	}

	/**
	 * Метод сброса {@link CodeTab} в начальное состояние
	 */
	public void clearCodeTab() {
		
		for ( StageObject value : codeValues ) {
			value.setVisible( false );
		}
		
		this.clickedData = "";
		
		this.valueIndex = 0;
		
	}
	
	/**
	 * Установка состояния блокировки для объекта {@link CodeTab}
	 * 
	 * @param isLocked - true, если необходимо заблокировать, false - в противном случае
	 */
	public void setLocked( boolean isLocked ) {
		
		this.isLocked = isLocked;
		
	}
	
	/**
	 * Holds the given light tile for one second with a DelayModifier, then returns to tile 0; only
	 * for GREEN does it then notify the listener and call hide, which slides the panel out if no
	 * other slide is running.
	 */
	private void showLight( final int lightIndex ) {

		lights.registerEntityModifier( new DelayModifier( 1, new IEntityModifier.IEntityModifierListener() {	
			@Override
			public void onModifierStarted( IModifier<IEntity> modifier, IEntity item ) {
				lights.setCurrentTileIndex( lightIndex );
			}
			@Override
			public void onModifierFinished( IModifier<IEntity> modifier, IEntity item ) {
				lights.setCurrentTileIndex( 0 );
				if ( lightIndex == GREEN ) {
					listener.onCodeVerified();
					hide();
				}
			}
		}));

	}

}
