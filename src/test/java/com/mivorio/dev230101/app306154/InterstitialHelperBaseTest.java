/*
 * Tests the show-then-run contract of InterstitialHelperBase through a fake adapter whose state,
 * show result and action counter the tests set. The fake records how many actions had run when
 * show was called, so a test can tell whether the action ran before the show. The last test covers
 * the audio receiver's handling of the paused item.
 */
package com.mivorio.dev230101.app306154;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InterstitialHelperBaseTest {
    /** An ad network's adapter, as the network would hand it in. */
    private static final class Interstitial extends InterstitialHelperBase {
        /**
         * One of the AdState constants, returned as the ad's reported state.
         */
        int state;
        boolean showSucceeds = true;
        /**
         * Stays at -1 until show is first called, then holds the run count at that moment.
         */
        int runsBeforeShow = -1;
        int runs;

        boolean showThen() {
            return showThen(() -> runs++);
        }

        @Override
        protected boolean canShowOn(Activity activity) {
            return true;
        }

        @Override
        protected boolean isReady() {
            return true;
        }

        @Override
        protected int getState() {
            return state;
        }

        @Override
        protected boolean isRewarded() {
            return false;
        }

        @Override
        protected boolean show() {
            runsBeforeShow = runs;
            return showSucceeds;
        }

        @Override
        protected void load() {
        }
    }

    private final Interstitial ad = new Interstitial();

    @Test
    public void showThenRunsTheActionOnceBeforeTheShowAfterItOrWhenTheShowFails() {
        // With BEFORE_SHOW the action runs before show, so show sees one run.
        ad.state = AdState.BEFORE_SHOW;
        assertTrue(ad.showThen());
        assertEquals(1, ad.runsBeforeShow);
        assertEquals(1, ad.runs);

        // With AFTER_SHOW the action runs only after a successful show, and runsBeforeShow keeps
        // its earlier value of 1.
        ad.state = AdState.AFTER_SHOW;
        assertTrue(ad.showThen());
        assertEquals("not before the show", 1, ad.runsBeforeShow);
        assertEquals(2, ad.runs);

        ad.state = AdState.ON_CLOSED;
        // A failed show still runs the action at once, and showThen returns false.
        ad.showSucceeds = false;
        assertFalse(ad.showThen());
        assertEquals(3, ad.runs);
    }

    @Test
    public void aPendingActionRunsOnceWhenTheAdClosesOrShows() {
        // With ON_CLOSED the action waits for the close callback. A shown callback leaves it
        // pending, and a second close finds nothing left to run.
        ad.state = AdState.ON_CLOSED;
        ad.showThen();
        ad.onShownState();
        assertEquals(0, ad.runs);
        ad.onClosedState();
        ad.onClosedState();
        assertEquals(1, ad.runs);

        // With ON_SHOWN the action runs on the shown callback, and the close that follows runs
        // nothing more.
        ad.state = AdState.ON_SHOWN;
        ad.showThen();
        ad.onShownState();
        ad.onClosedState();
        assertEquals(2, ad.runs);
        // The state is still ON_SHOWN, yet a close alone also runs the pending action.
        ad.showThen();
        ad.onClosedState();
        assertEquals(3, ad.runs);
    }

    @Test
    public void audioReceiverKeepsThePausedItemOnlyWhileOneIsAwaited() {
        AudioItem earlier = new AudioItem();
        InterstitialHelperBase.AudioServiceReceiver receiver = new InterstitialHelperBase.AudioServiceReceiver();
        InterstitialHelperBase.currentAudioItem = earlier;
        InterstitialHelperBase.awaitingAudioItem = true;
        // Neither a different action nor a Playing state touches the item or the wait flag.
        receiver.onReceive(RuntimeEnvironment.getApplication(), new Intent("other").putExtra("", "Paused"));
        receiver.onReceive(RuntimeEnvironment.getApplication(), new Intent("").putExtra("", "Playing"));
        assertSame(earlier, InterstitialHelperBase.currentAudioItem);
        assertTrue(InterstitialHelperBase.awaitingAudioItem);

        Intent paused = new Intent("").putExtra("", "Paused");
        receiver.onReceive(RuntimeEnvironment.getApplication(), paused);
        // The state and the item share the extra's empty name, so the intent holds no item.
        assertNull(InterstitialHelperBase.currentAudioItem);
        assertFalse(InterstitialHelperBase.awaitingAudioItem);

        InterstitialHelperBase.currentAudioItem = earlier;
        // With no item awaited, the same Paused intent leaves the item unchanged.
        receiver.onReceive(RuntimeEnvironment.getApplication(), paused);
        assertSame(earlier, InterstitialHelperBase.currentAudioItem);
    }
}
