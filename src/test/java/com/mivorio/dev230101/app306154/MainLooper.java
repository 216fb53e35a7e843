package com.mivorio.dev230101.app306154;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Runs the main looper until a condition holds, while the app's image tasks decode on their own
 * threads; gives up after five seconds.
 */
final class MainLooper {
    private MainLooper() {
    }

    static void runUntil(BooleanSupplier condition) throws InterruptedException {
        // 500 rounds of a 10 ms sleep give the five-second limit. On timeout it returns quietly,
        // so the caller's own checks must catch the failure.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }
}
