/*
 * Builds and handles the group API calls: bulk home fetch, single fetch, listing, suggesting and
 * searching groups, creating and editing a group, and listing or searching members. Each static
 * factory calls a private constructor that fixes the mode and HTTP method. getUrl, addBody,
 * onResponse, handleError and handleJson then branch on that mode. Parsed groups are written to
 * the local table through JgroupDao, and groups that a full response no longer contains are
 * deleted locally. Search and suggestion results stay in resultGroups and member results in
 * members, read through the getters after the request has run.
 */
package com.brinotro.jjg.parent.request;

import android.os.Bundle;

import com.brinotro.jjg.parent.JJGApp;
import com.brinotro.jjg.parent.dao.AccountDao;
import com.brinotro.jjg.parent.dao.JgroupDao;
import com.brinotro.jjg.parent.entity.Jgroup;
import com.brinotro.jjg.parent.error.ErrorCodeException;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public final class GroupRequest extends JsonParser {

	/**
	 * Fetches the home-page groups, optionally limited to the nums in groupNums.
	 */
	private static final int mode_bulkGet = 0;

	/** 获取群 */
	private static final int mode_get = 1;

	/** 修改群 */
	private static final int mode_edit = 2;

	/** 新建群 */
	private static final int mode_create = 3;

	/** 我的群列表 */
	private static final int mode_list = 4;

	/** 推荐的群列表 */
	private static final int mode_listSuggested = 5;

	/** 搜索群 */
	private static final int mode_searchGroups = 6;

	/** 群成员列表 */
	private static final int mode_listMembers = 7;

	/** 在群里面搜索家长 */
	private static final int mode_searchMembers = 8;

	/**
	 * One of the mode_ constants; it selects the URL, the body fields and the parsing branch.
	 */
	private int mode;

	/**
	 * 群num
	 */
	private String groupNum;

	/** 创建或编辑群的时候使用 */
	private String groupName;

	/** 创建或编辑群的时候使用 */
	private Boolean disableQuit;

	/** 创建或编辑群的时候使用 */
	private String desc;

	/**
	 * Set only by the edit constructor; editCover is the factory that passes a value for it.
	 */
	private String cover;

	/** 创建或编辑群的时候使用。编辑时：-1 默认， 1 是， 2 否 */
	private int secret;

	/** 创建的群 */
	private Jgroup createdGroup;

	/**
	 * When null or empty, the home request covers all groups and the cleanup compares the response
	 * against all active local groups.
	 */
	private List groupNums; // mode_bulkGet

	/**
	 * Search text for mode_searchGroups and mode_searchMembers, sent as the q body field.
	 */
	private String query;

	/**
	 * Set by addBody in mode_list: true when local visible groups exist and their num.version
	 * pairs were sent. In that case handleJson deletes only the server's removedGroupNums instead
	 * of every joined group that was not returned.
	 */
	private boolean fullSync = false;

	/**
	 * 群成员列表
	 */
	private List members;

	/**
	 * Total member count from a listMembers response; it stays 0 for the other modes.
	 */
	public int memberTotal;

	/**
	 * Part for listMembers.
	 */
	private int page = 0;

	/**
	 * Page size for mode_listMembers; the constructor replaces values of zero or below with 20.
	 */
	private int pageSize = 0;

	/**
	 * 搜索群或推荐群结果列表
	 */
	private List resultGroups;

	/**
	 * mode_list goes out as POST because addBody sends the local group versions in its body;
	 * mode_listSuggested goes out as GET with no body.
	 */
	private GroupRequest(int mode) {
		this.mode = mode;
		if (mode == mode_list) {
			method = HttpMethod.POST;
		} else {
			method = HttpMethod.GET;
		}
	}

	/**
	 * Serves mode_get with a group num and mode_searchGroups with a query.
	 */
	private GroupRequest(int mode, String numOrQuery) {
		this.mode = mode;
		if (mode == mode_get) {
			this.groupNum = numOrQuery;
			method = HttpMethod.GET;
		} else if (mode == mode_searchGroups) {
			this.query = numOrQuery;
			method = HttpMethod.POST;
		}
	}

	/**
	 * 编辑某个群
	 */
	private GroupRequest(String numOrGroupName, String maybeName, String maybeDesc, Boolean secretOption, String maybeCover, Boolean disableQuit) {
		this.mode = mode_edit;
		this.groupNum = numOrGroupName;
		this.groupName = maybeName;
		this.desc = maybeDesc;
		this.disableQuit = disableQuit;
		// For example, Boolean.FALSE stores 2 and null stores -1, so neither addBody nor
		// onResponse touches secret.
		this.secret = secretOption == null ? -1 : (secretOption ? 1 : 2);
		this.cover = maybeCover;
		method = HttpMethod.POST;
	}

	/**
	 * 创建群
	 */
	private GroupRequest(String groupName, int secret, String desc, Boolean disableQuit) {
		// secret is stored as given and always sent. disableQuit must be non-null, because addBody
		// unboxes it for the create body.
		method = HttpMethod.POST;
		this.mode = mode_create;
		this.groupName = groupName;
		this.secret = secret;
		this.disableQuit = disableQuit;
		this.desc = desc;
	}

	/**
	 * 在群里面搜索成员
	 */
	private GroupRequest(String groupNum, String query) {
		method = HttpMethod.POST;
		this.groupNum = groupNum;
		this.query = query;
		mode = mode_searchMembers;
	}

	/**
	 * 获取首页的群
	 */
	private GroupRequest(ArrayList groupNums) {
		method = HttpMethod.GET;
		this.groupNums = groupNums;
		mode = mode_bulkGet;
	}

	/**
	 * Build a get request for my home page.
	 * 
	 * @param groupNums groups which you wanna follow
	 */
	public static GroupRequest homeGroups(Collection groupNums) {
		// The nums are copied into a new list; null keeps groupNums null, which means all home
		// groups.
		return new GroupRequest(groupNums == null ? null : new ArrayList<String>(groupNums));
	}

	/**
	 * 获取群的信息
	 */
	public static GroupRequest getGroup(String groupNum) {
		return new GroupRequest(mode_get, groupNum);
	}

	public static GroupRequest editCover(String groupNum, String imgPath) {
		// A cover edit passes null for disableQuit, so addBody leaves it out, e.g.
		// {cover: imgPath}.
		return new GroupRequest(groupNum, null, null, null, imgPath, null);
	}

	/**
	 * 编辑群的信息
	 */
	public static GroupRequest editGroup(String groupNum, String name, String desc, Boolean secret, Boolean disableQuit) {
		return new GroupRequest(groupNum, name, desc, secret, null, disableQuit);
	}

	/**
	 * 创建群
	 */
	public static GroupRequest createGroup(String groupName, int secret, String desc, Boolean disableQuit) {
		return new GroupRequest(groupName, secret, desc, disableQuit);
	}

	/**
	 * 列出我们已经订阅的群
	 */
	public static GroupRequest listGroups() {
		return new GroupRequest(mode_list);
	}

	/**
	 * 搜索推荐的群
	 */
	public static GroupRequest suggestions() {
		return new GroupRequest(mode_listSuggested);
	}

	/**
	 * 搜索群
	 */
	public static GroupRequest searchGroups(String query) {
		return new GroupRequest(mode_searchGroups, query);
	}

	/**
	 * 群成员列表
	 */
	public static GroupRequest listMembers(String groupNum, int page, int pageSize) {
		return new GroupRequest(groupNum, page, pageSize);
	}

	/**
	 * 在群里面搜索用户
	 */
	public static GroupRequest searchMembers(String groupNum, String query) {
		return new GroupRequest(groupNum, query);
	}

	/**
	 * 群成员列表
	 */
	private GroupRequest(String groupNum, int page, int pageSize) {
		method = HttpMethod.GET;
		this.groupNum = groupNum;
		// Non-positive sizes fall back to 20 and negative pages to 0; for example, listMembers(g,
		// -1, 0) requests p=0&ps=20.
		if (pageSize <= 0) {
			pageSize = 20;
		}
		if (page < 0) {
			page = 0;
		}
		this.page = page;
		this.pageSize = pageSize;
		mode = mode_listMembers;
	}

	@Override
	protected final void addBody(Map map) {
		// Edit sends only the fields that were given: empty strings, secret -1 and null
		// disableQuit are all left out, so a cover-only edit sends just cover.
		if (mode == mode_edit) {
			if (groupName != null && groupName.length() > 0) {
				map.put("name", groupName);
			}
			if (desc != null && desc.length() > 0) {
				map.put("desc", desc);
			}
			if (secret != -1) {
				map.put("secret", secret);
			}
			// 1 禁止退出
			if (disableQuit != null) {
				map.put("disableQuit", disableQuit ? 1 : 0);
			}
			if (cover != null && cover.length() > 0) {
				map.put("cover", cover);
			}
		} else if (mode == mode_create) {
			// Create always sends name, secret and disableQuit as 1 or 0, and adds desc only when
			// it is non-empty.
			map.put("name", groupName);
			map.put("secret", secret);
			if (desc != null && desc.length() > 0) {
				map.put("desc", desc);
			}
			// 1 禁止退出
			map.put("disableQuit", disableQuit ? 1 : 0);
		} else if (mode == mode_searchGroups) {
			map.put("q", query);
		} else if (mode == mode_searchMembers) {
			map.put("q", query);
		} else if (mode == mode_list) {
			// Get follow groups
			List numVersionSet = new ArrayList();
			List<Jgroup> myGroups = JgroupDao.findVisibleGroups();
			for (Jgroup group : myGroups) {
				numVersionSet.add(group.num + "." + group.version);
			}
			// Each entry is num.version; for example, group 123 at version 4 gives "123.4". The
			// list is sent under num only when it is non-empty.
			fullSync = numVersionSet.size() > 0;
			if (fullSync) {
				map.put("num", numVersionSet);
			}
		}
	}

	@Override
	protected final String getUrl() {
		String path = "";
		switch (mode) {
		case mode_bulkGet:
			path = "s/home/group";
			// The nums go through buildQuery only when present; without them the path is the bare
			// s/home/group.
			if (groupNums != null && groupNums.size() > 0) {
				String extra = buildQuery("num", groupNums);
				path += extra;
			}
			break;
		case mode_get:
			path = String.format("s/group/%s", groupNum);
			break;
		case mode_edit:
			path = String.format("s/group/%s", groupNum);
			break;
		case mode_create:
			path = "s/group";
			break;
		case mode_searchGroups:
			path = "s/group/search";
			break;
		case mode_searchMembers:
			path = String.format("s/group/%s/member/search", groupNum);
			break;
		case mode_list:
			path = "s/groups";
			break;
		case mode_listSuggested:
			path = "s/group/suggestion";
			break;
		case mode_listMembers: {
			StringBuffer sb = new StringBuffer();
			sb.append(String.format("s/group/%s/members", groupNum));
			// For example, group G, page 2 and size 20 give s/group/G/members?p=2&ps=20.
			sb.append("?").append("p=").append(page).append("&").append("ps=").append(pageSize);
			path = sb.toString();
			break;
		}
		}
		return JJGApp.apiUrl + path;
	}

	@Override
	protected final void onResponse(InputStream entity) {
		switch (mode) {
		case mode_edit: {
			Jgroup group = JgroupDao.findByNum(groupNum);
			if (group == null) {
				// 本地没有该群，重新获取
				getGroup(groupNum).execute((Bundle) null);
			} else {
				if (groupName != null && groupName.length() > 0) {
					group.name = groupName;
				}
				if (desc != null && desc.length() > 0) {
					group.desc = desc;
				}
				if (secret != -1) {
					// Code 1 maps to true and 2 to false.
					group.secret = secret == 1;
				}
				if (cover != null && cover.length() > 0) {
					group.cover = cover;
				}
				if (disableQuit != null) {
					group.disableQuit = disableQuit;
				}
				JgroupDao.saveIfChanged(group);
			}
			break;
		}
		default:
			super.onResponse(entity);
			break;
		}
	}

	@Override
	protected final boolean handleError(int httpStatus, int errroCode, String errorMessage) {
		boolean handled = false;
		if (mode == mode_create || mode == mode_edit) {
			if (httpStatus == 400) {
				switch (errroCode) {
				case 1:
					handled = false;
					break;
				case 2:
					throw new ErrorCodeException(20005);
				case 3:
					throw new ErrorCodeException(20006);
				default:
					handled = true;
					break;
				}
			}
		}
		return handled;
	}

	@Override
	protected final void handleJson(JSONObject object) {
		if (mode == mode_bulkGet) {
			JSONObject data = object.optJSONObject("data");
			parseUsers(data.optJSONArray("users"));
			JSONArray jGroups = data.optJSONArray("groups");
			int length = jGroups.length();

			Set groupNums = new HashSet();
			try {
				// All returned groups are saved in one database transaction. endTransaction runs
				// in finally, so if a save throws before setTransactionSuccessful, none of the
				// saves are committed.
				JJGApp.database.beginTransaction();
				for (int i = 0; i < length; i++) {
					JSONObject jGroupEx = jGroups.optJSONObject(i);
					JSONObject jGroup = jGroupEx.optJSONObject("group");
					int unread = jGroupEx.optInt("unread");
					Jgroup group = parseGroup(jGroup);
					// unread is read from the wrapper object beside group, not from the group
					// JSON.
					group.unread = unread;
					group.status = 20;
					JgroupDao.saveIfChanged(group);
					groupNums.add(group.num);
				}
				JJGApp.database.setTransactionSuccessful();
			} finally {
				JJGApp.database.endTransaction();
			}

			// Remove unfollows
			if (this.groupNums != null && this.groupNums.size() > 0) {
				// Only clean specific group num
				for (String num : (List<String>) this.groupNums) {
					// Only requested nums that are absent from the response are deleted, so local
					// groups outside the request are kept.
					if (!groupNums.contains(num)) {
						JgroupDao.deleteByNum(num);
					}
				}
			} else {
				// Without a num list, the response is taken as the full set, so any active local
				// group it lacks is deleted.
				List<Jgroup> myGroups = JgroupDao.findActiveGroups();
				for (Jgroup group : myGroups) {
					if (!groupNums.contains(group.num)) {
						JgroupDao.delete(group);
					}
				}
			}
		} else if (mode == mode_create || mode == mode_get) {
			JSONObject data = object.optJSONObject("data");
			parseUsers(data.optJSONArray("users"));
			JSONObject jGroup = data.optJSONObject("group");
			if (jGroup != null) {
				Jgroup group = parseGroup(jGroup);
				if (mode == mode_create) {
					// A created group is stored with status 20 and joinerCount 0 and is kept in
					// createdGroup.
					group.status = 20;
					group.joinerCount = 0;
					JgroupDao.saveIfChanged(group);
					createdGroup = group;
				} else {
					// Unknown groups are inserted. Known ones are written only when version or
					// unread changed, and the local identity, joinerCount and status are carried
					// over.
					Jgroup oldGroup = JgroupDao.findByNum(group.num);
					if (oldGroup == null) {
						JgroupDao.insert(group);
					} else {
						if (oldGroup.version != group.version || oldGroup.unread != group.unread) {
							group.identity = oldGroup.identity;
							group.joinerCount = oldGroup.joinerCount;
							group.status = oldGroup.status;
							JgroupDao.update(group);
						}
					}
				}
			}
		} else if (mode == mode_list) {
			Set groupNums = new HashSet();

			JSONObject data = object.optJSONObject("data");
			parseUsers(data.optJSONArray("users"));
			JSONObject result = data.optJSONObject("result");

			JSONArray jGroups = result.optJSONArray("groups");
			int length = jGroups.length();
			for (int i = 0; i < length; i++) {
				JSONObject jGroupEx = jGroups.optJSONObject(i);
				JSONObject jGroup = jGroupEx.optJSONObject("group");
				Jgroup group = parseGroup(jGroup);
				// joinerCount is taken from the response only when isOkToAddUser passes for the
				// current account number; otherwise it is stored as 0.
				if (group.isOkToAddUser(AccountDao.getAccountNum())) {
					group.joinerCount = jGroupEx.optInt("joinerCount", 0);
				} else {
					group.joinerCount = 0;
				}
				// Items from groups, joinedGroups and invitedGroups are stored with status 20, 30
				// and 10 respectively. All of their nums are collected for the cleanup below.
				group.status = 20;
				JgroupDao.saveIfChanged(group);
				groupNums.add(group.num);
			}

			JSONArray joinedGroupsJson = result.optJSONArray("joinedGroups");
			int joinedGroupsJsonCount = joinedGroupsJson.length();
			for (int i = 0; i < joinedGroupsJsonCount; ++i) {
				JSONObject jGroup = joinedGroupsJson.optJSONObject(i);
				Jgroup group = parseGroup(jGroup);
				group.joinerCount = 0;
				group.status = 30;
				JgroupDao.saveIfChanged(group);
				groupNums.add(group.num);
			}

			JSONArray invitedGroupsJson = result.optJSONArray("invitedGroups");
			int invitedGroupsJsonCount = invitedGroupsJson.length();
			for (int i = 0; i < invitedGroupsJsonCount; ++i) {
				JSONObject jGroup = invitedGroupsJson.optJSONObject(i);
				Jgroup group = parseGroup(jGroup);

				group.joinerCount = 0;
				group.status = 10;
				JgroupDao.saveIfChanged(group);
				groupNums.add(group.num);
			}

			// Remove unfollows
			if (fullSync) {
				// Check whether some groups were deleted.
				JSONArray deletedGroups = result.optJSONArray("removedGroupNums");
				// removedGroupNums may be absent, in which case nothing is deleted.
				if (deletedGroups != null) {
					int deletedGroupsCount = deletedGroups.length();
					for (int i = 0; i < deletedGroupsCount; ++i) {
						String removedGroupNum = deletedGroups.optString(i);
						JgroupDao.deleteByNum(removedGroupNum);
					}
				}
			} else {
				// When no local versions were sent, the three arrays form the full list, so any
				// joined local group that is not in them is deleted.
				List<Jgroup> myGroups = JgroupDao.findJoinedGroups();
				for (Jgroup group : myGroups) {
					if (!groupNums.contains(group.num)) {
						JgroupDao.delete(group);
					}
				}
			}
		} else if (mode == mode_listSuggested || mode == mode_searchGroups) {
			resultGroups = new ArrayList();
			JSONObject data = object.optJSONObject("data");
			parseUsers(data.optJSONArray("users"));
			JSONArray jGroups = data.optJSONArray("groups");
			int length = jGroups.length();
			for (int i = 0; i < length; i++) {
				JSONObject jGroupEx = jGroups.optJSONObject(i);
				// Here each array item is parsed as the group itself, unlike the wrapped group
				// items of the bulk and list responses. These results are not saved locally.
				Jgroup group = parseGroup(jGroupEx);
				resultGroups.add(group);
			}
		} else if (mode == mode_listMembers) {
			JSONObject data = object.optJSONObject("data");
			// Members come from the members array, and memberTotal is 0 when total is absent.
			members = parseUsers(data.optJSONArray("members"));
			memberTotal = data.optInt("total");

			if (members != null && members.size() > 0) {
				// Save permissions
				Jgroup group = JgroupDao.reloadByNum(groupNum);
				JSONObject permission = data.optJSONObject("permission");
				group.permissonsString = mergePermissions(groupNum, permission.toString());
				JgroupDao.update(group);
			}
		} else if (mode == mode_searchMembers) {
			JSONObject data = object.optJSONObject("data");
			// Member search reads the users array instead of members and leaves memberTotal
			// unchanged.
			members = parseUsers(data.optJSONArray("users"));
			if (members != null && members.size() > 0) {
				// Save permissions
				Jgroup group = JgroupDao.reloadByNum(groupNum);
				JSONObject permission = data.optJSONObject("permission");
				group.permissonsString = mergePermissions(groupNum, permission.toString());
				JgroupDao.update(group);
			}
		}
	}

	/**
	 * Null until a suggestion or group search has parsed its response.
	 */
	public final List getResultGroups() {
		return resultGroups;
	}

	/**
	 * Null until listMembers or searchMembers has parsed a response.
	 */
	public final List getMembers() {
		return members;
	}

}
