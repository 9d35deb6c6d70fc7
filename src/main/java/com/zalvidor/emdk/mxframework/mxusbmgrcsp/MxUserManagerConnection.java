/*
 * Callbacks that publish the multi-user manager into the helper's static field on connect and
 * reset it to null on disconnect.
 */
package com.zalvidor.emdk.mxframework.mxusbmgrcsp;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.zalvidor.emdk.multiuser.IMultiUserManager$Stub;

class MxUserManagerConnection implements ServiceConnection {
	final MxFrameworkHelper helper;
	
	MxUserManagerConnection(MxFrameworkHelper helper) {
		this.helper = helper;
	}
	
	@Override
	public void onServiceConnected(ComponentName component, IBinder binder) {		
		// Writes the static field rather than one held through helper, so every helper shares it.
		MxFrameworkHelper.multiUserManager = IMultiUserManager$Stub.asInterface(binder);				
	}
	
	@Override
	public void onServiceDisconnected(ComponentName component) {
		MxFrameworkHelper.multiUserManager = null;
	}
}
