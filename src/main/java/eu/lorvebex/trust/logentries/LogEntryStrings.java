/*
 * Turns a stored log entry into user-facing text: a short title and a longer description, both
 * chosen by the entry's integer type and filled from its data string. Depending on type, the data
 * holds a package name, a Wi-Fi network name or a phone number. For app events, both methods first
 * normalize it with stripPackagePrefix and resolve a display label through the package manager
 * with appLabel. Only the title can depend on the preceding entry's type. Unknown types give an
 * empty string rather than an error.
 */
package eu.lorvebex.trust.logentries;

import android.content.Context;
import android.content.pm.PackageManager;

import eu.lorvebex.trust.R;

public class LogEntryStrings {

    public static String title(Context c, LogEntry entry) {
        // Passes 0 as the previous type, which matches no case, so a type 28 entry is titled as a
        // call accepted by you.
        return titleAfter(c, entry, 0);
    }

    /**
     * Only type 28 reads previousType. Types without a case, such as 0 or 30, return the empty
     * string.
     */
    @SuppressWarnings("all")
    public static String titleAfter(Context c, LogEntry entry, int previousType) {
        String title = "";
        switch (entry.getType()) {
            // The only negative type handled; it does not read the entry's data.
            case -2:
                title = c.getString(R.string.free_version_limited);
                break;
            case 1:
                title = c.getString(R.string.log_recording_started);
                break;
            case 2:
                title = c.getString(R.string.log_has_been_reset);
                break;
            case 3:
                title = c.getString(R.string.logging_paused_by_user);
                break;
            case 4:
                title = c.getString(R.string.logging_resumed_by_user);
                break;
            case 5:
                title = c.getString(R.string.logging_was_killed_by_system);
                break;
            case 6:
                title = c.getString(R.string.log_was_resumed_by_the_system);
                break;
            case 7:
                title = c.getString(R.string.power_plugged_in);
                break;
            case 8:
                title = c.getString(R.string.power_disconnected);
                break;
            case 9:
                title = c.getString(R.string.boot_completed);
                break;
            case 10:
                title = c.getString(R.string.shutdown_initiated);
                break;
            case 11:
                title = c.getString(R.string.screen_on);
                break;
            case 12:
                title = c.getString(R.string.screen_off);
                break;
            case 13:
                title = c.getString(R.string.lockscreen_unlocked);
                break;
            case 14:
                // App event titles show the installed label of the stripped package name; an
                // unknown package falls back to '?'.
                title = c.getString(R.string.app_added, appLabel(c, stripPackagePrefix(entry.getData())));
                break;
            case 15:
                title = c.getString(R.string.app_changed, appLabel(c, stripPackagePrefix(entry.getData())));
                break;
            case 16:
                title = c.getString(R.string.app_data_wiped_for, appLabel(c, stripPackagePrefix(entry.getData())));
                break;
            case 17:
                title = c.getString(R.string.app_installed, appLabel(c, stripPackagePrefix(entry.getData())));
                break;
            case 18:
                // Deletion titles use the stripped package name itself rather than a looked-up
                // label.
                title = c.getString(R.string.app_deleted, stripPackagePrefix(entry.getData()));
                break;
            case 19:
                title = c.getString(R.string.app_replaced, appLabel(c, stripPackagePrefix(entry.getData())));
                break;
            case 20:
                title = c.getString(R.string.app_restarted, appLabel(c, stripPackagePrefix(entry.getData())));
                break;
            case 21:
                title = c.getString(R.string.lost_mobile_data_connection);
                break;
            case 22:
                title = c.getString(R.string.restored_mobile_data_connection);
                break;
            case 23:
                // getData must be non-null here. Every 'ssid:' is removed and 'SSID:' is
                // prepended, so both 'ssid:Home' and 'Home' become 'SSID:Home'.
                title = c.getString(R.string.lost_wifi_connection, "SSID:" + entry.getData().replace("ssid:", ""));
                break;
            case 24:
                title = c.getString(R.string.restored_wifi_connection, "SSID:" + entry.getData().replace("ssid:", ""));
                break;
            case 25:
                title = c.getString(R.string.a_medium_has_been_removed);
                break;
            case 26:
                // Call entries pass the data through unchanged as the number.
                title = c.getString(R.string.incoming_call_from, entry.getData());
                break;
            case 27:
                title = c.getString(R.string.new_outgoing_call_to, entry.getData());
                break;
            case 28:
                // the previous entry tells whether this call was outgoing
                if (previousType == 27) {
                    title = c.getString(R.string.call_placed_to_network);
                } else {
                    title = c.getString(R.string.call_accepted_by_you);
                }
                break;
            case 29:
                title = c.getString(R.string.call_done_declined);
                break;
            // 100 lies outside the 1 to 29 range of the other types and names the app in the
            // foreground by its label.
            case 100:
                title = c.getString(R.string.app_foreground_activity, appLabel(c, stripPackagePrefix(entry.getData())));
                break;
        }
        // Unmatched types reach here with the empty title.
        return title;
    }

