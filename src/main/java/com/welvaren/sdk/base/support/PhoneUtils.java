/*
 * Opens dial and SMS screens, sends SMS text directly, and checks or masks 11-digit numbers that
 * start with 1. For a direct send, a PendingIntent with a fixed action is broadcast once the
 * message is sent. An SmsSentReceiver registered for that action reports the result through
 * SmsSentCallback. The callback is given the receiver so that it can unregister it later.
 */
package com.welvaren.sdk.base.support;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PhoneUtils {

    public static void dial(Context context, String number) {
        // Null context, an empty number or a SIM that is not ready each end the call with only a
        // log line, since the method returns nothing.
        if (context == null || StringUtil.isEmpty(number)) {
            Log.i("sdk", "call cancel! phone number is empty!");
            return;
        }
        if (!isSimReady(context)) {
            Log.i("sdk", "call cancel! no sim card");
            return;
        }
        try {
            // ACTION_DIAL opens the dialer with the number filled in; it does not place the call.
            Intent callOut = new Intent(Intent.ACTION_DIAL, Uri
                    .parse("tel:" + number));
            context.startActivity(callOut);
        } catch (Exception err) {
            Log.i("sdk", "no apk can handle action_dial");
        }

    }

    //发送短信
    public static void sendSms(Context context, String to, String info,
                               SmsSentCallback callback) {

        // Every call uses request code 0 and the same action, so the system matches them all to
        // one PendingIntent.
        PendingIntent sentPI = PendingIntent.getBroadcast(context, 0,
                new Intent("com.welvaren.sdk.SENT_SMS_ACTION"), PendingIntent.FLAG_IMMUTABLE);

        SmsSentReceiver receiver = new SmsSentReceiver(callback, context);
        // The callback holds the receiver so its unregister can remove it. SmsSentReceiver calls
        // unregister on the first broadcast it gets.
        callback.receiver = receiver;
        // register the Broadcast Receivers
        IntentFilter filter = new IntentFilter("com.welvaren.sdk.SENT_SMS_ACTION");
        // From API 33 on, a receiver registered in code must state whether it is exported. Not
        // exported means only this app's broadcasts reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }

        SmsManager sms = SmsManager.getDefault();
        // The delivery intent is null, so only the sent result is reported, never delivery.
        sms.sendTextMessage(to, null, info, sentPI, null);
    }

    public static boolean isSimReady(Context context) {
        TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        // Only SIM_STATE_READY returns true. Every other state, including ones not listed, falls
        // through to false.
        switch (tm.getSimState()) {
            case TelephonyManager.SIM_STATE_ABSENT:
                return false;
            case TelephonyManager.SIM_STATE_READY:
                return true;
            case TelephonyManager.SIM_STATE_NETWORK_LOCKED:
                return false;
            case TelephonyManager.SIM_STATE_PIN_REQUIRED:
                return false;
            case TelephonyManager.SIM_STATE_PUK_REQUIRED:
                return false;
            case TelephonyManager.SIM_STATE_UNKNOWN:
                return false;
        }
        return false;
    }

    public static boolean openSmsComposer(Context context, String to,
                                          String info) {
        Uri uri = Uri.parse("smsto:" + to);
        Intent it = new Intent(Intent.ACTION_VIEW, uri);
        it.putExtra("sms_body", info);
        boolean rs = false;
        try {
            context.startActivity(it);
            rs = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rs;
    }

    public static boolean isPhoneNumber(String pho) {
        // Exactly 11 digits with a leading 1, such as "12345678901". Spaces, signs or a country
        // prefix fail.
        final String phoRegex = "^1\\d{10}$";
        Pattern pattern = Pattern.compile(phoRegex);
        Matcher matcher = pattern.matcher(pho);
        return matcher.matches();
    }

    /**
     * Example: "12345678901" becomes "123****8901", since indices 3 to 6 are replaced. Other
     * non-empty text is returned unchanged, and null or empty input gives "".
     */
    public static String maskPhone(String pho) {
        if (StringUtil.isEmpty(pho)) {
            return "";
        }
        if (isPhoneNumber(pho)) {
            StringBuilder sb = new StringBuilder();
            int len = pho.length();
            for (int i = 0; i < len; i++) {
                char c = pho.charAt(i);
                if (i < 3 || i > 6) {
                    sb.append(c);
                } else {
                    sb.append('*');
                }
            }
            return sb.toString();
        }
        return pho;
    }
}
