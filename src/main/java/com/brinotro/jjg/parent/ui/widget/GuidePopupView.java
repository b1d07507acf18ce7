/*
 * A popup view with a title and confirm and cancel buttons, inflated from guide_popup_dialog into
 * itself and hidden when created. Callers fill it with setButtons and then toggle it with show and
 * hide, which only change its visibility.
 */
package com.brinotro.jjg.parent.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinotro.jjg.parent.R;

public class GuidePopupView extends RelativeLayout {
    private TextView titleView;
    private Button confirmButton;
    private Button cancelButton;
    public GuidePopupView(Context context) {
        this(context, null);
    }
    
    public GuidePopupView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    public GuidePopupView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
       // Inflating with this view as root attaches the layout to it and returns this view, so the
       // click listener below is set on the whole popup.
       View root =  LayoutInflater.from(context).inflate(R.layout.guide_popup_dialog, this);
       titleView = (TextView) root.findViewById(R.id.title);
       confirmButton = (Button) root.findViewById(R.id.confirm_button);
       cancelButton = (Button) root.findViewById(R.id.cancel_button);
       root.setOnClickListener(new GuidePopupViewClickListener(this));
       setVisibility(GONE);
    }

    
    public final void hide(){
        this.setVisibility(GONE);
    }
    
    public final void show(){
        this.setVisibility(VISIBLE);
    }
    
    public final void setButtons(String title, String confirmText,
            OnClickListener onConfirmClicked, String cancelText,
            OnClickListener onCancelClicked) {
        titleView.setText(title);
        confirmButton.setText(confirmText);
        confirmButton.setOnClickListener(onConfirmClicked);
        // A null cancel text hides the cancel button and leaves its earlier text and listener in
        // place. Any other text shows the button with the given text and listener.
        if (cancelText != null) {
            cancelButton.setVisibility(VISIBLE);
            cancelButton.setText(cancelText);
            cancelButton.setOnClickListener(onCancelClicked);
        } else {
            cancelButton.setVisibility(GONE);
        }
    }
}
