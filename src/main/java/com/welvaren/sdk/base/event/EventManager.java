/*
 * Keeps a bounded list of event records, both in memory and in an EventStore. Each new record runs
 * on a three-thread pool, and each upload runs on a single thread. Record and send tasks share the
 * static lock, the isSending flag and two conditions: a record task waits while isSending is true,
 * and a send task waits until it is true. After an upload fails or is cut off, mergeRecords puts
 * the records from the sending area back in front of the pending ones, so the next send retries
 * them.
 */
package com.welvaren.sdk.base.event;

import android.content.Context;

import com.welvaren.sdk.SdkLog;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Records events and uploads them in batches on background executors;
 * record and send tasks hand over through a shared lock and conditions.
 */
public class EventManager {
	/**
	 * Static, so every EventManager instance shares it. Record tasks loop on recordReady while it
	 * is true, and send tasks loop on sendReady while it is false.
	 */
	static boolean isSending = false;
	final static Lock lock = new ReentrantLock();

	final static Condition sendReady = lock.newCondition();
	final static Condition recordReady = lock.newCondition();
    private final static ExecutorService recordExecutor = Executors.newFixedThreadPool(3);
    private final static ExecutorService sendExecutor = Executors.newSingleThreadExecutor();
	

	/**
	 * These two counters appear only in log lines: one counts record tasks started, the other
	 * counts records uploaded.
	 */
	final static AtomicInteger countRecord = new AtomicInteger(0);
	final static AtomicInteger countSend = new AtomicInteger(0);

	/**
	 * In-memory copy of the stored records. Null means getCachedRecords reloads it from the store
	 * on its next call.
	 */
	ArrayList cachedRecords;
	final EventStore store;
	int maxRecords;
	boolean enabled;
	int batchSize;

	public EventManager(EventStore store) {
		if (store == null) {
			throw new NullPointerException();
		}
		this.store = store;
		// The limits are read once, here, so later setter calls on the store do not change this
		// manager.
		this.maxRecords = this.store.getMaxRecords();
		this.enabled = this.store.isEnabled();
		this.batchSize = this.store.getBatchSize();
	}

	/**
	 * Sending records go first, then pending ones, and only the newest maxRecords are kept.
	 * Example: 8 sending plus 495 pending with maxRecords 500 gives 503, and subList(3, 503) drops
	 * the 3 oldest.
	 */
	final void mergeRecords(Context context) {
		ArrayList arr = store.loadSending(context);
		// With nothing in the sending area there is nothing to restore, and cachedRecords is left
		// as it is.
		if (arr == null || arr.isEmpty()) {
			return;
		}
		arr.addAll(store.loadRecords(context));
		int size = arr.size();
		if (size > maxRecords) {
			arr = new ArrayList(arr.subList(size - maxRecords, size));
		}
		cachedRecords = arr;
		store.saveRecords(context, arr);
		// The sending area is cleared only after the merged list is saved, so the records stay in
		// storage at every step.
		store.clearSending(context);
	}

	final void recoverPending(Context context) {
		ArrayList<Object> arr = store.loadSending(context);
		if (!arr.isEmpty()) {
			SdkLog.log("event", "-- checkRollBack not empty=" + arr.size());
			mergeRecords(context);
		}
	}

	final ArrayList getCachedRecords(Context context) {
		if (cachedRecords != null) {
			return cachedRecords;
		} else {
			cachedRecords = store.loadRecords(context);
			return cachedRecords;
		}
	}

    /**
     * 异步发送存储的事件
     */
	public void sendPending(Context context) {
		// The single-thread executor runs send tasks one at a time, in the order they were queued.
		sendExecutor.execute(new SendEventTask(this, context));
	}

    /**
     * 添加一个新的事件
     */
	public void recordEvent(Context context, String tag, String name,
                            String content) {
        // add record
		recordExecutor.execute(new RecordEventTask(this, context, tag, name, content));
	}
}
