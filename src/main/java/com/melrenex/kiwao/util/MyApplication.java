/*
 * The Application subclass. Its onCreate initialises ApplicationDelegate before any component runs
 * and publishes the delegate's preferences in a static field. It also keeps a static list of
 * activities that screens register with addActivity, so that exit can finish them all and end the
 * process. preferences is null until onCreate has run.
 */
package com.melrenex.kiwao.util;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.os.Process;

import com.melrenex.kiwao.core.ApplicationDelegate;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The app's Application. Holds the one preferences file every screen uses and the activities
 * that exit() closes.
 */
public class MyApplication extends Application {

	/**
	 * The same file ApplicationDelegate hands out ("HoverBoardI"), set in onCreate.
	 */
	public static SharedPreferences preferences;

	/**
	 * Strong references: entries leave only when a later addActivity prunes them or exit clears
	 * the list.
	 */
	private static final List<Activity> activities = new ArrayList<Activity>();

	@Override
	public void onCreate() {
		super.onCreate();
		// LocationService asks ApplicationDelegate for its database helper without any screen
		// having initialised it, so it is initialised here with the application context.
		ApplicationDelegate.getInstance().initialize(this);
		preferences = ApplicationDelegate.getInstance().getPreferences();
	}

	public static void addActivity(Activity activity) {
		// Activities already gone are dropped so the list does not keep them.
		Iterator<Activity> iterator = activities.iterator();
		while (iterator.hasNext()) {
			Activity added = iterator.next();
			// An activity that is finishing but not yet destroyed is pruned as well.
			if (added.isFinishing() || added.isDestroyed()) {
				iterator.remove();
			}
		}
		// Registering the same activity twice keeps a single entry.
		if (!activities.contains(activity)) {
			activities.add(activity);
		}
	}

	/**
	 * Finishes every added activity, then ends the process.
	 */
	public static void exit() {
		for (Activity activity : activities) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		activities.clear();
		// finish only requests the close, so the activities' later lifecycle callbacks need not
		// run before the process is killed.
		Process.killProcess(Process.myPid());
	}
}
