/*
 * Cancels a pending publish when a row's action button is clicked, using the PublishProgressEntry
 * stored as the button's tag.
 */
package com.brinotro.jjg.parent.ui.adapter;

import android.view.View;

import com.brinotro.jjg.parent.JJGApp;
import com.brinotro.jjg.parent.dao.CombinStoreManager;
import com.brinotro.jjg.parent.dao.DictionaryDao;
import com.brinotro.jjg.parent.dao.JmessageDao;
import com.brinotro.jjg.parent.entity.Jmessage;
import com.brinotro.jjg.parent.util.MessageUtil;

final class PublishProgressClickListener implements View.OnClickListener {

    final PublishProgressAdapter owner;

    PublishProgressClickListener(PublishProgressAdapter adapter) {
        this.owner = adapter;
    }

    public final void onClick(View view) {
        PublishProgressEntry entry = (PublishProgressEntry) view.getTag();
        if (entry != null) {
            // If the message still exists, it and its combined-store record, keyed by createdAt
            // millis plus id, are deleted in one transaction; endTransaction in finally rolls both
            // back if either throws before setTransactionSuccessful.
            Jmessage jmessage = JmessageDao.findById(entry.messageId);
            if (jmessage != null) {
                String s1 = MessageUtil.buildCombinIdWithSuffix(jmessage.createdAt.getTimeInMillis(),
                        jmessage.id);
                try {
                    JJGApp.database.beginTransaction();
                    JmessageDao.deleteById(jmessage.id);
                    CombinStoreManager.openStore(jmessage.groupNum).removeCombin(s1);
                    JJGApp.database.setTransactionSuccessful();
                } finally {
                    JJGApp.database.endTransaction();
                }
            }
            // Runs even when the message is already gone: the stored progress is dropped, the row
            // removed and refreshed, and the activity gets the id and creation time through
            // addEntry.
            DictionaryDao.removeEntry("com.brinotro.dictionary.key.publish_progress", entry.messageId);
            owner.items.remove(entry);
            owner.notifyDataSetChanged();
            owner.activity.addEntry(entry.messageId, entry.createdAtMillis);
        }


    }

}
