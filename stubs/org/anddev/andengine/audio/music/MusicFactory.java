// Stand-in for the engine's MusicFactory: keeps the asset base path; the game loads no music.
package org.anddev.andengine.audio.music;

public class MusicFactory {
    private static String sAssetBasePath = "";

    private MusicFactory() {
    }

    public static void setAssetBasePath(String pAssetBasePath) {
        sAssetBasePath = pAssetBasePath;
    }
}
