/*
 * Black full-camera rectangle that fades the screen to black over one second when a level ends.
 * When the fade finishes, it unloads the given room's textures and sets the global
 * Constants.isLevelComplete flag.
 */
package com.lorvetia.doorsxl.objects;

import com.lorvetia.doorsxl.scenes.TopRoom;
import com.lorvetia.doorsxl.vo.Constants;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.AlphaModifier;
import org.anddev.andengine.entity.modifier.IEntityModifier;
import org.anddev.andengine.entity.primitive.Rectangle;
import org.anddev.andengine.util.modifier.IModifier;

public class FadeInScene extends Rectangle {

	private boolean isInProcess;

	public FadeInScene( final TopRoom currentRoom ) {

		super( 0, 0, Constants.CAMERA_WIDTH, Constants.CAMERA_HEIGHT );

		// A large z index places it above entities with lower indexes once the parent sorts its
		// children.
		this.setZIndex( 100000 );

		this.setColor( 0, 0, 0 );
		this.setAlpha( 0 );

		this.registerEntityModifier( new AlphaModifier( 1, 0, 1, 
				new IEntityModifier.IEntityModifierListener() {		
			@Override
			public void onModifierStarted( IModifier<IEntity> modifier, IEntity item ) {}
			@Override
			public void onModifierFinished( IModifier<IEntity> modifier, IEntity item ) {
				currentRoom.unloadTextures();
				Constants.isLevelComplete = true;
			}
		}));

	}

}
