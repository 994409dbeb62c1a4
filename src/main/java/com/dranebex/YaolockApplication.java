/*
 * Application subclass that gives global access to itself, initializes xUtils, and keeps every
 * Activity that registers so that exit() can finish them all.
 */
package com.dranebex;

import android.app.Activity;
import android.app.Application;

import java.util.ArrayList;
import java.util.List;

import org.xutils.x;

public class YaolockApplication extends Application {

	private static YaolockApplication instance;
	private List<Activity> activityList = new ArrayList<Activity>();

	public static YaolockApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// Must run before any x.image() call, such as the ones in ViewHolder and DragListAdapter.
		x.Ext.init(this);
	}

	/** 添加Activity到容器中 */
	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	/** 关闭所有Activity */
	public void exit() {
		for (Activity activity : activityList) {
			activity.finish();
		}
	}
}
