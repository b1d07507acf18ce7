/*
 * Groups the security-question and password calls under an action code set by the factories: 0
 * lists the available questions, 1 fetches the user's own, 2 changes them, 3 verifies answers, 4
 * resets a password by answers, 5 changes the password and 6 lists an account's questions by num.
 * Actions 0 and 6 use GET, the rest POST. getUrl and addBody build the call from the code, and
 * onResponse and handleJson decide what is parsed or stored afterwards. getQuestions exposes one
 * list that holds either the caller's input or the parsed results.
 */
package com.brinotro.jjg.parent.request;

import com.brinotro.jjg.parent.JJGApp;
import com.brinotro.jjg.parent.dao.AccountDao;
import com.brinotro.jjg.parent.dao.DictionaryDao;
import com.brinotro.jjg.parent.entity.Account;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public final class SecurityQuestionRequest extends JsonParser {
    private int action;
    private String password;
    private String num;
    /**
     * Input for actions 2 to 4 (questions or answers to send) and output for 0, 1 and 6; the
     * list-taking constructor replaces the fresh ArrayList with the caller's list, so results for
     * action 1 land in the list fetchMyQuestions passes.
     */
    private List questions;
    private String oldPassword;

    public static SecurityQuestionRequest fetchQuestions() {
        return new SecurityQuestionRequest(0, null);
    }

    public static SecurityQuestionRequest fetchMyQuestions(String inPassword) {
        return new SecurityQuestionRequest(1, null, inPassword, new ArrayList());
    }

    public static SecurityQuestionRequest changeQuestions(String inPassword, List inQuestions) {
        return new SecurityQuestionRequest(2, null, inPassword, inQuestions);
    }

    public static SecurityQuestionRequest verifyAnswers(String inAccountString, List inAnswers) {
        return new SecurityQuestionRequest(3, inAccountString, null, inAnswers);
    }

    public static SecurityQuestionRequest resetPassword(String inAccountString, String inPassword, List inAnswers) {
        return new SecurityQuestionRequest(4, inAccountString, inPassword, inAnswers);
    }

    public static SecurityQuestionRequest changePassword(String inOldPassword, String inPassword) {
        return new SecurityQuestionRequest(inOldPassword, inPassword);
    }

    public static SecurityQuestionRequest fetchUserQuestions(String inAccountString) {
        return new SecurityQuestionRequest(6, inAccountString);
    }

    private SecurityQuestionRequest(int inAction, String inAccountString) {
        this.questions = new ArrayList();
        this.method = HttpMethod.GET;
        this.action = inAction;
        this.num = inAccountString;
    }

    private SecurityQuestionRequest(int inAction, String inAccountString, String inPassword, List inList) {
        this.questions = new ArrayList();
        this.method = HttpMethod.POST;
        this.action = inAction;
        this.num = inAccountString;
        this.password = inPassword;
        this.questions = inList;
    }

    private SecurityQuestionRequest(String inOldPassword, String inPassword) {
        this.questions = new ArrayList();
        this.method = HttpMethod.POST;
        this.action = 5;
        this.password = inPassword;
        this.oldPassword = inOldPassword;
    }

    @Override
	protected String getUrl() {
		String result = null;
		switch(action){
		  case 0:
			  result = "security/questions";
			  break;
		  case 1:
			  result = "s/security/me/questions";
		      break;
		  case 2:
			  result = "s/security/me/questions/change";
		      break;
		  case 3:
			  result = "security/questions/verify";
		      break;
		  case 4:
			  result = "security/questions/password/reset";
		      break;
		  case 5:
			  result = "s/security/me/password/change";
		      break;
		  case 6:
			  result = "security/user/questions?num=" + this.num;
		      break;
		}
		return JJGApp.apiUrl + result;
	}

    @Override
    protected void addBody(Map map) {
		List qasTmp = new ArrayList();

		// Every action other than 1 and 5 sends the first three entries of questions under qa, so
		// questions must hold at least three entries; any extra entries are not sent.
		if ((this.action != 5) && (this.action != 1)) {
			for (int i = 0; i < 3; i++) {
				qasTmp.add(this.questions.get(i));
			}
		}

		// password goes with actions 1, 2, 4 and 5, num with 3 and 4, and oldPassword only with 5.
		switch (action) {
		case 1:
		case 2:
			map.put("password", this.password);
			break;
		case 3:
			map.put("num", this.num);
			break;
		case 4:
			map.put("password", this.password);
			map.put("num", this.num);
			break;
		case 5:
			map.put("password", this.password);
			map.put("oldPassword", oldPassword);
			break;
		}

		if ((this.action != 5) && (this.action != 1))
			map.put("qa", qasTmp);
	}

    public List getQuestions() {
        return this.questions;
    }

    protected void onResponse(InputStream stream) {
		// Action 2 starts a profile fetch and action 5 clears the stored initial password; neither
		// hands the stream to super.onResponse.
		switch (action) {
		case 2:
			ProfileRequest.fetch().execute(null);
			break;
		case 5:
			DictionaryDao.setInitPasswd(null);
			break;
		default:
			super.onResponse(stream);
		}
	}

    protected void handleJson(JSONObject json) {
    	if (action == 2){
    		ProfileRequest.fetch().execute(null);
    	}else if ((action == 0) || (action == 6)){
    		JSONArray array  = json.optJSONArray("data");
			for (int i = 0,len = array.length(); i < len; i++)
				this.questions.add(array.optString(i));
    	}else if(action == 1){
    		JSONArray datas = json.optJSONArray("data");
			for (int i = 0,len = datas.length(); i < len; i++) {
				JSONObject object = (JSONObject)datas.optJSONObject(i);
				// Each of the user's own entries becomes question and answer joined by a newline,
				// e.g. q "Pet?" and a "Rex" give "Pet?\nRex".
				final String tmpStr = object.optString("q") + "\n" + object.optString("a");
				this.questions.add(tmpStr);
			}
    	}else if (action == 4) {
			// A password reset also signs the account in: stored accounts are cleared and the
			// returned num and token saved as the only active account. The profile is then
			// fetched, auth refreshed and the background service started.
			JSONObject data = json.optJSONObject("data");
			Account account = new Account();
			account.num = data.optString("num");
			account.token = data.optString("token");
			account.status = 1;
			AccountDao.clearAllAccounts();
			AccountDao.saveAccount(account);
			ProfileRequest.fetch().execute(null);
			refreshAuth();
			JJGApp.startBackgroundService();
		}
    }
}
