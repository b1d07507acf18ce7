/*
 * Item-click handler for the suggestion list of one question row in SecurityActivity. It reads the
 * picked suggestion from that row's list and writes it to the row's TextView.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import java.util.List;
import com.brinotro.jjg.parent.R;

final class SuggestionItemClickListener
        implements AdapterView.OnItemClickListener {
    private TextView textView;
    private int index;
    final SecurityActivity activity;

    public SuggestionItemClickListener(SecurityActivity activity, TextView textView, int index) {
        this.activity = activity;
        this.textView = textView;
        this.index = index;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // __pickedQuestions holds one list per row, and TagRefreshClickListener builds it in the
        // same order as the adapter, so position indexes both alike. index must be valid in both
        // __pickedQuestions and __questionRows.
        List<String> suggestions = (List) this.activity.__pickedQuestions.get(this.index);
        String suggestionText = (String) suggestions.get(position);

        if (!suggestions.equals(suggestionText)) {
            EditText et = (EditText) this.activity.__questionRows[this.index].findViewById(R.id.answer_view);
            et.setText("");
        }
        this.textView.setText(suggestionText);
    }
}
