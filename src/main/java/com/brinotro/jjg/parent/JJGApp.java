/*
 * Sets up the process-wide state of the app and exposes it through static fields: the application
 * context, default preferences, a writable SQLite database, the API base URL and a main-thread
 * handler. onCreate fills these in a fixed order, because later steps read earlier ones. It also
 * records the installed version in preferences and runs a one-off cleanup when the version
 * changes. Static helpers start and stop BackgroundService, tracking whether it runs in a shared
 * flag. A separate preferences file holds the file server host and namespace.
 */
package com.brinotro.jjg.parent;

import android.annotation.TargetApi;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Handler;
import android.os.StrictMode;
import android.preference.PreferenceManager;

import com.brinotro.jjg.parent.dao.TeacherDao;
import com.brinotro.jjg.parent.database.DatabaseHelper;
import com.brinotro.jjg.parent.entity.Account;
import com.brinotro.jjg.parent.entity.ActivityEntity;
import com.brinotro.jjg.parent.entity.Area;
import com.brinotro.jjg.parent.entity.Chat;
import com.brinotro.jjg.parent.entity.ChatEntry;
import com.brinotro.jjg.parent.entity.ClassEntity;
import com.brinotro.jjg.parent.entity.Comment;
import com.brinotro.jjg.parent.entity.Course;
import com.brinotro.jjg.parent.entity.Dictionary;
import com.brinotro.jjg.parent.entity.Homework;
import com.brinotro.jjg.parent.entity.Jgroup;
import com.brinotro.jjg.parent.entity.Jmessage;
import com.brinotro.jjg.parent.entity.Mark;
import com.brinotro.jjg.parent.entity.MessageStoreItem;
import com.brinotro.jjg.parent.entity.MsgDraftFile;
import com.brinotro.jjg.parent.entity.PerformanceEntity;
import com.brinotro.jjg.parent.entity.Picture;
import com.brinotro.jjg.parent.entity.PointsOfInterest;
import com.brinotro.jjg.parent.entity.Profile;
import com.brinotro.jjg.parent.entity.PushNotification;
import com.brinotro.jjg.parent.entity.Store;
import com.brinotro.jjg.parent.entity.Teacher;
import com.brinotro.jjg.parent.entity.Test;
import com.brinotro.jjg.parent.entity.User;
import com.brinotro.jjg.parent.entity.UserManager;
import com.brinotro.jjg.parent.entity.Visitor;
import com.brinotro.jjg.parent.image.AreaDataLoader;
import com.brinotro.jjg.parent.services.BackgroundService;
import com.brinotro.jjg.parent.ui.emotion.EmotionSpanner;
import com.brinotro.jjg.parent.util.ImageUtil;
import com.brinotro.jjg.parent.util.LocationResolver;
import com.brinotro.jjg.parent.util.LogUtil;
import com.brinotro.jjg.parent.util.DeviceUtil;

import java.lang.Thread.UncaughtExceptionHandler;

import org.json.JSONObject;

public class JJGApp extends Application {

	/**
	 * Replaced in onCreate by a URL built from the environment prefix, so code running before
	 * onCreate sees only this initial value.
	 */
	public static String apiUrl = "https://api.service.example/1/";

	/**
	 * Null until onCreate runs; every static helper below dereferences it, so none may be called
	 * earlier.
	 */
	public static Context appContext;
	
	public static SharedPreferences prefs;
	
	public static SQLiteDatabase database;
	
	public static boolean appPaused = false;
	
	public static boolean syncEnabled = true;
	
	/**
	 * Derived from the simple class name, so it is "JJGApp.db"; renaming the class would open a
	 * different database file.
	 */
	public static final String databaseName = JJGApp.class.getSimpleName() + ".db";

	/**
	 * Lets startBackgroundService skip repeated starts; the type-specific starters set it, and
	 * stopBackgroundService clears it.
	 */
	private static boolean serviceStarted;
	
	public static Handler mainHandler;
	
	/** 为true时不启动后台服务和数据加载 **/
	public static boolean offline = false;
	
	static {
		// Built in the static initializer, so the Handler binds to the looper of the thread that
		// loads this class.
		mainHandler = new Handler();
	}
	
