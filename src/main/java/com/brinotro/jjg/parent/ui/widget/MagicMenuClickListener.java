/*
 * Click handler that closes the menu when it is open and does nothing otherwise.
 */
package com.brinotro.jjg.parent.ui.widget;

import android.view.View;

final class MagicMenuClickListener implements View.OnClickListener {
    final MagicMenu menu;
    
    MagicMenuClickListener(MagicMenu menu) {
        this.menu = menu;
    }

    @Override
    public void onClick(View v) {
        if (menu.isOpen()) {
            menu.hide();
        }
    }
}
