// Stand-in for the engine's AnimatedSprite: a tiled sprite that steps its tiles over time, no drawing.
package org.anddev.andengine.entity.sprite;

import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

public class AnimatedSprite extends TiledSprite {
    private float mFrameDuration; // seconds per tile; 0 = not animating
    private float mFrameElapsed;

    public AnimatedSprite(float pX, float pY, float pWidth, float pHeight, TiledTextureRegion pTiledTextureRegion) {
        super(pX, pY, pWidth, pHeight, pTiledTextureRegion);
    }

    /** Size of one tile. */
    public AnimatedSprite(float pX, float pY, TiledTextureRegion pTiledTextureRegion) {
        this(pX, pY, pTiledTextureRegion.getTileWidth(), pTiledTextureRegion.getTileHeight(), pTiledTextureRegion);
    }

    /** Loops through all tiles from the current one, one step every pFrameDurationMs (0 or less stops). */
    public void animate(long pFrameDurationMs) {
        mFrameDuration = Math.max(0, pFrameDurationMs) / 1000f;
        mFrameElapsed = 0;
    }

    @Override
    public void onUpdate(float pSecondsElapsed) {
        if (mFrameDuration > 0) {
            mFrameElapsed += pSecondsElapsed;
            while (mFrameElapsed >= mFrameDuration) {
                mFrameElapsed -= mFrameDuration;
                nextTile();
            }
        }
        super.onUpdate(pSecondsElapsed);
    }
}
