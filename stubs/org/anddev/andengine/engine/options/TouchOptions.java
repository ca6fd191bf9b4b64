// Stand-in for the engine's TouchOptions: keeps the flag only; touches always reach the scene on the main thread, no drawing.
package org.anddev.andengine.engine.options;

public class TouchOptions {
    private boolean mRunOnUpdateThread;

    public void setRunOnUpdateThread(boolean pRunOnUpdateThread) {
        mRunOnUpdateThread = pRunOnUpdateThread;
    }
}
