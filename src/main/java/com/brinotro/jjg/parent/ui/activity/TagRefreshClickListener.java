/*
 * Click handler that rebuilds one question row's suggestions in SecurityActivity. The row's
 * adapter is refilled with the default questions not yet chosen, each with a leading space, and
 * the same list is stored in __pickedQuestions for that row.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;

import java.util.ArrayList;
import java.util.List;

final class TagRefreshClickListener
        implements View.OnClickListener {
    final SecurityActivity activity;
    int index;

    public TagRefreshClickListener(SecurityActivity activity, int index) {
        this.activity = activity;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        this.activity.hideKeyboard();
        AutoCompleteTextView actv = (AutoCompleteTextView) v.getTag();

        @SuppressWarnings("unchecked")
        ArrayAdapter<String> adapter = (ArrayAdapter<String>) actv.getAdapter();
        List<String> tags = new ArrayList<String>();

        adapter.clear();

        List<String> myTags = SecurityActivity.collectQuestionTitles(this.activity);

        for (String suggestion : (List<String>) this.activity.__defaultQuestions) {
            boolean shouldShow = true;

            for (String myTag : myTags) {
                // Both sides are matched after trimming, so a chosen " A" hides default "A". With
                // defaults [A, B], only " B" is offered.
                if (myTag.trim().equals(suggestion.trim())) {
                    shouldShow = false;
                }
            }

            if (shouldShow) {
                tags.add(new String(" " + suggestion.trim()));
                // Each entry goes to tags and to the adapter in one step so their orders match,
                // which SuggestionItemClickListener relies on for positions.
                adapter.add(new String(" " + suggestion.trim()));
            }
        }

        adapter.notifyDataSetChanged();

        actv.setText(" ");
        actv.requestFocus();
        // List.set needs index to exist already in __pickedQuestions.
        this.activity.__pickedQuestions.set(this.index, tags);
    }
}
