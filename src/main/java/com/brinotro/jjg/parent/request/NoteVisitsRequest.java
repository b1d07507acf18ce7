/*
 * Loads one page of visitors for a note, caching them per account and saving the users they
 * reference. getUrl asks for the note's visits, adding a page parameter after the first page.
 * handleJson clears cached visitors on page 0, computes the next page, upserts each visit by note,
 * account and user, and collects the visits in the list that getVisitors returns alongside
 * getNextPage.
 */
package com.brinotro.jjg.parent.request;

import com.brinotro.jjg.parent.JJGApp;
import com.brinotro.jjg.parent.dao.AccountDao;
import com.brinotro.jjg.parent.dao.EmptyDao;
import com.brinotro.jjg.parent.dao.EntityDao;
import com.brinotro.jjg.parent.dao.UserDao;
import com.brinotro.jjg.parent.database.EntityTableMapper;
import com.brinotro.jjg.parent.entity.Visitor;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public final class NoteVisitsRequest extends JsonParser {
	/**
	 * Grows across handleJson calls on the same instance; it is not cleared per page.
	 */
	private List visitors = new ArrayList();
	private int nextPage;
	private String noteId;
	private int page;
	
	private NoteVisitsRequest(String noteId, int page) {
		this.noteId = noteId;
		this.page = page;
		this.method = HttpMethod.GET;
	}

	public static NoteVisitsRequest create(String noteId, int page) {
		return new NoteVisitsRequest(noteId, page);
	}

	protected final void handleJson(JSONObject json) {
		if (null != json) {
			JSONObject data = json.optJSONObject("data");
			if (null != data) {
				// Page 0 is a full reload: deleting the note's stored visitors for this account
				// first drops visitors the server no longer reports.
				if (page == 0) {
					String noteId = this.noteId;
					JJGApp.database
							.execSQL("delete from " + EntityTableMapper.getTableName(Visitor.class) + " where note_id=? and account_id=?",
									new String[] { String.valueOf(noteId), String.valueOf(AccountDao.getAccountNum()) });
				}

				int hasMore = data.optInt("hasMore");
				// e.g. page 2 with hasMore 1 gives nextPage 3, while hasMore 0 or -1 sets -1 to
				// mark that no further page follows.
				if (hasMore == 0 || hasMore == -1) {
					nextPage = -1;// 设置下一页
				} else {
					nextPage = page + 1;// 设置下一页
				}

				JSONArray array = data.optJSONArray("visits");
				if (null != array && array.length() > 0) {
					for (int i = 0; i < array.length(); i++) {
						JSONObject visit = array.optJSONObject(i);

						String noteId = this.noteId;

						Visitor visitor = new Visitor();
						visitor.noteId = noteId;
						visitor.userNum = visit.optString("user");
						// -1 is stored when the visit carries no emotion.
						visitor.emotion = visit.optInt("emotion", -1);
						visitor.accountId = AccountDao.getAccountNum();
						visitors.add(visitor);

						// Matching on note, account and user keeps one row per visitor, so a
						// repeat visit updates that row instead of adding another.
						Visitor tempVisitor = (Visitor) EntityDao.findFirstWhere(
								Visitor.class,
								"note_id=? and account_id=? and user_num=?",
								new String[] { String.valueOf(visitor.noteId),
										String.valueOf(AccountDao.getAccountNum()),
										String.valueOf(visitor.userNum) });

						if (null != tempVisitor) {
							visitor.identity = tempVisitor.identity;
							EmptyDao.update(visitor);
						} else {
							EmptyDao.insert(visitor);
						}
					}
				}
				JSONArray users = data.optJSONArray("users");
				if (null != users) {
					for (int i = 0; i < users.length(); i++) {
						JSONObject content = users.optJSONObject(i);
						UserDao.saveUser(parseUser(content));
					}
				}
			}
		}
	}

	protected final String getUrl() {
		String realUrl = null;
		StringBuffer sb = new StringBuffer();
		// Page 0 sends no page parameter; page 3 yields s/msg/<noteId>/visits?page=3.
		if (this.page > 0) {
			sb.append("?");
			sb.append("page=").append(String.valueOf(this.page));
			realUrl = String.format("s/msg/%s/visits", new Object[] { this.noteId }) + sb.toString();
		} else {
			realUrl = String.format("s/msg/%s/visits", new Object[] { this.noteId });
		}

		return JJGApp.apiUrl + realUrl;
	}

	protected final void addBody(Map params) {
	}

	public final int getNextPage() {
		return nextPage;
	}

	public final List getVisitors() {
		return visitors;
	}
}
