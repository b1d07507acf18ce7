/*
 * Unchecked exception carrying a numeric error code and a message meant for display. Its
 * reportable flag is set true by every constructor and is never changed here, so isReportable
 * always returns true. Without an explicit message, the display text is the app's generic
 * request-error string, which requires JJGApp.appContext to be set before construction.
 */
package com.brinotro.jjg.parent.error;

import com.brinotro.jjg.parent.JJGApp;
import com.brinotro.jjg.parent.R;
import com.brinotro.jjg.parent.util.LogUtil;

public class ErrorCodeException extends RuntimeException {

    private boolean reportable = true;
    private int errorCode;
    private String userMessage;

    public ErrorCodeException(int errorCode) {
        this.errorCode = errorCode;
        this.reportable = true;
        this.userMessage = JJGApp.appContext.getString(R.string.error_request_other);
    }

    public ErrorCodeException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
        this.reportable = true;
        this.userMessage = message;
    }

    public ErrorCodeException(int errorCode, Throwable cause) {
        super(cause);
        this.errorCode = errorCode;
        this.reportable = true;
        this.userMessage = JJGApp.appContext.getString(R.string.error_request_other);

        // For codes 30000 and 10000 an error line is logged and the cause's stack trace printed;
        // with a null cause only the log line is written.
        if (errorCode == 30000
                || errorCode == 10000) {
            LogUtil.logError("Unhandled system exception, check following log");
            if (cause != null) {
                cause.printStackTrace();
            }
        }
    }


    @Override
    public String toString() {
        // Prefixes the code to the standard form, for example Error Code: 60000 - followed by the
        // class name and message.
        return "Error Code: " + this.errorCode + " - " + super.toString();
    }

    /**
     * @return the errorCode
     */
    public final int getErrorCode() {
        return errorCode;
    }


    /**
     * @return the userMessage
     */
    public final String getUserMessage() {
        return userMessage;
    }

    /**
     * @param userMessage the userMessage to set
     */
    protected final void setUserMessage(String userMessage) {
        this.userMessage = userMessage;
    }


    /**
     * @return the reportable
     */
    public final boolean isReportable() {
        return reportable;
    }
}
