/*
 * Text entity that keeps a logical anchor point and places itself around it by the chosen
 * horizontal and vertical alignment, redoing this on every text or position change. With a shadow
 * enabled, a child ChangeableText is attached: the label's own glyphs take the shadow colour and
 * the child carries the foreground colour, offset in the opposite direction. Alpha and blend
 * changes are forwarded to the child so both layers fade together.
 */
package com.lorvetia.doorsxl.objects;

import com.lorvetia.doorsxl.utils.Color;
import com.lorvetia.doorsxl.utils.StagePosition;

import org.anddev.andengine.entity.text.ChangeableText;
import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.util.HorizontalAlign;
import org.anddev.andengine.util.VerticalAlign;

public class Label extends ChangeableText {
	
	/**
	 * Anchor point before alignment; alignText derives the real position from it.
	 */
	private float posX;
	private float posY;
	private HorizontalAlign horizontalAlign;
	private VerticalAlign verticalAlign;
	private boolean withShadow;
	private Font font;
	
	/**
	 * Shadow offset; the label moves by +offset and the child by -2x offset relative to it, so the
	 * child ends up at anchor minus offset.
	 */
	private float shadowOffsetX;
	private float shadowOffsetY;
	
	private ChangeableText shadowText;	
	
	@Override
	public void setAlpha(float alpha) {
		super.setAlpha(alpha);
		if (shadowText != null) shadowText.setAlpha(alpha);
	}
	
	@Override
	  public void setBlendFunction(final int pSourceBlendFunction,
	                               final int pDestinationBlendFunction) {

		super.setBlendFunction(pSourceBlendFunction, pDestinationBlendFunction);
		if (shadowText != null) shadowText.setBlendFunction(pSourceBlendFunction, pDestinationBlendFunction);		  
	}
	
	public Label(float x, float y, Font font, String text, HorizontalAlign horizontalAlign,
			VerticalAlign verticalAlign, int maximumCharacterCount, boolean withShadow) {
		super(x, y, font, text, horizontalAlign, maximumCharacterCount);
		this.horizontalAlign = horizontalAlign;
		this.verticalAlign = verticalAlign;	
		this.font = font;
		
		// Only the constructor maps through applyH and applyV; setPosition stores its arguments as
		// given.
		posX = StagePosition.applyH(x);
		posY = StagePosition.applyV(y);
		
		this.withShadow = withShadow;
		if (this.withShadow) initShadowLabel();
		
		alignText();
	}

	public Label(float x, float y, Font font, String text, HorizontalAlign horizontalAlign,
			VerticalAlign verticalAlign, int maximumCharacterCount) {
		this(x, y, font, text, horizontalAlign, verticalAlign, maximumCharacterCount, false);
	}
	
	 /**
	  * Turns the anchor into the top-left position; for CENTER with height 40 and anchor y 100, y
	  * becomes 80.
	  */
	 private void alignText() {
			float alignedX = posX;
			float alignedY = posY;

			switch (verticalAlign) {
				case CENTER :
					alignedY -= getHeight() / 2;
					break;
				case BOTTOM:
					// For BOTTOM, subtracts the height less half the gap to the scaled height:
					// height 40 scaled to 20 subtracts 40 - 10 = 30.
					alignedY -= getHeight() - (getHeight() - getHeightScaled()) / 2;
					break;
				case TOP:
					alignedY -= (getHeight() - getHeightScaled()) / 2; 	
					break;
			}
			
			switch (horizontalAlign) {
				case CENTER :
					alignedX -= getWidth() / 2;
					break;
				case RIGHT:
					alignedX -= getWidth() - (getWidth() - getWidthScaled()) / 2;
					break;
				case LEFT:
					alignedX -= (getWidth() - getWidthScaled()) / 2;
					break;
			}
			
			// The int casts place the text on whole pixels; with a shadow, offset (0, 1) puts the
			// label at aligned y + 1 and the child at aligned y - 1.
			if (withShadow)	{
				super.setPosition(
					(int)(alignedX  + shadowOffsetX), 
					(int)(alignedY + shadowOffsetY));
			} else {
				super.setPosition(
					(int)alignedX, 
					(int)alignedY);
			}
	 }
	 
	 @Override
	 public void setText(String text) {
		super.setText(text);	
		if (withShadow) shadowText.setText(text);
		alignText();
	 }

	 /**
	  * Does not call super directly; the position is always applied through alignText.
	  */
	 @Override
	 public void setPosition(float X, float Y) {
		posX = X;
		posY = Y;
		alignText();
	 }
	 
	 public void enableShadow(boolean enable) {
		this.withShadow = enable;
		if (withShadow && shadowText == null) initShadowLabel();
	 }
	 
	 public void setShadowConfig(float shadowOffsetX, float shadowOffsetY, Color color) {
		if (shadowText == null) initShadowLabel();
		
		this.shadowOffsetX = shadowOffsetX;
		this.shadowOffsetY = shadowOffsetY;
		shadowText.setPosition(-this.shadowOffsetX * 2, -this.shadowOffsetY * 2);
		
		// The label itself is given the shadow colour, since with a shadow the child shows the
		// foreground.
		super.setColor(color.r, color.g, color.b);
		alignText();
	 }
	 
	 public void setShadowColor(float r, float g, float b) {
		 if (shadowText == null) initShadowLabel();
		 super.setColor(r, g, b);
	 }
	 
	 /**
	  * With a shadow, the foreground colour belongs to the child, so it is sent there.
	  */
	 @Override
	 public void setColor(float r, float g, float b) {
		 if (withShadow) {
			 shadowText.setColor(r, g, b);
		 } else {
			 super.setColor(r, g, b);
		 }
	 }
	 
	 private void initShadowLabel() {
		 withShadow = true;
		 shadowText = new ChangeableText(0, 0, font, getText(), 
				 horizontalAlign, this.getCharactersMaximum());
		 attachChild(shadowText);
		 // Defaults to a one-unit vertical offset with a white shadow.
		 setShadowConfig(0, 1, new Color(1, 1, 1));
	 }
}
