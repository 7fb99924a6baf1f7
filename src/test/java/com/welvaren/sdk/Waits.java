package com.welvaren.sdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Runs the main looper, its clock moving on 100 ms a turn, until a condition holds, for at most 60 s. */
public class Waits {

	public static void waitFor(BooleanSupplier condition) {
		// The deadline uses the wall clock, not the looper clock, so the loop ends after 60 real
		// seconds.
		long end = System.currentTimeMillis() + 60000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			// The looper clock moves on 100 ms a turn, so a 60 s timer in the code passes after
			// about 600 turns.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			try {
				// Gives background threads, such as network calls, real time to progress between
				// turns.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
