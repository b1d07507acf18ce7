/*
 * Background task that loads question data into SecurityActivity. Default questions go to
 * __defaultQuestions and, with a leading space, to __questionOptions. Then the questions for
 * extraValue go to __savedQuestions.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.os.Bundle;

import com.brinotro.jjg.parent.error.ErrorCodeException;
import com.brinotro.jjg.parent.request.SecurityQuestionRequest;
import com.brinotro.jjg.parent.task.BackgroundTask;

import java.util.List;

final class LoadListsTask extends BackgroundTask {
    final SecurityActivity activity;

    LoadListsTask(SecurityActivity activity) {
        this.activity = activity;
    }

    @Override
    public void execute(Bundle extras) {
        try {
            SecurityQuestionRequest request = SecurityQuestionRequest.fetchQuestions();
            request.execute((Bundle) null);
            this.activity.__defaultQuestions = request.getQuestions();

            for (String suggestion : (List<String>) this.activity.__defaultQuestions) {
                // Entries are appended without clearing, so a repeated run duplicates them.
                this.activity.__questionOptions.add(new String(" " + suggestion));
            }

            // This is reached only after the first request succeeds. A failure here keeps the
            // defaults already stored.
            request = SecurityQuestionRequest.fetchMyQuestions(this.activity.extraValue);
            request.execute((Bundle) null);
            this.activity.__savedQuestions = request.getQuestions();
        } catch (ErrorCodeException e) {
            throw e;
        }
    }
}
