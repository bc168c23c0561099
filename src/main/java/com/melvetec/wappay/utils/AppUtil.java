/*
 * Helpers that look up another app by package name, used to decide how to launch it: its UID from
 * the package manager, and whether it appears among running tasks or running services.
 */
package com.melvetec.wappay.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;

import java.util.List;

/**
 * 应用运行工具
 *
 */
public class AppUtil
{
	/**
	 * 判断应用是否在运行
	 * @param context
	 * @param packagName
	 * @return
	 */
	public static boolean isAppRunning(Context context,String packagName)
	{
		ActivityManager activityManager = (ActivityManager)
		context.getSystemService(Context.ACTIVITY_SERVICE);
		// Asks for at most 100 tasks and returns true as soon as one has a base activity from the
		// given package; an empty list gives false.
		List<ActivityManager.RunningTaskInfo> list =
		activityManager.getRunningTasks(100);
		if(list.size() > 0)
		{
			for(ActivityManager.RunningTaskInfo runningTaskInfo : list)
			{
				if(runningTaskInfo.baseActivity.getPackageName().equals(packagName))
					return true;
			}
		}
		return false;
	}
	/**
	 * 查找应用的UID
	 * @param context
	 * @param packagName
	 * @return
	 */
	public static int getPackageUid(Context context,String packagName)
	{
		try
		{
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(packagName, 0);
			if(ai != null)
				return ai.uid;
		}
		catch (Exception e) { }
		// Reached when the package is not installed or the lookup throws, so callers treat -1 as
		// absent.
		return -1;
	}
	
	/**
	 * 判断进程是否在运行
	 * @param context
	 * @param uid
	 * @return
	 */
	public static boolean isProcessRunning(Context context,int uid)
	{
		ActivityManager activityManager = (ActivityManager)
		context.getSystemService(Context.ACTIVITY_SERVICE);
		// Checks up to 200 running services and returns true if any runs under the given UID.
		List<ActivityManager.RunningServiceInfo> list =
		activityManager.getRunningServices(200);
		if(list.size() > 0)
		{
				for (ActivityManager.RunningServiceInfo si : list)
				{
					if (uid == si.uid)
						return true;
				}
		}
		return false;
	}
}
