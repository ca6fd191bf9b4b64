// Stand-in for the engine's VerticalAlign: text alignment values.
package org.anddev.andengine.util;

public enum VerticalAlign {
    TOP,
    CENTER,
    BOTTOM
}
