/*
 * Posted by TextInputDialog.show2 after a short delay; it opens the soft keyboard for the input
 * field and selects its text, and does nothing if the dialog has closed in the meantime.
 */
package com.brinotro.jjg.parent.ui.input;

class ShowKeyboardRunnable implements Runnable {
    final TextInputDialog owner;

    ShowKeyboardRunnable(TextInputDialog ownerArg) {
        owner = ownerArg;
    }

    @Override
    public void run() {
        if (owner.dialog.isShowing()) {
            owner.inputMethodManager.showSoftInput(owner.input, 0);
            owner.input.selectAll();
            owner.input.requestFocus();
        }
    }
}
