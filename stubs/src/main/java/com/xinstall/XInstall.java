/*
 * Replacement of the com.xinstall SDK (not served here, and its service can't be reached).
 * It works from the links that open the app: the pending wake-up link and this install's first
 * link live in the app's SharedPreferences ("xinstall"). Reports have no service to go to, so
 * they are handed on by logging them (tag "XInstall").
 */
package com.xinstall;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.xinstall.listener.XInstallAdapter;
import com.xinstall.listener.XWakeUpAdapter;
import com.xinstall.model.XAppData;

public class XInstall {

    private static final String TAG = "XInstall";
    private static final String PREFS = "xinstall";
    private static final String KEY_WAKE_UP_LINK = "wakeUpLink";
    private static final String KEY_INSTALL_LINK = "installLink";
    private static final String KEY_INSTALL_FETCHED = "installFetched";

    private static Context sContext;
    private static boolean sDebug;
    private static long sInitTime;

    public static void init(Context context) {
        sContext = context.getApplicationContext();
        sInitTime = System.currentTimeMillis();
    }

    public static void setDebug(boolean debug) {
        sDebug = debug;
    }

    /**
     * Keeps the intent's link as the pending wake-up link; this install's first link is its install link too.
     */
    public static void saveInfoAndByLauncherActivityAndIntent(Activity activity, Intent intent) {
        if (intent == null || intent.getData() == null) {
            return;
        }
        String link = intent.getDataString();
        SharedPreferences prefs = prefs(activity);
        SharedPreferences.Editor editor = prefs.edit().putString(KEY_WAKE_UP_LINK, link);
        if (!prefs.contains(KEY_INSTALL_LINK)) {
            editor.putString(KEY_INSTALL_LINK, link);
        }
        editor.apply();
    }

    /**
     * Answers once for the pending wake-up link, which it clears; no call when none is pending.
     */
    public static void getWakeUpParam(Activity activity, Intent intent, XWakeUpAdapter adapter) {
        SharedPreferences prefs = prefs(activity);
        String link = prefs.getString(KEY_WAKE_UP_LINK, null);
        if (link == null) {
            return;
        }
        prefs.edit().remove(KEY_WAKE_UP_LINK).apply();
        adapter.onWakeUp(answer("wake-up", link, false));
    }

    public static void getInstallParam(XInstallAdapter adapter) {
        SharedPreferences prefs = prefs(sContext);
        boolean firstFetch = !prefs.getBoolean(KEY_INSTALL_FETCHED, false);
        prefs.edit().putBoolean(KEY_INSTALL_FETCHED, true).apply();
        adapter.onInstall(answer("install", prefs.getString(KEY_INSTALL_LINK, null), firstFetch));
    }

    /**
     * This only logs, while the real SDK sends the registration to its service. XInstallModuleTest
     * reads this exact message back from the log.
     */
    public static void reportRegister() {
        Log.i(TAG, "reportRegister");
    }

    public static void reportPoint(String pointId, int pointValue) {
        Log.i(TAG, "reportPoint id=" + pointId + " value=" + pointValue);
    }

    private static XAppData answer(String kind, String link, boolean firstFetch) {
        XAppData appData = new XAppData(link, System.currentTimeMillis() - sInitTime, firstFetch);
        if (sDebug) {
            Log.d(TAG, kind + " " + link + " -> " + appData);
        }
        return appData;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
