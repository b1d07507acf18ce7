/*
 * Lets the user edit a block of text in a full-screen editor and returns the result to the caller.
 * The title, brief note, hint, original text and length limit (default 500) come from intent
 * extras. After recreation they come from the saved state instead, which also carries the text
 * typed so far. Save returns the editor text with RESULT_OK. Back after changing a non-empty
 * original asks for confirmation through dialog 10, and back with no change returns
 * RESULT_CANCELED.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brinotro.jjg.parent.R;
import com.brinotro.jjg.parent.ui.BaseActivity;
import com.brinotro.jjg.parent.ui.emotion.EmotionSpanner;
import com.brinotro.jjg.parent.ui.emotion.EmotionTextWatcher;
import com.brinotro.jjg.parent.ui.widget.TitleActionBar;

public class MultilineEditorActivity extends BaseActivity {
    
    private TextView briefView;
    EditText editor;
    /**
     * Upper bound on characters. It is enforced by the LengthFilter and also passed to the Enter
     * key handler.
     */
    int maxLength;
    /**
     * Text typed before the activity was recreated. When non-empty it is shown instead of
     * originalText.
     */
    private String newInputText;
    private String title3;
    private String briefText;
    private String hintText;
    /**
     * Starting text from the caller. onBackPressed compares the editor against it to decide
     * whether to warn.
     */
    private String originalText;
    
    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        
        setContentView( R.layout.multiline_editor_activity );
        
        // pending comes from BaseActivity. When it is set, the screen closes before reading any
        // extras.
        if ( pending ) {
            finish();
            return;
        }
        
        Bundle extras = getIntent().getExtras();
        
        // Extras are required; without them the activity fails with a RuntimeException.
        if ( null == extras ) {
            throw new RuntimeException( "" );
        }
        
        title3 = extras.getString( "com.brinotro.xdddev.multiline_editor_activity.extras.title_text" );
        briefText = extras.getString( "com.brinotro.xdddev.multiline_editor_activity.extras.brief_text" );
        hintText = extras.getString( "com.brinotro.xdddev.multiline_editor_activity.extras.hint_text" );
        originalText = extras.getString( "com.brinotro.xdddev.multiline_editor_activity.extras.input_text" );
        maxLength = extras.getInt( "com.brinotro.xdddev.multiline_editor_activity.extras.text_max_length", 500 );
        
        // Saved values replace the extras, so a recreated screen keeps its title, limit and typed
        // text.
        if ( null != savedInstanceState ) {
            newInputText = savedInstanceState.getString( "com.brinotro.xdddev.multiline_editor_activity.extras.input_text_new" );
            title3 = savedInstanceState.getString( "com.brinotro.xdddev.multiline_editor_activity.extras.title_text" );
            briefText = savedInstanceState.getString( "com.brinotro.xdddev.multiline_editor_activity.extras.brief_text" );
            hintText = savedInstanceState.getString( "com.brinotro.xdddev.multiline_editor_activity.extras.hint_text" );
            originalText = savedInstanceState.getString( "com.brinotro.xdddev.multiline_editor_activity.extras.input_text" );
            maxLength = savedInstanceState.getInt( "com.brinotro.xdddev.multiline_editor_activity.extras.text_max_length", 500 );
        }
        
        TitleActionBar titleBar = (TitleActionBar) findViewById( R.id.actionBar );
        titleBar.setup( 1,
                getString( R.string.member_manage_text ),
                0,
                title3,
                0,
                getString( R.string.global_save ),
                0 );
        titleBar.setOnZoneClickListener( new MultilineEditorTitleBarListener( this ) );
        
        briefView = (TextView) findViewById( R.id.brief_text );
        // A null or empty brief hides the view entirely instead of leaving a blank line.
        if ( null != briefText
                && briefText.length() > 0 ) {
            briefView.setVisibility( View.VISIBLE );
            briefView.setText( briefText );
        }
        else {
            briefView.setVisibility( View.GONE );
        }
        
        editor = (EditText) findViewById( R.id.text_editor );
        editor.setHint( hintText );
        
        InputFilter.LengthFilter lengthFilter = new InputFilter.LengthFilter( maxLength );
        // Replaces any filters set on the field with this single length limit.
        editor.setFilters( new InputFilter[]{lengthFilter} );
        
        // Order of preference: text typed before recreation, then the original text. With neither,
        // the editor stays empty and shows the hint.
        if ( null != newInputText
                && newInputText.length() > 0 ) {
            EmotionSpanner.setEmotionText( editor, newInputText );
        }
        else if ( null != originalText
                && originalText.length() > 0 ) {
            EmotionSpanner.setEmotionText( editor, originalText );
        }
        
        // The max-length watcher is passed into the EmotionTextWatcher rather than added on its
        // own.
        editor.addTextChangedListener( new EmotionTextWatcher( editor, new MaxLengthTextWatcher( this, this ) ) );
    }
    
    /**
     * Always returns RESULT_OK under the "com.brinotro.jjg.parent.String" key, even when the text is
     * unchanged.
     */
    void saveAndFinish() {
        String sEditedText = getEditorText();
        Intent intent = new Intent();
        intent.putExtra( "com.brinotro.jjg.parent.String", sEditedText );
        setResult( RESULT_OK, intent );
        finish();
    }
    
    /**
     * Stores the live editor text as the new-input value alongside the other fields, so onCreate
     * can put it back.
     */
    @Override
    public void onSaveInstanceState( Bundle outState ) {
        super.onSaveInstanceState( outState );
        
        outState.putString( "com.brinotro.xdddev.multiline_editor_activity.extras.input_text_new", getEditorText() );
        outState.putString( "com.brinotro.xdddev.multiline_editor_activity.extras.title_text", title3 );
        outState.putString( "com.brinotro.xdddev.multiline_editor_activity.extras.brief_text", briefText );
        outState.putString( "com.brinotro.xdddev.multiline_editor_activity.extras.hint_text", hintText );
        outState.putString( "com.brinotro.xdddev.multiline_editor_activity.extras.input_text", originalText );
        outState.putInt( "com.brinotro.xdddev.multiline_editor_activity.extras.text_max_length", maxLength );
    }
    
    /**
     * Runs after onCreate, which has already read these same keys. It only reassigns the fields
     * and does not update the editor or the views.
     */
    @Override
    public void onRestoreInstanceState( Bundle savedInstanceState ) {
        super.onRestoreInstanceState( savedInstanceState );
        
        newInputText = savedInstanceState.getString( "com.brinotro.xdddev.multiline_editor_activity.extras.input_text_new" );
        title3 = savedInstanceState.getString( "com.brinotro.xdddev.multiline_editor_activity.extras.title_text" );
        briefText = savedInstanceState.getString( "com.brinotro.xdddev.multiline_editor_activity.extras.brief_text" );
        hintText = savedInstanceState.getString( "com.brinotro.xdddev.multiline_editor_activity.extras.hint_text" );
        originalText = savedInstanceState.getString( "com.brinotro.xdddev.multiline_editor_activity.extras.input_text" );
        maxLength = savedInstanceState.getInt( "com.brinotro.xdddev.multiline_editor_activity.extras.text_max_length", 500 );
    }
    
    /**
     * Enter is always consumed here: a line break is inserted through insertNewlineLimited within
     * maxLength. Every other key gets the default handling.
     */
    @Override
    public boolean onKeyDown( int keyCode, KeyEvent event ) {
        boolean handled;
        
        if ( KeyEvent.KEYCODE_ENTER == keyCode ) {
            insertNewlineLimited( editor, maxLength );
            handled = true;
        }
        else {
            handled = super.onKeyDown( keyCode, event );
        }
        
        return handled;
    }
    
    /**
     * Returns an empty string rather than null when the editor has no Editable, so callers can
     * call equals on the result.
     */
    final String getEditorText() {
        String sEditedText;
        Editable editable = editor.getText();
        if ( null != editable ) {
            sEditedText = editable.toString();
        }
        else {
            sEditedText = "";
        }
        
        return sEditedText;
    }
    
    /**
     * Example: an original 'abc' edited to 'abd' shows the confirm dialog and the screen stays
     * open. An unchanged 'abc' sets RESULT_CANCELED and closes. An empty or null original closes
     * without setting a result here, even if text was typed.
     */
    @Override
    public void onBackPressed() {
        String sEditedText = getEditorText();
        
        if ( null != originalText
                && originalText.length() > 0 ) {
            if ( !sEditedText.equals( originalText ) ) {
                // Any exception from showDialog is ignored, and the back press is still consumed.
                try {
                    showDialog( 10 );
                }
                catch ( Exception localException ) {
                }
                return;
            }
            setResult( RESULT_CANCELED );
        }
        
        super.onBackPressed();
    }
    
    /**
     * Only id 10 builds a dialog here: confirm goes to the cancel listener and the negative button
     * to the dismiss listener. Other ids use the default.
     */
    @Override
    public Dialog onCreateDialog( int id ) {
        Dialog dialog;
        if ( id == 10 ) {
            dialog = new AlertDialog.Builder( this ).setMessage( R.string.note_exit )
                    .setPositiveButton( R.string.global_with_confirm, new MultilineEditorCancelListener( this ) )
                    .setNegativeButton( R.string.global_without, new MultilineEditorDismissListener( this ) )
                    .create();
        }
        else {
            dialog = super.onCreateDialog( id );
        }
        return dialog;
    }
    
}
