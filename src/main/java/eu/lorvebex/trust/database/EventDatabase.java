/*
 * Stores log entries in one SQLite table through a process-wide helper: getInstance builds it
 * once, and insertEntry writes a row under the id the entry already carries rather than one SQLite
 * picks.
 */
package eu.lorvebex.trust.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import eu.lorvebex.trust.logentries.LogEntry;

/**
 * The event log: one row per entry, with its id, type and details.
 */
public class EventDatabase extends SQLiteOpenHelper {
    private static EventDatabase instance;

    private EventDatabase(Context context) {
        super(context, "events.db", null, 1);
    }

    /**
     * Synchronized so that two threads calling first at once still share one helper; the
     * application context is kept so the helper outlives any activity that asked for it.
     */
    public static synchronized EventDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new EventDatabase(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // id is declared INTEGER PRIMARY KEY but filled from each entry, so a repeated id cannot
        // form a second row.
        db.execSQL("CREATE TABLE events (id INTEGER PRIMARY KEY, type INTEGER NOT NULL, data TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void insertEntry(LogEntry entry) {
        ContentValues values = new ContentValues();
        values.put("id", entry.getId());
        values.put("type", entry.getType());
        values.put("data", entry.getData());
        // SQLiteDatabase.insert reports a refused row, such as one whose id is already present, by
        // returning -1 rather than throwing.
        getWritableDatabase().insert("events", null, values);
    }
}
