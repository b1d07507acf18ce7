/*
 * Class message record stored in the "jmessage" table and keyed by id. It is built either as a
 * normal message or as a draft. A draft stores its local media path in the visitsString column,
 * because pictureUrl is not a column, and stores its mentioned user numbers as a JSON array string
 * in mentionString. transformToDraft and transformFromDraft move these values back and forth.
 * getContent and getMentionString produce display text: the message text or a localized
 * placeholder, and an "@" list of display names.
 */
package com.brinotro.jjg.parent.entity;

import android.content.Context;
import android.graphics.BitmapFactory;

import com.brinotro.jjg.parent.JJGApp;
import com.brinotro.jjg.parent.R;
import com.brinotro.jjg.parent.annotation.Column;
import com.brinotro.jjg.parent.annotation.Table;
import com.brinotro.jjg.parent.dao.AccountDao;
import com.brinotro.jjg.parent.dao.UserDao;
import com.brinotro.jjg.parent.ui.activity.CameraActivity;
import com.brinotro.jjg.parent.util.FileRange;
import com.brinotro.jjg.parent.util.FileRanges;
import com.brinotro.jjg.parent.util.MessageUtil;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 班级消息实体。
 * 
 */
@Table(name = "jmessage")
public class Jmessage extends TypedAbstractEntity {
	/** 消息编号 */
	@Column
	public String id;
	
	@Column
	public int version;
	
	@Column
	public int type;
	@Column
	public String text;
	
	@Column
	public String atName;
	
	@Column
	public String senderId;
	/** 客户端创建时间 */
	@Column
	public Calendar createdAt;
	@Column
	public Calendar userTime;
	/** 图片地址 */
	public String pictureUrl;
	@Column
	public float longtitude;
	@Column
	public float latitude;
	/** 图片尺寸 */
	@Column
	public int picWidth;
	@Column
	public int picHeight;
	@Column
	public String img;
	@Column
	public String voice;
	@Column
	public int len;
	public List mentions;
	public static final int MESSAGE_NORMAL = 0x0000000c;
	public static final int MESSAGE_TYPE_TXT = 1;
	public static final int MESSAGE_TYPE_IMAGE = 2;
	public static final int MESSAGE_TYPE_VOICE = 3;
	public static final int MESSAGE_TYPE_VIDEO = 4;
	@Column
	public String voicePath;
	
	@Column
	public String groupNum;
	@Column
	public String emotionString;
	@Column
	public String withNum;
	public List emotions;
	public String attachments;
	@Column
	public String withName;
	@Column
	public String accountId;
	@Column
	public int commentCount;
	@Column
	public int visitCount;
	@Column
	public String mentionString;
	public List visits;
	//访问者信息
	@Column
	public String visitsString;
	public List comments;
	@Column
	public int itemType;	// 0 normal, 1 draft, 2 normal but just transformed from draft;
	/**
	 * Set to -1 by the field-taking constructor.
	 */
	@Column
	public int upFileIndex;
	
	// 草稿箱专用.
	public static final int ItemTypeNormal = 0;
	public static final int ItemTypeDraft = 1;
	public static final int ItemTypeNormalFromDraft = 2;
	
	public boolean isDraft() {
		return itemType == ItemTypeDraft;
	}
	
	public Jmessage() {
		
	}
	
	/**
	 * A normal message only copies the arguments. A draft also takes its id from cDate's
	 * milliseconds, its sender from the current account, and createdAt from cDate, so cDate must
	 * be non-null when bDraft is true. The draft also serialises mentions, keeps imgPath in
	 * visitsString and records media dimensions.
	 */
	public Jmessage(int type, String text, String imgPath, String voicePath, int voiceLen, String atName, float longi, float lati, List mentions, Calendar cDate, boolean bDraft) {
		this.type = type;
		this.text = text;
		this.atName = atName;
		this.longtitude = longi;
		this.latitude = lati;
		this.pictureUrl = imgPath;
		this.voicePath = voicePath;
		this.len = voiceLen;
		this.mentions = mentions;
		this.userTime = cDate;
		this.itemType = bDraft ? ItemTypeDraft : ItemTypeNormal;
		this.upFileIndex = -1;
		if (bDraft) {
			this.id = MessageUtil.buildCombinId(cDate.getTimeInMillis());
			this.senderId = AccountDao.getAccountNum();
			this.createdAt = cDate;
			this.mentionString = generateDraftList(mentions);
			this.visitsString = imgPath;
			if (imgPath != null && imgPath.length() > 0) {
				if (this.type == MESSAGE_TYPE_IMAGE) {
					// With inJustDecodeBounds set, only the image header is read: outWidth and
					// outHeight are filled and no bitmap is allocated.
					BitmapFactory.Options opts = new BitmapFactory.Options();
					opts.inJustDecodeBounds = true;
					try (FileInputStream in = new FileInputStream(imgPath)) {
						BitmapFactory.decodeStream(in, null, opts);
					} catch (IOException e) {
						e.printStackTrace();
					}
					this.picHeight = opts.outHeight;
					this.picWidth = opts.outWidth;
				}
				else {
					// Non-image media take their size from FileRanges. When no range is found,
					// they fall back to CameraActivity's default size.
					FileRange fr = FileRanges.getRange(imgPath);
					if (fr != null) {
						this.picWidth = fr.width;
						this.picHeight = fr.height;
					}
					else {
						this.picWidth = CameraActivity.defaultWidth;
						this.picHeight = CameraActivity.defaultHeight;
					}
				}
			}
		}
	}
	
