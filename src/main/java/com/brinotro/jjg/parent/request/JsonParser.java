/*
 * Turns JSON from server responses into the app's entity objects, and for several kinds of record
 * also writes them to the local database and the shared object cache. The response stream arrives
 * in onResponse, which reads it as text, builds a JSONObject and hands it to the subclass's
 * handleJson; the static parse methods are helpers those subclasses call. Parsing groups,
 * messages, users and tests has side effects: it inserts or updates rows through the DAO classes,
 * replaces stored comments or stores marks, so these calls are not pure conversions. Many records
 * are stamped with the current account number from AccountDao, and absent JSON fields fall back to
 * the opt defaults of 0, empty string or false.
 */
package com.brinotro.jjg.parent.request;

import com.brinotro.jjg.parent.JJGApp;
import com.brinotro.jjg.parent.dao.AccountDao;
import com.brinotro.jjg.parent.dao.CombinStoreManager;
import com.brinotro.jjg.parent.dao.CommentDao;
import com.brinotro.jjg.parent.dao.EntityDao;
import com.brinotro.jjg.parent.dao.JgroupDao;
import com.brinotro.jjg.parent.dao.JmessageDao;
import com.brinotro.jjg.parent.dao.MarkDao;
import com.brinotro.jjg.parent.dao.TeacherDao;
import com.brinotro.jjg.parent.dao.UserDao;
import com.brinotro.jjg.parent.database.EntityTableMapper;
import com.brinotro.jjg.parent.entity.Chat;
import com.brinotro.jjg.parent.entity.ChatEntry;
import com.brinotro.jjg.parent.entity.ClassEntity;
import com.brinotro.jjg.parent.entity.Comment;
import com.brinotro.jjg.parent.entity.Homework;
import com.brinotro.jjg.parent.entity.Jgroup;
import com.brinotro.jjg.parent.entity.Jmessage;
import com.brinotro.jjg.parent.entity.Mark;
import com.brinotro.jjg.parent.entity.Teacher;
import com.brinotro.jjg.parent.entity.Test;
import com.brinotro.jjg.parent.entity.User;
import com.brinotro.jjg.parent.entity.cache.ObjectCache;
import com.brinotro.jjg.parent.util.IoUtil;
import com.brinotro.jjg.parent.util.LogUtil;
import static com.brinotro.jjg.parent.util.LogUtil.getCallerInfo;
import com.brinotro.jjg.parent.util.MessageUtil;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses supply only handleJson; reading, logging and JSON construction happen once here for
 * every request type.
 */
public abstract class JsonParser extends BaseRequest {

	/** Drops the cached objects of the previous session when the signed-in account changes. */
	protected final void refreshAuth() {
		ObjectCache.getInstance().cleanup();
	}

	@Override
	protected void onResponse(InputStream is) {
		// A null stream, a null result from readToString, or text that is not a JSON object all
		// end quietly without calling handleJson.
		if(is != null) {
			getCallerInfo();
			String json = IoUtil.readToString(is);
			if(json != null) {
				// The whole raw body is logged at debug level before parsing.
				LogUtil.logDebug(json);
				try {
					getCallerInfo();
					JSONObject obj = new JSONObject(json);
					getCallerInfo();
					handleJson(obj);
				} catch (JSONException e) {
					LogUtil.logException("HandleJSON Failed.", e);
				}
			}
		}
	}
	
	protected abstract void handleJson(JSONObject obj) throws JSONException;
	
	/**
	 * Starts from the permission map of the stored group with this number, or an empty map if none
	 * is stored, then overlays the permissions passed in, so keys in the argument win and keys
	 * found only in the stored group survive. Example: stored {"post":1,"invite":0} with argument
	 * {"invite":1} returns {"post":1,"invite":1}.
	 */
	public static String mergePermissions(String num, String permisssions) {
		Jgroup grp = JgroupDao.reloadByNum(num);
		HashMap perms = null;
		if(grp != null && grp.permissonMap != null) {
			perms = grp.permissonMap;
		}
		else {
			perms = new HashMap();
		}
		// A null or malformed argument parses to an empty map, which leaves the stored permissions
		// as they are.
		HashMap old = JsonParser.parseIntMap(permisssions);
		perms.putAll(old);
		JSONObject obj = new JSONObject(perms);
		return obj.toString();
	}
	
