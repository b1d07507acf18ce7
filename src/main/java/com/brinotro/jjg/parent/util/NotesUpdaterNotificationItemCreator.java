/*
 * Rebuilds a NotesUpdaterNotificationItem from a Parcel by reading the type code, then combinId,
 * then oldCombinId, so the writer must use that same order.
 */
package com.brinotro.jjg.parent.util;

import android.os.Parcel;
import android.os.Parcelable;

final class NotesUpdaterNotificationItemCreator implements
        Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel source) {
        NotesUpdaterNotificationItem item = new NotesUpdaterNotificationItem();

        item.type = NoteUpdateType.fromCode(source.readInt());
        item.combinId = source.readString();
        item.oldCombinId = source.readString();

        return item;
    }

    @Override
    public final Object[] newArray(int size) {
        return null;
    }
}
