package eu.lorvebex.trust.logentries;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds entries from a parcel through LogEntry's parcel constructor.
 */
final class LogEntryCreator implements Parcelable.Creator<LogEntry> {
    @Override
    public LogEntry createFromParcel(final Parcel in) {
        return new LogEntry(in);
    }

    @Override
    public LogEntry[] newArray(final int size) {
        return new LogEntry[size];
    }
}