	/**
	 * Builds a Jgroup for the current account; each teacher listed in the JSON is saved to the
	 * database and the cache while parsing.
	 */
	public static Jgroup parseGroup(JSONObject job){
		Jgroup grp = new Jgroup();
		grp.accountId = AccountDao.getAccountNum();
		grp.version = job.optInt("v");
		// Read as a long and turned into text, so an absent "num" becomes "0".
		grp.num = String.valueOf(job.optLong("num"));
		grp.name = job.optString("name");
		grp.className = job.optString("className");
		if(grp.className == null || grp.className.length() <= 0) {
			grp.className = "";
		}
		grp.type = job.optInt("type");
		Calendar createAt = Calendar.getInstance();
		// A missing "createAt" gives a time of 0 milliseconds, the epoch.
		createAt.setTimeInMillis(job.optLong("createAt"));
		grp.createdAt = createAt;
		grp.news = job.optString("news");
		grp.cover = job.optString("cover");
		grp.icon = job.optString("icon");
		// Only the number 1 means true; 0, any other value or an absent field means false.
		grp.secret = (job.optInt("secret") == 1);
		grp.owner = job.optString("owner");
		grp.desc = job.optString("desc", "");
		grp.disableQuit = (job.optInt("disableQuit") == 1);
		grp.weight = job.optInt("weight");
		JSONObject perms = job.optJSONObject("permissions");
		if(perms == null) {
			perms = new JSONObject();
		}
		// The merged string is produced first and then parsed back, so permissonsString and
		// permissonMap always hold the same entries.
		grp.permissonsString = JsonParser.mergePermissions(grp.num, perms.toString());
		grp.permissonMap = JsonParser.parseIntMap(grp.permissonsString);
		JSONArray mems = job.optJSONArray("members");
		// The string and list fields for members and invitees are set only when those arrays are
		// present (invitees must also be non-empty); otherwise they keep their Jgroup defaults.
		if(mems != null) {
			grp.membersString = mems.toString();
			grp.members = JsonParser.parseStringArray(mems);
		}
		mems = job.optJSONArray("admin");
		grp.adminsString = mems.toString();
		grp.admins = JsonParser.parseStringArray(mems);
		mems = job.optJSONArray("invitees");
		if(mems != null && mems.length() > 0) {
			grp.inviteesString = mems.toString();
			grp.invitees = JsonParser.parseStringArray(mems);
		}
		JSONArray tchs = job.optJSONArray("teachers");
		if(tchs != null && tchs.length() > 0) {
			for(int i=0; i<tchs.length(); i++) {
				JSONObject teacher_job = tchs.optJSONObject(i);
				Teacher teacher = new Teacher();
				teacher.num = teacher_job.optString("num");
				teacher.memo = teacher_job.optString("memo", "");
				teacher.isForm = teacher_job.optInt("isForm", 0) != 0;
				// Teachers are upserted by number: a new one gets the identity returned by insert,
				// an existing one reuses the stored identity so the update overwrites that row;
				// either way the object is then cached under its key.
				Teacher old_teacher = TeacherDao.findByNum(teacher.num);
				if(null == old_teacher) {
					teacher.identity = EntityDao.insert(teacher);
				} else {
					teacher.identity = old_teacher.identity;
					EntityDao.update(teacher);
				}
				ObjectCache.getInstance().set(Teacher.class, teacher.key(), teacher);
			}
		}
		return grp;
	}
	
