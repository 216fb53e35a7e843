/*
 * Base for interstitial ad helpers: subclasses report their state and do the loading and showing,
 * and this class holds one pending action that runs when the ad is done or cannot show, then tells
 * AdBanner the interstitial has finished. The static fields hold audio state shared by every
 * helper, which AudioServiceReceiver fills from broadcasts.
 */
package com.mivorio.dev230101.app306154;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

public abstract class InterstitialHelperBase {
    static AudioItem currentAudioItem;
    static boolean awaitingAudioItem;
    static Context appContext;
    static LocalBroadcastManager broadcastManager;
    static AudioServiceReceiver audioServiceReceiver;
    private Runnable pendingAction;
    boolean active = true;
    /**
     * Runs the action and then clears it, so a later state callback finds nothing left to run.
     */
    private void runPendingAction() {
        if (pendingAction != null) {
            pendingAction.run();
            pendingAction = null;
        }
    }
    public String getDeveloperNote() {
        return "developer_forgot_about_this_one";
    }
    protected abstract boolean canShowOn(Activity activity);
    /**
     * Stores runnable as the pending action. If the state is already BEFORE_SHOW it runs at once.
     * show() is then called, and if it returns false or the state is AFTER_SHOW, any action still
     * pending runs. Otherwise the action waits for onClosedState or onShownState. Returns what
     * show() returned.
     */
    public final boolean showThen(Runnable runnable) {
        pendingAction = runnable;
        if (getState() == AdState.BEFORE_SHOW) {
            runPendingAction();
            AdBanner.onInterstitialFinished();
        }
        boolean canShow = show();
        if (!canShow || getState() == AdState.AFTER_SHOW) {
            runPendingAction();
            AdBanner.onInterstitialFinished();
        }
        return canShow;
    }
    protected abstract boolean isReady();
    protected abstract int getState();
    protected abstract boolean isRewarded();
    protected abstract boolean show();
    protected abstract void load();

    /**
     * Runs the pending action only in the ON_CLOSED or ON_SHOWN state, but notifies AdBanner in
     * every state.
     */
    protected final void onClosedState() {
        if (getState() == AdState.ON_CLOSED || getState() == AdState.ON_SHOWN) {
            runPendingAction();
        }
        AdBanner.onInterstitialFinished();
    }

    /**
     * Runs the pending action only in the ON_SHOWN state, but notifies AdBanner in every state.
     */
    protected final void onShownState() {
        if (getState() == AdState.ON_SHOWN) {
            runPendingAction();
        }
        AdBanner.onInterstitialFinished();
    }

    /**
     * On a broadcast whose playback state is Paused, stores the intent's parcelable extra as
     * currentAudioItem if awaitingAudioItem is set and then clears the flag, so only the first
     * such broadcast after the flag is set is kept.
     */
    public static class AudioServiceReceiver extends BroadcastReceiver {
        public void onReceive(Context context, Intent intent) {
            if (intent != null && "".equals(intent.getAction())) {
                String extra = intent.getStringExtra("");
                switch (AudioPlayer.AudioPlaybackState.valueOf(extra)) {
                    case Paused:
                        if (InterstitialHelperBase.awaitingAudioItem) {
                            InterstitialHelperBase.currentAudioItem = intent.getParcelableExtra("");
                            InterstitialHelperBase.awaitingAudioItem = false;
                        }
                        return;
                    default:
                        return;
                }
            }
        }
    }
}
