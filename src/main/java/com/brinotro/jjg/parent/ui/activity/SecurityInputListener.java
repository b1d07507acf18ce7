/*
 * Stores the submitted text in extraValue before calling loadQuestions, so the value is in place
 * when loading starts.
 */
package com.brinotro.jjg.parent.ui.activity;

import com.brinotro.jjg.parent.ui.input.TextSubmitCallback;

final class SecurityInputListener implements TextSubmitCallback {
    final SecurityActivity activity;

    SecurityInputListener(SecurityActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSubmit(String value) {
        this.activity.extraValue = value;
        SecurityActivity.loadQuestions(this.activity);
    }
}
