/*
 * Stand-in for the uni-app runtime's launcher activity. The runtime itself is not rebuilt here:
 * onCreate and onNewIntent are Activity's own.
 */
package io.dcloud;

import android.app.Activity;

public class PandoraEntry extends Activity {
}
