// Stand-in for the engine's RenderOptions: the flag is taken and dropped, no drawing.
package org.anddev.andengine.engine.options;

public class RenderOptions {
    public void disableExtensionVertexBufferObjects() {
    }
}
