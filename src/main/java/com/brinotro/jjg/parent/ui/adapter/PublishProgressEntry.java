/*
 * Mutable row model: one pending message's id, type, label, picture url, time and progress.
 */
package com.brinotro.jjg.parent.ui.adapter;

public final class PublishProgressEntry {

    public String text;

    public long createdAtMillis;

    public String messageId;

    public int type;

    public String pictureUrl;

    public int progress;

}
