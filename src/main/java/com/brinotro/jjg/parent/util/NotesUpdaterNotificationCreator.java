/*
 * Rebuilds a NotesUpdaterNotification from a Parcel by reading its fields in a fixed order: code,
 * update type code, token, item list, update flags, then the ack flag, so the parcel must have
 * been written in exactly that order.
 */
package com.brinotro.jjg.parent.util;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

final class NotesUpdaterNotificationCreator implements
        Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel source) {
        NotesUpdaterNotification notification = new NotesUpdaterNotification();

        notification.code = source.readInt();
        notification.updateType = UpdateType.fromCode(source.readInt());
        notification.token = source.readInt();
        notification.items = new ArrayList<NotesUpdaterNotificationItem>();
        source.readList(notification.items, getClass().getClassLoader());
        notification.updateFlags = source.readInt();
        // The ack flag travels as an int, and any nonzero value means true.
        if (source.readInt() == 0) {
            notification.ackRequired = false;
        } else {
            notification.ackRequired = true;
        }

        return notification;
    }

    @Override
    public final Object[] newArray(int size) {
        return null;
    }
}
