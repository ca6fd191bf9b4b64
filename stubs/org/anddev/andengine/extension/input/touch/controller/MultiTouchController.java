// Stand-in for the engine's MultiTouchController: a marker handed to the engine; only the primary pointer is used, no drawing.
package org.anddev.andengine.extension.input.touch.controller;

import org.anddev.andengine.extension.input.touch.exception.MultiTouchException;

public class MultiTouchController {
    /**
     * This never throws; the engine's constructor throws MultiTouchException when multitouch is
     * unsupported.
     */
    public MultiTouchController() throws MultiTouchException {
    }
}
