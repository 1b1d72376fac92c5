/*
 * Keeps one process-wide static list of weak references to activities so they can all be finished
 * at once. The single instance and the list are static, and nothing stops the same activity being
 * added twice.
 */
package com.mellalio.util;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * @类名 : com.mellalio.util.ActivityUtils
 * @类路径 : com.mellalio.util.ActivityUtils
 */
public class ActivityUtils {
	private static ActivityUtils instance = new ActivityUtils();
	private static List<WeakReference<Activity>> activities = new ArrayList<>();
	private ActivityUtils(){}

	public static ActivityUtils getInstance(){
		return instance;
	}

	public void addActivity(WeakReference<Activity> activity){
		activities.add(activity);
	}

	/**
	 * WeakReference does not override equals, so this removes only the exact reference object that
	 * was passed to addActivity.
	 */
	public void removeActivity(WeakReference<Activity> activity){
		activities.remove(activity);
	}

	public void finishAllActivity(){
		int count = activities.size();
		for (int i = 0; i < count; i++) {
			if (activities.get(i)!=null&&activities.get(i).get() != null) {
				activities.get(i).get().finish();
			}
		}
		activities.clear();
	}
}
