/*
 * Carries one log entry between the logger, the database and other components, as a plain bean
 * that also flattens itself into a Parcel and is rebuilt through CREATOR.
 */
package eu.lorvebex.trust.logentries;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One numbered event of the log: its id, its type and the details that LogEvents builds.
 */
public class LogEntry implements Parcelable {
    public static final Parcelable.Creator<LogEntry> CREATOR = new LogEntryCreator();

    private long id;
    private int type;
    private String data;

    /**
     * Leaves id 0, type 0 and data null until the setters fill them.
     */
    public LogEntry() {
    }

    /**
     * Reads in the order writeToParcel writes: long id, int type, then the string; changing one
     * order without the other shifts every field.
     */
    LogEntry(Parcel in) {
        id = in.readLong();
        type = in.readInt();
        data = in.readString();
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeInt(type);
        dest.writeString(data);
    }
}