    /**
     * Resolves a package name to its display label. Returns '?' for null or for a name with no
     * installed package, where getApplicationInfo throws NameNotFoundException.
     */
    private static String appLabel(Context context, String packageName) {
        String label = "?";
        try {
            if (packageName != null) {
                // Flags 0 request only the basic application info; loadLabel then reads the label
                // through the same package manager.
                label = context.getPackageManager().getApplicationInfo(packageName, 0).loadLabel(context.getPackageManager()).toString();
            }
        } catch (PackageManager.NameNotFoundException e) {
        }

        return label;
    }

    /**
     * Normalizes the data string: 'package:com.example.app' becomes 'com.example.app', and a value
     * wrapped in single quotes loses every quote. A null value gives '?', which appLabel then
     * cannot resolve and turns into '?' again.
     */
    private static String stripPackagePrefix(String packageName) {
        String label = "?";
        if (packageName != null) {
            label = packageName.replace("package:", "");
            // Quotes are removed only when both ends are quoted; a value with a single leading
            // quote keeps it.
            if (label.startsWith("'") && label.endsWith("'")) {
                label = label.replace("'", "");
            }
        }
        return label;
    }

    /**
     * The package name and label are computed for every entry before the switch. Non-app types
     * therefore also run a package lookup whose result usually goes unused.
     */
    public static String description(Context c, LogEntry entry) {
        String packageName = stripPackagePrefix(entry.getData());
        String packageLabel = appLabel(c, packageName);
        String description = "";
        switch (entry.getType()) {
            case -2:
                description = c.getString(R.string.free_version_limited_desc);
                break;
            case 1:
                description = c.getString(R.string.log_recording_started_description);
                break;
            case 2:
                description = c.getString(R.string.log_has_been_reset_description);
                break;
            case 3:
                description = c.getString(R.string.logging_paused_by_user_description);
                break;
            case 4:
                description = c.getString(R.string.logging_resumed_by_user_description);
                break;
            case 5:
                description = c.getString(R.string.logging_was_killed_by_system_description);
                break;
            case 6:
                description = c.getString(R.string.log_was_resumed_by_the_system_description);
                break;
            case 7:
                description = c.getString(R.string.power_plugged_in_description);
                break;
            case 8:
                description = c.getString(R.string.power_disconnected_description);
                break;
            case 9:
                description = c.getString(R.string.boot_completed_description);
                break;
            case 10:
                description = c.getString(R.string.shutdown_initiated_description);
                break;
            case 11:
                description = c.getString(R.string.screen_on_description);
                break;
            case 12:
                description = c.getString(R.string.screen_off_description);
                break;
            case 13:
                description = c.getString(R.string.lockscreen_unlocked_description);
                break;
            case 14:
                // App descriptions show both forms, for example 'Maps' (com.example.maps), so the
                // package name stays visible even when the label is '?'.
                description = c.getString(R.string.app_added_description, "'" + packageLabel + "' (" + packageName + ")");
                break;
            case 15:
                description = c.getString(R.string.app_changed_description, "'" + packageLabel + "' (" + packageName + ")");
                break;
            case 17:
                description = c.getString(R.string.app_installed_description, "'" + packageLabel + "' (" + packageName + ")");
                break;
            case 18:
                // Unlike the title, the deletion description includes the looked-up label, which
                // is '?' whenever the package is not installed.
                description = c.getString(R.string.app_deleted_description, "'" + packageLabel + "' (" + packageName + ")");
                break;
            case 19:
                description = c.getString(R.string.app_replaced_description, "'" + packageLabel + "' (" + packageName + ")");
                break;
            case 20:
                description = c.getString(R.string.app_restarted_description, "'" + packageLabel + "' (" + packageName + ")");
                break;
            // The case order differs from the title switch, but each type still maps to exactly
            // one description.
            case 16:
                description = c.getString(R.string.app_data_wiped_for_description, "'" + packageLabel + "' (" + packageName + ")");
                break;
            case 21:
                description = c.getString(R.string.lost_mobile_data_connection_description);
                break;
            case 22:
                description = c.getString(R.string.restored_mobile_data_connection_description);
                break;
            case 23:
                // Same SSID formatting as the title, with the same need for non-null data.
                description = c.getString(R.string.lost_wifi_connection_description, "SSID:" + entry.getData().replace("ssid:", ""));
                break;
            case 24:
                description = c.getString(R.string.restored_wifi_connection_description, "SSID:" + entry.getData().replace("ssid:", ""));
                break;
            case 25:
                description = c.getString(R.string.a_medium_has_been_removed_description);
                break;
            case 26:
                description = c.getString(R.string.incoming_call_from_description, entry.getData());
                break;
            case 27:
                description = c.getString(R.string.new_outgoing_call_to_description, entry.getData());
                break;
            case 28:
                // Unlike the title, the type 28 description ignores the previous entry.
                description = c.getString(R.string.call_off_hook_description);
                break;
            case 29:
                description = c.getString(R.string.call_done_declined_description);
                break;
            case 100:
                description = c.getString(R.string.app_foreground_activity_description, "'" + packageLabel + "' (" + packageName + ")");
                break;
        }
        return description;
    }
}
