/*
 * Drives EventManager with a PrefEventStore against a local stub server, pumping the main looper
 * until uploads and storage settle. It checks that ten records go up as one batch and clear
 * storage, and that a failed upload keeps them. Tasks with an empty id or a collected context must
 * not hold up later events, and bursts must lose nothing. At the record cap, the newest records
 * are the ones that survive.
 */
package com.welvaren.sdk.base.event;

import static com.welvaren.sdk.Waits.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.ContextWrapper;

import org.robolectric.RuntimeEnvironment;

import com.welvaren.stub.StubServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class EventManagerTest {

	private final Context context = RuntimeEnvironment.getApplication();
	private final PrefEventStore store = new PrefEventStore();

	@Before
	public void setUp() throws Exception {
		StubServer.start();
		StubServer.events.clear();
	}

	/**
	 * Reads isSending and the saved count under EventManager's lock, so a task can't change them
	 * between the two reads. True only when no upload runs and exactly saved records remain.
	 */
	private boolean settled(int saved) {
		EventManager.lock.lock();
		try {
			return !EventManager.isSending && store.loadRecords(context).size() == saved;
		} finally {
			EventManager.lock.unlock();
		}
	}

	private String ids(ArrayList records) throws Exception {
		StringBuilder ids = new StringBuilder();
		for (Object record : records) {
			ids.append(((JSONObject) record).getString("id"));
		}
		return ids.toString();
	}

	@Test
	public void tenthEventUploadsTheBatchAndEmptiesStorage() {
		EventManager manager = new EventManager(store.setEnabled(true));
		for (int i = 0; i < 10; i++) {
			manager.recordEvent(context, "id" + i, "name", "v" + i);
		}
		// Ten records start one upload; the wait ends once the stub holds all ten and storage is
		// empty and idle.
		waitFor(() -> StubServer.events.size() == 10 && settled(0));
		// After a successful upload nothing may remain in the sending slot.
		assertEquals("", store.loadSendingJson(context));
		assertEquals(10, StubServer.events.stream().filter(e -> e.toString().contains("\"n\":\"name\"")).count());
	}

	@Test
	public void failedUploadKeepsTheBatch() {
		// With the server stopped the upload fails; the ten records must stay saved and the
		// sending slot must end empty.
		StubServer.stop();
		EventManager manager = new EventManager(store.setEnabled(true));
		for (int i = 0; i < 10; i++) {
			manager.recordEvent(context, "id" + i, "name", "v");
		}
		waitFor(() -> settled(10));
		assertEquals("", store.loadSendingJson(context));
	}

	@Test
	public void emptyIdOrCollectedContextDoesNotBlockLaterEvents() {
		EventManager manager = new EventManager(store.setEnabled(true));
		manager.recordEvent(context, "", "name", "v");
		// The task waits on the lock until its context has been collected.
		EventManager.lock.lock();
		// Only weak references keep the wrapper, so System.gc in the wait below can clear it while
		// the task is still blocked.
		WeakReference<Context> collected = new WeakReference<>(new ContextWrapper(context));
		manager.recordEvent(collected.get(), "gone", "name", "v");
		waitFor(() -> {
			System.gc();
			return collected.get() == null;
		});
		// Releasing the lock lets the blocked task run against the collected context; the ten
		// later events must still upload.
		EventManager.lock.unlock();
		for (int i = 0; i < 10; i++) {
			manager.recordEvent(context, "id" + i, "name", "v");
		}
		waitFor(() -> StubServer.events.size() == 10 && settled(0));
	}

	@Test
	public void burstsLeaveNoEventInBlockedRecordTasks() {
		// Three bursts of 25 events through the static EventTracker. After each burst, every event
		// of this and all earlier rounds must be found in storage or at the stub; for example,
		// round 1 looks for r0e0 through r1e24.
		for (int round = 0; round < 3; round++) {
			for (int n = 0; n < 25; n++) {
				EventTracker.record(context, "diag", "r" + round + "e" + n, "v");
			}
			int recorded = round;
			waitFor(() -> {
				// Joins stored JSON and uploaded events so one search covers both places an event
				// can be.
				String found = store.loadEventsJson(context) + StubServer.events;
				for (int r = 0; r <= recorded; r++) {
					for (int n = 0; n < 25; n++) {
						if (!found.contains("\"r" + r + "e" + n + "\"")) {
							return false;
						}
					}
				}
				return true;
			});
		}
	}

	@Test
	public void atTheCapTheNewestRecordsStay() throws Exception {
		// The store keeps at most three records.
		EventManager manager = new EventManager(store.setMaxRecords(3));
		for (int i = 1; i <= 5; i++) {
			manager.recordEvent(context, "e" + i, "name", "v");
			// After event i the expected count is min(i, 3): 1, 2, 3, 3, 3. The wait also needs
			// event i itself stored, so dropping the newest would never settle.
			int saved = Math.min(i, 3), added = i;
			waitFor(() -> settled(saved) && store.loadEventsJson(context).contains("e" + added));
		}
		// e1 and e2 were dropped; the remaining ids read oldest first.
		assertEquals("e3e4e5", ids(store.loadRecords(context)));
	}
}
