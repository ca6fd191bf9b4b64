// Stand-in for the engine's SpriteBackground: takes the background sprite and keeps none of it, no drawing.
package org.anddev.andengine.entity.scene.background;

import org.anddev.andengine.entity.sprite.Sprite;

public class SpriteBackground {
    public SpriteBackground(Sprite pSprite) {
    }
}
