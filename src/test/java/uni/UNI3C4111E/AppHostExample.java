/*
 * A hand-run walkthrough that plays Android, the uni-app runtime and WeChat in turn, printing each
 * step instead of asserting. Every activity is found through the same PackageManager lookup, so
 * what runs is whatever the manifest resolves to. The single module stays tied to the activity
 * that the first stage opened.
 */
package uni.UNI3C4111E;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.pelnotec.xinstallunisdk.XInstallModule;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: does the hosts' part for the app on the input given by -Dlink, -Dnext, -Dpoint and -Dvalue.
 * Android launches the app, the uni-app runtime makes XInstallModule and calls it as the app's JS does,
 * WeChat opens the wxapi activities. Not run by a plain `mvn test`; see the README.
 */
@RunWith(RobolectricTestRunner.class)
public class AppHostExample {

    /**
     * An empty property counts as unset, so -Dlink= behaves the same as leaving the link out.
     */
    private static String property(String name) {
        String value = System.getProperty(name);
        return value == null || value.isEmpty() ? null : value;
    }

    /** Starts the activity that the intent resolves to, as Android does. */
    private static ActivityController<? extends Activity> open(PackageManager pm, Intent intent) throws Exception {
        // This throws NullPointerException when no manifest entry matches the intent. asSubclass
        // then throws ClassCastException if the resolved class is not an Activity.
        String name = pm.resolveActivity(intent, 0).activityInfo.name;
        System.out.println("Android starts " + name + " with " + intent);
        return Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup();
    }

    @Test
    public void run() throws Exception {
        // Sends Log output to stdout next to the printed steps, including XInstall's report lines
        // and its debug lines.
        ShadowLog.stream = System.out;
        String link = property("link");
        String next = property("next");
        // The defaults are point id "point" and value 1. A -Dvalue that is not an integer stops
        // the run with NumberFormatException.
        String point = property("point") == null ? "point" : property("point");
        int value = property("value") == null ? 1 : Integer.parseInt(property("value"));
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();

        // 1. Android launches the app from the link, else from the launcher.
        Intent launch = link != null
                ? new Intent(Intent.ACTION_VIEW, Uri.parse(link))
                : pm.getLaunchIntentForPackage("uni.UNI3C4111E");
        ActivityController<? extends Activity> app = open(pm, launch);

        // 2. The uni-app runtime makes the module; the app's JS calls it.
        XInstallModule module = new XInstallModule();
        module.mWXSDKInstance = new WXSDKInstance(app.get());
        JSCallback js = new JSCallback() {
            @Override
            public void invoke(Object data) {
                System.out.println("JS got: " + data);
            }

            @Override
            public void invokeAndKeepAlive(Object data) {
                System.out.println("JS got (kept alive): " + data);
            }
        };
        // The calls follow the order the tests use: init() first, then both listeners, then the
        // reports, all on the one module.
        module.init();
        module.addInstallEventListener(js);
        module.addWakeUpEventListener(js);
        module.reportRegister();
        module.reportEventPoint(point, value);
        module.reportEffectPoint(point, value);

        // 3. A link brings the app back; the runtime forwards the resume.
        if (next != null) {
            System.out.println("Android brings the app back with " + next);
            // The link goes to the activity that is already running, and the resume is then
            // forwarded by hand, in the same order as bringBack() in XInstallModuleTest.
            app.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(next)));
            module.onActivityResume();
        }

        // 4. WeChat opens its callback activities by their names.
        Activity login = open(pm, new Intent().setClassName("uni.UNI3C4111E", "uni.UNI3C4111E.wxapi.WXEntryActivity")).get();
        System.out.println("WXEntryActivity finished: " + login.isFinishing());
        Activity pay = open(pm, new Intent().setClassName("uni.UNI3C4111E", "uni.UNI3C4111E.wxapi.WXPayEntryActivity")).get();
        // The shadow keeps the code the activity passed to setResult(), so this shows how the pay
        // callback answered before it finished.
        System.out.println("WXPayEntryActivity finished: " + pay.isFinishing()
                + ", result code: " + shadowOf(pay).getResultCode());
    }
}
