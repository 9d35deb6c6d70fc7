/*
 * Checks under Robolectric that a boot broadcast starts MxUsbMgrCSPService, that creating the
 * service writes the UsbMgr.dsd asset over the DSD file, widens the file's mode and binds the
 * multi-user manager, and that starting it sends one registration to the framework binder, then
 * unbinds and stops itself. JUnit builds a fresh instance for each test, so framework and manager
 * are new every time, and installApps passes both to FrameworkHostExample before each test runs.
 */
package com.zalvidor.emdk.mxframework.mxusbmgrcsp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.zalvidor.emdk.multiuser.StandInMultiUserManager;
import com.zalvidor.emdk.mxframework.StandInFrameworkService;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermissions;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** The service's start: boot, onCreate and the registration with the framework. */
@RunWith(RobolectricTestRunner.class)
public class MxUsbMgrCSPServiceTest {

    final StandInFrameworkService framework = new StandInFrameworkService();
    final StandInMultiUserManager manager = new StandInMultiUserManager();
    final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void installApps() {
        // The field is static and outlives each test instance, so it is cleared first and every
        // test starts with no manager set.
        MxFrameworkHelper.multiUserManager = null;
        FrameworkHostExample.installApps(framework, manager);
    }

    @Test
    public void bootCompletedStartsTheService() {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // The broadcast is dispatched only once the main looper runs its queued work.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MxUsbMgrCSPService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void createCopiesTheDsdAndBindsTheMultiUserManager() throws Exception {
        File dsd = new File(FrameworkHostExample.DSD_FILE);
        // A one-byte file with owner-only mode, so the test can see both the copied content and
        // the mode change as differences.
        Files.write(dsd.toPath(), new byte[] {1});
        Files.setPosixFilePermissions(dsd.toPath(), PosixFilePermissions.fromString("rw-------"));
        ServiceController<MxUsbMgrCSPService> csp = FrameworkHostExample.boot();
        // the chmod runs in a process of its own: readable by all, writable by the CSP alone
        String mode = "rw-------";
        // Polls at most 50 times, 100 ms apart, which is about 5 s in all, and stops as soon as
        // the mode is no longer rw-------.
        for (int i = 0; i < 50 && mode.equals("rw-------"); i++) {
            Thread.sleep(100);
            mode = PosixFilePermissions.toString(Files.getPosixFilePermissions(dsd.toPath()));
        }
        assertEquals("rw-r--r--", mode);

        byte[] asset;
        try (InputStream in = app.getAssets().open("UsbMgr.dsd")) {
            asset = in.readAllBytes();
        }
        assertArrayEquals(asset, Files.readAllBytes(dsd.toPath()));
        // The mode is set on the manager object directly, so a true read through the helper shows
        // that the read reached this very object over the binder.
        manager.adbDebug = true;
        assertTrue(csp.get().frameworkHelper.getMultiUserManager().getAdbDebugMode());
    }

    @Test
    public void startRegistersWithTheFrameworkThenUnbindsAndStops() {
        ServiceController<MxUsbMgrCSPService> csp = FrameworkHostExample.boot();

        assertEquals(1, framework.received.size());
        String registration = framework.received.get(0);
        // Only the prefix is checked: the registration must name the DSD path and carry
        // cspPayload, unchanged, as the ETV value.
        assertTrue(registration, registration.startsWith("<wap-provisioningdoc><characteristic type=\"CspMgr\">"
                + "<characteristic type=\"UsbMgr\"><parm name=\"DsdFile\" value=\"" + FrameworkHostExample.DSD_FILE + "\"/>"
                + "<parm name=\"ETV\" value=\"" + MxUsbMgrCSPService.cspPayload + "\"/>"));
        // After registering, the CSP must release its framework connection and then stop itself.
        assertTrue(shadowOf(app).getUnboundServiceConnections().contains(csp.get().frameworkConnection));
        assertTrue(shadowOf(csp.get()).isStoppedBySelf());
    }
}
