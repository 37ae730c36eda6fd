/*
 * Stand-in for the uni-app runtime's module base class (the runtime can't be had here).
 * The runtime sets mWXSDKInstance when it creates a module and calls onActivityResume() on resume.
 */
package io.dcloud.feature.uniapp.common;

import com.taobao.weex.WXSDKInstance;

public class UniModule {

    public WXSDKInstance mWXSDKInstance;

    public void onActivityResume() {
    }
}