	/**
	 * Builds a Jmessage and, as a side effect, replaces the stored comments of that message with
	 * the ones carried in the JSON.
	 */
	public static Jmessage parseMessage(JSONObject msg) {
		Jmessage msgObj = new Jmessage();
		msgObj.id = msg.optString("id");
		msgObj.version = msg.optInt("v");
		msgObj.text = msg.optString("txt");
		msgObj.voice = msg.optString("voice");
		msgObj.type = msg.optInt("type");
		msgObj.img = msg.optString("img");
		msgObj.picHeight = msg.optInt("picHeight");
		msgObj.picWidth = msg.optInt("picWidth");
		msgObj.len = msg.optInt("len");
		msgObj.groupNum = msg.optString("group");
		
		Calendar createAt = Calendar.getInstance();
		createAt.setTimeInMillis(msg.optLong("createAt"));
		msgObj.createdAt = createAt;
		
		// An absent or zero "userTime" leaves userTime null, which makes saveMessage fall back to
		// the creation time.
		long userTime = msg.optLong("userTime", 0);
		if(userTime == 0){
			msgObj.userTime = null;
		}
		else {
			Calendar ut = Calendar.getInstance();
			ut.setTimeInMillis(userTime);
			msgObj.userTime = ut;
		}
		
		JSONObject at = msg.optJSONObject("at");
		if(at != null){
			msgObj.atName = at.optString("name");
			JSONArray location = at.optJSONArray("location");
			if(location != null){
				// The location array is read as longitude at index 0 and latitude at index 1.
				msgObj.longtitude = (float)location.optDouble(0);
				msgObj.latitude = (float)location.optDouble(1);
			}
		}
		
		JSONArray emotions = msg.optJSONArray("emotions");
		if(emotions != null){
			msgObj.emotionString = emotions.toString();
			msgObj.emotions = parseEmotions(emotions);
		}
		
		JSONArray visits = msg.optJSONArray("visits");
		if(visits != null) {
			msgObj.visitsString = visits.toString();
			msgObj.visits = parseStringList(visits);
		}
		
		msgObj.visitCount = msg.optInt("visitCount");
		msgObj.commentCount = msg.optInt("commentCount");
		JSONArray mentions = msg.optJSONArray("with");
		if(mentions != null) {
			msgObj.mentionString = mentions.toString();
			msgObj.mentions = parseMemberNums(mentions);
		}
		
		msgObj.senderId = msg.optString("user");
		
		JSONArray comments = msg.optJSONArray("comments");
		
		String messageId = msgObj.id;
		// The delete runs before the null check, so a message whose JSON has no "comments" array
		// ends with no stored comments.
		JJGApp.database.execSQL("delete from " + EntityTableMapper.getTableName(Comment.class) + " where message_id=?", new String[]{messageId});
		if(comments != null) {
			for(int i=0; i<comments.length(); ++i) {
				JSONObject comment_job = comments.optJSONObject(i);
				Comment comment = parseComment(comment_job);
				comment.messageId = msgObj.id;
				// The duplicate test passes only the comment's creation time, so a comment is
				// skipped whenever any stored comment has that exact time.
				if(CommentDao.findCommentByTime(comment.createAt) == null) {
					EntityDao.insert(comment);
				}
			}
		}
		msgObj.tapToUpgrade = msg.optBoolean("tapToUpgrade", false);
		
		return msgObj;
	}
	
	/**
	 * One Emotion per array element, holding the emotion code and the user id.
	 */
	public static List parseEmotions(JSONArray array) {
		List emotions;
		emotions = new ArrayList();
		for(int i=0; i<array.length(); i++){
			Jmessage.Emotion emotion = new Jmessage.Emotion();
			JSONObject emot = array.optJSONObject(i);
			emotion.emotion = emot.optInt("emotion");
			emotion.userId = emot.optString("user");
			emotions.add(emotion);
		}
		return emotions;
	}
	
	/**
	 * A null array returns null rather than an empty list. Each user is parsed and saved inside
	 * one database transaction, and endTransaction in the finally block closes it even if a save
	 * throws; only reaching setTransactionSuccessful marks the work as successful.
	 */
	public static List parseUsers(JSONArray array) {
		List users = new ArrayList();
		if(array == null)
			users = null;
		else {
			JJGApp.database.beginTransaction();
			try {
				int len = array.length();
				for(int i = 0; i < len; ++i){
					JSONObject obj = array.optJSONObject(i);
					User user = parseUser(obj);
					if(user != null) {
						users.add(user);
						UserDao.saveUser(user);
					}
				}
				JJGApp.database.setTransactionSuccessful();
			} finally {
				JJGApp.database.endTransaction();
			}
		}
		return users;
	}
	
