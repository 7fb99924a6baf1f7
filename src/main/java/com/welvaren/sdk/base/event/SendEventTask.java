/*
 * Uploads all cached records as one batch. Under the shared lock it waits for isSending, clears
 * the flag and restores any unfinished batch. It then copies the pending records into the sending
 * area and clears the pending area before uploading. On success the sending area and the cache are
 * dropped; on failure mergeRecords moves the batch back in front of the pending records. It always
 * wakes every waiting record task.
 */
package com.welvaren.sdk.base.event;

import android.content.Context;

import com.welvaren.sdk.SdkLog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Send all events.
 *
 */
class SendEventTask implements Runnable {
    final EventManager manager;
    private final WeakReference<Context> contextRef;

    public SendEventTask(EventManager manager, Context context) {
        this.manager = manager;
        this.contextRef = new WeakReference<>(context);
    }

    @Override
    public void run() {

        EventManager.lock.lock();
        try {

            // A task queued while isSending is false waits here until a record task sets the flag
            // and signals sendReady.
            while (!EventManager.isSending) {
				/* await event add */
                EventManager.sendReady.await();
            }

            // send event
            EventManager.isSending = false;
            Context context = contextRef.get();
            if (context == null) {
                return;
            }

            // check previous error
            manager.recoverPending(context);

            // load all cached records
            ArrayList arr = manager.getCachedRecords(context);

            if (arr.isEmpty()) {
                SdkLog.log("event", "-- send event empty");
                return;
            }

            // copy records to sending area
            manager.store.markSending(context);
            manager.store.clearRecords(context);

            // upload
            boolean rs = manager.store.uploadRecords(context, arr);

            if (rs) {
                // arr is the same list object as manager.cachedRecords, so its size is read here,
                // before the clear below empties it.
                EventManager.countSend.addAndGet(arr.size());
                SdkLog.log("event", "-- send event ok! size = " + arr.size());
                // clear sending area
                manager.store.clearSending(context);
                manager.cachedRecords.clear();
                // Null makes the next getCachedRecords reload from the store, which is now empty.
                manager.cachedRecords = null;
            } else {
                // The batch is rebuilt from the stored sending and pending areas, not from arr.
                manager.mergeRecords(context);
                SdkLog.log("event", "-- send event failed!");
            }
            SdkLog.log("event", "-- countRecord=" + EventManager.countRecord + " , countSend=" + EventManager.countSend);

        } catch (InterruptedException e) {
            e.printStackTrace();
        } finally {
            try {
                // Wakes every record task waiting for the send to finish.
                EventManager.recordReady.signalAll();
            } catch (Exception ignored) {
            }
            EventManager.lock.unlock();
        }
    }
}
