/*
 * Runs mobile-number verification in two steps. of(mobile) asks the server to send a code through
 * s/me/vcode, and of(mobile, vcode) submits that code to s/me/mobile. Whether vcode is null
 * selects the endpoint, the body and whether the reply is processed. Only the second step parses
 * the reply, and it then stores the number through ProfileDao.
 */
package com.brinotro.jjg.parent.request;

import com.brinotro.jjg.parent.JJGApp;
import com.brinotro.jjg.parent.dao.ProfileDao;
import com.brinotro.jjg.parent.error.ErrorCodeException;

import java.io.InputStream;
import java.util.Map;

import org.json.JSONObject;

public final class VerifyRequest extends JsonParser {

    public static VerifyRequest of(final String mobile) {
        return new VerifyRequest(mobile);
    }

    public static VerifyRequest of(final String mobile, final String vcode) {
        return new VerifyRequest(mobile, vcode);
    }

    private VerifyRequest(final String mobile) {
        this(mobile, null);
    }

    private VerifyRequest(final String mobile, final String vcode) {
        this.mobile = mobile;
        this.vcode = vcode;
    }

    @Override
    protected final void onResponse(InputStream i) {
        // The code-request step returns nothing that needs parsing, so its reply is skipped.
        if (vcode != null) {
            super.onResponse(i);
        }
    }

    @Override
    protected final void handleJson(JSONObject object) {
        if (vcode != null) {
            ProfileDao.setMobile(mobile);
        }
    }

    @Override
    protected final String getUrl() {
        String endpoint;
        if (vcode == null) {
            endpoint = "s/me/vcode";
        } else {
            endpoint = "s/me/mobile";
        }
        return JJGApp.apiUrl + endpoint;
    }

    @Override
    protected final void addBody(final Map map) {
        // The mobile number is sent in both steps, so the code is submitted together with the
        // number it was sent to.
        map.put("mobile", mobile);
        if (vcode != null) {
            map.put("vcode", vcode);
        }
    }

    @Override
    protected final boolean handleError(final int httpCode, final int errCode, final String errMsg) {
        // HTTP 403 and every status other than 400 become fixed error codes. On a 400, the
        // server's errCode is mapped case by case.
        if (httpCode == 403) {
            throw new ErrorCodeException(20010);
        }
        if (httpCode != 400) {
            throw new ErrorCodeException(20009);
        }
        switch (errCode) {
            case 21: {
                throw new ErrorCodeException(20012);
            }
            case 22: {
                throw new ErrorCodeException(20013);
            }
            case 23: {
                throw new ErrorCodeException(20014);
            }
            case 12: {
                throw new ErrorCodeException(20009);
            }
            case 11: {
                throw new ErrorCodeException(20011);
            }
            // An unlisted errCode on a 400 returns true instead of throwing.
            default:
                return true;
        }
    }

    private String mobile;
    private String vcode;
}
