package com.zalvidor.emdk.mxframework.mxusbmgrcsp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;
import android.os.Process;

import com.zalvidor.emdk.multiuser.StandInMultiUserManager;
import com.zalvidor.emdk.mxframework.MxFrameworkStub;
import com.zalvidor.emdk.mxframework.StandInFrameworkService;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowBinder;

/**
 * The start: plays Android's and the MX framework's part around the CSP, with the stand-ins of
 * stubs/ as the framework and multi-user manager apps. Run by the README's start command:
 * mvn -q test -Dtest=FrameworkHostExample -Drequest=samples/adb-on.xml
 */
@RunWith(RobolectricTestRunner.class)
public class FrameworkHostExample {

    static final ComponentName FRAMEWORK = new ComponentName("com.zalvidor.emdk.mxframework",
            "com.zalvidor.emdk.mxframework.MxFrameworkService");
    static final Intent MULTI_USER = new Intent("com.zalvidor.emdk.proxyframework.IMultiUserManager")
            .setPackage("com.zalvidor.emdk.proxyframework");
    static final String DSD_FILE = "/data/local/tmp/UsbMgr.dsd";

    /** Registers the two stand-ins as the apps that answer the CSP's binds. */
    static void installApps(StandInFrameworkService framework, StandInMultiUserManager multiUser) {
        ShadowApplication android = shadowOf(RuntimeEnvironment.getApplication());
        android.setComponentNameAndServiceForBindService(FRAMEWORK, framework);
        android.setComponentNameAndServiceForBindServiceForIntent(MULTI_USER,
                new ComponentName("com.zalvidor.emdk.proxyframework", "MultiUserManagerService"), multiUser);
        // the device's folder for the DSD, where this host lacks it
        new File(DSD_FILE).getParentFile().mkdirs();
    }

    /** Boots: the broadcast reaches the receiver, and the service it asked for starts. */
    static ServiceController<MxUsbMgrCSPService> boot() {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();
        Intent start = shadowOf(app).getNextStartedService();
        ServiceController<MxUsbMgrCSPService> csp = Robolectric.buildService(MxUsbMgrCSPService.class, start)
                .create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        return csp;
    }

    /** Binds the CSP as the framework does and sends it a request. */
    static String send(MxUsbMgrCSPService csp, String request) throws Exception {
        IBinder binder = csp.onBind(new Intent().setComponent(FRAMEWORK));
        int uid = Process.myUid() + 1;
        ShadowBinder.setCallingUid(uid);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setNameForUid(uid, FRAMEWORK.getPackageName());
        return MxFrameworkStub.asInterface(binder).processXML(request);
    }

    @Test
    public void run() throws Exception {
        StandInFrameworkService framework = new StandInFrameworkService();
        StandInMultiUserManager multiUser = new StandInMultiUserManager();
        installApps(framework, multiUser);

        ServiceController<MxUsbMgrCSPService> csp = boot();
        System.out.println("Registration the framework got: " + framework.received);
        System.out.println("CSP unbound the framework: " + shadowOf(RuntimeEnvironment.getApplication())
                .getUnboundServiceConnections().contains(csp.get().frameworkConnection)
                + ", stopped itself: " + shadowOf(csp.get()).isStoppedBySelf());

        String request = new String(Files.readAllBytes(Paths.get(System.getProperty("request", "samples/adb-on.xml"))));
        System.out.println("Request: " + request);
        System.out.println("Reply: " + send(csp.get(), request));
        System.out.println("Multi-user manager's USB modes: " + multiUser);
    }
}
