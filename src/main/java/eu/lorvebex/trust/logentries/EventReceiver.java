/*
 * Logs each declared system broadcast: a fresh EventLogger first records the first run if it is
 * due, then boot and the app's own update each get their own call, and every other action goes to
 * logIntent.
 */
package eu.lorvebex.trust.logentries;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Hands the system broadcasts that the manifest declares to EventLogger.
 */
public class EventReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        EventLogger logger = new EventLogger(context);
        // Runs before the specific entry, so on the very first broadcast the first-run entry takes
        // the lower id.
        logger.logFirstRun();
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            logger.logBoot();
        } else if (Intent.ACTION_MY_PACKAGE_REPLACED.equals(intent.getAction())) {
            logger.logUpdate();
        } else {
            logger.logIntent(intent);
        }
    }
}
