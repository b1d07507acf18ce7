/*
 * Switches the chat input between voice and text mode. extraButton flips between visible and gone,
 * isVoiceMode is inverted, and toggleVoiceMode is then called.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.view.View;

final class ToggleVisibilityClickListener implements View.OnClickListener {
    final ChatActivity activity;

    ToggleVisibilityClickListener(ChatActivity host) {
        this.activity = host;
    }

    @Override
    public final void onClick(View view) {
        this.activity.extraButton.setVisibility(
                this.activity.extraButton.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
        this.activity.isVoiceMode = !this.activity.isVoiceMode;
        this.activity.toggleVoiceMode();
    }
}
