/*
 * GET request to the sign-in endpoint that stores the response's "data" object as the file-server
 * config in JJGApp; AuthRetryRequest runs it after error 401.
 */
package com.brinotro.jjg.parent.request;

import com.brinotro.jjg.parent.JJGApp;

import java.util.Map;

import org.json.JSONObject;

public final class SignInRequest extends JsonParser {
	
	public SignInRequest() {
		this.method = HttpMethod.GET;
	}

	@Override
	protected final void handleJson(JSONObject rootElement) {
		JSONObject dataElement = rootElement.optJSONObject("data");
		if (dataElement != null) {
			JJGApp.saveFileServerConfig(dataElement);
		}
	}

	@Override
	protected final String getUrl() {
		return JJGApp.apiUrl + "s/file/server/signin";
	}

	@Override
	protected final void addBody(Map<String, Object> params) {
	}

}
