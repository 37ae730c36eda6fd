/*
 * Checks the manifest wiring. Launcher starts and uni3c4111e links must both open
 * XinstallPandoraEntry. The two WeChat callback activities must resolve by their class names and
 * finish as soon as they are created.
 */
package uni.UNI3C4111E;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.pelnotec.xinstallunisdk.XinstallPandoraEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import uni.UNI3C4111E.wxapi.WXEntryActivity;
import uni.UNI3C4111E.wxapi.WXPayEntryActivity;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    private final PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();

    @Test
    public void launcherAndAppLinksOpenXinstallPandoraEntry() {
        Intent launcher = pm.getLaunchIntentForPackage("uni.UNI3C4111E");
        assertEquals(XinstallPandoraEntry.class.getName(), launcher.getComponent().getClassName());

        // BROWSABLE is added as a browser would. Android then resolves the intent only to a filter
        // that declares that category too.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("uni3c4111e://open?channelCode=spring"))
                .addCategory(Intent.CATEGORY_BROWSABLE);
        assertEquals(XinstallPandoraEntry.class.getName(), pm.resolveActivity(link, 0).activityInfo.name);
    }

    @Test
    public void weChatCallbacksOpenByTheirNamesAndFinish() {
        for (Class<? extends Activity> type : List.of(WXEntryActivity.class, WXPayEntryActivity.class)) {
            Intent intent = new Intent().setClassName("uni.UNI3C4111E", type.getName());
            assertEquals(type.getName(), pm.resolveActivity(intent, 0).activityInfo.name);
            // create() alone is enough, because the activity is expected to finish during
            // onCreate.
            assertTrue(Robolectric.buildActivity(type, intent).create().get().isFinishing());
        }
    }
}
