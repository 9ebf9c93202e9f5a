/*
 * Reacts to a broadcast by moving work off the receiving thread. onReceive queues this same object
 * as a task, and run later reads the current network type from the global context, logs it and
 * records it in the shared controller's info values.
 */
package com.efs.sdk.base.a.d.a;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import lib.debug.core.DebugLog;
import lib.sdk.base.internal.core.config.GlobalEnvironment;
import lib.sdk.base.internal.core.controller.ControllerCenter;
import lib.sdk.base.internal.core.util.NetworkUtils;
import lib.sdk.base.internal.core.util.concurrent.WorkThreadUtil;

public final class a extends BroadcastReceiver implements Runnable {
    @Override // android.content.BroadcastReceiver
    public final void onReceive(Context context, Intent intent) {
        // Returns at once, and run does the network lookup and map update later on a worker
        // thread.
        WorkThreadUtil.submit(this);
    }

    @Override // java.lang.Runnable
    public final void run() {
        ControllerCenter controller = ControllerCenter.Holder.getInstance();
        String networkType = NetworkUtils.getNetworkType(GlobalEnvironment.instance.context);
        DebugLog.log("efs.info.manager", "network change: ".concat(String.valueOf(networkType)), null);
        // Stores the current network type under the "net" key.
        controller.info.values.put("net", networkType);
    }
}
