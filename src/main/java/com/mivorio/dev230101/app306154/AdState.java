package com.mivorio.dev230101.app306154;

/**
 * The states of an interstitial ad, as its network reports them.
 */
public final class AdState {
    /**
     * Plain int codes that are only compared for equality.
     */
    public static final int BEFORE_SHOW = 0;
    public static final int AFTER_SHOW = 1;
    public static final int ON_CLOSED = 2;
    public static final int ON_SHOWN = 3;

    private AdState() {
    }
}
