/*
 * Hands out increasing numeric IDs kept in the default shared preferences under trust.ID, so
 * numbering survives restarts. The first nextId after a reset, or on a fresh install, returns 1.
 */
package eu.lorvebex.trust.logentries;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class TrustIdGenerator {
    private static TrustIdGenerator instance;
    private Context context;
    private SharedPreferences prefs;

    public TrustIdGenerator(Context c) {
        this.context = c;
        this.prefs = PreferenceManager.getDefaultSharedPreferences(this.context);
    }

    /**
     * The singleton keeps the Context from the first call; arguments passed on later calls are
     * ignored.
     */
    public static synchronized TrustIdGenerator getInstance(Context c) {
        if (instance == null) {
            instance = new TrustIdGenerator(c);
        }
        return instance;
    }

    /**
     * Read, increment and synchronous commit run under this instance's lock, so two calls through
     * getInstance never receive the same ID.
     */
    public synchronized long nextId() {
        long id = this.prefs.getLong("trust.ID", 0);
        id++;
        this.prefs.edit().putLong("trust.ID", id).commit();
        return id;
    }

    public synchronized void resetId() {
        this.prefs.edit().putLong("trust.ID", 0).commit();
    }

    public synchronized long currentId() {
        return this.prefs.getLong("trust.ID", 0);
    }
}
