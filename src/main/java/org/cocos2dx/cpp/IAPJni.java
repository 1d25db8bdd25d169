package org.cocos2dx.cpp;

import android.app.Activity;
import android.content.Context;

public class IAPJni {
	private static Activity appActivity;

	// AppActivity hands itself in when it is created.
	public static void init(Activity activity) {
		appActivity = activity;
	}

	public static Context getContext() {
		return appActivity;
	}

	public static Activity getAppActivity() {
		return appActivity;
	}
}
