package com.welvaren.sdk.base.event;

import android.content.Context;

/**
 * Records the SDK's own events through one manager whose batches are uploaded.
 */
public class EventTracker {

	private static EventManager manager;

	/**
	 * Synchronized so that two first calls at the same time still create only one manager.
	 */
	public static synchronized void record(Context context, String id, String name, String value) {
		if (manager == null) {
			manager = new EventManager(new PrefEventStore().setEnabled(true));
		}
		manager.recordEvent(context, id, name, value);
	}
}
