/*
 * String constants, each the app package name from DeviceUtil plus a fixed suffix, so a package
 * name p gives p + ".deleted_homework". All are computed once when the class is first loaded, so
 * DeviceUtil.getPackageName must already work at that point. Senders and receivers must use these
 * same fields to match.
 */
package com.brinotro.jjg.parent.util;

public final class IntentActions {
	/**
	 * These values depend on a method call, so they are not compile-time constants and cannot
	 * serve as switch case labels.
	 */
	public static final String ADDED_DRAFT_MSG = DeviceUtil.getPackageName() + ".added_draft_msg";
	public static final String REPLACED_DRAFT_MSG = DeviceUtil.getPackageName() + ".replaced_draft_msg";
	public static final String REPLACED_DRAFT_GROUP_NUM = DeviceUtil.getPackageName() + ".replaced_draft_group_num";
	public static final String REPLACED_DRAFT_COMBIN_ID = DeviceUtil.getPackageName() + ".replaced_draft_combin_id";
	public static final String REPLACED_DRAFT_OLD_COMBIN_ID = DeviceUtil.getPackageName() + ".replaced_draft_old_combin_id";
	
	public static final String DELETED_DRAFT_MSG = DeviceUtil.getPackageName() + ".deleted_draft_msg";
	public static final String DELETED_MSG_COMBIN_ID = DeviceUtil.getPackageName() + ".deleted_msg_combin_id";
	
	public static final String UPDATED_DRAFT_MSG = DeviceUtil.getPackageName() + ".updated_draft_msg";
	public static final String UPDATED_MSG_COMBIN_ID = DeviceUtil.getPackageName() + ".updated_msg_combin_id";
	
	public static final String DELETED_HOMEWORK = DeviceUtil.getPackageName() + ".deleted_homework";
	public static final String DELETED_HOMEWORK_ID = DeviceUtil.getPackageName() + ".deleted_homework_id";
	
	public static final String DOWNLOADED_HOMEWORK_ATTACH = DeviceUtil.getPackageName() + ".downloaded_homework_attach";
}
