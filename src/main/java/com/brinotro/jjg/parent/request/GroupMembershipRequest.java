package com.brinotro.jjg.parent.request;

import android.os.Bundle;

import com.brinotro.jjg.parent.JJGApp;
import com.brinotro.jjg.parent.dao.AccountDao;
import com.brinotro.jjg.parent.dao.DictionaryDao;
import com.brinotro.jjg.parent.dao.JgroupDao;
import com.brinotro.jjg.parent.dao.UserDao;
import com.brinotro.jjg.parent.entity.Jgroup;
import com.brinotro.jjg.parent.entity.User;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds one group or user API call. type selects the URL, HTTP verb, body fields and the local
 * DAO writes done after success. The factories are the only way in, and each fixes its own type
 * code.
 */
public final class GroupMembershipRequest extends JsonParser {

    /**
     * The user id goes in the groupId slot, and the constructor's case 17 moves it into userId.
     */
    public static GroupMembershipRequest fetchUser(final String userId) {
        return new GroupMembershipRequest(17, userId, null);
    }

    public static GroupMembershipRequest fetchJoiners(final String groupId) {
        return new GroupMembershipRequest(1, groupId, null);
    }

    public static GroupMembershipRequest join(final Jgroup group) {
        return new GroupMembershipRequest(10, group);
    }

    public static GroupMembershipRequest cancelJoin(final Jgroup group) {
        return new GroupMembershipRequest(11, group);
    }

    public static GroupMembershipRequest quit(final Jgroup group) {
        return new GroupMembershipRequest(12, group);
    }

    public static GroupMembershipRequest close(final String groupId,
                                      final String passwd) {
        return new GroupMembershipRequest(16, groupId, passwd);
    }

    public static GroupMembershipRequest acceptInvite(final Jgroup group) {
        return new GroupMembershipRequest(13, group);
    }

    public static GroupMembershipRequest rejectInvite(final Jgroup group) {
        return new GroupMembershipRequest(14, group);
    }

    public static GroupMembershipRequest acceptJoiner(final String groupId, final String userId) {
        return new GroupMembershipRequest(2, groupId, userId);
    }

    public static GroupMembershipRequest rejectJoiner(final String groupId, final String userId) {
        return new GroupMembershipRequest(3, groupId, userId);
    }

    public static GroupMembershipRequest invite(final String groupId,
                                       final List<String> inviteeIds,
                                       final List<String> groupIds) {
        return new GroupMembershipRequest(groupId, inviteeIds, groupIds);
    }

    /**
     * The query is carried in classId and the scope is always "school". addBody sends them as "q"
     * and "scope".
     */
    public static GroupMembershipRequest searchUsers(final String query) {
        return new GroupMembershipRequest(5, query, "school");
    }

    public static GroupMembershipRequest setPermission(final String groupId, final String userId,
                                              final int permission) {
        return new GroupMembershipRequest(groupId, userId, permission);
    }

    public static GroupMembershipRequest removeUser(final String groupId, final String userId) {
        return new GroupMembershipRequest(7, groupId, userId);
    }

    public static GroupMembershipRequest removeAdmin(final String groupId, final String userId) {
        return new GroupMembershipRequest(9, groupId, userId);
    }

    public static GroupMembershipRequest addAdmin(final String groupId, final String userId) {
        return new GroupMembershipRequest(8, groupId, userId);
    }

    public static GroupMembershipRequest fetchPermission(final String groupId, final String userId) {
        return new GroupMembershipRequest(15, groupId, userId);
    }

    /**
     * Called only by the factories for types 10 to 14, whose URLs are built from group.num. Any
     * other type would leave group and method unset.
     */
    private GroupMembershipRequest(final int type, final Jgroup group) {
        this.type = type;
        switch (type) {
            case 13:
            case 14:
            case 12:
            case 10:
                this.group = group;
                method = HttpMethod.POST;
                break;
            case 11:
                this.group = group;
                method = HttpMethod.DELETE;
                break;
        }
    }

