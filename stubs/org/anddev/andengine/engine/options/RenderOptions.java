// Stand-in for the engine's RenderOptions: keeps the flag only, no drawing.
package org.anddev.andengine.engine.options;

public class RenderOptions {
    private boolean mDisableExtensionVertexBufferObjects;

    public void disableExtensionVertexBufferObjects() {
        mDisableExtensionVertexBufferObjects = true;
    }
}
