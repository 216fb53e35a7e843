package com.mivorio.dev230101.app306154;

/**
 * Stand-in for the ad service's configuration: the placements the screens name.
 */
public final class AdConfig {
    private AdConfig() {
    }

    public enum Placement {
        CONTENT
    }
}
