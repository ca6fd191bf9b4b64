/*
 * Black stage-sized rectangle that starts opaque and fades to transparent over one second,
 * revealing the scene beneath; its finish listener does nothing.
 */
package com.lorvetia.doorsxl.objects;

import com.lorvetia.doorsxl.vo.Constants;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.AlphaModifier;
import org.anddev.andengine.entity.modifier.IEntityModifier;
import org.anddev.andengine.entity.primitive.Rectangle;
import org.anddev.andengine.util.modifier.IModifier;

public class FadeOutScene extends Rectangle {

	public FadeOutScene() {

		super( 0, 0, Constants.STAGE_WIDTH, Constants.STAGE_HEIGHT );

		// Z index 10000 keeps it above children with lower indexes while it fades.
		this.setZIndex( 10000 );

		this.setColor( 0, 0, 0 );
		this.setAlpha( 1 );

		this.registerEntityModifier( new AlphaModifier( 1, 1, 0, 
				new IEntityModifier.IEntityModifierListener() {		
			@Override
			public void onModifierStarted( IModifier<IEntity> modifier, IEntity item ) {}
			@Override
			public void onModifierFinished( IModifier<IEntity> modifier, IEntity item ) {}
		}));

	}

}
