// Stand-in for the engine's ITexture: a texture's size, no drawing.
package org.anddev.andengine.opengl.texture;

public interface ITexture {
    int getWidth();

    int getHeight();
}
