/*
 * Subtype of ErrorCodeException whose display text is either given by the caller or chosen from
 * the code, which covers HTTP status codes and some app-specific numbers.
 */
package com.brinotro.jjg.parent.error;

import android.content.res.Resources;

import com.brinotro.jjg.parent.JJGApp;
import com.brinotro.jjg.parent.R;

import org.apache.http.HttpStatus;

public final class HttpException extends ErrorCodeException {

    /**
     * Resolved when the class is first loaded, so JJGApp.appContext must already be set by then.
     */
    private static Resources resources = JJGApp.appContext.getResources();

    public HttpException(int systemError, String userString) {
        // The cast picks the Throwable overload, whose generic message is then replaced by
        // userString; with code 10000 that overload still writes its log line.
        super(systemError, (Throwable) null);
        setUserMessage(userString);
    }

    public HttpException(int systemError, Exception e) {
        super(systemError, e);
        // Codes with no case keep the number in the text, so status 418 shows as http_code: 418.
        switch (systemError) {
            case HttpStatus.SC_BAD_REQUEST:
                setUserMessage(resources.getString(R.string.error_request_other));
                break;
            case HttpStatus.SC_UNAUTHORIZED:
                setUserMessage(resources.getString(R.string.error_request_notlogin));
                break;
            case HttpStatus.SC_NOT_FOUND:
                setUserMessage(resources.getString(R.string.error_request_other_request_not_found));
                break;
            case HttpStatus.SC_INTERNAL_SERVER_ERROR:
            case HttpStatus.SC_BAD_GATEWAY:
            case HttpStatus.SC_SERVICE_UNAVAILABLE:
            case 10002:
                setUserMessage(resources.getString(R.string.error_request_other_server_busy));
                break;
            case HttpStatus.SC_REQUEST_TOO_LONG:
                setUserMessage(resources.getString(R.string.error_request_filesize_too_large));
                break;
            case 10000:
            case 10001:
            case 10003:
            case 10004:
            case 10005:
            case 10006:
                setUserMessage(resources.getString(R.string.error_request_system));
                break;
            default:
                setUserMessage("http_code: " + String.valueOf(systemError));
                break;
        }
    } 
}
