/*
 * Test page with a title bar whose dropdown lists three fixed entries; zone clicks and item picks
 * go to separate listener objects built with this activity.
 */
package com.brinotro.jjg.parent.ui.activity;

import android.os.Bundle;

import com.brinotro.jjg.parent.R;
import com.brinotro.jjg.parent.ui.BaseActivity;
import com.brinotro.jjg.parent.ui.widget.TitleActionBar;

public class BlankActivity extends  BaseActivity {

    TitleActionBar titleBar;
    /**
     * Fixed labels for the dropdown, one of them long to exercise text width.
     */
    static final String[] ITEMS = new String[] { "Item 1", "Item 2",
            "Item Loooooooooooong" };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.blank_page);
        titleBar = (TitleActionBar) findViewById(R.id.blank_titlebar);
        titleBar.setOnZoneClickListener(new BlankButtonListener(this));
        // The inherited subtitle field is set before setup so the title bar receives it.
        subtitle = "Test";
        titleBar.setup(3, null, R.drawable.remind,
                subtitle, null);
        titleBar.setDropdownItems(this, ITEMS, new BlankItemClickListener(this));
    }
}
