// Stand-in for the engine's MultiTouchException: the checked exception of a missing multitouch, never thrown here.
package org.anddev.andengine.extension.input.touch.exception;

public class MultiTouchException extends Exception {
    private static final long serialVersionUID = 1L;

    public MultiTouchException() {
    }
}
