/*
 * Note change kinds, each with a fixed integer code: NONE 0, ADDED 1, DELETED 2, UPDATED 3,
 * REPLACED 4. getCode and fromCode convert between the two forms.
 */
package com.brinotro.jjg.parent.util;

public enum NoteUpdateType {
    NOTE_UPDATE_TYPE_NONE,
    NOTE_UPDATE_TYPE_ADDED,
    NOTE_UPDATE_TYPE_DELETED,
    NOTE_UPDATE_TYPE_UPDATED,
    NOTE_UPDATE_TYPE_REPLACED;

    public final int getCode()
    {
        int code;

        switch (this)
        {
        case NOTE_UPDATE_TYPE_ADDED:
            code = 1;
            break;
        case NOTE_UPDATE_TYPE_DELETED:
            code = 2;
            break;
        case NOTE_UPDATE_TYPE_UPDATED:
            code = 3;
            break;
        case NOTE_UPDATE_TYPE_REPLACED:
            code = 4;
            break;
        case NOTE_UPDATE_TYPE_NONE:
        default:
            code = 0;
        }

        return code;
    }
    
    /**
     * Any code outside 0 to 4 maps to NONE, so fromCode(7).getCode() gives 0 rather than 7, while
     * codes 0 to 4 round-trip exactly.
     */
    public static NoteUpdateType fromCode(int code)
    {
        NoteUpdateType type;
        
        switch (code)
        {
        case 1:
            type = NOTE_UPDATE_TYPE_ADDED;
            break;
        case 2:
            type = NOTE_UPDATE_TYPE_DELETED;
            break;
        case 3:
            type = NOTE_UPDATE_TYPE_UPDATED;
            break;
        case 4:
            type = NOTE_UPDATE_TYPE_REPLACED;
            break;
        case 0:
        default:
            type = NOTE_UPDATE_TYPE_NONE;
        }
        
        return type;
    }
}
