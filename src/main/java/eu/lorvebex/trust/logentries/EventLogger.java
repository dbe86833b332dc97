package eu.lorvebex.trust.logentries;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import eu.lorvebex.trust.database.EventDatabase;

/**
 * Writes each event to the database with the next id, then announces it by broadcast.
 */
public class EventLogger {
    private Context context;

    private EventDatabase database;
    private TrustIdGenerator idGenerator;

    private String versionInfo;

    public EventLogger(Context context) {
        this.context = context;
        this.idGenerator = TrustIdGenerator.getInstance(this.context);
        this.database = EventDatabase.getInstance(this.context);

        // For versionName 1.2 and versionCode 12 this gives "1.2(12)". An unknown package leaves
        // it empty.
        String versionName = "";
        int versionCode = 0;
        try {
            versionName = this.context.getPackageManager().getPackageInfo(this.context.getPackageName(), 0).versionName;
            versionCode = this.context.getPackageManager().getPackageInfo(this.context.getPackageName(), 0).versionCode;
            versionInfo = versionName + "(" + versionCode + ")";
        } catch (PackageManager.NameNotFoundException e) {
            versionInfo = "";
        }
    }

    private void broadcast(LogEntry entry) {
        // Only the id travels in the broadcast, not the entry itself.
        Intent intent = new Intent();
        intent.setAction("eu.lorvebex.trust.intent.action.NEW_EVENT");
        intent.putExtra("id", entry.getId());
        context.sendBroadcast(intent);
    }

    public void logIntent(Intent intent) {
        final int event = LogEvents.getEventType(intent);
        // Type 0 means the intent is not one that gets logged, so nothing is stored or broadcast.
        if (event != 0) {
            LogEntry entry = new LogEntry();
            entry.setType(event);
            // The id is taken before the details are built, so it is used even if building details
            // fails.
            entry.setId(idGenerator.nextId());
            entry.setData(LogEvents.getEventDetails(context, intent, entry.getType()));
            // The entry is stored before broadcasting, so the row exists when listeners hear of
            // it.
            database.insertEntry(entry);
            broadcast(entry);
        }
    }

    public void logPackageEvent(String packageName) {
        LogEntry entry = new LogEntry();
        entry.setType(100);
        entry.setId(idGenerator.nextId());
        entry.setData("package:" + packageName);
        database.insertEntry(entry);
        broadcast(entry);
    }

    /**
     * Logs only when the current id is still 0, and reports whether it did.
     */
    public boolean logFirstRun() {
        boolean isFirstRun = false;
        if (idGenerator.currentId() == 0L) {
            isFirstRun = true;
            LogEntry entry = new LogEntry();
            entry.setType(1);
            entry.setId(idGenerator.nextId());
            entry.setData(versionInfo);
            database.insertEntry(entry);
            broadcast(entry);
        }
        return isFirstRun;
    }

    public void logBoot() {
        // Unlike the other entries, no details are set here.
        LogEntry entry = new LogEntry();
        entry.setType(9);
        entry.setId(idGenerator.nextId());
        database.insertEntry(entry);
        broadcast(entry);
    }

    public void logUpdate() {
        LogEntry entry = new LogEntry();
        entry.setType(6);
        entry.setId(idGenerator.nextId());
        entry.setData(versionInfo);
        database.insertEntry(entry);
        broadcast(entry);
    }

    public void logLaunch() {
        LogEntry entry = new LogEntry();
        entry.setType(4);
        entry.setId(idGenerator.nextId());
        entry.setData(versionInfo);
        database.insertEntry(entry);
        broadcast(entry);
    }

    public void logExit() {
        LogEntry entry = new LogEntry();
        entry.setType(5);
        entry.setId(idGenerator.nextId());
        entry.setData(versionInfo);
        database.insertEntry(entry);
        broadcast(entry);
    }

    public void logResume() {
        LogEntry entry = new LogEntry();
        entry.setType(4);
        entry.setId(idGenerator.nextId());
        entry.setData(versionInfo);
        database.insertEntry(entry);
        broadcast(entry);
    }

    public void logPause() {
        LogEntry entry = new LogEntry();
        entry.setType(3);
        entry.setId(idGenerator.nextId());
        entry.setData(versionInfo);
        database.insertEntry(entry);
        broadcast(entry);
    }
}
