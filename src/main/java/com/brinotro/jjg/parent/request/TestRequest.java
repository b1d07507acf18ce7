/*
 * Fetches tests from the API in one of three modes chosen by factory method, builds the matching
 * URL, and writes the returned tests, users and classes to the local database. requestType selects
 * the mode: 2 for a user's tests, 3 for a class search by subject, month and page, and 4 for a
 * single test. handleJson runs saveResponse in every mode. For a class search with page 0, it
 * first deletes this account's type-2 tests and marks.
 */
package com.brinotro.jjg.parent.request;

import com.brinotro.jjg.parent.JJGApp;
import com.brinotro.jjg.parent.dao.AccountDao;
import com.brinotro.jjg.parent.dao.MarkDao;
import com.brinotro.jjg.parent.dao.TestDao;
import com.brinotro.jjg.parent.dao.UserDao;
import com.brinotro.jjg.parent.dao.ClassEntityDao;
import com.brinotro.jjg.parent.database.EntityTableMapper;
import com.brinotro.jjg.parent.entity.ClassEntity;
import com.brinotro.jjg.parent.entity.Mark;
import com.brinotro.jjg.parent.entity.Test;
import com.brinotro.jjg.parent.entity.User;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public final class TestRequest extends JsonParser {
	
	private final String USER_TEST_PATH_FORMAT = "s/user/%s/test";
	private final String SEARCH_PATH_FORMAT = "s/class/%s/test/search";
	private final String TEST_PATH_FORMAT = "s/test/%s";
	
	private String userId;
	private Calendar since;
	private Calendar until;
	private int count;
	
	private String classId;
	private String encodedSubject;
	private String month;
	private int page;
	private int pageCount;
	
	private String testId;
	
	/**
	 * The testId constructor leaves this at 4; the other constructors overwrite it.
	 */
	private int requestType = 4;

	/**
	 * count is 10 and since stays null, so the URL carries until when given, and count=10.
	 */
	private TestRequest(String userId, Calendar until) {
		this.count = 10;
		this.since = null;
		this.until = until;
		this.requestType = 2;
		this.userId = userId;
		this.method = HttpMethod.GET;
	}
	
	private TestRequest(String classId, String subject, String month, int page) {
		this.classId = classId;
		try {
			// The subject is encoded once here and appended unchanged in getUrl; if encoding
			// fails, the subject parameter is left out.
			this.encodedSubject = URLEncoder.encode(subject, "utf-8");
		} catch (UnsupportedEncodingException e) {
			this.encodedSubject = null;
		}
		this.month = month;
		this.page = page;
		this.pageCount = 50;
		this.requestType = 3;
		this.method = HttpMethod.GET;
	}
	
	private TestRequest(String testId) {
		this.testId = testId;
		this.method = HttpMethod.GET;
	}
	
	public static TestRequest byUserSince(String userId, Calendar until) {
		return new TestRequest(userId, until);
	}

	public static TestRequest byClass(String classId, String subject, String month, int page) {
		return new TestRequest(classId, subject, month, page);
	}
	
	public static TestRequest byTestId(String testId) {
		return new TestRequest(testId);
	}
	
	@Override
	protected final String getUrl() {
		String urlPath = null;
		StringBuffer params = new StringBuffer();
		switch (this.requestType) {
		case 2:
			// Each present parameter is appended with a trailing '&', and the last character is
			// then removed; until plus count gives "?until=<millis>&count=10".
			if (this.since != null || this.until != null || this.count != 0) {
				params.append("?");
				if (this.since != null) {
					params.append("since=").append(String.valueOf(this.since.getTimeInMillis())).append("&");
				}
				if (this.until != null) {
					params.append("until=").append(String.valueOf(this.until.getTimeInMillis())).append("&");
				}
				if (this.count != 0) {
					params.append("count=").append(String.valueOf(this.count)).append("&");
				}
				params.deleteCharAt(params.length() - 1);
			}
			urlPath = String.format(USER_TEST_PATH_FORMAT, this.userId) + params.toString();
			urlPath = JJGApp.apiUrl + urlPath;
			break;
		case 3:
			// pageCount is always 50, so this mode always has a query string; page 0 is left out
			// of it.
			if (this.encodedSubject != null || this.month != null || this.page != 0 || this.pageCount != 0) {
				params.append("?");
				if (this.encodedSubject != null) {
					params.append("subject=").append(this.encodedSubject).append("&");
				}
				if (this.month != null) {
					params.append("month=").append(this.month).append("&");
				}
				if (this.page != 0) {
					params.append("page=").append(String.valueOf(this.page)).append("&");
				}
				if (this.pageCount != 0) {
					params.append("pageCount=").append(String.valueOf(this.pageCount)).append("&");
				}
				params.deleteCharAt(params.length() - 1);
			}
			urlPath = String.format(SEARCH_PATH_FORMAT, this.classId) + params.toString();
			urlPath = JJGApp.apiUrl + urlPath;
			break;
		case 4:
			urlPath = String.format(TEST_PATH_FORMAT, this.testId);
			urlPath = JJGApp.apiUrl + urlPath;
			break;
		}
		return urlPath;
	}

	@Override
	protected final void addBody(Map<String, Object> params) {
	}

	/**
	 * Inserts each parsed test as type 1, or as type 2 for class searches, saves users whose data
	 * changed and saves classes. Entries that are not JSON objects or that parse to null are
	 * skipped.
	 */
	private void saveResponse(JSONObject jsonResult) {
		if (jsonResult != null) {
			JSONObject jsonObject = jsonResult.optJSONObject("data");
			JSONArray jsonTests = jsonObject.optJSONArray("tests");
			try {
				// A user request with neither since nor until replaces the cached list: all tests
				// and type-one marks are cleared first, outside the transaction opened below.
				if (this.requestType == 2 && this.since == null && this.until == null) {
					TestDao.deleteAll();
					MarkDao.clearTypeOneMarks();
				}
				JJGApp.database.beginTransaction();
				if (jsonTests != null) {
					int testType = 1;
					if (this.requestType == 3) {
						testType = 2;
					}
					for (int i = 0; i < jsonTests.length(); ++i) {
						JSONObject jsonTest = jsonTests.optJSONObject(i);
						if (jsonTest != null) {
							Test test = parseTest(jsonTest, testType);
							if (test != null) {
								TestDao.insert(test);
							}
						}
					}
				}
				JSONArray jsonUsers = jsonObject.optJSONArray("users");
				if (jsonUsers != null) {
					List<User> users = new ArrayList<User>();
					for (int i = 0; i < jsonUsers.length(); ++i) {
						JSONObject jsonUser = jsonUsers.optJSONObject(i);
						if (jsonUser != null) {
							User user = parseUser(jsonUser);
							if (user != null) {
								users.add(user);
								UserDao.saveUserIfChanged(user);
							}
						}
					}
				}
				JSONArray jsonClasses = jsonObject.optJSONArray("classes");
				if (jsonClasses != null) {
					for (int i = 0; i < jsonClasses.length(); i++) {
						JSONObject jsonClass = jsonClasses.optJSONObject(i);
						if (jsonClass != null) {
							ClassEntity classEntity = parseClass(jsonClass);
							if (classEntity != null) {
								ClassEntityDao.saveClass(classEntity);
							}
						}
					}
				}
				// Reached only when no exception was thrown; endTransaction in the finally block
				// then commits, and otherwise rolls back.
				JJGApp.database.setTransactionSuccessful();
			} finally {
				JJGApp.database.endTransaction();
			}
		}
	}
	
	@Override
	protected final void handleJson(JSONObject json) {
		switch (requestType) {
		case 2:
			saveResponse(json);
			break;
		case 3:
			// Page 0 starts a new search, so this account's earlier search results of type 2 are
			// removed from both tables before saving.
			if(page==0){

			    String sql1 = "delete from " + EntityTableMapper.getTableName(Test.class) + " where account_id=? and type=?";
			    JJGApp.database.execSQL(sql1, new String[] {String.valueOf(AccountDao.getAccountNum()),"2"});
			    
			    String sql2 = "delete from " + EntityTableMapper.getTableName(Mark.class) + " where account_id=? and type=?";
				JJGApp.database.execSQL(sql2, new String[] {String.valueOf(AccountDao.getAccountNum()),"2"});
			}
			saveResponse(json);
			break;
		case 4:
			saveResponse(json);
			break;
		default:
			break;
		}
	}
}
