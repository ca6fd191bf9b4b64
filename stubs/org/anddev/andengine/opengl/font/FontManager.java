// Stand-in for the engine's FontManager: keeps the list of loaded fonts, no drawing.
package org.anddev.andengine.opengl.font;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class FontManager {
    private final List<Font> mFonts = new CopyOnWriteArrayList<>();

    public void loadFont(Font pFont) {
        mFonts.add(pFont);
    }
}
