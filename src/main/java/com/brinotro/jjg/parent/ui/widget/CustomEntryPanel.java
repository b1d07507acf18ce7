/*
 * Panel that inflates custom_entry_panel into itself, gives each of four entry views its own click
 * listener class and hides the fourth at startup. Each listener is built with the panel. The
 * callback set through setListener is stored in a package-private field that those same-package
 * classes can reach. show and hide switch the content between VISIBLE and GONE and record the
 * choice in visible.
 */
package com.brinotro.jjg.parent.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.brinotro.jjg.parent.R;

public class CustomEntryPanel extends LinearLayout {

    private View contentView;
    /**
     * Package-private; it is null until setListener is called.
     */
    CustomEntryPanelCallback listener;
    private Context context;
    private View firstEntry;
    private View secondEntry;
    private View thirdEntry;
    private View fourthEntry;
    private boolean visible;

    public CustomEntryPanel(Context context) {
        super(context);
        this.context = context;
        this.initViews();
    }

    public CustomEntryPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.initViews();
    }

    private void initViews() {
        // With a non-null root, View.inflate attaches the layout to this panel and returns the
        // panel itself, so contentView is this view.
        contentView = View.inflate(context, R.layout.custom_entry_panel,
                CustomEntryPanel.this);

        firstEntry = contentView.findViewById(R.id.first_entry);
        secondEntry = contentView.findViewById(R.id.second_entry);
        thirdEntry = contentView.findViewById(R.id.third_entry);
        fourthEntry = contentView.findViewById(R.id.fourth_entry);

        firstEntry.setOnClickListener(new CustomEntryPanelFirstClickListener(
                CustomEntryPanel.this));
        secondEntry.setOnClickListener(new CustomEntryPanelSecondClickListener(
                CustomEntryPanel.this));
        thirdEntry.setOnClickListener(new CustomEntryPanelThirdClickListener(
                CustomEntryPanel.this));
        fourthEntry.setOnClickListener(new CustomEntryPanelFourthClickListener(
                CustomEntryPanel.this));

        // Only the fourth entry starts hidden, and nothing in this class shows it again.
        fourthEntry.setVisibility(View.GONE);
    }

    public final void show() {
        contentView.setVisibility(VISIBLE);
        visible = true;
    }

    public final void hide() {
        contentView.setVisibility(GONE);
        visible = false;
    }

    public final void setListener(CustomEntryPanelCallback listener) {
        this.listener = listener;
    }
}
