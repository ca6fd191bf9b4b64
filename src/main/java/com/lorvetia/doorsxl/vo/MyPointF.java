package com.lorvetia.doorsxl.vo;

import android.graphics.PointF;

import com.lorvetia.doorsxl.utils.StagePosition;

public class MyPointF extends PointF{
	/**
	 * Work for PointF and apply scene scale
	 */
	public MyPointF(float x, float y) {
		// Scaling happens only here; later writes to x or y stay unscaled.
		super(StagePosition.applyH(x), StagePosition.applyV(y));
	}
}
