/*
 * Builds a three-zone title bar in code: a left and a right TextView pinned to the bar's edges and
 * a title TextView spanning the width between them, all 50 dip tall with 10 dip side padding. Each
 * zone's clicks go to a TitleZoneClickListener that reads this bar's listener and rightEnabled
 * fields at click time, so both can be changed after construction. onMeasure works out the title's
 * margins again on every pass from the side zones' natural widths. The middle zone can also drive
 * a MagicMenu drop-down, which setDropdownItems creates and onMiddleClick opens or closes.
 */
package com.brinotro.jjg.parent.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Title bar with three zones: left (back text and/or icon), middle (title text and icon) and right
 * (action text or icon). A click on a zone is reported to the TitleZoneListener. The right zone
 * shows whenever it has a text or an icon, whatever the mode.
 */
public class TitleActionBar extends RelativeLayout {
    final TextView leftZone;
    final TextView middleZone;
    final TextView rightZone;
    /**
     * Read by TitleZoneClickListener on every click; while it is null, no click is reported.
     */
    TitleZoneListener listener;
    /**
     * The flag TitleZoneClickListener checks before reporting a right-zone click;
     * setRightActionEnabled keeps it in step with the zone's look.
     */
    boolean rightEnabled = true;
    /**
     * Null until setDropdownItems runs, which is why onMiddleClick checks it first.
     */
    private MagicMenu dropdown;

    public TitleActionBar(Context context) {
        this(context, null);
    }

