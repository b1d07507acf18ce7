/*
 * Parcelable record of one note change: its NoteUpdateType, its combinId and, where given, the
 * previous oldCombinId.
 */
package com.brinotro.jjg.parent.util;

import android.os.Parcel;
import android.os.Parcelable;

public class NotesUpdaterNotificationItem implements Parcelable {
    public NoteUpdateType type;
    public String combinId;
    public String oldCombinId;
    
    public NotesUpdaterNotificationItem(){}
    
    public int describeContents()
    {
        return 0;
    }

    /**
     * type must be non-null; it is written as its integer code, followed by the two ids in field
     * order.
     */
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeInt(type.getCode());
        dest.writeString(combinId);
        dest.writeString(oldCombinId);
    }
    
    public static final Parcelable.Creator CREATOR = new NotesUpdaterNotificationItemCreator();

    public String toString() 
    {
        return String.format("type: %s combinId: %s oldCombinId: %s", type.getCode(), combinId, oldCombinId==null?"null":oldCombinId);
    }
}
