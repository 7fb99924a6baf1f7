/*
 * Adds one event under the shared lock. It waits until no send holds the turn, restores any
 * unfinished batch, adds the new record to the cached list and saves it. If sends are enabled and
 * the list size reaches a multiple of batchSize, it keeps isSending true and queues a
 * SendEventTask; otherwise it clears the flag. On the way out it always signals sendReady and
 * unlocks, early returns included.
 */
package com.welvaren.sdk.base.event;

import android.content.Context;

import com.welvaren.sdk.SdkLog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Add event.
 *
 */
class RecordEventTask implements Runnable {
    final EventManager manager;
    /**
     * A weak reference, so a queued task does not keep the context alive. If the context has been
     * collected, the task ends without recording.
     */
    private final WeakReference<Context> contextRef;
    private final String eventId;
    private final String eventName;
    private final String eventValue;

    public RecordEventTask(EventManager manager, Context context, String eventId, String eventName, String eventValue) {
        this.manager = manager;
        this.contextRef = new WeakReference<>(context);
        this.eventId = eventId;
        this.eventName = eventName;
        this.eventValue = eventValue;
    }

    @Override
    public void run() {

        // add record
        boolean haswork = true;

        EventManager.lock.lock();
        EventManager.countRecord.incrementAndGet();

        SdkLog.log("event", "-- " + eventId + ", " + eventName + ", " + eventValue);

        try {

            // if sending wait for the sending finish
            while (EventManager.isSending) {
                // await releases the lock while it waits, which lets the send task run.
                EventManager.recordReady.await();
            }

            // record a new event
            EventManager.isSending = true;
            Context context = contextRef.get();
            if (context == null) {
                EventManager.isSending = false;
                return;
            }
            // check for previous sending error
            this.manager.recoverPending(context);
            // load all cached records
            ArrayList cachedRecords = manager.getCachedRecords(context);

            int size = cachedRecords.size();
            SdkLog.log("event", "-- send event -record- original size = " + size);
            // trim to make room for the new record
            if (size >= manager.maxRecords) {
                // Keeps the newest maxRecords - 1 so that adding one makes exactly maxRecords.
                // Example: size 500 and max 500 give subList(1, 500), which is 499 records, plus
                // the new one makes 500. The new list is also stored in manager.cachedRecords.
                cachedRecords = manager.cachedRecords = new ArrayList(cachedRecords.subList(size - manager.maxRecords + 1, size));
            }
            Object record = manager.store.createRecord(eventId, eventName, eventValue);
            if (record == null) {
                EventManager.isSending = false;
                return;
            }
            cachedRecords.add(record);
            manager.store.saveRecords(context, cachedRecords);

            // Example: with batchSize 10, adding the 20th record gives 20 % 10 == 0, so a send is
            // queued. batchSize must not be zero, or the modulo throws.
            haswork = manager.enabled & cachedRecords.size() % manager.batchSize == 0;
            SdkLog.log("event", "-- countRecord=" + EventManager.countRecord + " , countSend=" + EventManager.countSend + " ," + haswork);
            if (haswork) {
                // The flag stays true, so the queued SendEventTask finds it set and does not wait.
                // Other record tasks keep waiting until that task signals recordReady.
                EventManager.isSending = true;
                // signal send thread
                this.manager.sendPending(context);
            } else {
                EventManager.isSending = false;
            }

        } catch (InterruptedException e) {
            e.printStackTrace();
        } finally {
            try {
                // Wakes one waiting send task. Any exception from the signal is swallowed so that
                // the unlock still runs.
                EventManager.sendReady.signal();
            } catch (Exception ignored) {
            }
            EventManager.lock.unlock();
        }
    }
}
