/*
 * Lists the kinds of notes update and converts each one to and from a fixed int code, so the type
 * can travel as an int, as it does in a parcel. getCode and fromCode are inverses for every
 * constant, so fromCode(getCode(UPDATE_TYPE_REVIEW)) returns UPDATE_TYPE_REVIEW through code 5.
 * Codes are set by name in the switches and not taken from declaration position, so reordering the
 * constants keeps their codes.
 */
package com.brinotro.jjg.parent.util;

public enum UpdateType {
    UPDATE_TYPE_NONE,
    UPDATE_TYPE_LATEST,
    UPDATE_TYPE_MORE,
    UPDATE_TYPE_FRACTURE,
    UPDATE_TYPE_UPDATE,
    UPDATE_TYPE_REVIEW,
    UPDATE_TYPE_DRAFT_UPDATED,
    UPDATE_TYPE_DELETED,
    UPDATE_TYPE_NOTE_UPDATED,
    UPDATE_TYPE_SLEEP_NOTE_ADDED,
    ;

    /**
     * UPDATE_TYPE_NONE has no case and reaches default, giving 0; a new constant without its own
     * case here would also get 0.
     */
    public final int getCode() {
        int val = 0;

        switch (this) {
            case UPDATE_TYPE_LATEST :
                val = 1;
                break;
            case UPDATE_TYPE_MORE :
                val = 2;
                break;
            case UPDATE_TYPE_FRACTURE :
                val = 3;
                break;
            case UPDATE_TYPE_UPDATE :
                val = 4;
                break;
            case UPDATE_TYPE_REVIEW :
                val = 5;
                break;
            case UPDATE_TYPE_DRAFT_UPDATED :
                val = 6;
                break;
            case UPDATE_TYPE_DELETED :
                val = 7;
                break;
            case UPDATE_TYPE_NOTE_UPDATED :
                val = 8;
                break;
            case UPDATE_TYPE_SLEEP_NOTE_ADDED :
                val = 9;
                break;
            default :
                val = 0;
        }

        return val;
    }

    /**
     * Codes outside 0 to 9 fall back to UPDATE_TYPE_NONE instead of failing, so fromCode(42)
     * returns UPDATE_TYPE_NONE; a new constant also needs a case here to be returned.
     */
    public static UpdateType fromCode(int code) {
        UpdateType ut = UPDATE_TYPE_NONE;

        switch (code) {
            case 0 :
                ut = UPDATE_TYPE_NONE;
                break;
            case 1 :
                ut = UPDATE_TYPE_LATEST;
                break;
            case 2 :
                ut = UPDATE_TYPE_MORE;
                break;
            case 3 :
                ut = UPDATE_TYPE_FRACTURE;
                break;
            case 4 :
                ut = UPDATE_TYPE_UPDATE;
                break;
            case 5 :
                ut = UPDATE_TYPE_REVIEW;
                break;
            case 6 :
                ut = UPDATE_TYPE_DRAFT_UPDATED;
                break;
            case 7 :
                ut = UPDATE_TYPE_DELETED;
                break;
            case 8 :
                ut = UPDATE_TYPE_NOTE_UPDATED;
                break;
            case 9 :
                ut = UPDATE_TYPE_SLEEP_NOTE_ADDED;
                break;
            default :
                ut = UPDATE_TYPE_NONE;
        }

        return ut;
    }
}
