package com.lorvetia.doorsxl.objects;

import com.lorvetia.doorsxl.utils.StagePosition;
import com.lorvetia.doorsxl.vo.Constants;

import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

public class StageObjectCircle extends StageObject {

	public StageObjectCircle(float pX, float pY, float size_w, float size_h,
			TiledTextureRegion textureRegion, int tileIndex, int zIndex) {
		super(pX, pY, size_w, size_h, textureRegion, tileIndex, zIndex);

		// Both sides use the same scale function, picked by which stage scale is smaller, so the
		// shape keeps equal proportions, centred on the box from super(). When the two scales are
		// equal, the sizes from super() are kept.
		if (Constants.STAGE_SCALE_X < Constants.STAGE_SCALE_Y) {
			float xCen = getX() + getWidth() / 2;
			float yCen = getY() + getHeight() / 2;
			setSize(StagePosition.applyH(size_w), StagePosition.applyH(size_h));
			this.setRotationCenter(StagePosition.applyH(size_w / 2), StagePosition.applyH(size_h) / 2);
			setPosition(xCen - StagePosition.applyH(size_w / 2), yCen - StagePosition.applyH(size_h / 2));

		} else if (Constants.STAGE_SCALE_X > Constants.STAGE_SCALE_Y) {
			float xCen = getX() + getWidth() / 2;
			float yCen = getY() + getHeight() / 2;
			setSize(StagePosition.applyV(size_w), StagePosition.applyV(size_h));
			this.setRotationCenter(StagePosition.applyV(size_w / 2), StagePosition.applyV(size_h) / 2);
			setPosition(xCen - StagePosition.applyV(size_w / 2), yCen - StagePosition.applyV(size_h / 2));
		}
	}
}
