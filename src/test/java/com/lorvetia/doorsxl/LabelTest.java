/*
 * Checks where a Label puts itself around its anchor once scaled, and that a shadow added after
 * construction shows the text set later. Only the first test sets both stage scales in Constants
 * to 1.
 */
package com.lorvetia.doorsxl;

import static org.junit.Assert.assertEquals;

import com.lorvetia.doorsxl.objects.Label;
import com.lorvetia.doorsxl.utils.Color;
import com.lorvetia.doorsxl.vo.Constants;

import org.anddev.andengine.entity.text.ChangeableText;
import org.anddev.andengine.util.HorizontalAlign;
import org.anddev.andengine.util.VerticalAlign;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Label: text placed by its alignment around an anchor, with an optional shadow. */
@RunWith(RobolectricTestRunner.class)
public class LabelTest {

    @Test
    public void aScaledLabelKeepsItsVisibleBottomRightCornerOnTheAnchor() {
        Constants.STAGE_SCALE_X = Constants.STAGE_SCALE_Y = 1;
        Label label = new Label(400, 240, null, "abcd", HorizontalAlign.RIGHT, VerticalAlign.BOTTOM, 10);
        label.setScale(2, 2);
        // The text is set again after setScale; the checks below look at the placement after this
        // call.
        label.setText("abcd");
        // Scaled about its centre, the visible box reaches half the scaled size beyond the centre.
        assertEquals(400, label.getX() + (label.getWidth() + label.getWidthScaled()) / 2, 1);
        assertEquals(240, label.getY() + (label.getHeight() + label.getHeightScaled()) / 2, 1);
    }

    @Test
    public void aShadowAddedLaterFollowsTheText() {
        Label label = new Label(400, 240, null, "old", HorizontalAlign.LEFT, VerticalAlign.TOP, 10);
        // Shadow offset 0 across and 1 down, in black, added after the first text was set.
        label.setShadowConfig(0, 1, new Color(0, 0, 0));
        label.setText("new");
        // shadowText is the label's private text for the shadow, read by reflection.
        assertEquals("new", GameDriver.<ChangeableText>field(label, "shadowText").getText());
    }
}