    /**
     * Depending on type, extraId is a user id, a search scope or a password.
     */
    private GroupMembershipRequest(final int type, final String groupId, final String extraId) {
        this.type = type;
        switch (type) {
            case 1:
                this.groupId = groupId;
                method = HttpMethod.GET;
                break;
            case 15:
                this.groupId = groupId;
                this.userId = extraId;
                method = HttpMethod.GET;
                break;
            case 5:
                classId = groupId;
                scope = extraId;
                method = HttpMethod.POST;
                break;
            case 3:
            case 2:
            case 8:
                this.groupId = groupId;
                this.userId = extraId;
                method = HttpMethod.POST;
                break;
            case 7:
            case 9:
                this.groupId = groupId;
                this.userId = extraId;
                method = HttpMethod.DELETE;
                break;
            case 16:
                this.groupId = groupId;
                this.passwd = extraId;
                method = HttpMethod.POST;
                break;
            case 17:
                this.userId = groupId;
                method = HttpMethod.GET;
                break;
        }
    }

    /**
     * The permission value goes into the URL path and also drives the local bit update in
     * onResponse.
     */
    private GroupMembershipRequest(final String groupId, final String userId, final int permission) {
        this.type = 6;
        this.groupId = groupId;
        this.userId = userId;
        this.permission = permission;
        method = HttpMethod.POST;
    }


    /**
     * The lists are kept by reference, and onResponse may store inviteeIds directly as the group's
     * invitee list.
     */
    private GroupMembershipRequest(final String groupId, final List<String> memberIds,
                          final List<String> memberGroupIds) {
        this.type = 4;
        this.groupId = groupId;
        inviteeIds = memberIds;
        this.groupIds = memberGroupIds;
        method = HttpMethod.POST;
    }

    public final List getResults() {
        return results;
    }

