// Stand-in for the engine's TiledTextureRegion: a region cut into a grid of tiles, holding the current tile.
package org.anddev.andengine.opengl.texture.region;

import org.anddev.andengine.opengl.texture.ITexture;

/** Tiles are numbered row by row from 0. The current tile is stored as given (not range-checked). */
public class TiledTextureRegion extends TextureRegion {
    private final int mColumns, mRows;
    private int mCurrentTileIndex;

    public TiledTextureRegion(ITexture pTexture, int pX, int pY, int pWidth, int pHeight, int pColumns, int pRows) {
        super(pTexture, pX, pY, pWidth, pHeight);
        mColumns = pColumns;
        mRows = pRows;
    }

    public int getTileWidth() {
        return getWidth() / mColumns;
    }

    public int getTileHeight() {
        return getHeight() / mRows;
    }

    public int getTileCount() {
        return mColumns * mRows;
    }

    public int getCurrentTileIndex() {
        return mCurrentTileIndex;
    }

    public void setCurrentTileIndex(int pTileIndex) {
        mCurrentTileIndex = pTileIndex;
    }

    /** Next tile, back to 0 after the last. */
    public void nextTile() {
        mCurrentTileIndex = (mCurrentTileIndex + 1) % getTileCount();
    }

    /** A new region on the same texture and grid, on the same current tile. */
    @Override
    public TiledTextureRegion deepCopy() {
        TiledTextureRegion copy = new TiledTextureRegion(getTexture(), mX, mY, mWidth, mHeight, mColumns, mRows);
        copy.mCurrentTileIndex = mCurrentTileIndex;
        return copy;
    }
}
