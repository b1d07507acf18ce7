/*
 * Signs an account in or out against the API, chosen by the mode each factory sets (1 sign in, 2
 * sign out); both use POST. execute refreshes auth before sending, and addBody posts credentials
 * only for sign-in. handleJson then either replaces all stored accounts with the returned one and
 * registers for push, or logs off and stops the push manager.
 */
package com.brinotro.jjg.parent.request;

import android.os.Bundle;

import com.brinotro.jjg.parent.JJGApp;
import com.brinotro.jjg.parent.dao.AccountDao;
import com.brinotro.jjg.parent.dao.DictionaryDao;
import com.brinotro.jjg.parent.entity.Account;
import com.brinotro.jjg.parent.error.ErrorCodeException;
import com.brinotro.jjg.parent.util.PushNotificationHelper;
import com.brinotro.kpush.KPushManager;

import java.util.Map;

import org.json.JSONObject;

public final class SignRequest extends JsonParser {
    public static SignRequest signIn(String inAccountString, String inPasswd) {
        return new SignRequest(inAccountString, inPasswd);
    }

    public static SignRequest signOut() {
        return new SignRequest();
    }

    private SignRequest(String inAccountString, String inPasswd) {
        this.num = inAccountString;
        this.passwd = inPasswd;
        this.mode = 1;
        this.method = HttpMethod.POST;
    }

    private SignRequest() {
        this.mode = 2;
        this.method = HttpMethod.POST;
    }

    private String num;
    private String passwd;
    private int mode;

    @Override
    protected void handleJson(final JSONObject json) {
    	JSONObject data = json.optJSONObject("data");
        if (this.mode == 2) {
            Account.logoff();
        } else {
            String token = data.optString("token");
            String num = data.optString("num");
            Account account = new Account();
            account.num = num;
            account.token = token;
            account.accountString = this.num;
            account.status = 1;
            // Clearing first leaves the new account as the only stored one.
            AccountDao.clearAllAccounts();
            AccountDao.saveAccount(account);
            // firstSignIn sets both the first-time and first-signin flags; only then is the typed
            // password kept as the initial password, which SecurityQuestionRequest action 5 later
            // clears.
            boolean firstSignIn = data.optBoolean("firstSignIn", false);

            DictionaryDao.setFirstTime(firstSignIn);
            DictionaryDao.setFirstSignin(firstSignIn);
            if (firstSignIn)
                DictionaryDao.setInitPasswd(this.passwd);

        }
        if (this.mode != 2) {
            PushNotificationHelper.registerPushReceiver();
        }else{
        	KPushManager.getInstance().stop();
        }
    }

    @Override
    public void execute(final Bundle bundle) {
        try {
            refreshAuth();
            super.execute(bundle);
        } catch (ErrorCodeException error) {
            if (this.mode != 2)
            	 throw error;
        	Account.logoff();
        }
    }

    @Override
    protected String getUrl() {
        String result = "";
        switch (this.mode){
            case 1:
                result = "signin";
                break;
            case 2:
                result = "s/signout";
                break;            
            default:
                break;
        }
        return JJGApp.apiUrl + result;
    }

    @Override
    protected void addBody(Map map) {
        // Sign-out sends an empty body.
        if ((map != null) && (this.mode == 1)) {
            map.put("num", this.num);
            map.put("passwd", this.passwd);
        }
    }
}
