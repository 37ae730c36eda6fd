/*
 * Connects a uni-app JS layer to the XInstall SDK, which JS uses to initialize, register install
 * and wake-up listeners, and report register and event points. The report and listener methods go
 * through checkInit, so the SDK is set up by whichever call comes first. Wake-up data is read from
 * the host Activity's intent both when JS registers its listener and on each activity resume, with
 * getWakeUpParam using mIntentSet to stop an intent from being queried twice. SDK results pass
 * through toJsonObject before reaching JS, and the wake-up callback is kept alive for repeated
 * use.
 */
package com.pelnotec.xinstallunisdk;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.bridge.JSCallback;
import com.xinstall.XInstall;
import com.xinstall.listener.XInstallAdapter;
import com.xinstall.listener.XWakeUpAdapter;
import com.xinstall.model.XAppData;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.common.UniModule;

import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

public class XInstallModule extends UniModule {

    private static final String TAG = "XInstallUniSdk";

    /**
     * getAndSet(true) in init lets only the first caller run SDK setup, even if the JS and UI
     * threads race.
     */
    private AtomicBoolean mInitialized = new AtomicBoolean(false);
    /**
     * Non-launcher intents that have already been sent to the SDK; an entry is removed again when
     * its wake-up result arrives.
     */
    private Set<Intent> mIntentSet = Collections.synchronizedSet(new HashSet<>());
    /**
     * Intent held back by getWakeUpParam's else branch; init replays it once the SDK is ready.
     */
    private volatile Intent mWakeupIntent = null;
    /**
     * Written on the JS thread and read inside SDK callbacks, so it is volatile; a wake-up that
     * arrives before registration is logged but not delivered.
     */
    private volatile JSCallback mWakeupCallback = null;

    /**
     * initialize
     */
    @UniJSMethod(uiThread = false)
    public void init() {

        // The flag is set before setup runs, so a caller that checks mInitialized after init
        // returns sees true even while another thread is still inside this block.
        if(!mInitialized.getAndSet(true)) {
            Log.d(TAG, "---------------------------init--------------------------");
            XInstall.init(mWXSDKInstance.getContext().getApplicationContext());
            XInstall.setDebug(true);

            // handle a wakeup intent that was stored before initialization

            if(mWakeupIntent != null) {
                XInstall.getWakeUpParam((Activity)mWXSDKInstance.getContext(), mWakeupIntent, new XWakeUpAdapter() {
                    @Override
                    public void onWakeUp(XAppData appData) {
                        JSONObject resultMap = toJsonObject(appData,  true);

                        Log.d(TAG, "onWakeUp : " + resultMap.toJSONString());

                        if(mWakeupCallback != null) {
                            // invokeAndKeepAlive keeps the JS callback usable for later wake-ups,
                            // unlike the one-shot invoke used for installs.
                            mWakeupCallback.invokeAndKeepAlive(resultMap);
                        }

                        mWakeupIntent = null;
                    }
                });
            }
        }
    }

    /**
     * True only for a MAIN action with the LAUNCHER category, i.e. a plain app start rather than a
     * link that carries wake-up data.
     */
    private boolean isLauncher(Intent intent) {
        return (intent.getAction() != null &&
                Intent.ACTION_MAIN.equals(intent.getAction())) &&
                (intent.getCategories() != null && intent.getCategories()
                        .contains(Intent.CATEGORY_LAUNCHER));
    }

    /**
     *
     * doing something about installation
     * @param jsCallback callback to js code
     */
    @UniJSMethod(uiThread = false)
    public void addInstallEventListener(final JSCallback jsCallback) {
        Log.d(TAG, "addInstallEventListener");
        checkInit();
        XInstall.getInstallParam(new XInstallAdapter() {
            @Override
            public void onInstall(XAppData appData) {

                JSONObject resultMap = toJsonObject(appData,  false);

                Log.d(TAG, "onInstall : " + resultMap.toJSONString());

                // invoke delivers a single result; the install listener is not expected to fire
                // again.
                jsCallback.invoke(resultMap);
            }
        });
    }

    /**
     * checks the current activity intent for wakeup params on resume.
     */
    @Override
    public void onActivityResume() {
        super.onActivityResume();
        Log.d(TAG, "onActivityResume");
        // On resume the query runs even for a launcher intent, because fromResume is true.
        getWakeUpParam(true);
    }

    /**
     * doing something about wakeup
     * @param jsCallback callback to js code
     */
    @UniJSMethod(uiThread = false)
    public void addWakeUpEventListener(final JSCallback jsCallback) {
        Log.d(TAG, "addWakeUpEventListener");
        mWakeupCallback = jsCallback;
        // Any wake-up whose intent was already seen is skipped, so registering a listener does not
        // resend a result for the same intent.
        getWakeUpParam(false);
    }