    /**
     * Has cases only for 1, 5, 15 and 17, the types onResponse hands to the parent class. Other
     * types do nothing here.
     */
    @Override
    protected final void handleJson(JSONObject object) throws JSONException {
        switch (type) {
            case 1:
            case 5:
                if (object != null) {
                    // Cleared so that reusing the request does not append to earlier results.
                    if (results != null) {
                        results.clear();
                    }
                    JSONArray arr = object.getJSONArray("data");
                    if (arr != null) {
                        for (int i = 0; i < arr.length(); ++i) {
                            JSONObject ja = arr.optJSONObject(i);
                            User user = parseUser(ja);
                            results.add(user);
                            // Search hits are also stored locally. Joiners are only returned
                            // through getResults().
                            if (type == 5) {
                                UserDao.saveUser(user);
                            }
                        }
                    }
                }
                break;
            case 15:
                // Writes this user's permission into the group's stored permission JSON. Nothing
                // is saved if the group is missing, has no stored string, or the string does not
                // parse.
                final int permission = object.optJSONObject("data").optInt("permission");
                final Jgroup g1 = JgroupDao.findByNum(groupId);
                if (g1 != null && g1.permissonsString != null) {
                    String perStr = null;
                    try {
                        JSONObject per = new JSONObject(g1.permissonsString);
                        per.put(userId, permission);
                        perStr = per.toString();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (perStr != null) {
                        g1.permissonsString = perStr;
                        JgroupDao.update(g1);
                    }
                }
                break;
            case 17: {
                final JSONObject jsonObject = object.optJSONObject("data");
                if (jsonObject != null) {
                    final User u = parseUser(jsonObject);
                    if (u != null) {
                        UserDao.saveUser(u);
                    }
                }
                break;
            }
        }
    }

    /**
     * Each case mirrors a successful call into the local store without reading the response. Only
     * types 1, 5, 15 and 17 reach the default branch, which parses the body.
     */
    @Override
    protected final void onResponse(InputStream content) {
        switch (type) {
            case 10: {
                group.status = 30;
                JgroupDao.saveIfChanged(group);
                break;
            }
            // Rejecting an invite uses up one unread invitation, then drops the group locally just
            // like cancel and quit.
            case 14:
                final int unreadInvitations = DictionaryDao.getUnreadInvitations() - 1;
                DictionaryDao.setUnreadInvitations(unreadInvitations);
                // falls through
            case 11:
            case 12:
                JgroupDao.deleteByNum(group.num);
                break;
            case 16:
                JgroupDao.deleteByNum(groupId);
                break;
            // On accepting, there is one fewer unread invitation and the own account is added to
            // members only once. A permission fetch follows so the stored permission JSON gains an
            // entry for this account.
            case 13: {
                final int unreadInvitations2 = DictionaryDao.getUnreadInvitations() - 1;
                DictionaryDao.setUnreadInvitations(unreadInvitations2);
                group.status = 20;
                final String num = AccountDao.getAccountNum();
                if (group.members != null && !group.members.contains(num)) {
                    group.members.add(num);
                    group.membersString = toJsonString(group.members);
                }
                JgroupDao.saveIfChanged(group);
                fetchPermission(group.num, num).execute((Bundle) null);
                break;
            }
            // Changed only when the group and its admin list are loaded. The list is re-serialized
            // so adminsString matches it.
            case 8: {
                final Jgroup g3 = JgroupDao.findByNum(groupId);
                if (g3 != null && g3.admins != null) {
                    g3.admins.add(userId);
                    g3.adminsString = toJsonString(g3.admins);
                    JgroupDao.update(g3);
                }
                break;
            }
            case 9: {
                final Jgroup g8 = JgroupDao.findByNum(groupId);
                if (g8 != null && g8.admins != null && g8.admins.contains(userId)) {
                    g8.admins.remove(userId);
                    g8.adminsString = toJsonString(g8.admins);
                    JgroupDao.update(g8);
                }
                break;
            }
            // The user leaves members, admins and invitees. Each string is re-serialized only for
            // a list that held the user, but the row is always updated.
            case 7: {
                final Jgroup g4 = JgroupDao.findByNum(groupId);
                if (g4 != null) {
                    if (g4.members != null && g4.members.contains(userId)) {
                        g4.members.remove(userId);
                        g4.membersString = toJsonString(g4.members);
                    }
                    if (g4.admins != null && g4.admins.contains(userId)) {
                        g4.admins.remove(userId);
                        g4.adminsString = toJsonString(g4.admins);
                    }
                    if (g4.invitees != null && g4.invitees.contains(userId)) {
                        g4.invitees.remove(userId);
                        g4.inviteesString = toJsonString(g4.invitees);
                    }
                    JgroupDao.update(g4);
                    break;
                }
                break;
            }
            case 6: {
                final Jgroup g5 = JgroupDao.findByNum(groupId);
                if (g5 != null && g5.permissonsString != null) {
                    // Worked bits: 10 ORs in 0xa (bits 1 and 3), and 0 clears those bits, so 11
                    // becomes 1. 2 and 8 replace the low four bits with 3 or 9, so 0x1c becomes
                    // 0x13 or 0x19. Any other value keeps the old bits but still writes them back.
                    int per = g5.getUserPermission(userId);
                    if (permission == 10) {
                        per |= permission;
                    } else if (permission == 0) {
                        per = (per & ~0xa);
                    } else if (permission == 2) {
                        per = ((per & ~0xf) | 3);
                    } else if (permission == 8) {
                        per = ((per & ~0xf) | 9);
                    }
                    String perStr = null;
                    try {
                        JSONObject per2 = new JSONObject(g5.permissonsString);
                        per2.put(userId, per);
                        perStr = per2.toString();
                    } catch (JSONException e2) {
                        e2.printStackTrace();
                    }
                    if (perStr != null) {
                        g5.permissonsString = perStr;
                        JgroupDao.update(g5);
                        break;
                    }
                    break;
                }
                break;
            }
            case 4: {
                final Jgroup g6 = JgroupDao.findByNum(groupId);
                if (g6 != null) {
                    if (g6.invitees != null) {
                        // Merging through a set drops ids already invited, and the stored order is
                        // not kept.
                        final Set<String> invitees = new HashSet<String>(g6.invitees);
                        invitees.addAll(inviteeIds);
                        g6.inviteesString = toJsonString(new ArrayList<String>(invitees));
                    } else {
                        g6.invitees = inviteeIds;
                        g6.inviteesString = toJsonString(g6.invitees);
                    }
                    JgroupDao.update(g6);
                    break;
                }
                break;
            }
            // Accepting adds the joiner to members, then falls into the reject branch so both
            // paths lower the pending joiner counts.
            case 2: {
                final Jgroup g7 = JgroupDao.findByNum(groupId);
                if (g7 != null) {
                    if (g7.members != null && !g7.members.contains(userId)) {
                        g7.members.add(userId);
                        g7.membersString = toJsonString(g7.members);
                    }
                    JgroupDao.update(g7);
                }
            }
            // falls through
            case 3: {
                final int pendingJoinCount = DictionaryDao.getUnreadJoiners() - 1;
                DictionaryDao.setUnreadJoiners(pendingJoinCount);
                // Read again so that, on the accept path, this save starts from the row already
                // updated above.
                final Jgroup jgroup = JgroupDao.findByNum(groupId);
                if (jgroup != null) {
                    --jgroup.joinerCount;
                    JgroupDao.saveIfChanged(jgroup);
                }
                break;
            }
            default: {
                super.onResponse(content);
                break;
            }
        }
    }

    /**
     * An unknown type gives an empty path, which is the bare API root.
     */
    @Override
    protected final String getUrl() {
        String endpoint = "";
        switch (type) {
            case 13: {
                endpoint = String.format("s/group/%s/accept/invite", group.num);
                break;
            }
            case 14: {
                endpoint = String.format("s/group/%s/reject/invite", group.num);
                break;
            }
            case 12: {
                endpoint = String.format("s/group/%s/quit", group.num);
                break;
            }
            // Join and cancel share one path, and only the verb (POST or DELETE) tells them apart.
            // Types 8 and 9 share the admin path the same way.
            case 10:
            case 11: {
                endpoint = String.format("s/group/%s/join", group.num);
                break;
            }
            case 16:
                endpoint = String.format("s/group/%s/close", groupId);
                break;
            case 1:
                endpoint = String.format("s/group/%s/joiners", groupId);
                break;
            case 5:
                endpoint = "s/user/search";
                break;
            case 15:
                endpoint = String.format("s/group/%1$s/user/%2$s/permission", groupId, userId);
                break;
            case 6:
                // permission is an int, so %3$s renders it in decimal; for example, 8 gives
                // ".../permission/8".
                endpoint = String.format("s/group/%1$s/user/%2$s/permission/%3$s", groupId, userId, permission);
                break;
            case 8:
            case 9:
                endpoint = String.format("s/group/%s/admin/%s", groupId, userId);
                break;
            case 2:
                endpoint = String.format("s/group/%1$s/user/%2$s/accept", groupId, userId);
                break;
            case 3:
                endpoint = String.format("s/group/%1$s/user/%2$s/reject", groupId, userId);
                break;
            case 4:
                endpoint = String.format("s/group/%s/user", groupId);
                break;
            case 7:
                endpoint = String.format("s/group/%s/user/%s", groupId, userId);
                break;
            case 17:
                endpoint = String.format("s/user/%s", userId);
        }
        return JJGApp.apiUrl + endpoint;
    }

    /**
     * Only invite, close and search send body fields. Empty invite lists are left out rather than
     * sent empty.
     */
    @Override
    protected final void addBody(final Map m) {
        switch (type) {
            case 4: {
                if (inviteeIds != null && inviteeIds.size() > 0) {
                    m.put("userNum", inviteeIds);
                }
                if (groupIds != null && groupIds.size() > 0) {
                    m.put("groupId", groupIds);
                    break;
                }
                break;
            }
            case 16:
                m.put("passwd", passwd);
                break;
            case 5:
                m.put("q", classId);
                m.put("scope", scope);
                break;
        }
    }

    private int type;
    private Jgroup group;
    private String groupId;
    private String userId;
    private List inviteeIds;
    private List groupIds;
    private String classId;
    private String scope;
    private List results;
    private int permission;
    private String passwd;

    {
        results = new ArrayList();
    }
}
