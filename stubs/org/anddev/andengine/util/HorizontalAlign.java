// Stand-in for the engine's HorizontalAlign: text alignment values.
package org.anddev.andengine.util;

public enum HorizontalAlign {
    LEFT,
    CENTER,
    RIGHT
}
