/*
 * Abstract timeline adapter: subclasses supply bindItem, while this class owns the row list, the
 * row recycling and the playback state. getView inflates a row once, tags it with a ViewHolder,
 * resolves the stored message through getMessage and passes it to bindItem together with the
 * shared userIcons map. The audio player reports through onResult, which only stores state, and
 * through onFinish, which redraws, so the binder sees the new state on the next pass.
 */
package com.brinotro.jjg.parent.ui.adapter;

import com.brinotro.jjg.parent.R;

import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.brinotro.jjg.parent.dao.JmessageDao;
import com.brinotro.jjg.parent.entity.Jmessage;
import com.brinotro.jjg.parent.entity.MessageStoreItem;
import com.brinotro.jjg.parent.ui.BaseActivity;
import com.brinotro.jjg.parent.ui.activity.callback.StringPairCallback;
import com.brinotro.jjg.parent.util.MessageUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Group timeline list. items holds the MessageStoreItems in list order; each row is looked up by
 * the message id inside its combin id and handed to bindItem on a row that carries its ViewHolder
 * as tag. As the audio player's AdapterCallback it keeps the voice play state the binder reads:
 * mode (1 playing, 2 paused, 3 stopped), extraId (the playing item) and extraValue (seconds left).
 */
public abstract class MessageListAdapter extends BaseAdapter implements AdapterCallback {

    public BaseActivity activity;
    public Resources resources;
    /**
     * MessageStoreItem rows, newest first. Always an ArrayList: callers cast it.
     */
    public List items = new ArrayList();
    /**
     * Ids of the messages whose long text was expanded.
     */
    public List cachedItems = new ArrayList();
    /**
     * Handed in by the constructor and kept for subclasses; no method of this class calls it.
     */
    StringPairCallback callback;
    public int mode;
    public String extraId;
    public String extraValue;
    /**
     * The row whose emotion popup is open, if any.
     */
    EmotionPopup actionHandler;
    private LayoutInflater inflater;
    /**
     * A single map for the whole adapter is passed to every bindItem call, so whatever the binder
     * stores there is shared across rows and kept as long as the adapter lives.
     */
    private HashMap userIcons = new HashMap();

    public MessageListAdapter(BaseActivity activity, StringPairCallback callback) {
        this.activity = activity;
        this.resources = activity.getResources();
        this.callback = callback;
        this.inflater = LayoutInflater.from(activity);
    }

    public abstract void bindItem(View view, Jmessage message, String combinKey, HashMap userIcons, int scroll);

    /**
     * The message of the row at position, or null when the position is outside the list or the
     * message is no longer stored.
     */
    public final Jmessage getMessage(int position) {
        if (position < 0 || position >= items.size()) {
            return null;
        }
        String combinId = ((MessageStoreItem) items.get(position)).combinId;
        // The message id is taken as the suffix of the combin id, and the stored message is read
        // again on every call, including each getView.
        return JmessageDao.findById(MessageUtil.extractIdSuffix(combinId));
    }

    /**
     * Closes the emotion popup state and rebinds the rows.
     */
    public final void stopLoading() {
        // Cleared before the rebind, so the rows are redrawn with actionHandler null.
        actionHandler = null;
        notifyDataSetChanged();
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            // R$layout.group_msg_item, the timeline row holding the ViewHolder ids.
            view = inflater.inflate(R.layout.group_msg_item, parent, false);
            view.setTag(new ViewHolder(view));
        }
        Jmessage message = getMessage(position);
        // When a row's message is gone from storage, the row is returned without calling bindItem.
        if (message != null) {
            // scroll is always 0 on this path.
            bindItem(view, message, ((MessageStoreItem) items.get(position)).combinId, userIcons, 0);
        }
        return view;
    }

    /**
     * state is the player state, value the seconds left and itemId the playing message id (or
     * comment time).
     */
    @Override
    public final void onResult(int state, int value, String itemId) {
        this.mode = state;
        this.extraId = itemId;
        // Stored as text, so value 12 becomes "12". Nothing is redrawn until onFinish.
        this.extraValue = String.valueOf(value);
    }

    @Override
    public final void onFinish() {
        notifyDataSetChanged();
    }
}