	/**
	 * 得到该消息的文本方式表示。
	 * */
	public String getContent(){
		// Returns text for text messages and a resource string for image, video and voice
		// messages. Any other type gives null.
		Context context = JJGApp.appContext;
		String content = null;
		switch(type){
		case MESSAGE_TYPE_IMAGE:
			content = context.getResources().getString(R.string.simple_image);
			break;
		case MESSAGE_TYPE_VIDEO:
			content = context.getResources().getString(R.string.simple_video);
			break;
		case MESSAGE_TYPE_VOICE:
			content = context.getResources().getString(R.string.simple_voice);
			break;
		case MESSAGE_TYPE_TXT:
			content = text;
			break;
		}
		
		return content;
	}
	
	@Override
	public Object key() {
		return id;
	}
	
	public String getMentionString() {
		StringBuffer sb = new StringBuffer();
		String nick;
		String num;
		sb.append("@");
		for (int i = 0; i < mentions.size(); ++i) {
			num = (String)mentions.get(i);
			nick = UserDao.getDisplayName(num);
			if (nick != null) {
				if (i != mentions.size() - 1) {
					sb.append(nick);
					sb.append(", ");
				}
				else {
					sb.append(nick);
					sb.append(" ");
				}
			}
		}
		
		return sb.toString();
	}
	
	/**
	 * Restores pictureUrl from visitsString, then clears visitsString so it no longer holds a
	 * path. It also starts visits as an empty list and parses mentionString back into mentions.
	 */
	public void transformFromDraft() {
		this.pictureUrl = this.visitsString;
		this.visitsString = null;
		this.visits = new ArrayList();
		this.mentions = parseDraftList(this.mentionString);
	}

	/**
	 * Requires createdAt to be set. The id is rebuilt from its milliseconds, as the draft
	 * constructor does, and pictureUrl is kept in the visitsString column.
	 */
	public void transformToDraft() {
		this.userTime = this.createdAt;
		this.id = MessageUtil.buildCombinId(userTime.getTimeInMillis());
		this.visitsString = this.pictureUrl;
	}

	/**
	 * Returns null for null input or malformed JSON. For example, ["1","2"] gives a two-element
	 * list; elements are converted with optString.
	 */
	private List parseDraftList(String s) {
		if (s == null) return null;
		List ret = new ArrayList();
		JSONArray ja;
		try {
			ja = new JSONArray(s);
			int l = ja.length();
			for (int i = 0; i < l; ++i) {
				ret.add(ja.optString(i, null));
			}
			return ret;
		} catch (JSONException e) {
			return null;
		}
	}

	/**
	 * A null or empty list gives null, so an empty mentions list comes back as null after
	 * parseDraftList. Each number is wrapped in quotes and followed by a comma, and the substring
	 * drops the final comma: ["1","2"] becomes ["1","2"].
	 */
	private String generateDraftList(List l) {
		if (l == null || l.size() == 0) return null;
		Iterator iter = l.iterator();
		String s = "[";
		String num;
		while (iter.hasNext()) {
			num = (String)iter.next();
			s = s + "\"" + num + "\",";
		}
		s = new String(s.substring(0, s.length() - 1));
		s += "]";
		return s;
	}

	/**
	 * Pairs a user id with one emotion code from 0 to 4.
	 */
	public static class Emotion {
		public static final int LIKE = 1;
		public static final int LOVE = 4;
		public static final int SURPRISE = 2; // 吃惊
		public static final int SAD = 3; // 伤心
		public static final int Happy = 0; // 开心
		public String userId;
		public int emotion;
	}
}