    // Synchronized: the JS thread (listener registration) and the UI thread (resume) both get here,
    // and the set check and add must be one step so an intent is queried once.
    private synchronized void getWakeUpParam(Boolean fromResume) {
        if(mWXSDKInstance.getContext() instanceof Activity) {
            checkInit();

            Intent intent = ((Activity)mWXSDKInstance.getContext()).getIntent();
            if(mIntentSet.contains(intent)) {
                return;
            }

            Log.d(TAG, "getWakeUpParam");

            // Launcher intents are never recorded, so each resume queries them again.
            if(!isLauncher(intent)) {
                mIntentSet.add(intent);
            }

            // Because checkInit has already run, mInitialized is true here, so the else branch is
            // taken only when fromResume is false and the intent is a launcher intent.
            if(mInitialized.get() && (fromResume ||
                    (!fromResume && !isLauncher(intent)))) {
                XInstall.getWakeUpParam((Activity)mWXSDKInstance.getContext(), intent, new XWakeUpAdapter() {
                    @Override
                    public void onWakeUp(XAppData appData) {
                        JSONObject resultMap = toJsonObject(appData,  true);

                        Log.d(TAG, "onWakeUp : " + resultMap.toJSONString());

                        if(mWakeupCallback != null) {
                            mWakeupCallback.invokeAndKeepAlive(resultMap);
                        }

                        mWakeupIntent = null;
                        // Removing the intent after its result allows a later call with the same
                        // intent to query the SDK again.
                        if(mIntentSet.contains(intent)) {
                            mIntentSet.remove(intent);
                        }
                    }
                });
            }else {
                mWakeupIntent = intent;
            }

        }
    }

    /**
     *
     * register event
     */
    @UniJSMethod(uiThread = false)
    public void reportRegister() {
        Log.d(TAG, "reportRegister");
        checkInit();

        XInstall.reportRegister();
    }

    /**
     *
     * report  effect  event
     * @param pointId event  id
     * @param pointValue event value
     */
    @UniJSMethod(uiThread = false)
    public void reportEffectPoint(String pointId, int pointValue) {
        // Forwards to reportEventPoint with the same id and value.
        reportEventPoint(pointId, pointValue);
    }

    /**
     *
     * report  effect  event
     * @param pointId event  id
     * @param pointValue event value
     */
    @UniJSMethod(uiThread = false)
    public void reportEventPoint(String pointId, int pointValue) {
        Log.d(TAG, "reportEventPoint");
        checkInit();

        XInstall.reportPoint(pointId, pointValue);
    }

    private boolean checkInit() {
        if(!mInitialized.get()) {
            Log.w(TAG, "init");
            init();
            return false;
        }
        return true;
    }

    /**
     * An empty XAppData gives {}; otherwise the result is channelCode, timeSpan, isFirstFetch
     * (installs only) and data {uo, co}.
     */
    private JSONObject toJsonObject(XAppData xAppData, boolean isWakeUp) {
        JSONObject resultMap = new JSONObject();
        if(!xAppData.isEmpty()) {
            try {
                resultMap.put("channelCode", xAppData.getChannelCode());
                resultMap.put("timeSpan", xAppData.getTimeSpan());

                if(!isWakeUp) {
                    resultMap.put("isFirstFetch", xAppData.isFirstFetch());
                }

                JSONObject dataObj = new JSONObject();
                Map<String, String> extraData = xAppData.getExtraData();

                /**
                 * uo ：
                 {
                 "name":"张三",
                 "age":25
                 }
                 co :
                 {
                 "1":"量子",
                 "2":"活力",
                 "3":"时尚"
                 }
                 data结构 ：
                 {"uo":{},"co":{}}
                 {
                 "uo":{
                 "name":"张三",
                 "age":25
                 },
                 "co":{
                 "1":"量子",
                 "2":"活力",
                 "3":"时尚"
                 }
                 }
                 */

                String uoStr = extraData.get("uo");
                // A blank uo becomes {}; "{\"age\":25}" parses to an object, and text that is not
                // JSON, such as "abc", is kept as the raw string.
                if (uoStr.trim().equals("")) {
                    dataObj.put("uo", new JSONObject());
                } else {
                    try {
                        JSONObject uoObj = JSONObject.parseObject(uoStr);
                        dataObj.put("uo", uoObj);
                    } catch (Exception e) {
                        dataObj.put("uo", uoStr);
                    }
                }

                String coStr = extraData.get("co");
                // The co string follows the same three cases as uo.
                if (coStr.trim().equals("")) {
                    dataObj.put("co", new JSONObject());
                } else {
                    try {
                        JSONObject coObj = JSONObject.parseObject(coStr);
                        dataObj.put("co", coObj);
                    } catch (Exception e) {
                        dataObj.put("co", coStr);
                    }
                }

                resultMap.put("data", dataObj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return resultMap;
    }

}
