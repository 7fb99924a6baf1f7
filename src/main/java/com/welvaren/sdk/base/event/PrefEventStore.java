/*
 * Stores event records as JSON array text in a private SharedPreferences file, with one key for
 * pending records and one for the batch being sent. Records are JSONObjects built by
 * buildEventJson. Saving writes the whole list each time, and loading parses it back, giving an
 * empty or partial list when the text does not parse. uploadRecords posts the batch as one JSON
 * string and counts only the exact reply "1" as success.
 */
package com.welvaren.sdk.base.event;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.welvaren.sdk.WelvarenSDK;
import com.welvaren.sdk.SdkLog;
import com.welvaren.sdk.base.login.RequestFactory;
import com.welvaren.sdk.base.support.StringUtil;
import com.welvaren.xutils.c_2;
import com.welvaren.xutils.d.g;
import com.welvaren.xutils.d.j;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PrefEventStore extends EventStore {

    private static String prefsName = "event_log_base";
    private static String eventsKey = "events";
    private static String sendingKey = "event_sending";

    /**
     * Each element goes into the JSONArray as it is, so callers must store values JSONArray
     * accepts, such as the JSONObjects from buildEventJson.
     */
    private static String toJsonString(ArrayList arr) {
        JSONArray array = new JSONArray();
        int size = arr.size();
        for (int i = 0; i < size; i++) {
            array.put(arr.get(i));
        }
        return array.toString();
    }

    /**
     * A parse error or a non-object element ends the loop through the swallowed exception.
     * Elements added before it stay in list, and false is returned.
     */
    private static boolean fillFromJson(ArrayList list, String arrJson) {
        boolean ok = false;
        try {
            JSONArray arr = new JSONArray(arrJson);
            int size = arr.length();
            for (int i = 0; i < size; i++) {
                list.add((JSONObject) arr.get(i));
            }
            ok = true;
        } catch (Exception ignored) {
        } // nothing
        return ok;
    }

    private SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    @Override
    public Object createRecord(String id, String name, String property) {
        return buildEventJson(id, name, property);
    }

    @Override
    public ArrayList loadRecords(Context context) {
        String contentJson = loadEventsJson(context);
        ArrayList records = new ArrayList();
        // The boolean result is ignored, so unreadable stored text gives back whatever was parsed
        // before the error.
        fillFromJson(records, contentJson);
        return records;
    }

    public void saveEvents(Context context, String content) {
        SharedPreferences pref = getPrefs(context);
        // apply writes in the background. clearSending and copyEventsToSending use commit, which
        // writes before it returns.
        pref.edit().putString(eventsKey, content).apply();
    }

    @Override
    public boolean uploadRecords(Context context, ArrayList arr) {
        // The log splits the array at "},{" so that each record appears on its own line.
        SdkLog.log("event",
                "-- send event--: \n"
                        + toJsonString(arr).replace("},{", "},\n{"));

        g params = RequestFactory.buildEventParams(context, toJsonString(arr));

        c_2 aide = new c_2();
        aide.a("android - gamesdk "
                + WelvarenSDK.SDK_VERSION);
        params.a("Cookie", "");
        aide.a().getParams()
                .setParameter("http.protocol.allow-circular-redirects", true);
        // rs stays empty if any exception is thrown, so a network error returns false and the
        // batch is merged back to be retried.
        String rs = "";
        try {
            j rsp = aide.a(
                    com.welvaren.xutils.d.b.d.POST,
                    "http://events.example/event.php",
                    params);
            try {
                rs = rsp.b();
            } finally {
                rsp.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "1".equals(rs);
    }

    /**
     * An empty id returns null, and RecordEventTask then drops the event. An id that fails
     * StringUtil.isValid gives an empty object, which is still recorded. Keys: id, n for name, v
     * for content, and t for whole seconds as text. For example, 12345678 ms becomes "12345".
     */
    public JSONObject buildEventJson(String id, String name, String content) {
        // ignore empty id
        if (TextUtils.isEmpty(id)) {
            return null;
        }
        JSONObject info = new JSONObject();
        if (!StringUtil.isValid(id)) {
            return info;
        }
        try {
            info.put("id", id);
            info.put("n", name);
            info.put("v", content);
            info.put("t", "" + System.currentTimeMillis() / 1000L);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return info;
    }

    @Override
    public void markSending(Context context) {
        copyEventsToSending(context);
    }

    @Override
    public void saveRecords(Context context, ArrayList arr) {
        saveEvents(context, toJsonString(arr));
    }

    @Override
    public ArrayList loadSending(Context context) {
        ArrayList arr = new ArrayList();
        String json = loadSendingJson(context);
        fillFromJson(arr, json);
        return arr;
    }

    @Override
    public void clearRecords(Context context) {
        // Overwrites the pending key, so loadRecords no longer returns the old records.
        saveEvents(context, "");
    }

    @Override
    public void clearSending(Context context) {
        SharedPreferences pref = getPrefs(context);
        pref.edit().putString(sendingKey, "").commit();
    }

    public String loadEventsJson(Context context) {
        return getPrefs(context).getString(eventsKey, "");
    }

    /**
     * Copies the stored JSON text, not the in-memory list, so the sending area matches what was
     * last saved.
     */
    public void copyEventsToSending(Context context) {
        SharedPreferences pref = getPrefs(context);
        String json = loadEventsJson(context);
        pref.edit().putString(sendingKey, json).commit();
    }

    public String loadSendingJson(Context context) {
        return getPrefs(context).getString(sendingKey, "");
    }
}
