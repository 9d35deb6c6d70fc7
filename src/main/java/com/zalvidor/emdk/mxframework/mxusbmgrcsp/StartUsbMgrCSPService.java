/*
 * Starts MxUsbMgrCSPService whenever this receiver gets a broadcast, logging the received intent
 * first.
 */
package com.zalvidor.emdk.mxframework.mxusbmgrcsp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class StartUsbMgrCSPService extends BroadcastReceiver {

	public StartUsbMgrCSPService() {
	}

	@Override
	public void onReceive(Context context, Intent intent) {
	   	Log.i("StartMxUsbMgrCSPService", "Start MxUsbMgrCSPService based on receiving this intent:" + intent);

    	// Explicit intent by class, so only that service in this app is started.
    	Intent startService_intent = new Intent(context, MxUsbMgrCSPService.class);
        context.startService(startService_intent);

	}
	
}
