// Stand-in for the engine's TextureManager: keeps the set of loaded textures, no drawing.
package org.anddev.andengine.opengl.texture;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class TextureManager {
    private final Set<ITexture> mLoadedTextures = ConcurrentHashMap.newKeySet();

    public void loadTexture(ITexture pTexture) {
        // The texture counts as loaded at once here; the engine only queues it and uploads it
        // later on the GL thread.
        mLoadedTextures.add(pTexture);
    }

    public void loadTextures(ITexture... pTextures) {
        for (ITexture texture : pTextures) {
            loadTexture(texture);
        }
    }

    public void unloadTexture(ITexture pTexture) {
        mLoadedTextures.remove(pTexture);
    }

    public boolean isTextureLoaded(ITexture pTexture) {
        return mLoadedTextures.contains(pTexture);
    }
}
