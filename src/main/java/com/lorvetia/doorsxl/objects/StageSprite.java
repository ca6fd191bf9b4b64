/*
 * A static sprite for stage items, built from scaled position and size, that also supports
 * dragging: setShift records the grab offset at touch, and drag or getNextDragStepXY subtract it
 * from later touch points. It carries zone membership, an Integer value, a string, a selected
 * flag, and links to other sprites, an object and an invisible button, which it only stores. Fades
 * last half a second, and its own setSize scales every width and height passed to it.
 */
package com.lorvetia.doorsxl.objects;

import javax.microedition.khronos.opengles.GL11;

import android.graphics.PointF;

import com.lorvetia.doorsxl.scenes.IZoneObject;
import com.lorvetia.doorsxl.utils.StagePosition;

import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.modifier.AlphaModifier;
import org.anddev.andengine.entity.modifier.IEntityModifier;
import org.anddev.andengine.entity.modifier.IEntityModifier.IEntityModifierListener;
import org.anddev.andengine.entity.modifier.MoveXModifier;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.util.modifier.IModifier;

public class StageSprite extends Sprite implements IZoneObject {

	private String objData = "";

	/**
	 * Defaults to -1 rather than null.
	 */
	private Integer value = -1;
	private int zoneIndex = -1;

	private float shiftX, shiftY;
	private PointF lastTouchEvent;
	/**
	 * Degrees added by rotate; the default of 1 turns the sprite one degree per call.
	 */
	private int rotationStep = 1;

	private boolean isSelected = false;

	private StageSprite bindSprite;
	private StageSprite bindSprite2;
	private StageObject bindObject;
	private UnseenButton bindButton;

	public StageSprite(float pX, float pY, float size_w, float size_h,
			TextureRegion textureRegion, int zIndex) {
		super(StagePosition.applyH(pX), StagePosition.applyV(pY), StagePosition.applyH(size_w), StagePosition.applyV(size_h), textureRegion);

		this.zoneIndex = -1; // default
		this.setZIndex(zIndex);
	}

	public StageSprite(float pX, float pY, float size_w, float size_h,
			TextureRegion textureRegion, int zIndex, float rotation) {
		// zoneIndex keeps its field default of -1 here.
		super(StagePosition.applyH(pX), StagePosition.applyV(pY), StagePosition.applyH(size_w), StagePosition.applyV(size_h), textureRegion);

		this.setZIndex(zIndex);
		this.setRotation(rotation);
	}

