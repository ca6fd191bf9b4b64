/*
 * Scales stage coordinates by the per-axis factors in Constants; for example, x 100 with
 * STAGE_SCALE_X 1.5 gives 150, and getPoint scales both axes at once.
 */
package com.lorvetia.doorsxl.utils;

import android.graphics.PointF;

import com.lorvetia.doorsxl.vo.Constants;

public class StagePosition {
	
	public static float applyH(float x){
		return x*Constants.STAGE_SCALE_X;
	}
	
	public static float applyV(float y){
		return y*Constants.STAGE_SCALE_Y;
	}
	public static PointF getPoint(float x, float y){
		return new PointF(x*Constants.STAGE_SCALE_X, y*Constants.STAGE_SCALE_Y);
	}
}
