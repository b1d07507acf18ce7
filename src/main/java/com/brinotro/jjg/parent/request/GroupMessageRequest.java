/*
 * Fetches group chat messages from the API, either as a page of one group's history (mode 0,
 * bounded by since and until with a count of 25) or as a single message by id (mode 1). getUrl
 * builds the matching GET URL. handleJson stores the response users, queues medium-size image
 * downloads for messages that carry an img, saves each message, and collects the returned maps in
 * messageMaps. For a history page it also zeroes the group's unread count and records the message
 * combinIds in that group's CombinStoreManager store.
 */
package com.brinotro.jjg.parent.request;

import com.brinotro.jjg.parent.JJGApp;
import com.brinotro.jjg.parent.dao.CombinStoreManager;
import com.brinotro.jjg.parent.dao.JgroupDao;
import com.brinotro.jjg.parent.entity.Jgroup;
import com.brinotro.jjg.parent.entity.Jmessage;
import com.brinotro.jjg.parent.error.ErrorCodeException;
import com.brinotro.jjg.parent.image.DownloadedImageCache;
import com.brinotro.jjg.parent.image.ImageLoader;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public final class GroupMessageRequest extends JsonParser {

	/**
	 * 0 selects the group history page and 1 a single message; only the constructors set it.
	 */
	private int mode;

	private String messageId;

	private String groupNum;

	private long since;

	private long until;

	private int count;

	/**
	 * One map per saved message, as returned by saveMessage, in response order.
	 */
	private List messageMaps = new ArrayList();

	public GroupMessageRequest(long since, long until, String groupNum) {
		this.since = since;
		this.until = until;
		this.count = 25;
		this.groupNum = groupNum;
		this.mode = 0;
		this.method = HttpMethod.GET;
	}

	public GroupMessageRequest(String messageId, String groupNum) {
		this.groupNum = groupNum;
		this.messageId = messageId;
		this.mode = 1;
		this.method = HttpMethod.GET;
	}

	@Override
	protected final void addBody(Map map) {
	}

	@Override
	protected final String getUrl() {
		String url = null;
		if (mode == 1)
			url = JJGApp.apiUrl + String.format("s/msg/%s", new Object[] { messageId });
		else {
			StringBuffer sb = new StringBuffer();
			sb.append(String.format("s/group/%s/msg", new Object[] { groupNum }));
			sb.append("?");
			if (since != 0L) {
				sb.append(String.format("since=%d&", new Object[] { Long.valueOf(since) }));
			}
			if (until != 0L) {
				sb.append(String.format("until=%d&", new Object[] { Long.valueOf(until) }));
			}
			if (count != 0) {
				sb.append(String.format("count=%d&", new Object[] { Integer.valueOf(count) }));
			}
			// Removes the trailing '&'. In mode 0 count is 25, so at least one parameter is always
			// present; for example, since=5 and until=0 give s/group/G/msg?since=5&count=25.
			sb.deleteCharAt(sb.length() - 1);

			url = JJGApp.apiUrl + sb.toString();
		}
		return url;
	}

	@Override
	protected final void handleJson(JSONObject object) {
		object = object.optJSONObject("data");
		parseUsers(object.optJSONArray("users"));
		JSONArray jMessages = new JSONArray();
		if (mode == 0) {
			Jgroup group = JgroupDao.findByNum(groupNum);
			if (group != null) {
				group.unread = 0;
				JgroupDao.update(group);
			}
			jMessages = object.optJSONArray("msgs");
		} else if (mode == 1) {
			jMessages.put(object.optJSONObject("msg"));
		}
		List msgs = new ArrayList();
		List unreadMessageIds = new ArrayList();
		// In mode 1 the array holds only the single msg object, so the same loop handles both
		// modes.
		for (int i = 0; i < jMessages.length(); i++) {
			JSONObject jMessage = jMessages.optJSONObject(i);
			Jmessage msg = parseMessage(jMessage);
			if ((msg != null) && (msg.img != null) && (msg.img.length() > 0)) {
				ImageLoader.enqueueDownload(DownloadedImageCache.getInstance(), msg.img, ImageSize.MEDIUM);
			}
			msg.userTime = null;
			msgs.add(msg);
		}

		if (!msgs.isEmpty()) {
			for (Iterator iterator = msgs.iterator(); iterator.hasNext(); ) {
				Jmessage msg = (Jmessage) iterator.next();
				Map values = saveMessage(msg, msg.groupNum);
				messageMaps.add(values);
				unreadMessageIds.add(values.get("combinId"));
			}
			if (mode != 1) {
				CombinStoreManager cmm = CombinStoreManager.openStore(groupNum);
				// With neither bound set, the stored ids are cleared before the new ones are
				// added. With a bound, the new ids are added to what the store already holds.
				if ((since == 0L) && (until == 0L)) {
					cmm.clearItems();
				} else if (since == 0L) {
					long oldest = until;
				}
				if (!cmm.addCombinIds(unreadMessageIds)) {
					throw new ErrorCodeException(20002, "Database access error");
				}
			}
		}
	}
}
