/*
 * Checks the event log end to end under Robolectric: broadcasts go through Start.broadcast to the
 * receivers, rows are read back from the database, and NEW_EVENT announcements are picked out of
 * the application's sent broadcasts. Other tests call EventLogger, TrustIdGenerator,
 * LogEntryStrings and LogEvents directly. A @Before step resets the two singletons so each test
 * starts with ids from 1 and a database of its own.
 */
package eu.lorvebex.trust.logentries;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Parcel;

import eu.lorvebex.trust.Start;
import eu.lorvebex.trust.database.EventDatabase;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class EventLogTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void forgetTheLastTestsInstances() throws Exception {
        // Both classes keep their single instance in a static field named instance; clearing it by
        // reflection makes the next getInstance build a fresh one for this test's application
        // instead of reusing one from an earlier test.
        for (Class<?> singleton : new Class<?>[] {TrustIdGenerator.class, EventDatabase.class}) {
            java.lang.reflect.Field instance = singleton.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    /** The rows of the event database, each as "id type data". */
    private List<String> rows() {
        List<String> rows = new ArrayList<>();
        // The same query Start.send prints, ordered by id so list order is id order.
        try (Cursor cursor = EventDatabase.getInstance(app).getReadableDatabase()
                .rawQuery("SELECT id, type, data FROM events ORDER BY id", null)) {
            while (cursor.moveToNext()) {
                rows.add(cursor.getLong(0) + " " + cursor.getInt(1) + " " + cursor.getString(2));
            }
        }
        return rows;
    }

    /**
     * Ids of every NEW_EVENT broadcast so far, in the order sent; -1 marks one without an id
     * extra.
     */
    private List<Long> announcedIds() {
        List<Long> ids = new ArrayList<>();
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if ("eu.lorvebex.trust.intent.action.NEW_EVENT".equals(intent.getAction())) {
                ids.add(intent.getLongExtra("id", -1));
            }
        }
        return ids;
    }

    private static Intent network(int type, NetworkInfo.DetailedState detailed, NetworkInfo.State state) {
        // Both states are passed separately so a test can pair a settled detail with an unsettled
        // state and see which pairs count.
        return new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NETWORK_INFO,
                ShadowNetworkInfo.newInstance(detailed, type, 0, true, state));
    }

    private static Intent wifi(boolean connected) {
        return connected ? network(ConnectivityManager.TYPE_WIFI, NetworkInfo.DetailedState.CONNECTED, NetworkInfo.State.CONNECTED)
                : network(ConnectivityManager.TYPE_WIFI, NetworkInfo.DetailedState.DISCONNECTED, NetworkInfo.State.DISCONNECTED);
    }

    private static Intent call(String state) {
        return new Intent("android.intent.action.PHONE_STATE").putExtra("state", state).putExtra("incoming_number", "555");
    }

    private static LogEntry entry(int type, String data) {
        LogEntry entry = new LogEntry();
        entry.setType(type);
        entry.setData(data);
        return entry;
    }

    @Test
    public void logsTheSystemBroadcastsThatItMapsAndAnnouncesEach() {
        WifiInfo wifiInfo = ShadowWifiInfo.newInstance();
        shadowOf(wifiInfo).setSSID("Home");
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifiInfo);

        // Expected rows: the screen-on broadcast first logs the first run as id 1 and then itself
        // as type 11 with empty data, the package broadcast keeps its URI, the ringing call keeps
        // the number 555, and the Wi-Fi connect takes its SSID from the connection info. The
        // PHONE_STATE without a state adds no row, so the ids stay unbroken.
        Start.broadcast(app, new Intent(Intent.ACTION_SCREEN_ON));
        Start.broadcast(app, new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.app")));
        Start.broadcast(app, call("RINGING"));
        Start.broadcast(app, wifi(true));
        Start.broadcast(app, new Intent("android.intent.action.PHONE_STATE"));
        // Once Wi-Fi is lost, only the broadcast still names the network.
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(ShadowWifiInfo.newInstance());
        // The disconnect carries the name in quotes in its extra info, and the expected row holds
        // it unquoted as ssid:Home.
        Intent lost = wifi(false);
        lost.<NetworkInfo>getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO).setExtraInfo("\"Home\"");
        Start.broadcast(app, lost);

        assertEquals(List.of("1 1 1.0(1)", "2 11 ", "3 14 package:com.example.app", "4 26 555", "5 24 ssid:Home",
                "6 23 ssid:Home"), rows());
        // One announcement per stored row, carrying the same id.
        assertEquals(List.of(1L, 2L, 3L, 4L, 5L, 6L), announcedIds());
    }

    @Test
    public void logsBootAndTheAppsOwnUpdate() {
        // The first broadcast logs the first run before the boot entry; the second finds the first
        // run already logged, so only the update entry follows it.
        Start.broadcast(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        Start.broadcast(app, new Intent(Intent.ACTION_MY_PACKAGE_REPLACED));
        assertEquals(List.of("1 1 1.0(1)", "2 9 null", "3 6 1.0(1)"), rows());
    }

    @Test
    public void theOtherPublicCallsStoreAndAnnounceTheirEntries() {
        EventLogger logger = new EventLogger(app);
        logger.logLaunch();
        logger.logExit();
        logger.logPause();
        logger.logResume();
        logger.logPackageEvent("com.example.app");
        // Each call stores one row in call order; launch and resume are both expected as type 4.
        assertEquals(List.of("1 4 1.0(1)", "2 5 1.0(1)", "3 3 1.0(1)", "4 4 1.0(1)", "5 100 package:com.example.app"), rows());
        assertEquals(List.of(1L, 2L, 3L, 4L, 5L), announcedIds());
    }

    @Test
    public void idsCountUpFromOneAndStartAgainAfterAReset() {
        TrustIdGenerator ids = TrustIdGenerator.getInstance(app);
        EventLogger logger = new EventLogger(app);
        // logFirstRun returns true only when it logged; the second call logs nothing.
        assertTrue(logger.logFirstRun());
        assertFalse(logger.logFirstRun());
        // The first run took id 1, so the next id handed out is 2.
        assertEquals(2L, ids.nextId());
        // After resetId the counter reads 0 and logFirstRun is expected to log again, taking id 1.
        ids.resetId();
        assertEquals(0L, ids.currentId());
        assertTrue(logger.logFirstRun());
        assertEquals(1L, ids.currentId());
    }

    @Test
    public void titlesAndDescriptionsCarryTheirArgument() {
        // The expectations show a found package replaced by its label; for type 15 an unknown
        // package shows '?', while type 18 shows the bare package name.
        assertEquals("App added: Trust", LogEntryStrings.title(app, entry(14, "package:eu.lorvebex.trust")));
        assertEquals("App changed: ?", LogEntryStrings.title(app, entry(15, "package:com.unknown")));
        assertEquals("App deleted: com.gone", LogEntryStrings.title(app, entry(18, "package:com.gone")));
        assertEquals("The app 'Trust' (eu.lorvebex.trust) was installed.",
                LogEntryStrings.description(app, entry(17, "package:eu.lorvebex.trust")));
        assertEquals("Lost Wi-Fi connection (SSID:Home)", LogEntryStrings.title(app, entry(23, "ssid:Home")));
        assertEquals("A call came in from 555.", LogEntryStrings.description(app, entry(26, "555")));
        // The wording of type 28 is chosen by the type before it: 27 gives the placed-call title,
        // 26 the accepted-call one.
        assertEquals("Call placed to the network", LogEntryStrings.titleAfter(app, entry(28, ""), 27));
        assertEquals("Call accepted by you", LogEntryStrings.titleAfter(app, entry(28, ""), 26));
        assertEquals("Logging paused by user", LogEntryStrings.title(app, entry(3, "")));
    }

    @Test
    public void anEntryComesBackWholeFromAParcel() {
        LogEntry entry = entry(26, "555");
        entry.setId(7);
        Parcel parcel = Parcel.obtain();
        entry.writeToParcel(parcel, 0);
        // Writing leaves the position at the end, so it is rewound to 0 before reading back.
        parcel.setDataPosition(0);
        LogEntry copy = LogEntry.CREATOR.createFromParcel(parcel);
        assertEquals(7, copy.getId());
        assertEquals(26, copy.getType());
        assertEquals("555", copy.getData());
    }

    @Test
    public void mapsCallStatesAndOnlySettledWifiAndMobileStates() {
        // RINGING, OFFHOOK and IDLE map to 26, 28 and 29; an unknown state gives 0.
        assertEquals(26, LogEvents.getEventType(call("RINGING")));
        assertEquals(28, LogEvents.getEventType(call("OFFHOOK")));
        assertEquals(29, LogEvents.getEventType(call("IDLE")));
        assertEquals(0, LogEvents.getEventType(call("UNKNOWN")));
        assertEquals(24, LogEvents.getEventType(wifi(true)));
        assertEquals(23, LogEvents.getEventType(wifi(false)));
        assertEquals(22, LogEvents.getEventType(network(ConnectivityManager.TYPE_MOBILE,
                NetworkInfo.DetailedState.CONNECTED, NetworkInfo.State.CONNECTED)));
        assertEquals(21, LogEvents.getEventType(network(ConnectivityManager.TYPE_MOBILE,
                NetworkInfo.DetailedState.DISCONNECTED, NetworkInfo.State.DISCONNECTED)));
        // Only Wi-Fi and mobile with detailed and plain state agreeing on connected or
        // disconnected count: connecting, a CONNECTED detail with a DISCONNECTED state, Ethernet,
        // and a broadcast with no network info all give 0.
        assertEquals(0, LogEvents.getEventType(network(ConnectivityManager.TYPE_WIFI,
                NetworkInfo.DetailedState.CONNECTING, NetworkInfo.State.CONNECTING)));
        assertEquals(0, LogEvents.getEventType(network(ConnectivityManager.TYPE_WIFI,
                NetworkInfo.DetailedState.CONNECTED, NetworkInfo.State.DISCONNECTED)));
        assertEquals(0, LogEvents.getEventType(network(ConnectivityManager.TYPE_ETHERNET,
                NetworkInfo.DetailedState.CONNECTED, NetworkInfo.State.CONNECTED)));
        assertEquals(0, LogEvents.getEventType(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)));
    }
}
