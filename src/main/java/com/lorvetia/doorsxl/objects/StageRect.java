/*
 * A black rectangle placed and sized in unscaled stage units scaled through StagePosition, with a
 * given alpha and z-order and a selected flag that is only stored.
 */
package com.lorvetia.doorsxl.objects;

import com.lorvetia.doorsxl.utils.StagePosition;

import org.anddev.andengine.entity.primitive.Rectangle;

public class StageRect extends Rectangle {

	private boolean selected = false;

	public StageRect(float pX, float pY, float size_w, float size_h, float alpha, int zIndex) {
		super(StagePosition.applyH(pX), StagePosition.applyV(pY), StagePosition.applyH(size_w),
				StagePosition.applyV(size_h));
		this.setColor(0, 0, 0);
		this.setZIndex(zIndex);
		this.setAlpha(alpha);

	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
