/*
 * Holds two shared static lists of Activity instances that any code can add to or read.
 */
package com.galrinor.fbb.lawyer.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class ActivityList {
	public static List<Activity> activityList = new ArrayList<Activity>();
	public static List<Activity> activityListone = new ArrayList<Activity>();

}
