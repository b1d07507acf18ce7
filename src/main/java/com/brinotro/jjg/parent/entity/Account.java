/*
 * Account record with helpers that change stored accounts and the background service. activate()
 * marks this account active, saves it and starts the service. logoff() saves the current account
 * with its token cleared, then deactivate() clears every stored account, stops the service and
 * cancels the push notification.
 */
package com.brinotro.jjg.parent.entity;

import com.brinotro.jjg.parent.JJGApp;
import com.brinotro.jjg.parent.annotation.Column;
import com.brinotro.jjg.parent.annotation.Table;
import com.brinotro.jjg.parent.dao.AccountDao;
import com.brinotro.jjg.parent.util.PushNotificationHelper;

/**
 * 用户的账户数据实体。
 */
@Table(name = "account")
public class Account extends AbstractEntity {

	/**
	 * 账号状态是无效状态
	 */
	public static final int STATUS_UNACTIVE = 0;
	/**
	 * 账号状态是有效状态
	 */
	public static final int STATUS_ACTIVE = 1;

	/**
	 * 账号ID。
	 */
	@Column
	public String num;

	@Column
	public String token;

	@Column
	public String accountString;

	/**
	 * 账号状态，有效或无效
	 */
	@Column
	public int status;

	/**
	 * num and token start as empty strings, not null, and status keeps its default 0, which equals
	 * STATUS_UNACTIVE.
	 */
	public Account() {
		num = "";
		token = "";
	}

	public Account(String num, String token) {
		this.num = num;
		this.token = token;
	}

	public Account(String num, String token, String accountString) {
		this.num = num;
		this.token = token;
		this.accountString = accountString;
		this.status = STATUS_UNACTIVE;
	}

	public boolean isDemo() {
		return false;
	}

	public static void logoff() {
		// getCurrentAccount() must be read here, before deactivate() clears every stored account.
		AccountDao.saveAccountClearingToken(AccountDao.getCurrentAccount());
		deactivate();
	}

	public static void deactivate() {
		AccountDao.clearAllAccounts();
		JJGApp.stopBackgroundService();
		PushNotificationHelper.cancelNotification();
	}

	public void activate() {
		status = STATUS_ACTIVE;
		AccountDao.saveAccount(this);
		JJGApp.startBackgroundService();
	}
}
