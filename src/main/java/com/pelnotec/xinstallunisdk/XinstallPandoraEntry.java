/*
 * Passes each launch intent and each new intent to XInstall.saveInfoAndByLauncherActivityAndIntent
 * before the base entry activity handles it, so the SDK records the intent first.
 */
package com.pelnotec.xinstallunisdk;

import android.content.Intent;
import android.os.Bundle;

import com.xinstall.XInstall;

import io.dcloud.PandoraEntry;

public class XinstallPandoraEntry extends PandoraEntry {
    @Override
    protected void onCreate(Bundle bundle) {
        XInstall.saveInfoAndByLauncherActivityAndIntent(this, getIntent());
        super.onCreate(bundle);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        XInstall.saveInfoAndByLauncherActivityAndIntent(this, intent);
        super.onNewIntent(intent);
    }
}
