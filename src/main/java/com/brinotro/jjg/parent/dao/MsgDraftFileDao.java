/*
 * Saves a MsgDraftFile keyed by its file path: an existing row with that path is overwritten,
 * otherwise a new one is inserted.
 */
package com.brinotro.jjg.parent.dao;

import com.brinotro.jjg.parent.entity.MsgDraftFile;

public final class MsgDraftFileDao extends EntityDao {
    public static void saveByFilePath(MsgDraftFile file) {
        MsgDraftFile old = (MsgDraftFile) findFirstWhere(MsgDraftFile.class, "file_path=?", new String[]{file.filePath});
        if (old != null) {
            file.identity = old.identity;
            update(file);
        } else {
            insert(file);
        }
    }
}
