/*
 * Abstract storage and upload back end for EventManager, with two areas: pending records, and a
 * sending area that holds the batch being uploaded. The setters return this so that settings can
 * be chained. maxRecords starts at 500 and batchSize at 10, and sends triggered by recording stay
 * off until setEnabled(true).
 */
package com.welvaren.sdk.base.event;

import android.content.Context;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class EventStore {

	private final AtomicBoolean enabled = new AtomicBoolean(false);
	private int maxRecords = 500;
	private int batchSize = 10;

	protected final int getMaxRecords() {
		return this.maxRecords;
	}

	public final EventStore setMaxRecords(int max) {
		this.maxRecords = max;
		return this;
	}

	public final EventStore setEnabled(boolean enabled) {
		this.enabled.set(enabled);
		return this;
	}

	protected abstract Object createRecord(String id, String name,
			String property);

	protected abstract ArrayList loadRecords(Context context);

	/**
	 * On false, SendEventTask merges the sending area back into the pending records, so the same
	 * records are tried again later.
	 */
	protected abstract boolean uploadRecords(Context context,
			ArrayList arr);

	public final EventStore setBatchSize(int batchSize) {
		this.batchSize = batchSize;
		return this;
	}
	/**
	 * Must copy the current pending records into the sending area, because recoverPending and
	 * mergeRecords read that area back.
	 */
	protected abstract void markSending(Context context);

	public abstract void saveRecords(Context context, ArrayList arr);

	protected final boolean isEnabled() {
		return this.enabled.get();
	}

	protected final int getBatchSize() {
		return batchSize;
	}


	protected abstract ArrayList loadSending(Context context);

	protected abstract void clearRecords(Context context);

	protected abstract void clearSending(Context context);

}
