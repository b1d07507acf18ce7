package com.brinotro.jjg.parent.request;

import com.brinotro.jjg.parent.JJGApp;

import java.io.InputStream;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Calls on group messages themselves: deleting one (DELETE s/msg/{id}) or marking several as
 * visited by the current user (POST s/msg/visit, body "id" repeated once per message id). The
 * replies carry nothing the app keeps.
 */
public final class MessageRequest extends JsonParser {

	private String messageId;

	private List messageIds;

	private MessageRequest(String messageId) {
		this.messageId = messageId;
		this.method = HttpMethod.DELETE;
	}

	private MessageRequest(List messageIds) {
		this.messageIds = messageIds;
		this.method = HttpMethod.POST;
	}

	public static MessageRequest deleteMessage(String messageId) {
		return new MessageRequest(messageId);
	}

	/**
	 * The ids are sent as they are; the list must hold Strings.
	 */
	public static MessageRequest postIds(List messageIds) {
		return new MessageRequest(messageIds);
	}

	@Override
	protected final String getUrl() {
		if (method == HttpMethod.DELETE) {
			return JJGApp.apiUrl + String.format("s/msg/%s", new Object[] { messageId });
		}
		return JJGApp.apiUrl + "s/msg/visit";
	}

	@Override
	protected final void addBody(Map map) {
		map.put("id", messageIds);
	}

	@Override
	protected final void onResponse(InputStream is) {
	}

	@Override
	protected final void handleJson(JSONObject object) {
	}
}
