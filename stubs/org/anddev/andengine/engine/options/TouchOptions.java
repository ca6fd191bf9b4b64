// Stand-in for the engine's TouchOptions: the flag is taken and dropped; touches always reach the scene on the main thread, no drawing.
package org.anddev.andengine.engine.options;

public class TouchOptions {
    public void setRunOnUpdateThread(boolean pRunOnUpdateThread) {
    }
}
