/*
 * Stores launch flags as booleans in the private SharedPreferences file named locus through one
 * shared editor; isFirstLaunch reads true until a false is saved.
 */
package com.brarevex.carousel;

import android.content.Context;
import android.content.SharedPreferences;

public class LaunchPreferences {
	SharedPreferences.Editor editor;
	SharedPreferences prefs;
	int privateMode = Context.MODE_PRIVATE;

	public LaunchPreferences(Context con)
	{
		prefs = con.getSharedPreferences("locus",privateMode);
		editor = prefs.edit();
	}

	public void setFirstLaunch(boolean firstLaunch){
		editor.putBoolean("firstLaunch", firstLaunch);
		// commit writes synchronously on the calling thread, unlike apply.
		editor.commit();
	}

	public boolean isFirstLaunch(){
		return prefs.getBoolean("firstLaunch", true);
	}

	public void setFirstLaunchApp(boolean firstLaunchApp){
		editor.putBoolean("firstLaunchApp", firstLaunchApp);
		editor.commit();
	}
}
