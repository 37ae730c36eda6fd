/*
 * Replacement of the com.xinstall SDK (not served here): receives the wake-up parameters.
 */
package com.xinstall.listener;

import com.xinstall.model.XAppData;

public abstract class XWakeUpAdapter {

    public abstract void onWakeUp(XAppData appData);
}
