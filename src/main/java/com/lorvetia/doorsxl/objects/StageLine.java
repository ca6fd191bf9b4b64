/*
 * Line entity whose endpoints go through applyH and applyV, with a zone index and a free string
 * tag. The zone constructor takes a line width; the other one leaves the zone at -1 and uses the
 * library default width. setStartVisible and setObjData return the line so they can be chained
 * onto the constructor.
 */
package com.lorvetia.doorsxl.objects;

import com.lorvetia.doorsxl.scenes.IZoneObject;
import com.lorvetia.doorsxl.utils.StagePosition;

import org.anddev.andengine.entity.primitive.Line;

public class StageLine extends Line implements IZoneObject{
	
	private String data;
	private int zoneIndex = -1;
	private String objData = "";

	/**
	 * Only the endpoints are mapped; the width is used as given.
	 */
	public StageLine(float x1, float y1, float x2, float y2, float width, int zoneIndex, int index) {
		super(
			StagePosition.applyH(x1), 
			StagePosition.applyV(y1), 
			StagePosition.applyH(x2), 
			StagePosition.applyV(y2), 
			width);

			this.setZIndex(index);
			this.zoneIndex = zoneIndex;
			data = "";
	}

	public StageLine(float x1, float y1, float x2, float y2, int depth) {
		super(
			StagePosition.applyH(x1), 
			StagePosition.applyV(y1), 
			StagePosition.applyH(x2), 
			StagePosition.applyV(y2));

			this.setZIndex(depth);
			data = "";
	}
		
	public StageLine setStartVisible(boolean visible) {
		this.setVisible(visible);
		return this;
	}
	
	public StageLine setObjData(String data) {
		objData = data;
		return this;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	//FOR IZoneObject interface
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

}
