/*
 * An animated sprite for stage items whose position and size are given in unscaled stage units and
 * passed through StagePosition's horizontal and vertical scaling before the sprite is built.
 * Besides zone membership, a free string and two integer values, it keeps a drag offset, a saved
 * place to return to and a hidden flag. hide and show fade the alpha over one second and switch
 * visibility at the end or start of the fade, while moveXTo and moveTo animate movement through
 * registered entity modifiers. saveCurrentPlace must run before backToInitialPosition for the
 * return to reach a real earlier spot.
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
import org.anddev.andengine.entity.modifier.MoveModifier;
import org.anddev.andengine.entity.modifier.MoveXModifier;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;
import org.anddev.andengine.util.modifier.IModifier;

public class StageObject extends AnimatedSprite implements IZoneObject {

	protected String TAG = StageObject.class.getSimpleName();

	private String objData = "";

	private boolean isSelected = false;
	private float rotationStep = 90;

	/**
	 * Place saved by saveCurrentPlace; both stay 0 until that call, so an earlier return goes to
	 * the stage origin.
	 */
	private float remX = 0f, remY = 0f;
	/**
	 * Size used by backToInitialSize; it is protected so subclasses can assign it, and nothing in
	 * this class assigns it.
	 */
	protected float remSizeW = 0f, remSizeH = 0f;

	/**
	 * Offset of the touch point from the object's top-left corner, set through setShiftX and
	 * setShiftY.
	 */
	private float shiftX, shiftY; // remember the position of clicking object

	private int value, extraValue;
	private int zoneIndex;

	private boolean hideStatus;

	/**
	 * This constructor leaves zoneIndex at the int default of 0, unlike the texture-sized
	 * constructor, which sets -1.
	 */
	public StageObject(float pX, float pY, float size_w, float size_h,
			TiledTextureRegion textureRegion, int tileIndex, int zIndex) {
		// Position and size are scaled here, before the sprite exists, so callers pass unscaled
		// stage values.
		super(StagePosition.applyH(pX), StagePosition.applyV(pY), StagePosition
				.applyH(size_w), StagePosition.applyV(size_h), textureRegion);

		objData = ""; // default

		this.setCurrentTileIndex(tileIndex);
		this.setZIndex(zIndex);

		this.isSelected = false; // default
		this.shiftX = 0f;
		this.shiftY = 0f;

		this.rotationStep = 90;

		this.value = 0; // default
		this.extraValue = 0; // default
	}

	public StageObject(float pX, float pY, float size_w, float size_h, TiledTextureRegion textureRegion, int tileIndex,
			int zoneIndex, int zIndex) {
		super(StagePosition.applyH(pX), StagePosition.applyV(pY), StagePosition
				.applyH(size_w), StagePosition.applyV(size_h), textureRegion);

		objData = ""; // default

		this.setCurrentTileIndex(tileIndex);
		this.setZIndex(zIndex);

		this.isSelected = false; // default
		this.shiftX = 0f;
		this.shiftY = 0f;

		this.rotationStep = 90;

		this.value = 0; // default
		this.extraValue = 0; // default

		this.zoneIndex = zoneIndex;
	}

	public StageObject(float pX, float pY, TiledTextureRegion textureRegion,
			int tileIndex, int zIndex) {
		// Size comes from the texture region here and is scaled afterwards by the setSize call at
		// the end of this constructor.
		super(StagePosition.applyH(pX), StagePosition.applyV(pY), textureRegion);

		this.setCurrentTileIndex(tileIndex);
		this.setZIndex(zIndex);

		this.objData = ""; // default
		this.hideStatus = false; // default
		this.isSelected = false; // default

		// state
		this.shiftX = 0f;
		this.shiftY = 0f;

		this.value = 0; // default
		this.extraValue = 0; // default
		this.rotationStep = 90;

		this.zoneIndex = -1; // default

		// The texture-derived width and height are scaled once, matching the other constructors,
		// which scale sizes before super.
		this.setSize(StagePosition.applyH(getWidth()), StagePosition.applyV(getHeight()));
	}

	@Override
	public int getZoneIndex() {
		return zoneIndex;
	}

	@Override
	public boolean isZoneEqualTo(int index) {
		// An object built by the texture-sized constructor holds -1, so asking for -1 also matches
		// it.
		return this.zoneIndex == index ? true : false;
	}

	public int getValue() {
		return value;
	}

	public StageObject setValue(int value) {
		this.value = value;
		return this;
	}

	@Override
	public String getObjData() {
		return objData;
	}

	public StageObject setObjData(String objName) {
		this.objData = objName;
		return this;
	}

	public StageObject setStartVisible(boolean isVisibleStatus) {
		this.setVisible(isVisibleStatus);
		return this;
	}

	public int getExtraValue() {
		return extraValue;
	}

	public StageObject setExtraValue(int extraValue) {
		this.extraValue = extraValue;
		return this;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	public float getShiftX() {
		return shiftX;
	}

	public void setShiftX(float newShiftX) {
		// Stores the touch point's distance from the object's left edge, not the raw value: an
		// object at x 100 touched at 130 gives 30, so a later move can keep the grab point.
		shiftX = newShiftX - this.getX();
		;
	}

	public float getShiftY() {
		return shiftY;
	}

	public void setShiftY(float newShiftY) {
		// Same offset rule as setShiftX, measured from the top edge.
		shiftY = newShiftY - this.getY();
		;
	}

	public float getRotationStep() {
		return rotationStep;
	}

	public void setRotationStep(float rotationStep) {
		this.rotationStep = rotationStep;
	}

	public void hide() {
		// Standard alpha blending is set first so the alpha fade shows as transparency.
		this.setBlendFunction(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
		// One-second fade from opaque to clear; visibility turns off only when it ends, so the
		// object stays visible during the fade.
		IEntityModifier imod = new AlphaModifier(1, 1, 0,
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
		// Lets the engine drop the modifier once it finishes.
		imod.setRemoveWhenFinished(true);
		this.registerEntityModifier(imod);

		// Set at once, before the fade finishes, so isHide reports true while the object is still
		// fading out.
		this.hideStatus = true;
	}

	public void show() {
		this.setBlendFunction(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
		IEntityModifier imod = new AlphaModifier(1, 0, 1,
				new IEntityModifierListener() {

					@Override
					public void onModifierStarted(
							IModifier<IEntity> pModifier,
							IEntity pEntity) {
						// Visibility turns on as the fade starts so the rise from transparent is
						// seen.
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

		this.hideStatus = false;
	}

	public void rotate() {
		// Addition binds tighter than ==, so the sum is tested: 270 plus 90 gives 360 and wraps to
		// 0, while 180 plus 90 gives 270; only an exact 360 wraps.
		this.setRotation(this.getRotation()
				+ rotationStep == 360 ? 0 : this.getRotation() + rotationStep);
	}

	public boolean isHide() {
		return hideStatus;
	}

	public void saveCurrentPlace() {
		remX = this.getX();
		remY = this.getY();
	}

	public void backToInitialPosition() {
		setPosition(remX, remY);
	}

	/**
	 * With animated false the jump is immediate and duration is ignored.
	 */
	public void backToInitialPosition(boolean animated, float duration) {
		if (!animated) {
			setPosition(remX, remY);
		} else {
			moveTo(duration, remX, remY);
		}
	}

	public PointF getRemPlace() {
		// A new PointF each call, so changing it leaves the saved place unchanged.
		return new PointF(remX, remY);
	}

	public void resizeTo(float w, float h) {
		// w and h are unscaled stage values, scaled as in the constructors.
		setSize(StagePosition.applyH(w), StagePosition.applyV(h));
	}

	public void backToInitialSize() {
		// Applied as stored, without StagePosition scaling.
		setSize(remSizeW, remSizeH);
	}

	public void moveXTo(float newX) {
		// Fixed one-second slide of x only; newX is used as given, without scaling.
		this.registerEntityModifier(new MoveXModifier(1, this.getX(), newX));
	}

	public void moveTo(float duration, float newX, float newY) {
		// Both axes animate together from the current spot over duration seconds; the starting
		// values are read when the modifier is created.
		this.registerEntityModifier(new MoveModifier(duration, this.getX(), newX,
				this.getY(), newY));
	}
}
