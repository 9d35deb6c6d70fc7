/*
 * Binds to the proxy framework's multi-user manager service and exposes the interface it returns.
 * The bind is asynchronous: MxUserManagerConnection sets the static multiUserManager when the
 * connection arrives. Until then, and again after a disconnect, getMultiUserManager returns null.
 * Because the field is static, every helper instance sees the latest binding.
 */
package com.zalvidor.emdk.mxframework.mxusbmgrcsp;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.util.Log;

import com.zalvidor.emdk.multiuser.IMultiUserManager;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class MxFrameworkHelper {
	
	private static String logTag = "MxUsbMgr";
		
	private Context context;
	BlockingQueue queue = new LinkedBlockingQueue();
	public ServiceConnection serviceConnection = new MxUserManagerConnection(this);
	static IMultiUserManager multiUserManager = null;
		
	public MxFrameworkHelper(Context context) {
	  this.context = context;
	  Log.i(logTag, "MxFrameworkHelper:  mContextFrameworkService=" + this.context);
	}
	
	public IMultiUserManager getMultiUserManager(){
		return multiUserManager;
	}
	public void bindMultiUserService()
	{
		try {
			// BIND_AUTO_CREATE starts the service if it is not running; a SecurityException is
			// printed and swallowed, leaving the manager null.
			context.bindService(new Intent("com.zalvidor.emdk.proxyframework.IMultiUserManager").setPackage("com.zalvidor.emdk.proxyframework"), serviceConnection, Context.BIND_AUTO_CREATE);
			}	
			catch (SecurityException e) {
			e.printStackTrace();
			}
	}

}
