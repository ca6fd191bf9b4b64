// Stand-in for the engine's Sound: one sample loaded into the SoundManager's SoundPool.
package org.anddev.andengine.audio.sound;

public class Sound {
    private final SoundManager mSoundManager;
    private final int mSoundID;

    Sound(SoundManager pSoundManager, int pSoundID) {
        mSoundManager = pSoundManager;
        mSoundID = pSoundID;
    }

    public void play() {
        mSoundManager.getSoundPool().play(mSoundID, 1f, 1f, 1, 0, 1f);
    }
}
