/*
 * Drives the app from standard input under Robolectric. main runs Session through JUnitCore so the
 * Robolectric runner builds the Android environment; Session.run reads lines until end of input,
 * play turns each into an activity launch, touches, a button click or a broadcast, and send and
 * showScreen print the event log and the screen afterwards. draw and broadcast are static so the
 * tests reuse them. Session keeps the current activity controller and a count of broadcasts
 * already printed between lines.
 */
package eu.lorvebex.trust;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import eu.lorvebex.trust.database.EventDatabase;
import eu.lorvebex.trust.lockpattern.LockPatternActivity;
import eu.lorvebex.trust.lockpattern.PatternMode;
import eu.lorvebex.trust.logentries.LogEntry;
import eu.lorvebex.trust.logentries.LogEntryStrings;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.List;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

/**
 * The start: runs the app on Robolectric, which stands in for the phone, and plays the lines of
 * standard input on it, printing what the screen and the event log show after each.
 */
public class Start {
    static final String USAGE = "usage: create | unlock | draw DOT... (1 to 9, row by row) | cancel | confirm\n"
            + "       broadcast ACTION [DATA-URI] [key=value ...]\n"
            + "       network wifi|mobile connected|disconnected [SSID]";

    public static void main(String[] args) {
        // Running the session as a JUnit test is what gives it a Robolectric application; each
        // failure's stack trace goes to standard error and the exit code becomes 1.
        Result result = JUnitCore.runClasses(Session.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** Drags one finger through the dots, numbered 1 to 9 row by row: down, moves, up. */
    public static void draw(View view, int... dots) {
        long downTime = SystemClock.uptimeMillis();
        // Runs one step more than there are dots: step 0 presses on the first dot, steps 1 to n-1
        // move onto each next dot, and step n lifts on the last. For 1 2 5 that is down on dot 0,
        // moves to dots 1 and 4, up on dot 4. With no dots the index is -1 and an
        // ArrayIndexOutOfBoundsException is thrown.
        for (int i = 0; i <= dots.length; i++) {
            int dot = dots[Math.min(i, dots.length - 1)] - 1;
            int action = i == 0 ? MotionEvent.ACTION_DOWN
                    : i == dots.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // Dot 4 is column 4 % 3 = 1 and row 4 / 3 = 1, giving (w/2, h/2), the same centres
            // LockPatternView draws at; events are spaced 20 ms apart from one down time.
            MotionEvent event = MotionEvent.obtain(downTime, downTime + 20 * i, action,
                    view.getWidth() * (dot % 3 * 2 + 1) / 6f, view.getHeight() * (dot / 3 * 2 + 1) / 6f, 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    /**
     * Sends a system broadcast as the phone does: to each receiver whose manifest filter matches it
     * (Robolectric itself matches manifest receivers by action alone), then lets them run.
     */
    public static void broadcast(Context context, Intent intent) {
        // Queried with the full intent, so data and category filters count as well as the action;
        // each matching receiver gets an explicit copy, and with no match nothing is sent.
        for (ResolveInfo receiver : context.getPackageManager().queryBroadcastReceivers(intent, 0)) {
            context.sendBroadcast(new Intent(intent).setClassName(receiver.activityInfo.packageName, receiver.activityInfo.name));
        }
        // Idling the main looper runs the queued onReceive calls before this returns, so the
        // caller can read their results at once.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Session {
        private final Application app = RuntimeEnvironment.getApplication();
        /**
         * Null while no activity is shown; draw, cancel and confirm need it.
         */
        private ActivityController<? extends Activity> screen;
        /**
         * How many of the application's sent broadcasts send has already looked through.
         */
        private int broadcastsSeen;

        @Test
        public void run() throws Exception {
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
            for (String line; (line = in.readLine()) != null; ) {
                System.out.println("> " + line);
                // A blank line splits to one empty word, which play rejects with the usage text.
                String[] words = line.trim().split("\\s+");
                try {
                    if (!play(words)) {
                        System.out.println(USAGE);
                    } else if (screen != null) {
                        showScreen();
                    }
                } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
                    System.out.println(USAGE);
                }
            }
        }

        private boolean play(String[] words) throws ClassNotFoundException {
            switch (words[0]) {
                case "create":
                    Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
                    // Launches whatever activity the launcher intent names, loaded by its class
                    // name.
                    screen = Robolectric.buildActivity(
                            Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup();
                    break;
                case "unlock":
                    // Opens the unlock screen in ComparePattern mode with no key in the intent.
                    screen = Robolectric.buildActivity(LockPatternActivity.class, new Intent(app, LockPatternActivity.class)
                            .putExtra(LockPatternActivity.modeExtraKey, PatternMode.ComparePattern)).setup();
                    break;
                case "draw":
                case "cancel":
                case "confirm":
                    if (screen == null) {
                        System.out.println("no screen: create or unlock first");
                        // Returns true so no usage text follows; showScreen is skipped because
                        // screen is null.
                        return true;
                    }
                    if (words[0].equals("draw")) {
                        int[] dots = new int[words.length - 1];
                        for (int i = 0; i < dots.length; i++) {
                            dots[i] = Integer.parseInt(words[i + 1]);
                            // One dot outside 1 to 9 rejects the whole line before any touch is
                            // sent.
                            if (dots[i] < 1 || dots[i] > 9) {
                                return false;
                            }
                        }
                        draw(screen.get().findViewById(R.id.lpa_lockPattern), dots);
                    } else {
                        screen.get().findViewById(words[0].equals("cancel")
                                ? R.id.lpa_button_cancel : R.id.lpa_button_confirm).performClick();
                    }
                    break;
                case "broadcast":
                    Intent intent = new Intent(words[1]);
                    for (int i = 2; i < words.length; i++) {
                        int equals = words[i].indexOf('=');
                        // Requiring equals > 0 means a word starting with '=' is not an extra;
                        // only the first word after the action may be a data URI, and a bare word
                        // later rejects the line.
                        if (equals > 0) {
                            intent.putExtra(words[i].substring(0, equals), words[i].substring(equals + 1));
                        } else if (i == 2) {
                            intent.setData(Uri.parse(words[i]));
                        } else {
                            return false;
                        }
                    }
                    send(intent);
                    break;
                case "network":
                    return network(words);
                default:
                    return false;
            }
            return true;
        }

        private boolean network(String[] words) {
            int type = words[1].equals("wifi") ? ConnectivityManager.TYPE_WIFI
                    : words[1].equals("mobile") ? ConnectivityManager.TYPE_MOBILE : -1;
            boolean connected = words[2].equals("connected");
            // An unknown network type, or a third word other than connected or disconnected,
            // rejects the line.
            if (type < 0 || !connected && !words[2].equals("disconnected")) {
                return false;
            }
            NetworkInfo info = ShadowNetworkInfo.newInstance(
                    connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                    type, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
            if (words.length > 3) {
                // As on a phone: the broadcast names the network, and once it is lost the
                // connection info no longer does.
                info.setExtraInfo("\"" + words[3] + "\"");
                WifiInfo wifiInfo = ShadowWifiInfo.newInstance();
                // When disconnected the SSID is left unset, so the empty WifiInfo replaces any
                // earlier connection info; with no SSID word the connection info stays as it was.
                if (connected) {
                    shadowOf(wifiInfo).setSSID(words[3]);
                }
                shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifiInfo);
            }
            send(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, info));
            return true;
        }

        private void send(Intent intent) {
            broadcast(app, intent);
            List<Intent> sent = shadowOf(app).getBroadcastIntents();
            // The shadow keeps every broadcast the application sent, the explicit copies from
            // broadcast included, so only those past broadcastsSeen are new; of these only
            // NEW_EVENT announcements are printed.
            for (Intent announced : sent.subList(broadcastsSeen, sent.size())) {
                if ("eu.lorvebex.trust.intent.action.NEW_EVENT".equals(announced.getAction())) {
                    System.out.println("announced NEW_EVENT id=" + announced.getLongExtra("id", -1));
                }
            }
            broadcastsSeen = sent.size();
            System.out.println("event log:");
            try (Cursor rows = EventDatabase.getInstance(app).getReadableDatabase()
                    .rawQuery("SELECT id, type, data FROM events ORDER BY id", null)) {
                // Some titles depend on the entry before, so each row passes the previous row's
                // type, 0 for the first.
                int previousType = 0;
                while (rows.moveToNext()) {
                    LogEntry entry = new LogEntry();
                    entry.setId(rows.getLong(0));
                    entry.setType(rows.getInt(1));
                    entry.setData(rows.getString(2));
                    System.out.println("  " + entry.getId() + " type " + entry.getType() + " [" + entry.getData() + "] "
                            + LogEntryStrings.titleAfter(app, entry, previousType));
                    previousType = entry.getType();
                }
            }
        }

        private void showScreen() {
            Activity activity = screen.get();
            if (activity.isFinishing()) {
                Intent result = shadowOf(activity).getResultIntent();
                int code = shadowOf(activity).getResultCode();
                System.out.println("finished: " + (code == Activity.RESULT_OK ? "RESULT_OK" : code == Activity.RESULT_CANCELED
                        ? "RESULT_CANCELED" : String.valueOf(code)) + (result == null ? "" : " " + result.getExtras()));
                // Dropping the finished activity makes the next draw, cancel or confirm ask for
                // create or unlock.
                screen = null;
                return;
            }
            System.out.println("info: " + ((TextView) activity.findViewById(R.id.lpa_text_info)).getText());
            // The confirm button is printed only while the footer is visible.
            if (activity.findViewById(R.id.lpa_layout_footer).getVisibility() == View.VISIBLE) {
                Button confirm = activity.findViewById(R.id.lpa_button_confirm);
                System.out.println("button: " + confirm.getText() + (confirm.isEnabled() ? " (enabled)" : " (disabled)"));
            }
        }
    }
}
