/*
 * Stand-in for the uni-app runtime's WeChat sign-in callback activity. WeChat sign-in is not
 * rebuilt here: there is no sign-in service to hand the callback to, so it finishes.
 */
package io.dcloud.feature.oauth.weixin;

import android.app.Activity;
import android.os.Bundle;

public class AbsWXCallbackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
