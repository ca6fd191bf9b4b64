// Stand-in for the engine's ChangeableText: stores its text; size = characters x a fixed cell, no drawing.
package org.anddev.andengine.entity.text;

import org.anddev.andengine.entity.shape.Shape;
import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.util.HorizontalAlign;

public class ChangeableText extends Shape {
    private static final float CHAR_WIDTH = 16, LINE_HEIGHT = 24;

    private final int mCharactersMaximum;
    private String mText;

    public ChangeableText(float pX, float pY, Font pFont, String pText, HorizontalAlign pHorizontalAlign,
            int pCharactersMaximum) {
        super(pX, pY, 0, LINE_HEIGHT);
        mCharactersMaximum = pCharactersMaximum;
        storeText(pText);
    }

    public String getText() {
        return mText;
    }

    public void setText(String pText) {
        storeText(pText);
    }

    public int getCharactersMaximum() {
        return mCharactersMaximum;
    }

    private void storeText(String pText) {
        mText = pText;
        // Width is the character count times a fixed 16-unit cell and height one 24-unit line,
        // whatever the font; the engine measures the text with its font.
        applySize(pText.length() * CHAR_WIDTH, LINE_HEIGHT);
    }
}
