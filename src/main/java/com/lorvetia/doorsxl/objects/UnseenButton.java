/*
 * An invisible rectangle placed and sized through StagePosition scaling, which holds zone
 * membership, an Integer value, a string and a selected flag for the zone-object interface. It is
 * hidden in every constructor, so it is not drawn unless a caller makes it visible.
 */
package com.lorvetia.doorsxl.objects;

import com.lorvetia.doorsxl.scenes.IZoneObject;
import com.lorvetia.doorsxl.utils.StagePosition;

import org.anddev.andengine.entity.primitive.Rectangle;

public class UnseenButton extends Rectangle implements IZoneObject {

	private String data = "";

	private int zoneIndex = -1;
	private Integer value = -1;

	private boolean buttonSelected;

	public UnseenButton(float pX, float pY, float size_w, float size_h, int zIndex) {
		super(StagePosition.applyH(pX), StagePosition.applyV(pY), StagePosition.applyH(size_w), StagePosition.applyV(size_h));
		this.setZIndex(zIndex);
		this.setVisible(false);
		buttonSelected = false;
	}
	
	public UnseenButton(float pX, float pY, float size_w, float size_h, int zoneIndex, int zIndex) {
		super(StagePosition.applyH(pX), StagePosition.applyV(pY), StagePosition.applyH(size_w), StagePosition.applyV(size_h));
		this.setZIndex(zIndex);
		this.setVisible(false);
		this.zoneIndex = zoneIndex;
		buttonSelected = false;
	}

	/**
	 * zoneIndex stays -1 here, so this button matches only a zone query for -1.
	 */
	public UnseenButton(float pX, float pY, float size_w, float size_h, int zIndex, String data) {
		super(StagePosition.applyH(pX), StagePosition.applyV(pY), StagePosition.applyH(size_w), StagePosition.applyV(size_h));
		this.setZIndex(zIndex);
		this.setVisible(false);
		buttonSelected = false;
		
		this.data  = data;
	}


	public Integer getValue() {
		return value;
	}

	public UnseenButton setValue(Integer value) {
		this.value = value;
		return this;
	}
	
	@Override
	public String getObjData() {
		// Same field as getData, so setData changes what the zone interface reports.
		return this.data;
	}

	@Override
	public int getZoneIndex() {
		return zoneIndex;
	}
	
	@Override
	public boolean isZoneEqualTo(int index) {
		return this.zoneIndex == index ? true : false;
	}
	
	public boolean isSelected() {
		return buttonSelected;
	}

	public void setSelected(boolean buttonSelected) {
		this.buttonSelected = buttonSelected;
	}

	public String getData() {
		return data;
	}

	public UnseenButton setData(String data) {
		this.data = data;
		return this;
	}

}
