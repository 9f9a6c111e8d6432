/*
 * A process-wide singleton that holds the package name, a proxy flag, a version code and a list of
 * tracked activities. Activities are added at most once and removed on request. finishActivitys
 * calls finish on each tracked activity that is not already finishing, but it leaves them in the
 * list.
 */
package com.gh.core;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class GHApplication {
	public static GHApplication instance;
	public String packageName;
	public boolean isProxy;
	public List<Activity> listAct;
	/**
	 * Stays "1" until setVersionCode is called.
	 */
	public String versionCode = "1";

	private GHApplication() {
		listAct = new ArrayList<Activity>();
	}

	public static synchronized GHApplication getInstance() {
		if(instance == null) {
			instance = new GHApplication();
		}
		return instance;
	}

	/**
	 * The contains check keeps duplicates out, so a second add of the same activity does nothing.
	 */
	public void addActivity(Activity activity) {
		if(!listAct.contains(activity)) {
			listAct.add(activity);
		}
	}

	public void removeActivity(Activity activity) {
		if(listAct.contains(activity)) {
			listAct.remove(activity);
		}
	}

	public void finishActivitys() {
		for (Activity activity : listAct) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}

	public boolean isExistCurrentActivity(Activity act) {
		// True only when act is the single tracked activity, so with two activities tracked it
		// returns false even if act is one of them.
		return listAct.size() == 1 && listAct.contains(act);
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getPackageName() {
		return packageName;
	}

	public boolean isProxy() {
		return isProxy;
	}

	public void setProxy(boolean isProxy) {
		this.isProxy = isProxy;
	}

	public String getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(String versionCode) {
		this.versionCode = versionCode;
	}
}
