/*
 * Invisible stage entity that can belong to a zone and be dragged by touch. Coordinates go through
 * applyH and applyV on creation; setShift records where inside the entity the touch landed, and
 * drag and getNextDragStepXY subtract that offset so the grab point stays under the finger.
 */
package com.lorvetia.doorsxl.objects;

import android.graphics.PointF;

import com.lorvetia.doorsxl.scenes.IZoneObject;
import com.lorvetia.doorsxl.utils.StagePosition;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.input.touch.TouchEvent;

public class StageEntity extends Entity implements IZoneObject {
	
	private String objData = "";
	private String data;
	
	/**
	 * -1 means the entity belongs to no zone.
	 */
	private int zoneIndex = -1;
	private float shiftX;
	private float shiftY;
	private boolean isSelected = false;
	
	public StageEntity(float x, float y, int zIndex) {
		super( StagePosition.applyH(x), StagePosition.applyV(y));
		this.zoneIndex = -1;
		this.setZIndex(zIndex);
	}
	
	public StageEntity(float x, float y, int zoneIndex, int zIndex) {
		super( StagePosition.applyH(x), StagePosition.applyV(y));
		this.zoneIndex = zoneIndex;
		this.setZIndex(zIndex);
	}
	
	@Override
	public int getZoneIndex() {
		return zoneIndex;
	}
	
	@Override
	public boolean isZoneEqualTo(int someZoneIndex) {
		return (this.zoneIndex == someZoneIndex);
	}

	@Override
	public String getObjData() {
		return objData;
		
	}

	/**
	 * Call at touch-down, before drag: with the entity at x 100 and a touch at 130, shiftX is 30.
	 */
	public void setShift(final TouchEvent event) {	
		setShiftX(event.getX());
		setShiftY(event.getY());		
	}
	
	public float getShiftX() {
		return shiftX;
	}

	public void setShiftX(float x) {
		shiftX = x - getX();
	}

	public float getShiftY() {
		return shiftY;
	}

	public void setShiftY(float y) {
		shiftY = y - getY();	
	}
	
	/**
	 * With shiftX 30, dragging to x 200 puts the entity at 170; negative coordinates, or both
	 * zero, leave it where it is.
	 */
	public void drag(float x, float y) {	
		if (x > 0 && y > 0) {
			setPosition(x - shiftX, y - shiftY);
		} else {
			// a zero coordinate keeps that axis unchanged
			if (x == 0 && y > 0) {
				this.setPosition(getX(), y - shiftY);
			}
			
			if (x > 0 && y == 0) {
				this.setPosition(x - shiftX, getY());
			}
		}			
	}
	
	/**
	 * Same position drag would give, without moving, so a caller can check it first.
	 */
	public PointF getNextDragStepXY(float x, float y) {
		return new PointF(x - shiftX, y - shiftY);
	}
	
	public boolean isSelected() {
		return isSelected;
	}
	
	public void setSelected(boolean val) {
		isSelected = val;
	}
	
}
