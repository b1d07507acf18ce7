/*
 * Has a single value, which PrepareResultCallback sets after a successful prepare.
 */
package com.brinotro.jjg.parent.ui.activity;

enum PlayerSource {
    LOCAL_DATA;

}
