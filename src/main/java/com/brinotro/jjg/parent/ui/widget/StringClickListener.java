/*
 * Base click listener that hands one fixed string to the subclass's handleValue and skips null or
 * empty strings. In matching mode it also requires the string to equal the current account number.
 */
package com.brinotro.jjg.parent.ui.widget;

import android.app.Activity;
import android.view.View;

import com.brinotro.jjg.parent.dao.AccountDao;

/**
 * 
 * 传递指定字符串的点击侦听器
 * 
 */
public abstract class StringClickListener implements View.OnClickListener {

    /**
     * Public so subclasses can start activities from it.
     */
    public Activity activity;
    private String argument;
    /**
     * When true, a click acts only if the argument equals AccountDao.getAccountNum().
     */
    private boolean requireMatch = false;

    public StringClickListener(Activity activity, String argument) {
        super();
        this.activity = activity;
        this.argument = argument;
    }

    public StringClickListener(Activity activity, String argument, boolean checkEquals) {
        super();
        this.activity = activity;
        this.argument = argument;
        this.requireMatch = checkEquals;
    }

    @Override
    public void onClick(View v) {
        // In both modes a null or empty argument makes the click a no-op; in matching mode, a
        // value different from the account number does too.
        if (requireMatch) {
            if (argument != null && argument.length() > 0) {
                if (argument.equals(AccountDao.getAccountNum())) {
                    handleValue(argument);
                }
            }
        } else {
            if (argument != null && argument.length() > 0) {
                handleValue(argument);
            }
        }
    }

    /**
     * Called only with a non-null, non-empty value.
     */
    public abstract void handleValue(String value);

}
