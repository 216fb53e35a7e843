/*
 * Holds only the playback-state enum, whose two constants are Playing and Paused.
 */
package com.mivorio.dev230101.app306154;

public class AudioPlayer {
    public enum AudioPlaybackState {
        Playing,
        Paused
    }
}
