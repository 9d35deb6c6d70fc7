/*
 * Sends the registration to the framework service once. On connect it puts the EtvRequestBuilder
 * form of the service's payload into the ETV parm of the CspMgr characteristic, sends the result
 * through processXML and logs the reply. It then unbinds and stops the owning service, so each
 * start registers at most once. A disconnect only clears the framework reference.
 */
package com.zalvidor.emdk.mxframework.mxusbmgrcsp;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.zalvidor.emdk.multiuser.IMultiUserManager$Stub;
import com.zalvidor.emdk.mxframework.MxFrameworkStub;
import com.zalvidor.emdk.mxframework.request.EtvRequestBuilder;
import com.zalvidor.emdk.xml.XmlDocument;
import com.zalvidor.emdk.xml.XmlUtils;

class MxServiceConnection implements ServiceConnection {
    final MxUsbMgrCSPService service;

    MxServiceConnection(MxUsbMgrCSPService service) {
	    this.service = service;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        service.frameworkService = MxFrameworkStub.asInterface(binder);
        // The same binder is cast to both interfaces; the request handler later replaces the
        // static manager with the one from MxFrameworkHelper.
        MxUsbMgrCSPService.multiUserManager = IMultiUserManager$Stub.asInterface(binder);

   		String returnValueFromFramework = null;

   		try{
            String registrationXml = XmlUtils.setValue(new XmlDocument(service.registerCspXml),"CspMgr",
                    "ETV",new EtvRequestBuilder().build(MxUsbMgrCSPService.cspPayload)).toString();

            // If the remote call fails, the reply stays null and is only logged; no retry is made.
            returnValueFromFramework = service.frameworkService.processXML(registrationXml);
		} catch ( RemoteException e) {
			// Registration failed; the null response is logged below
		}


		Log.i("MxUsbMgrCSPService", "onServiceConnected: received Mx framework response: returnValueFromFramework="
				                + returnValueFromFramework);

        // The service unbinds through its own field, so the connection object matches the one that
        // was bound. It stops itself whether or not registration succeeded.
        service.unbindService(service.frameworkConnection);
        Log.i("MxUsbMgrCSPService", "onServiceConnected: unbindService");
        service.stopSelf();
        Log.i("MxUsbMgrCSPService", "onServiceConnected: stopSelf");

    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        service.frameworkService = null;
        Log.i("MxUsbMgrCSPService", "onServiceDisconnected");
    }

}
