/*
 * A ContextThemeWrapper whose package name, resources and application context are its three
 * constructor arguments, each returned unchanged by its getter.
 */
package com.gh.platform.plugin;

import android.content.Context;
import android.content.res.Resources;
import android.view.ContextThemeWrapper;

public class GHFireBaseContext extends ContextThemeWrapper {
	private Context applicationContext;
	private String packageName;
	private Resources resources;
	/**
	 * The context is stored as given, so getApplicationContext returns it directly rather than
	 * asking it for its own application context.
	 */
	public GHFireBaseContext(Context context, String packageName, Resources resources){
		applicationContext = context;
		this.packageName = packageName;
		this.resources = resources;
	}
	public String getPackageName(){ 
		return packageName;
	}
	public Resources getResources(){
		return resources;
	}
	public Context getApplicationContext(){
		return applicationContext;
	}
}
