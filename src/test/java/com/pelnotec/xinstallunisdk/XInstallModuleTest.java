/*
 * Robolectric tests of XInstallModule. open() starts XinstallPandoraEntry from a link or from the
 * launcher and gives the module a WXSDKInstance of that activity. bringBack() sends that same
 * activity a new link and then calls onActivityResume(). The shared callback sorts each answer by
 * how the module delivers it: invoke() answers go to invoked and invokeAndKeepAlive() answers go
 * to keptAlive. The tests assert on those two lists and on the XInstall log tag.
 */
package com.pelnotec.xinstallunisdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/**
 * The module as the uni-app runtime makes it: a WXSDKInstance of the activity that the link or the launcher opened.
 */
@RunWith(RobolectricTestRunner.class)
public class XInstallModuleTest {

    /**
     * channelCode is plain text, while uo and co carry percent-encoded JSON objects. The tests
     * expect the module to turn them into nested objects: uo with name "Li", and co with key "1"
     * mapped to "a".
     */
    private static final String LINK = "uni3c4111e://open?channelCode=spring"
            + "&uo=%7B%22name%22%3A%22Li%22%7D&co=%7B%221%22%3A%22a%22%7D";

    /**
     * Answers that come through invoke(), in call order; the tests expect one per install query.
     */
    private final List<JSONObject> invoked = new ArrayList<>();
    /**
     * Answers that come through invokeAndKeepAlive(); the tests expect one per link that reached
     * the app.
     */
    private final List<JSONObject> keptAlive = new ArrayList<>();
    private final JSCallback callback = new JSCallback() {
        @Override
        public void invoke(Object data) {
            // The cast assumes the module answers with a fastjson JSONObject. Anything else throws
            // ClassCastException inside the module's call and fails the test.
            invoked.add((JSONObject) data);
        }

        @Override
        public void invokeAndKeepAlive(Object data) {
            keptAlive.add((JSONObject) data);
        }
    };
    /**
     * Set by open() and reused by bringBack(), so a later link reaches the same activity rather
     * than a new one.
     */
    private ActivityController<XinstallPandoraEntry> controller;

    /**
     * A null link means a launcher start: the launch intent comes from the manifest and carries no
     * data, so XInstall has no wake-up link to keep. setup() takes the activity through create,
     * start and resume before the module exists.
     */
    private XInstallModule open(String link) {
        Intent intent = link == null
                ? RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("uni.UNI3C4111E")
                : new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        controller = Robolectric.buildActivity(XinstallPandoraEntry.class, intent).setup();
        XInstallModule module = new XInstallModule();
        module.mWXSDKInstance = new WXSDKInstance(controller.get());
        return module;
    }

    /**
     * newIntent() hands the link to the running activity, as Android does for an app that is
     * already open. onActivityResume() comes after it, so the new link is already in place when
     * the module is told to resume.
     */
    private void bringBack(XInstallModule module, String link) {
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        module.onActivityResume();
    }

    /**
     * There is no init() call here: the test expects addInstallEventListener alone to set up the
     * SDK and still answer with the link's channelCode.
     */
    @Test
    public void jsMethodBeforeInitInitialisesTheSdkFirst() {
        XInstallModule module = open(LINK);
        module.addInstallEventListener(callback);
        assertEquals("spring", invoked.get(0).getString("channelCode"));
    }

    /**
     * Two queries of the same install: the first answer should have isFirstFetch true and the
     * second false, both through invoke(). This works because Robolectric gives each test a fresh
     * application with empty preferences.
     */
    @Test
    public void installResultCarriesTheLinkAndIsFirstFetchOnlyOnce() {
        XInstallModule module = open(LINK);
        module.init();
        module.addInstallEventListener(callback);
        module.addInstallEventListener(callback);

        JSONObject first = invoked.get(0);
        assertEquals("spring", first.getString("channelCode"));
        assertEquals("Li", first.getJSONObject("data").getJSONObject("uo").getString("name"));
        assertEquals("a", first.getJSONObject("data").getJSONObject("co").getString("1"));
        assertTrue(first.getBooleanValue("isFirstFetch"));
        assertFalse(invoked.get(1).getBooleanValue("isFirstFetch"));
    }

    @Test
    public void wakeUpListenerGetsTheLinkOnceAndKeepsTheCallback() {
        XInstallModule module = open(LINK);
        module.init();
        module.addWakeUpEventListener(callback);
        module.onActivityResume();

        assertTrue(invoked.isEmpty());
        assertEquals(1, keptAlive.size());
        assertEquals("spring", keptAlive.get(0).getString("channelCode"));
        assertFalse(keptAlive.get(0).containsKey("isFirstFetch"));
    }

    @Test
    public void linkThatBringsTheAppBackArrivesOnResume() {
        // Launched from the launcher, so no link is pending and adding the listener answers
        // nothing. The kept callback only fires after bringBack() delivers a link and resumes.
        XInstallModule module = open(null);
        module.init();
        module.addWakeUpEventListener(callback);
        assertTrue(keptAlive.isEmpty());

        bringBack(module, LINK);
        assertEquals("spring", keptAlive.get(0).getString("channelCode"));
    }

    @Test
    public void reportsReachXInstallWithIdAndValue() {
        XInstallModule module = open(null);
        module.reportRegister();
        module.reportEventPoint("buy", 3);
        module.reportEffectPoint("pay", 5);

        List<String> reports = ShadowLog.getLogsForTag("XInstall").stream()
                .map(log -> log.msg).collect(Collectors.toList());
        assertTrue(reports.contains("reportRegister"));
        assertTrue(reports.contains("reportPoint id=buy value=3"));
        assertTrue(reports.contains("reportPoint id=pay value=5"));
    }

    @Test
    public void blankUoOrCoIsEmptyObjectOtherTextStaysRawAndNoParametersGiveEmptyResult() {
        XInstallModule module = open("uni3c4111e://open?uo=%20&co=abc");
        module.addWakeUpEventListener(callback);
        bringBack(module, "uni3c4111e://open?uo=abc&co=");
        bringBack(module, "uni3c4111e://open");

        assertEquals(new JSONObject(), keptAlive.get(0).getJSONObject("data").get("uo"));
        assertEquals("abc", keptAlive.get(0).getJSONObject("data").get("co"));
        assertEquals("abc", keptAlive.get(1).getJSONObject("data").get("uo"));
        assertEquals(new JSONObject(), keptAlive.get(1).getJSONObject("data").get("co"));
        assertEquals(new JSONObject(), keptAlive.get(2));
    }
}
