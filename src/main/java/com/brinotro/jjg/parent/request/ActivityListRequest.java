/*
 * Fetches the activity feed for a time window and mirrors it into the local database. create
 * builds a GET request, and getUrl forms the path from fromTime, toTime and offset. handleJson
 * then walks the response's data object in a fixed order: users, messages, homeworks, activities,
 * and finally the top-level unread count. Messages and activities are upserted: looked up by id
 * (activities also by the current account), inserted when absent, otherwise updated under the
 * stored row's identity.
 */
package com.brinotro.jjg.parent.request;

import com.brinotro.jjg.parent.JJGApp;
import com.brinotro.jjg.parent.dao.AccountDao;
import com.brinotro.jjg.parent.dao.DictionaryDao;
import com.brinotro.jjg.parent.dao.HomeworkDao;
import com.brinotro.jjg.parent.dao.JmessageDao;
import com.brinotro.jjg.parent.dao.EntityDao;
import com.brinotro.jjg.parent.entity.ActivityEntity;
import com.brinotro.jjg.parent.entity.Homework;
import com.brinotro.jjg.parent.entity.Jmessage;
import com.brinotro.jjg.parent.util.MessageUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ActivityListRequest extends JsonParser {
	private Calendar fromTime;
	private Calendar toTime;
	private int offset;
	/**
	 * Set to 1 by the constructor and not changed here, so getUrl always builds the activities
	 * path; any other value would yield the bare API root.
	 */
	private int shouldFetch;
	/**
	 * Number of entries in the last parsed activities array, assigned in handleJson.
	 */
	private int activityCount;

	private ActivityListRequest(Calendar fromTime, Calendar toTime) {
		this.fromTime = fromTime;
		this.toTime = toTime;
		this.offset = 0;
		this.shouldFetch = 1;
		this.method = HttpMethod.GET;
	}

	public static ActivityListRequest create(Calendar fromTime, Calendar toTime) {
		return new ActivityListRequest(fromTime, toTime);
	}

	@Override
	protected String getUrl() {
		String realUrl = null;
		if (this.shouldFetch == 1) {
			realUrl = "s/activities"
					+ buildDateQuery(fromTime, toTime, offset);
		} else {
			realUrl = "";
		}
		return JJGApp.apiUrl + realUrl;
	}

	@Override
	protected void addBody(Map map) {
	}

	protected void handleJson(final JSONObject json) throws JSONException {
		JSONObject data = json.optJSONObject("data");
		parseUsers(data.optJSONArray("users"));
		JSONArray msgs = data.optJSONArray("msgs");
		if (null != msgs) {
			final int len = msgs.length();
			for (int i = 0; i < len; i++) {
				Jmessage message = parseMessage(msgs.optJSONObject(i));
				Jmessage dbMessage = JmessageDao.findById(message.id);
				if (dbMessage == null) {
					JmessageDao.insert(message);
				} else {
					// A message is written only when it is new or its version differs from the
					// stored one; e.g. stored version 3 with incoming 3 leaves the row untouched,
					// while incoming 4 updates it under the stored identity.
					if (message.version != dbMessage.version) {
						message.identity = dbMessage.identity;
						JmessageDao.update(message);
					}
				}
			}
		}

		// Unlike msgs and activities, homeworks is read with getJSONArray, so a response without
		// it throws JSONException out of handleJson before any activity is stored.
		JSONArray homeworks = data.getJSONArray("homeworks");
		if (null != homeworks&& homeworks.length() > 0) {
			// All homework saves share one transaction; endTransaction in the finally always runs,
			// and setTransactionSuccessful is reached only if every save finished without
			// throwing.
			JJGApp.database.beginTransaction();

			try {
				List classes = MessageUtil.getClassIds();
				for (int i = 0; i < homeworks.length(); i++) {
					Homework tempWork = parseHomework(homeworks
							.optJSONObject(i));
					List newClassIds = new ArrayList();// 添加的时候，需要在收集的班级中。
					if (null != tempWork.classes) {
						for (String classId : (List<String>) tempWork.classes) {
							if (null != classes && classes.contains(classId)) {
								newClassIds.add(classId);
							}
						}
					}
					// Classes are narrowed to those also returned by MessageUtil.getClassIds();
					// e.g. classes [A, B] against known [B, C] saves classes [B] with
					// classesString "[B]", while no overlap skips the homework entirely.
					if (newClassIds.size() > 0) {
						tempWork.classes = newClassIds;
						tempWork.classesString = newClassIds.toString();
						HomeworkDao.saveWithStoreType(tempWork, 1);
					}
				}

				JJGApp.database.setTransactionSuccessful();
			} finally {
				JJGApp.database.endTransaction();
			}
		}

		JSONArray array = data.optJSONArray("activities");
		this.activityCount = array.length();
		for (int i = 0; i < activityCount; i++) {
			JSONObject log = array.optJSONObject(i);

			ActivityEntity activity = new ActivityEntity();
			activity.accountId = AccountDao.getAccountNum();
			activity.id = log.optString("id");
			activity.senderNumber = log.optString("sender");
			activity.type = log.optInt("type");
			activity.place = log.optString("place");
			Calendar createAt = Calendar.getInstance();
			// A missing createAt makes optLong return 0, so the time falls back to the epoch.
			createAt.setTimeInMillis(log.optLong("createAt"));
			activity.createAt = createAt;

			JSONObject ext = log.optJSONObject("ext");
			if (null != ext) {
				// Types 1 to 5 take message fields from ext and type 6 a homework id; other types,
				// or a missing ext, leave these fields unset.
				switch (activity.type) {
				case 1:
				case 2:
				case 3:
				case 4:
				case 5:
					activity.extUniqueId = ext.optString("msgId");
					activity.text = ext.optString("text");
					activity.emotion = ext.optInt("emotion");
					break;
				case 6:
					activity.extUniqueId = ext.optString("homeworkId");
					break;
				}
			}
			activity.tapToUpgrade = log.optBoolean("tapToUpgrade", false);

			// The lookup is scoped to the current account number, so the same activity id under
			// another account gets its own row.
			ActivityEntity tempEntity = (ActivityEntity) EntityDao.findFirstWhere(
					ActivityEntity.class,
					"id=? and account_id=?",
					new String[] { String.valueOf(activity.id),
							String.valueOf(AccountDao.getAccountNum()) });
			if (null == tempEntity) {
				EntityDao.insert(activity);
			} else {
				activity.identity = tempEntity.identity;
				EntityDao.update(activity);
			}

		}

		// unread is read from the top level of the response, not from data, and defaults to 0.
		DictionaryDao.setUnreadActivities(json.optInt("unread", 0));
	}

}
