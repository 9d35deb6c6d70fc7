/*
 * On connecting to the framework service, builds one registration request, sends it through
 * processXML, logs the reply, then unbinds and stops the owning service. The request is the owning
 * service's registration XML with the CspMgr element's ETV value replaced by the payload built
 * from the static cspPayload. The owning service supplies the XML, the frameworkService field and
 * the connection that gets unbound.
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

class MxFrameworkConnection implements ServiceConnection {
	final MxUsbMgrCSPService service;

	MxFrameworkConnection(MxUsbMgrCSPService service) {
		this.service = service;
	}

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
		
    	service.frameworkService = MxFrameworkStub.asInterface(binder);
    	// The same binder is also wrapped as a user manager. processXmlRequest overwrites this
    	// field from the helper before use.
    	MxUsbMgrCSPService.multiUserManager = IMultiUserManager$Stub.asInterface(binder);
    	
		// Stays null when processXML throws, so the log then shows null instead of a reply.
		String returnValue = null;
		try {
			XmlDocument regCSP= new XmlDocument(service.registerCspXml);
			EtvRequestBuilder payload= new EtvRequestBuilder();
			String payloadBody = payload.build(MxUsbMgrCSPService.cspPayload);
			String request = XmlUtils.setValue(regCSP, "CspMgr", "ETV",payloadBody).toString();
			
			returnValue = service.frameworkService.processXML(request);
		} catch (RemoteException e) {

		}
        Log.i("MxUsbMgrCSPService", "onServiceConnected: received Mx framework response: returnValueFromFramework=" + returnValue);
        // Unbinding and stopping run whether or not the call succeeded, so each connection sends
        // one request and then ends the service.
        service.unbindService(service.frameworkConnection);
        Log.i("MxUsbMgrCSPService", "onServiceConnected: unbindService");

        service.stopSelf();
        Log.i("MxUsbMgrCSPService", "onServiceConnected: stopSelf");
	}
	
	@Override
	public void onServiceDisconnected(ComponentName className) {
		// Cleared so later code sees the framework as unavailable.
		service.frameworkService = null;
		Log.i("MxUsbMgrCSPService", "onServiceDisconnected");
	}
}
