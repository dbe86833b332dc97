package eu.lorvebex.trust.logentries;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

/**
 * Takes an intent and attempts to distill the relevant details about it
 */
public class LogEvents {

    /**
     * Maps an intent's action to a numeric event type. 0 means the intent is not logged. Extras
     * are read only for phone state and connectivity.
     */
    public static int getEventType(Intent intent) {
        final String action = intent.getAction();
        int event = 0;

        if (action.equals(Intent.ACTION_SCREEN_ON)) {
            event = 11;
        } else if (action.equals(Intent.ACTION_SCREEN_OFF)) {
            event = 12;
        } else if (action.equals(Intent.ACTION_USER_PRESENT)) {
            event = 13;
        } else if (action.equals(Intent.ACTION_NEW_OUTGOING_CALL)) {
            event = 27;
        } else if (action.equals("android.intent.action.PHONE_STATE")) {
            // A missing or unrecognised call state leaves the type at 0.
            final String state = intent.getStringExtra("state");
            if (state != null) {
                if (state.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
                    event = 26;
                } else if (state.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
                    event = 28;
                } else if (state.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
                    event = 29;
                }
            }
        } else if (action.equals(Intent.ACTION_MEDIA_REMOVED)) {
            event = 25;
        } else if (action.equals(Intent.ACTION_POWER_CONNECTED)) {
            event = 7;
        } else if (action.equals(Intent.ACTION_POWER_DISCONNECTED)) {
            event = 8;
        } else if (action.equals(Intent.ACTION_SHUTDOWN)) {
            event = 10;
        } else if (action.equals(Intent.ACTION_PACKAGE_ADDED)) {
            event = 14;
        } else if (action.equals(Intent.ACTION_PACKAGE_CHANGED)) {
            event = 15;
        } else if (action.equals(Intent.ACTION_PACKAGE_DATA_CLEARED)) {
            event = 16;
        } else if (action.equals(Intent.ACTION_PACKAGE_INSTALL)) {
            event = 17;
        } else if (action.equals(Intent.ACTION_PACKAGE_REMOVED)) {
            event = 18;
        } else if (action.equals(Intent.ACTION_PACKAGE_REPLACED)) {
            event = 19;
        } else if (action.equals(Intent.ACTION_PACKAGE_RESTARTED)) {
            event = 20;
        } else if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            // Only Wi-Fi and mobile networks count, and only settled states. Connecting and other
            // in-between states return 0.
            NetworkInfo networkInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
            if (networkInfo != null) {
                if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    // The detailed state and isConnected must agree before a connect or disconnect
                    // is recorded.
                    if (networkInfo.getDetailedState().equals(NetworkInfo.DetailedState.CONNECTED) && networkInfo.isConnected()) {
                        event = 24;
                    } else if (networkInfo.getDetailedState().equals(NetworkInfo.DetailedState.DISCONNECTED) && !networkInfo.isConnected()) {
                        event = 23;
                    }
                } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                    if (networkInfo.getDetailedState().equals(NetworkInfo.DetailedState.CONNECTED) && networkInfo.isConnected()) {
                        event = 22;
                    } else if (networkInfo.getDetailedState().equals(NetworkInfo.DetailedState.DISCONNECTED) && !networkInfo.isConnected()) {
                        event = 21;
                    }
                }
            }
        }
        return event;
    }

    /**
     * Builds the detail text for a type returned by getEventType. Types without details get an
     * empty string. Values taken from intent extras or data may be null when absent.
     */
    public static String getEventDetails(Context context, Intent intent, int event) {
        String details = "";
        switch (event) {
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
                // Just return the package name
                details = intent.getDataString();
                break;
            case 27:
                // Grab the number
                details = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
                break;
            case 26:
                // Get the incoming call number
                details = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
                break;
            case 23:
            case 24:
                // Get the wifi details
                String ssid;
                if (event == 23) {
                    // Once the network is lost, the connection info no longer names it, but the
                    // broadcast's network info does.
                    NetworkInfo networkInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                    ssid = networkInfo != null ? networkInfo.getExtraInfo() : null;
                } else {
                    WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                    WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                    ssid = wifiInfo != null ? wifiInfo.getSSID() : null;
                }
                if (ssid != null) {
                    // Quotes are removed, so "\"Home\"" becomes ssid:Home.
                    details = "ssid:" + ssid.replace("\"", "");
                } else {
                    // This marker is used when no SSID is available.
                    details = "?";
                }
                break;
            case 25:
                // Get SD card details
                details = intent.getDataString();
                break;
            default:
                details = "";
                break;
        }

        return details;
    }
}
