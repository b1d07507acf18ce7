/*
 * Base class for JSON requests to the file server, whose URLs start from baseUrl: the host JJGApp
 * currently stores plus "/2/". execute wraps the inherited call so that an auth failure refreshes
 * the server config and the caller is signalled to retry.
 */
package com.brinotro.jjg.parent.request;

import android.os.Bundle;

import com.brinotro.jjg.parent.JJGApp;
import com.brinotro.jjg.parent.error.ErrorCodeException;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AuthRetryRequest extends JsonParser {
	
	protected static String baseUrl() {
		StringBuilder url = new StringBuilder()
				.append("http://")
				.append(JJGApp.getFileServerHost())
				.append("/2/");
		return url.toString();
	}

	@Override
	public final void execute(Bundle options) {
		try {
			super.execute(options);
		} catch (ErrorCodeException e) {
			// On error code 401 the stored file-server config is cleared and a SignInRequest with
			// the same options fetches a new one. The request itself is not repeated; error 10007
			// tells the caller to run it again.
			if (e.getErrorCode() == 401) {
				JJGApp.clearFileServerConfig();
				SignInRequest request = new SignInRequest();
				request.execute(options);
				throw new ErrorCodeException(10007);
			}
			throw e;
		}
	}
	
	/**
	 * Subclass should override all these methods instead of corresponding methods in
	 * super class. 
	 */
	@Override
	protected abstract String getUrl();

	@Override
	protected abstract void addBody(Map<String, Object> params);

	@Override
	protected abstract void handleJson(JSONObject rootElement) throws JSONException;
}
