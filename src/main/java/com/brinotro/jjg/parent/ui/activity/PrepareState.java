/*
 * Names prepare outcomes; no value carries data beyond its name.
 */
package com.brinotro.jjg.parent.ui.activity;

enum PrepareState {
    ILLEGAL_STATE_WHILE_PREPARING,
    PREPARE_FAILED,
    DO_RETRY;

}
