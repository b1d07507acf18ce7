/*
 * Records a received push message for the current account in push_notifications. fromJSON flattens
 * the top-level alert fields and the nested payload object into columns and stamps the receive
 * time, which equals and hashCode then use as the only identity.
 */
package com.brinotro.jjg.parent.entity;

import com.brinotro.jjg.parent.annotation.Column;
import com.brinotro.jjg.parent.annotation.Table;
import com.brinotro.jjg.parent.dao.AccountDao;

import org.json.JSONObject;

@Table(name = "push_notifications")
public class PushNotification extends AbstractEntity{

    public final static String TYPE_INVITATION = "invitation";
    /** 用户的ID*/
    @Column
    public String accountId;
    
    /**推送类型*/
    @Column
    public String type;
    
    @Column
    public long createTimeInMillis;
    
    @Column
    public boolean  notify;
    
    /** 群组ID*/
    @Column
    public String groupNum;
    
    @Column
    public String him;
    /**消息ID*/
    @Column
    public String msgId;
    
    /**聊天ID*/
    @Column
    public String chatId;
    
    @Column
    public String receiverNum;
    
    @Column
    public String hwId;
    
    
    @Column
    public String testId;
    
    @Column
    public String perfClsId;

    @Column
    public String testClsId;

    @Column
    public String activityId;
    /**推送标题*/
    @Column
    public String alert;
    
    /**提示音*/
    @Column
    public String sound;
    
    /**提示数量*/
    @Column
    public int badge;
    
    @Column
    public boolean isRead;
    
    
    /**
     * Two notifications match only on createTimeInMillis, so two parsed in the same millisecond
     * count as one.
     */
    @Override
    public boolean equals(Object o) {
    	if (null == o || !(o instanceof PushNotification)) {
    	    return false;
    	}
    	PushNotification pushNotification = (PushNotification)o;
    	if (createTimeInMillis != pushNotification.createTimeInMillis) {
    		return false;
    	}
    	return true;
    }
    

    @Override
    public int hashCode() {
      // Hashes the decimal text of the timestamp, which keeps it consistent with equals.
      return String.valueOf(createTimeInMillis).hashCode();
    }


    /**
     * Missing top-level keys fall back to empty strings, 0 or false; missing payload keys read
     * through optString yield empty strings.
     */
    public static PushNotification fromJSON(JSONObject json){
    	PushNotification pushNotification = new PushNotification();
    	pushNotification.accountId = AccountDao.getAccountNum();
    	pushNotification.isRead = false;
    	pushNotification.alert=json.optString("alert","");
    	pushNotification.badge = json.optInt("badge",0);
    	pushNotification.sound = json.optString("sound","");
    	pushNotification.notify = json.optBoolean("notify");
        JSONObject payloadObject = json.optJSONObject("payload");
        pushNotification.type = payloadObject.optString("type");
        pushNotification.him = payloadObject.optString("him");
        pushNotification.msgId = payloadObject.optString("msgId");
        // Short payload keys map to longer fields: g to groupNum here, then t to testId, u to
        // receiverNum and a to activityId.
        pushNotification.groupNum = payloadObject.optString("g");
        pushNotification.chatId = payloadObject.optString("chatId");
        pushNotification.hwId = payloadObject.optString("hwId");
        pushNotification.perfClsId = payloadObject.optString("perfClsId");
        pushNotification.testClsId = payloadObject.optString("testClsId");

        pushNotification.testId = payloadObject.optString("t");
        pushNotification.receiverNum = payloadObject.optString("u");
        pushNotification.activityId = payloadObject.optString("a");
        // The time is taken while parsing, not read from the JSON, so it marks when this device
        // built the record.
        pushNotification.createTimeInMillis = System.currentTimeMillis();
        return pushNotification;
    }
    
}
