/*
 * Wraps another TextWatcher for an EditText. Each event is forwarded unchanged, and after any
 * insertion, deletion or replacement the text's image spans are rebuilt through
 * EmotionSpanner.addEmotions. beforeTextChanged clears the flag, onTextChanged sets it and
 * afterTextChanged acts on it, following the order in which Android calls a TextWatcher.
 */
package com.brinotro.jjg.parent.ui.emotion;

import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.widget.EditText;

/**
 * Re-applies the emotion spans of an EditText after each change, keeps the
 * selection and forwards all events to the wrapped watcher.
 */
public final class EmotionTextWatcher implements TextWatcher {
    private EditText editText;
    private TextWatcher decorator;
    /**
     * Only true between onTextChanged and afterTextChanged of one edit; an event where both count
     * and before are 0 leaves it false.
     */
    boolean textChanged = false;
    
    public EmotionTextWatcher(EditText et, TextWatcher watcher) {
        editText = et;
        decorator = watcher;
    }
    
    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
        textChanged = false;
        if (decorator != null) {
            decorator.beforeTextChanged(s, start, count, after);
        }
    }
    
    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    	// Taken together, the three checks set the flag whenever count or before is above 0.
    	if(count > 0 && before == 0) {
            textChanged = true;
        }
        
        if(count == 0 && before > 0) {
            textChanged = true;
        }
        
        if(count > 0 && before > 0) {
        	textChanged = true;
        }        
        
        if (decorator != null){
            decorator.onTextChanged(s, start, before, count);
        }
    }
    
    @Override
    public final void afterTextChanged (Editable s) {
        // The selection is read before the spans are rebuilt and set again afterwards.
        final int selection = editText.getSelectionStart();
        
        final int textLength = s.toString().length();
        if(textChanged && (s instanceof SpannableStringBuilder)) {            
            SpannableStringBuilder ss = (SpannableStringBuilder)s;
            // Every ImageSpan is removed, not only emotion spans, and then addEmotions adds spans
            // again at the current text size.
            ImageSpan[] spans = ss.getSpans(0, s.length(), ImageSpan.class);
            for(ImageSpan span:spans) {
                ss.removeSpan(span);
            }
            
            EmotionSpanner.addEmotions(ss, editText.getTextSize());
           
        }
        
        // With empty text and the cursor at 0, both branches set 0. Otherwise the earlier
        // selection is restored, which works because addEmotions only sets spans and leaves the
        // text length unchanged.
        if(selection==0 && textLength<=0) {
            editText.setSelection(textLength);
        } else {
            editText.setSelection(selection);
        }
        
        if (decorator != null) {
            decorator.afterTextChanged(s);
        }
    }
}
