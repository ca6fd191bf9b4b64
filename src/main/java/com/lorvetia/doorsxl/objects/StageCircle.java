/*
 * Sprite for round stage pieces that can rotate: the six-argument constructor resizes the circle
 * to a square using one scale factor and moves it so its centre stays where the superclass placed
 * it.
 */
package com.lorvetia.doorsxl.objects;

import android.graphics.PointF;

import com.lorvetia.doorsxl.scenes.IZoneObject;
import com.lorvetia.doorsxl.utils.StagePosition;
import com.lorvetia.doorsxl.vo.Constants;

import org.anddev.andengine.opengl.texture.region.TextureRegion;

public class StageCircle extends StageSprite implements IZoneObject {
	
	private String objData = "";
	
	private int zoneIndex = -1;
	
	private float shiftX;
	private float shiftY;
	
	private StageSprite bindSprite;
	private StageSprite bindSprite2;
	private StageObject bindObject;
	private UnseenButton bindButton;
	private Integer value = -1;
	private PointF lastTouchEvent;
	private int rotationStep = 1;

	public StageCircle(float pX, float pY, float pWidth, float pHeight, TextureRegion pTextureRegion, 
				int zoneIndex, int index) {
		super(pX, pY, pWidth, pHeight, pTextureRegion, zoneIndex, index);
		this.zoneIndex = zoneIndex;
		this.setZIndex(index);
	}
	
	public StageCircle(float x, float y, float width, float height, TextureRegion textureRegion,
			int index) {
		super(x, y, width, height, textureRegion, index);

		// Centre is taken before resizing so the sprite can be re-placed around the same point.
		float centerX = this.getX() + this.getWidth()/2;
		float centerY = this.getY() + this.getHeight()/2;

		// keep the circle round by scaling both sides with the smaller stage factor
		if (Constants.STAGE_SCALE_X < Constants.STAGE_SCALE_Y) {
			this.setSize(
				StagePosition.applyH(width),
				StagePosition.applyH(height));

			this.setRotationCenter(
				StagePosition.applyH(width/2),
				StagePosition.applyH(height)/2);

			// Re-centres around the old centre: a sprite spanning 200 to 300 has centre 250, and
			// if applyH(50) gave 40 its new x is 210.
			this.setPosition(
				centerX - StagePosition.applyH(width/2),
				centerY - StagePosition.applyH(height/2));
		} else if (Constants.STAGE_SCALE_X > Constants.STAGE_SCALE_Y) {

			this.setSize(
				StagePosition.applyV(width),
				StagePosition.applyV(height));

			this.setRotationCenter(
				StagePosition.applyV(width/2),
				StagePosition.applyV(height)/2);

			this.setPosition(
				centerX - StagePosition.applyV(width/2),
				centerY - StagePosition.applyV(height/2));
		}


	}

}