	public StageSprite(float pX, float pY, float size_w, float size_h,
			TextureRegion textureRegion, int zoneIndex, int zIndex) {
		super(StagePosition.applyH(pX), StagePosition.applyV(pY), StagePosition.applyH(size_w), StagePosition.applyV(size_h), textureRegion);

		this.zoneIndex = zoneIndex;
		this.setZIndex(zIndex);
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	public void show() {
		this.setBlendFunction(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
		// Half-second fade in; visibility is switched on at the start so the fade is seen, and
		// unlike StageObject no hidden flag is kept.
		IEntityModifier imod = new AlphaModifier(0.5f, 0, 1,
				new IEntityModifierListener() {
					@Override
					public void onModifierStarted(
							IModifier<IEntity> pModifier,
							IEntity pEntity) {
						pEntity.setVisible(true);
					}

					@Override
					public void onModifierFinished(
							IModifier<IEntity> pModifier,
							IEntity pEntity) {
					}
				});
		imod.setRemoveWhenFinished(true);
		this.registerEntityModifier(imod);
	}

	public void hide() {
		this.setBlendFunction(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
		// Half-second fade out, hiding the sprite only when it ends.
		IEntityModifier imod = new AlphaModifier(0.5f, 1, 0,
				new IEntityModifierListener() {

					@Override
					public void onModifierStarted(
							IModifier<IEntity> pModifier,
							IEntity pEntity) {
					}

					@Override
					public void onModifierFinished(
							IModifier<IEntity> pModifier,
							IEntity pEntity) {
						pEntity.setVisible(false);
					}
				});
		imod.setRemoveWhenFinished(true);
		this.registerEntityModifier(imod);
	}

	public StageSprite setRotationStep(int rotationStep) {
		this.rotationStep = rotationStep;
		return this;
	}

	public int getRotationStep() {
		return rotationStep;
	}

	public StageSprite setStartRotation(int rotation) {
		this.setRotation(rotation);
		return this;
	}

	public void rotate() {
		// No wrap-around, so the angle keeps growing past 360 with repeated calls.
		this.setRotation(this.getRotation() + rotationStep);
	}

	public StageSprite setStartVisible(boolean isVisibleStatus) {
		this.setVisible(isVisibleStatus);
		return this;
	}

	public void moveXTo(float newX) {
		this.registerEntityModifier(new MoveXModifier(1, this.getX(), newX));
	}

	public void drag(final float pTouchAreaX, final float pTouchAreaY) {
		// Zero on one axis moves only the other axis; a negative coordinate, or both zero, leaves
		// the sprite where it is. With shift 30,10 and touch 200,50 the sprite goes to 170,40.
		if (pTouchAreaX > 0 && pTouchAreaY > 0) {
			setPosition(pTouchAreaX - shiftX, pTouchAreaY - shiftY);
		} else if (pTouchAreaX == 0 && pTouchAreaY > 0) {
			setPosition(getX(), pTouchAreaY - shiftY);
		} else if (pTouchAreaX > 0 && pTouchAreaY == 0) {
			setPosition(pTouchAreaX - shiftX, getY());
		}
	}

	public PointF getNextDragStepXY(final float pTouchAreaX,
			final float pTouchAreaY) {
		// Returns where drag would place the sprite for positive coordinates, without moving it
		// and without the zero and sign checks.
		return new PointF(pTouchAreaX - shiftX, pTouchAreaY - shiftY);
	}

	public float getShiftX() {
		return shiftX;
	}

	public void setShiftX(float newShiftX) {
		// Stores the offset from the left edge, not the raw coordinate; it must be set before drag
		// so the grab point stays under the touch.
		shiftX = newShiftX - this.getX();
		;
	}

	public float getShiftY() {
		return shiftY;
	}

	public void setShiftY(float newShiftY) {
		shiftY = newShiftY - this.getY();
		;
	}

	public void setShift(final TouchEvent pEvent) {
		// Both offsets come from one touch event; calling this at the start of a touch keeps drag
		// relative to where the sprite was grabbed.
		this.setShiftX(pEvent.getX());
		this.setShiftY(pEvent.getY());
	}

	public PointF getLastTouchEvent() {
		// Null until setLastTouchEvent is first called.
		return lastTouchEvent;
	}

	public void setLastTouchEvent(final TouchEvent pEvent) {
		// Copies the coordinates into a new point, so the stored value does not change with the
		// event object.
		lastTouchEvent = new PointF(pEvent.getX(), pEvent.getY());
	}
	
	@Override
	public void setSize(float w, float h) {
		// Every call is scaled, so pass unscaled stage values; passing a size that is already
		// scaled scales it twice.
		super.setSize(StagePosition.applyH(w), StagePosition.applyV(h));
	}

	public void setBindSprite(StageSprite bindSprite) {
		this.bindSprite = bindSprite;
	}

	public void setBindObject(StageObject bindObject) {
		this.bindObject = bindObject;
	}

	public void setBindSprite2(StageSprite bindSprite2) {
		this.bindSprite2 = bindSprite2;
	}

	public StageSprite getBindSprite2() {
		return bindSprite2;
	}

	public StageObject getBindObject() {
		return bindObject;
	}

	public StageSprite getBindSprite() {
		return bindSprite;
	}
	
	public void setZoneIndex(int zoneIndex) {
		this.zoneIndex = zoneIndex;
	}
	
	@Override
	public int getZoneIndex() {
		return zoneIndex;
	}
	
	@Override
	public boolean isZoneEqualTo(int index) {
		// With the default -1, asking for -1 matches sprites given no zone.
		return this.zoneIndex == index ? true : false;
	}

	public Integer getValue() {
		return value;
	}

	public StageSprite setValue(Integer value) {
		this.value = value;
		return this;
	}
	
	@Override
	public String getObjData() {
		return objData;
	}
	
	public StageSprite setObjData(String objData) {
		this.objData = objData;
		return this;
	}

	public float getCenterX() {
		// Left edge plus half the width: x 100 and width 50 give 125.
		return getX() + getWidth()/2;
	}

	public float getCenterY() {
		return getY() + getHeight()/2;
	}

	public UnseenButton getBindButton() {
		return bindButton;
	}
	
	public void setBindButton(UnseenButton bindButton) {
		this.bindButton = bindButton;
	}
}
