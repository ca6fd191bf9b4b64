// Stand-in for the engine's SoundManager: owns the Android SoundPool that the game's sounds play through.
package org.anddev.andengine.audio.sound;

import android.media.SoundPool;

public class SoundManager {
    private static final int MAX_STREAMS = 5;

    private SoundPool mSoundPool;

    synchronized SoundPool getSoundPool() {
        if (mSoundPool == null) {
            mSoundPool = new SoundPool.Builder().setMaxStreams(MAX_STREAMS).build();
        }
        return mSoundPool;
    }
}