	public static boolean isDevEnvironment() {
		// True only when the xdd_env string resource is exactly "0".
		return appContext.getString(R.string.xdd_env).equals("0");
	}

	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	@Override
	public void onCreate() {
		super.onCreate();
		UncaughtExceptionHandler old = Thread.getDefaultUncaughtExceptionHandler();
		// Chains the previous default handler into CrashHandler instead of discarding it.
		Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this, old));
		// Must be set before isDevEnvironment and the preference and database setup below, all of
		// which read appContext.
		appContext = getApplicationContext();
		// 开启StrictMode
		if (DeviceUtil.isDebuggable() && DeviceUtil.getSdkVersion() >= Build.VERSION_CODES.GINGERBREAD) {
			StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
					.detectDiskReads()
					.detectDiskWrites()
					.detectNetwork()
					.penaltyLog()
					.build());
			StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()
					.detectLeakedSqlLiteObjects()
					.penaltyLog()
					.build());
		}
		String appEnv = isDevEnvironment() ? "dev" : "api";
		// For example, when xdd_env is "0" the host prefix becomes "dev"; otherwise it is "api".
		apiUrl = "https://" + appEnv + ".service.example/1/";
		com.umeng.a.a_2.a();
		// Has to be assigned before the DatabaseHelper is constructed below, which reads this list
		// of entity classes.
		DatabaseHelper.entityClasses = new Class[] {
				Account.class, ActivityEntity.class, Area.class,
				Chat.class, ChatEntry.class, Comment.class,
				Dictionary.class, Jgroup.class, Jmessage.class,
				MessageStoreItem.class, Picture.class, PointsOfInterest.class,
				Profile.class, Store.class, Teacher.class, 
				User.class, UserManager.class,ClassEntity.class,PushNotification.class,Test.class,
				Mark.class,PerformanceEntity.class,Course.class,Homework.class, MsgDraftFile.class,
				Visitor.class
		};
		prefs = PreferenceManager.getDefaultSharedPreferences(appContext);
		database = new DatabaseHelper(appContext, databaseName).getWritableDatabase();
		final String versionKey = "com.brinotro.xdd.installed_version.name";
		final String codeKey = "com.brinotro.xdd.installed_version.code";
		String currentVersion = DeviceUtil.getVersionName();
		int currentCode = DeviceUtil.getVersionCode();
		String installedVersion;
		// On first run the current version is stored, but installedVersion is taken as "1.0.0". A
		// fresh install of 1.5.2 therefore still differs, enters the branch below, and clears the
		// file server config.
		if (!prefs.contains(versionKey)) {
			installedVersion = "1.0.0";
			prefs.edit()
					.putString(versionKey, currentVersion)
					.putInt(codeKey, currentCode)
					.commit();
		} else {
			installedVersion = prefs.getString(versionKey, "1.0.0");
		}
		if (!currentVersion.equals(installedVersion)) {
			// The cleanup runs only when the new version string starts with "1.5.2"; other
			// upgrades just store the new version.
			if (currentVersion.startsWith("1.5.2")) {
				clearFileServerConfig();
				LogUtil.logDebug("File server data cleaned.");
			}
			prefs.edit()
			.putString(versionKey, currentVersion)
			.putInt(codeKey, currentCode)
			.commit();
		}
		// In offline mode, area data loading, emotion setup and teacher caching are skipped; image
		// density is still initialised.
		if (!offline) {
		    AreaDataLoader loader = new AreaDataLoader();
		    loader.start();
			EmotionSpanner.init();
			TeacherDao.cacheAll();
		}
		
		ImageUtil.initDensity();
	}

	/**
	 * Stops the background service first, then the location providers, before handing off to the
	 * framework.
	 */
	@Override
	public void onTerminate() {
		// 停止服务
		stopBackgroundService();

		// 停止定位
		LocationResolver.getInstance().stopProviders();
		
		super.onTerminate();
	}
	
	public static void pause() {
		appPaused = true;
	}
	
	public static void resume() {
		appPaused = false;
	}

	/**
	 * Does nothing when offline or when the flag says the service is already started. The flag is
	 * not reset if the service stops by other means than stopBackgroundService.
	 */
	public static void startBackgroundService() {
		if (offline) {
			return;
		}
		if (!serviceStarted) {
			serviceStarted = true;
			Intent intent = new Intent(appContext, BackgroundService.class);
			appContext.startService(intent);
		}
	}
	
	/**
	 * Unlike startBackgroundService, this always sends a start intent carrying type 15, even when
	 * the flag is already set.
	 */
	public static void startBackgroundServiceType15() {
		if (offline) {
			return;
		}
		serviceStarted = true;
		Intent intent = new Intent(appContext, BackgroundService.class);
		intent.putExtra("com.brinotro.jjg.parent.Type", 15);
		appContext.startService(intent);
	}

	/**
	 * Sends type 2 without consulting offline or the started flag.
	 */
	public static void startBackgroundServiceType2() {
		serviceStarted = true;
		Intent intent = new Intent(appContext, BackgroundService.class);
		intent.putExtra("com.brinotro.jjg.parent.Type", 2);
		appContext.startService(intent);
	}

	public static void stopBackgroundService() {
		Intent intent = new Intent(appContext, BackgroundService.class);
		appContext.stopService(intent);
		// Clearing the flag lets the next startBackgroundService call start the service again.
		serviceStarted = false;
		
	}
	
	@Override
	protected void finalize() throws Throwable {
		// The database is closed only when offline is false.
		if (!offline) {
			database.close();
		}
		super.finalize();
	}
	
	public static String getFileServerHost() {
		SharedPreferences settings = appContext.getSharedPreferences("com.brinotro.xdd.file_server",
				Context.MODE_PRIVATE);
		// Returns null when no host has been saved or after clearFileServerConfig.
		return settings != null ? settings.getString("host", null) : null;
	}

	public static String getFileServerNamespace() {
		SharedPreferences settings = appContext.getSharedPreferences("com.brinotro.xdd.file_server",
				Context.MODE_PRIVATE);
		return settings != null ? settings.getString("namespace", null) : null;
	}

	public static void saveFileServerConfig(JSONObject json) {
		appContext.getSharedPreferences("com.brinotro.xdd.file_server", Context.MODE_PRIVATE).edit()
				.putString("host", json.optString("host"))
				.putString("namespace", json.optString("namespace")).commit();
	}

	/**
	 * Removes both host and namespace, so both getters return null until saveFileServerConfig runs
	 * again.
	 */
	public static void clearFileServerConfig() {
		SharedPreferences settings = appContext.getSharedPreferences("com.brinotro.xdd.file_server",
				Context.MODE_PRIVATE);
		if (settings != null) {
			settings.edit().clear().commit();
		}
	}
}
