// Stand-in for the engine's TiledSprite: a sprite showing one tile of a tiled region, no drawing.
package org.anddev.andengine.entity.sprite;

import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

/** The current tile lives in the region, so sprites sharing a region share their tile. */
public class TiledSprite extends BaseSprite {
    public TiledSprite(float pX, float pY, float pWidth, float pHeight, TiledTextureRegion pTiledTextureRegion) {
        super(pX, pY, pWidth, pHeight, pTiledTextureRegion);
    }

    private TiledTextureRegion region() {
        return (TiledTextureRegion) mTextureRegion;
    }

    public int getCurrentTileIndex() {
        return region().getCurrentTileIndex();
    }

    public void setCurrentTileIndex(int pTileIndex) {
        region().setCurrentTileIndex(pTileIndex);
    }

    /** Steps to the next tile, wrapping to 0 after the last. */
    public void nextTile() {
        region().nextTile();
    }
}