	public static User parseUser(JSONObject userobj) {
		User user = new User();
		// "num" is read with optInt, so a missing or non-numeric value becomes "0".
		user.num = String.valueOf(userobj.optInt("num"));
		user.name = userobj.optString("name");
		user.memo = userobj.optString("memo");
		user.gender = userobj.optInt("gender");
		user.version = userobj.optInt("v");
		user.sig = userobj.optString("sig");
		user.city = userobj.optString("city");
		user.icon = userobj.optString("icon");
		user.type = userobj.optInt("type");
		// The JSON boolean is stored as 1 or 0.
		if(userobj.optBoolean("deleted")) {
			user.deleted = 1;
		}
		else{
			user.deleted = 0;
		}
		Calendar createdAt = Calendar.getInstance();
		createdAt.setTimeInMillis(userobj.optLong("createAt"));
		user.createdAt = createdAt;
		
		return user;
	}
	
	/**
	 * Fills only the fields carried by the comment JSON; messageId is set by the caller, as
	 * parseMessage does.
	 */
	public static Comment parseComment(JSONObject commentjob) {
		Comment cmt = new Comment();
		long createAt = commentjob.optLong("createAt");
		cmt.createAt = Calendar.getInstance();
		cmt.createAt.setTimeInMillis(createAt);
		cmt.location = commentjob.optString("loc");
		cmt.text = commentjob.optString("txt");
		cmt.userId = commentjob.optString("user");
		cmt.len = commentjob.optInt("len");
		cmt.type = commentjob.optInt("type");
		return cmt;
	}
	
	public static List parseStringList(JSONArray array) {
		List stray = new ArrayList();
		for(int i=0; i<array.length(); i++){
			String ust = array.optString(i);
			stray.add(ust);
		}
		return stray;
	}	

	/**
	 * Keeps only the entries with a non-empty "num" and drops the rest. Example:
	 * [{"num":"12"},{"name":"x"}] gives ["12"].
	 */
	public static List parseMemberNums(JSONArray array) {
		List users = new ArrayList();
		for(int i=0; i<array.length(); i++){
			JSONObject user = array.optJSONObject(i);
			String num = user.optString("num", "");
			if(num != null && num.length() > 0) {
				users.add(num);
			}
		}
		return users;
	}	
	
	/**
	 * Inserts or updates a message and returns a map of its ids. A stored row with the same id is
	 * simply updated. Otherwise the method looks for a row stored under the time-based id built
	 * from userTime, or createdAt when userTime is null. If no such row exists the message is
	 * inserted; if one does, its row and its entry in the combin store are replaced. The result
	 * always holds "id" and "combinId", and adds "oldId" and "oldCombinId" only in the replacement
	 * case.
	 */
	protected static Map saveMessage(Jmessage msg, String messageStore) {
		// The combined id joins the creation time with the message id, in the same way that
		// newCombinId is built from the stored row below.
		String combinId = MessageUtil.buildCombinIdWithSuffix(msg.createdAt.getTimeInMillis(), msg.id);
		Map result = new HashMap();
		result.put("id", msg.id);
		result.put("combinId", combinId);
		Jmessage dbm = JmessageDao.findById(msg.id);
		// if no message with the same id exists, look for one stored under the time-based id (user time if set, else creation time)
		if(null == dbm){
			String utCombinId;
			if(msg.userTime != null) {
				utCombinId = MessageUtil.buildCombinId(msg.userTime.getTimeInMillis());
			} else {
				utCombinId = MessageUtil.buildCombinId(msg.createdAt.getTimeInMillis());
			}
			dbm = JmessageDao.findById(utCombinId);
			if(null == dbm) {
				JmessageDao.insert(msg);
			} else {
				// Reusing the stored identity makes the update overwrite the earlier row instead
				// of adding a second one.
				msg.identity = dbm.identity;
				msg.itemType = 2;
				String newCombinId = MessageUtil.buildCombinIdWithSuffix(dbm.createdAt.getTimeInMillis(), utCombinId);
				// The old cached object is evicted so that lookups by its key no longer return it.
				ObjectCache.getInstance().remove(msg.getClass(), dbm.key());
				try {
					// The row update and the store swap share one transaction, so both take effect
					// only if setTransactionSuccessful is reached.
					JJGApp.database.beginTransaction();
					JmessageDao.update(msg);
					CombinStoreManager storeManager = CombinStoreManager.openStore(messageStore);
					storeManager.removeCombin(newCombinId);
					storeManager.insertItem(result);
					JJGApp.database.setTransactionSuccessful();
				} finally {
					JJGApp.database.endTransaction();
				}
				// These keys let callers find the entry that was replaced under its previous ids.
				result.put("oldId", utCombinId);
				result.put("oldCombinId", newCombinId);
			}
		}
		else{
			msg.identity = dbm.identity;
			JmessageDao.update(msg);
		}
		return result;
	}

