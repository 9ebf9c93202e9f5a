// Stand-in for the ad SDK's TTManagerHolder: no ad SDK here, init is only logged.
package com.dotools.toutiaolibrary;

import android.content.Context;
import android.util.Log;

public class TTManagerHolder {

    public static void doInit(Context context, String appId, boolean debug) {
        Log.i("TTManagerHolder", "doInit appId=" + appId + " debug=" + debug);
    }
}
