package com.brinotro.jjg.parent.ui.activity;

import android.os.Bundle;

import com.brinotro.jjg.parent.error.ErrorCodeException;
import com.brinotro.jjg.parent.request.SecurityQuestionRequest;
import com.brinotro.jjg.parent.task.BackgroundTask;

/**
 * Loads the security questions set for one account into __savedQuestions.
 */
final class LoadAccountTask extends BackgroundTask {
    final SecurityActivity activity;
    String account;

    public LoadAccountTask(SecurityActivity activity, String account) {
        this.activity = activity;
        this.account = account;
    }

    @Override
    public void execute(Bundle extras) {
        // Request errors are not handled here. They are thrown on to BackgroundTask, so
        // __savedQuestions keeps its old value on failure.
        try {
            SecurityQuestionRequest request = SecurityQuestionRequest.fetchUserQuestions(this.account);
            request.execute((Bundle) null);
            this.activity.__savedQuestions = request.getQuestions();
        } catch (ErrorCodeException e2) {
            ErrorCodeException errorCodeException = e2;
            throw errorCodeException;
        }
    }
}