    public TitleActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 10 dip in pixels: the zones' side padding, half of it is the icon-to-text gap, and five
        // of it (50 dip) is the bar's minimum height and each zone's height.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
                getResources().getDisplayMetrics());
        setMinimumHeight(pad * 5);
        // The 0xFF alpha byte makes the background fully opaque.
        setBackgroundColor(0xFF2F6FD0);

        leftZone = createZone(context, pad);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, pad * 5);
        lp.addRule(ALIGN_PARENT_LEFT);
        lp.addRule(CENTER_VERTICAL);
        addView(leftZone, lp);

        rightZone = createZone(context, pad);
        lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, pad * 5);
        lp.addRule(ALIGN_PARENT_RIGHT);
        lp.addRule(CENTER_VERTICAL);
        addView(rightZone, lp);

        // The middle zone is added last, so it lies above the side zones where they meet; the
        // margins set in onMeasure keep its area off them.
        middleZone = createZone(context, pad);
        middleZone.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        middleZone.setSingleLine(true);
        middleZone.setEllipsize(TextUtils.TruncateAt.END);
        // MATCH_PARENT minus the margins from onMeasure; the zone's CENTER gravity then centres
        // the title within what is left.
        lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, pad * 5);
        lp.addRule(CENTER_VERTICAL);
        addView(middleZone, lp);

        leftZone.setOnClickListener(new TitleZoneClickListener(this, TitleZone.LEFT));
        middleZone.setOnClickListener(new TitleZoneClickListener(this, TitleZone.MIDDLE));
        rightZone.setOnClickListener(new TitleZoneClickListener(this, TitleZone.RIGHT));
        // Starts hidden; setup, setRightText, setRightActionIcon or setRightVisibility make it
        // visible.
        rightZone.setVisibility(GONE);
    }

    /**
     * The title is centred on the bar when it fits between the wider side zone's width kept free on
     * both sides; else it takes the room between the two zones, cut short when still too long.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measuring UNSPECIFIED gives each zone its natural, unclipped width, which the margin
        // choice below needs.
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        leftZone.measure(unspecified, unspecified);
        rightZone.measure(unspecified, unspecified);
        middleZone.measure(unspecified, unspecified);
        // The left zone counts even after hideLeftZone, because INVISIBLE still holds its place in
        // the layout.
        int left = leftZone.getMeasuredWidth();
        // A GONE right zone takes no room, so it must not push the title.
        int right = rightZone.getVisibility() == GONE ? 0 : rightZone.getMeasuredWidth();
        int side = Math.max(left, right);
        // Example: bar 400 px, left 100, right 60, so side is 100; a 180 px title fits in 400 -
        // 200 and gets 100 px margins on both sides, staying centred, while a 250 px title does
        // not fit, gets margins 100 and 60, has 240 px and ends with an ellipsis.
        boolean centred = middleZone.getMeasuredWidth() <= MeasureSpec.getSize(widthMeasureSpec) - 2 * side;
        LayoutParams lp = (LayoutParams) middleZone.getLayoutParams();
        lp.leftMargin = centred ? side : left;
        lp.rightMargin = centred ? side : right;
        // The margins are set before the superclass pass, so RelativeLayout lays the middle zone
        // out with them in this same pass.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Common look of all three zones; the constructor raises the middle zone's text to 18 sp
     * afterwards.
     */
    private static TextView createZone(Context context, int pad) {
        TextView zone = new TextView(context);
        zone.setGravity(Gravity.CENTER);
        zone.setPadding(pad, 0, pad, 0);
        zone.setCompoundDrawablePadding(pad / 2);
        zone.setTextColor(Color.WHITE);
        zone.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        return zone;
    }

    /**
     * Same as the 7-argument form with no title icon and no right icon.
     */
    public final void setup(int mode, String leftText, int leftIcon, String title,
            String rightText) {
        setup(mode, leftText, leftIcon, title, 0, rightText, 0);
    }

    /**
     * Icons of 0 or less mean none. The right zone shows when it has a text or an icon.
     */
    public final void setup(int mode, String leftText, int leftIcon, String title, int titleIcon,
            String rightText, int rightIcon) {
        // Undoes any earlier hideLeftZone.
        leftZone.setVisibility(VISIBLE);
        leftZone.setText(leftText);
        // Icon ids of 0 or less collapse to 0, which clears the drawable.
        leftZone.setCompoundDrawablesWithIntrinsicBounds(leftIcon > 0 ? leftIcon : 0, 0, 0, 0);

        middleZone.setText(title);
        // The title icon goes in the third (right) position, after the text, while the side icons
        // sit before their text.
        middleZone.setCompoundDrawablesWithIntrinsicBounds(0, 0, titleIcon > 0 ? titleIcon : 0, 0);

        rightZone.setText(rightText);
        rightZone.setCompoundDrawablesWithIntrinsicBounds(rightIcon > 0 ? rightIcon : 0, 0, 0, 0);
        // An empty string still counts as text and shows the zone; only a null text with no icon
        // hides it.
        rightZone.setVisibility(rightText != null || rightIcon > 0 ? VISIBLE : GONE);
    }

    public final void setOnZoneClickListener(TitleZoneListener listener) {
        this.listener = listener;
    }

    public final void setSubtitle(String title) {
        // Replaces only the title text; the title icon and any drop-down stay as they are.
        middleZone.setText(title);
    }

    public final void setLeftText(String text) {
        leftZone.setText(text);
    }

    public final void hideLeftZone() {
        leftZone.setVisibility(INVISIBLE);
    }

    public final void showLeftZone(String text) {
        leftZone.setText(text);
        leftZone.setVisibility(VISIBLE);
    }

    public final void setRightText(String text) {
        rightZone.setText(text);
        // Makes the zone visible even for a null text, unlike setup.
        rightZone.setVisibility(VISIBLE);
    }

    public final void setRightVisibility(int visibility) {
        rightZone.setVisibility(visibility);
    }

    /**
     * A disabled right zone is dimmed and its clicks are not reported.
     */
    public final void setRightActionEnabled(boolean enabled) {
        rightEnabled = enabled;
        rightZone.setEnabled(enabled);
        // setEnabled and the 50% alpha change how the zone looks; whether clicks are reported
        // depends on rightEnabled.
        rightZone.setAlpha(enabled ? 1f : 0.5f);
    }

    /**
     * An icon of -1 (or 0) hides the right zone.
     */
    public final void setRightActionIcon(int icon) {
        if (icon <= 0) {
            rightZone.setVisibility(GONE);
        } else {
            // Sets only the left drawable, so text already in the zone stays beside the icon.
            rightZone.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
            rightZone.setVisibility(VISIBLE);
        }
    }

    /**
     * Style 0 is a plain text button: any right icon is dropped.
     */
    public final void setRightButtonStyle(int style) {
        // Any other style changes nothing.
        if (style == 0) {
            rightZone.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
    }

    /**
     * Makes the middle zone open a drop-down list of items; the chosen one becomes the title.
     */
    public final void setDropdownItems(Activity activity, String[] items,
            ItemSelectListener listener) {
        // Every call builds a new menu and drops the reference to the previous one.
        dropdown = new MagicMenu(activity, items, middleZone);
        dropdown.listener = listener;
    }

    /**
     * Opens or closes the drop-down set by setDropdownItems; does nothing without one.
     */
    public final void onMiddleClick() {
        if (dropdown == null) {
            return;
        }
        if (dropdown.isOpen()) {
            dropdown.hide();
        } else {
            // The bar itself is passed to show.
            dropdown.show(this);
        }
    }
}