	/**
	 * Same behaviour as parseStringList: one optString per index, with no filtering.
	 */
	private static List parseStringArray(JSONArray array) {
		List stray = new ArrayList();
		for(int i=0; i<array.length(); i++){
			stray.add(array.optString(i));
		}
		return stray;
	}
	
	/**
	 * Null or malformed text returns an empty list; only building the array can throw, since the
	 * loop uses optString.
	 */
	public static List parseStringListJson(String strout) {
		List strings = new ArrayList();
		if(strout != null) {
			try {
				JSONArray array;
				array = new JSONArray(strout);
				for( int i = 0 ; i < array.length(); i++ ) {
					strings.add(array.optString(i));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return strings;
	}
	
	/**
	 * Null or malformed text returns an empty map. Example: {"a":2,"b":"3"} gives {a=2, b=3},
	 * because optInt also converts numeric strings.
	 */
	public static HashMap parseIntMap(String strout) {
		HashMap strings = new HashMap();
		try {
			if(strout != null) {
				JSONObject obj = new JSONObject(strout);
				JSONArray arr = obj.names();
				if(arr != null) {
					for( int i = 0 ; i < arr.length(); i++ ) {
						String name = arr.optString(i);
						// A value that is not a number becomes 0 through optInt.
						int value = obj.optInt(name);
						strings.put(name, value);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return strings;
	}
	
	/**
	 * Builds a Chat for the current account. For example, three members make it a multiple chat,
	 * while two or fewer make it a single chat.
	 */
	protected static Chat parseChat(JSONObject job) {
		Chat dbChat = new Chat();
		dbChat.id = job.optString("id");
		dbChat.version = job.optInt("v");
		dbChat.type = job.optInt("type");
		Calendar ca = Calendar.getInstance();
		ca.setTimeInMillis(job.optLong("createAt"));
		dbChat.createAt = ca;
		dbChat.name = job.optString("name");
		dbChat.news = job.optString("news");
		JSONArray memarr = job.optJSONArray("members");
		dbChat.membersString = memarr.toString();
		dbChat.members = JsonParser.parseStringArray(memarr);
		// more than two members makes a group chat
		if(memarr.length() > 2) {
			dbChat.memberType = Chat.TYPE_MULTIPLE;
		}
		else {
			dbChat.memberType = Chat.TYPE_SINGLE;
		}
		dbChat.ownerId = job.optString("owner");
		dbChat.accountId = AccountDao.getAccountNum();
		return dbChat;
	}

	/**
	 * The chat id comes from the caller because the entry JSON does not contain it; the extUser
	 * fields are set only when that array is present.
	 */
	protected static ChatEntry parseChatEntry(JSONObject job, String chat_id) {
		ChatEntry dbEntry = new ChatEntry();
		dbEntry.chatId = chat_id;
		dbEntry.id = job.optString("id");
		Calendar ca = Calendar.getInstance();
		ca.setTimeInMillis(job.optLong("createAt"));
		dbEntry.createAt = ca;
		dbEntry.content = job.optString("content");
		dbEntry.type = job.optInt("type");
		dbEntry.loc = job.optString("loc");
		dbEntry.len = job.optInt("len");
		dbEntry.userId = job.optString("user");
		JSONArray extarr = job.optJSONArray("extUser");
		if(extarr != null) {
			dbEntry.extUserIds = parseStringArray(extarr);
			dbEntry.extUserId = extarr.toString();
		}
		dbEntry.accountId = AccountDao.getAccountNum();
		dbEntry.tapToUpgrade = job.optBoolean("tapToUpgrade", false);
		return dbEntry;
	}

	/**
	 * A value put into a request address, encoded as UTF-8.
	 */
	protected static String encodeParam(String value) {
		try {
			// Java requires every platform to support UTF-8, so the fallback that returns the raw
			// value is not expected to run.
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}

	/**
	 * A null list returns null rather than "[]".
	 */
	public static String toJsonString(List strarr) {
		if(strarr == null)
			return null;
		return new JSONArray(strarr).toString();
	}

	/**
	 * Users not yet stored are inserted; a stored user is updated only when the incoming version
	 * is strictly higher. Example: a stored version 3 and an incoming version 3 leave the row as
	 * it is.
	 */
	public static void saveUsers(Set set) {
		if(set != null) {
			for(Iterator niter = set.iterator(); niter.hasNext();) {
				User user = (User) niter.next();
				if(user != null) {
					User dbu = UserDao.getUserOrNull(user.num);
					if(dbu != null) {
						if(dbu.version < user.version) {
							user.identity = dbu.identity;
							UserDao.update(user);
						}
					}
					else {
						UserDao.insert(user);
					}
				}
			}
		}
	}
	
	/**
	 * Each element yields a ClassSubject with its teacher number, form flag and subject; null or
	 * malformed text returns an empty list.
	 */
	public static List parseSubjects(String strout) {
		List subjects = new ArrayList();
		if(strout != null) {
			try {
				JSONArray teachersArray = new JSONArray(strout);
				for( int i = 0 ; i < teachersArray.length(); i++ ) {
					JSONObject subMan = teachersArray.optJSONObject(i);
					ClassEntity.ClassSubject subject = new ClassEntity.ClassSubject();
					subject.num = subMan.optString("num");
					subject.isForm = subMan.optBoolean("isForm");
					subject.subject = subMan.optString("subject");
					subjects.add(subject);
			
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}	
		}
		return subjects;
	}
	
	public static ClassEntity parseClass(JSONObject job){
		ClassEntity clazzentity = new ClassEntity();
		clazzentity.version = job.optInt("v");
		clazzentity.id = job.optString("id");
		clazzentity.name = job.optString("name");
		clazzentity.accountId = AccountDao.getAccountNum();
		JSONArray teachers = job.optJSONArray("teachers");
		if(teachers != null) {
			// The array is kept as text and parsed back from that text, so subjectString and
			// subjects always describe the same data.
			clazzentity.subjectString = teachers.toString();
			clazzentity.subjects = JsonParser.parseSubjects(clazzentity.subjectString);
		}
		
		return clazzentity;
	}

	/**
	 * Maps each top-level key to its value as a JSONObject; a value that is not an object is
	 * stored as null. Null or malformed text returns an empty map.
	 */
	public static HashMap parseJsonObjectMap(String completionString) {
		HashMap completions = new HashMap();
		try {
			if(completionString != null) {
				JSONObject obj = new JSONObject(completionString);
				JSONArray arr = obj.names();
				if(arr != null) {
					for( int i = 0 ; i < arr.length(); i++ ) {
						String name = arr.optString(i);
						JSONObject value = obj.optJSONObject(name);
						completions.put(name, value);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return completions;
		
	}

	/**
	 * Builds a Homework for the current account; a missing date field becomes the epoch.
	 */
	public static Homework parseHomework(JSONObject msg) {
		Homework hw = new Homework();
		hw.id = msg.optString("id");
		hw.sender = msg.optString("sender");
		hw.createAt = Calendar.getInstance();
		hw.createAt.setTimeInMillis(msg.optLong("createAt"));
		hw.publishAt = Calendar.getInstance();
		hw.publishAt.setTimeInMillis(msg.optLong("publishDate"));
		hw.completeAt = Calendar.getInstance();
		hw.completeAt.setTimeInMillis(msg.optLong("completeDate"));
		hw.subject = msg.optString("subject");
		JSONArray classIds = msg.optJSONArray("classId");
		if(classIds != null) {
			hw.classes = JsonParser.parseStringArray(classIds);
			hw.classesString = classIds.toString();
		}
		
		JSONObject completions = msg.optJSONObject("completion");
		if(completions != null) {
			hw.completionString = completions.toString();
			hw.completionMap = JsonParser.parseJsonObjectMap(hw.completionString);
		}
		
		hw.text = msg.optString("text");
		hw.voice = msg.optString("voice");
		hw.voiceLen = msg.optInt("len");
		JSONArray attachments = msg.optJSONArray("attachments");
		// Attachment fields are filled only when there is exactly one attachment; zero or several
		// leave them at their defaults.
		if(null != attachments && attachments.length() == 1){
			JSONObject att = attachments.optJSONObject(0);
			hw.contentType = att.optString("contentType");
			hw.attachUrl = att.optString("url");
			hw.name = att.optString("name", "");
			hw.attachType = att.optInt("type",0);
			// Image dimensions are read only for attachment type 1 and only when a "meta" object
			// exists.
			if(hw.attachType == 1) {
				JSONObject meta = att.optJSONObject("meta");
				if(meta != null) {
					hw.imageWidth = meta.optInt("picWidth");
					hw.imageHeight = meta.optInt("picHeight");
				}
			}
		}
		hw.accountId = AccountDao.getAccountNum();
		hw.tapToUpgrade = msg.optBoolean("tapToUpgrade", false);
		return hw;
	}
	
	/**
	 * Returns null when a test with the same id, account and type is already stored, so callers
	 * must handle null. Otherwise each mark is inserted through MarkDao while parsing, tagged with
	 * the test id, class, type and account.
	 */
	public static Test parseTest(JSONObject job, int type) {
		Test test = new Test();
		test.type = type;
		test.id = job.optString("id");
		Test dbt = test.id == null ? null : (Test) EntityDao.findFirstWhere(Test.class, "id=? and account_id=? and type=?", new String[] {test.id, String.valueOf(AccountDao.getAccountNum()), String.valueOf(type)});
		// an already stored test is not parsed again
		if(dbt != null) {
			return null;
		}
		test.sender = job.optString("sender");
		test.name = job.optString("name");
		test.classId = job.optString("classId");
		Calendar createAt = Calendar.getInstance();
		createAt.setTimeInMillis(job.optLong("createAt"));
		test.createAt = createAt;
		test.name = job.optString("name");
		test.accountId = AccountDao.getAccountNum();
		JSONArray subjects = job.optJSONArray("subjects");
		if(subjects != null && subjects.length() > 0) {
			test.subjects = new ArrayList();
			for(int k=0; k<subjects.length(); k++) {
				JSONObject earro = subjects.optJSONObject(k);
				if(earro != null){
					Test.SubjectMark em = new Test.SubjectMark();
					em.subject = earro.optString("name");
					// A missing total becomes 0.
					em.total = (float) earro.optDouble("total", 0);
					test.subjects.add(em);
					JSONArray marks = earro.optJSONArray("marks");
					if(marks != null) {
						for(int p=0; p<marks.length(); p++) {
							JSONObject marko = marks.optJSONObject(p);
							if(marko != null) {
								Mark mk = new Mark();
								mk.subject = em.subject;
								mk.num = String.valueOf(marko.optInt("num"));
								mk.mark = (float) marko.optDouble("mark");
								mk.id = test.id;
								mk.classId = test.classId;
								mk.type = type;
								mk.accountId = test.accountId;
								MarkDao.insert(mk);
							}
						}
					}
				}
			}	
		}
		
		
		// Serialises only each subject's name and total, for example
		// [{"name":"Math","total":100}]; the marks themselves go to MarkDao.
		if(test.subjects != null && test.subjects.size() > 0) {
			List jobs = new ArrayList();
			for(Test.SubjectMark em : (List<Test.SubjectMark>) test.subjects) {
				JSONObject job1 = new JSONObject();
				try {
					job1.put("name", em.subject);
					job1.put("total", em.total);
					jobs.add(job1);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			test.subjectstring = new JSONArray(jobs).toString();
		}
		
		test.tapToUpgrade = job.optBoolean("tapToUpgrade", false);
		
		return test;
	}
	
	/**
	 * Unlike parseTest, optDouble here has no default, so a missing total becomes NaN rather than
	 * 0.
	 */
	public static List parseSubjectMarks(JSONArray marks) {
		List subjects = new ArrayList();
		for(int i = 0; i < marks.length(); i++) {
			Test.SubjectMark sm = new Test.SubjectMark();
			JSONObject smo = marks.optJSONObject(i);
			sm.subject = smo.optString("name");
			sm.total = (float)smo.optDouble("total");
			subjects.add(sm);
		}
		return subjects;
	}

}
