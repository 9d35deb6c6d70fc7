/*
 * Sends UsbMgr provisioning XML through the CSP's binder and checks both the reply and the mode
 * flags on the StandInMultiUserManager. Before each test the static
 * MxFrameworkHelper.multiUserManager is cleared, the manager is registered through
 * FrameworkHostExample.installApps, and the CSP is booted. Requests go through
 * FrameworkHostExample.send, which binds as the framework's package. The static helpers build
 * request documents, and comparing manager.toString() before and after a send shows that a refused
 * request changed no mode.
 */
package com.zalvidor.emdk.mxframework.mxusbmgrcsp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Build;
import android.os.Process;

import com.zalvidor.emdk.multiuser.StandInMultiUserManager;
import com.zalvidor.emdk.mxframework.MxFrameworkStub;
import com.zalvidor.emdk.mxframework.StandInFrameworkService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBinder;
import org.robolectric.util.ReflectionHelpers;

/** UsbMgr requests from the framework, through the CSP's binder, to the multi-user manager. */
@RunWith(RobolectricTestRunner.class)
public class MxFrameworkRequestHandlerTest {

    /**
     * The same object is registered at boot and inspected by the assertions, so its flags show
     * what the CSP set through the binder.
     */
    final StandInMultiUserManager manager = new StandInMultiUserManager();
    MxUsbMgrCSPService csp;

    @Before
    public void boot() {
        // The field is static, so it is cleared before each boot rather than carried over from an
        // earlier test.
        MxFrameworkHelper.multiUserManager = null;
        FrameworkHostExample.installApps(new StandInFrameworkService(), manager);
        csp = FrameworkHostExample.boot().get();
    }

    /**
     * A null version leaves the attribute out; usbMgr("4.2", x) gives
     * <wap-provisioningdoc><characteristic type="UsbMgr"
     * version="4.2">x</characteristic></wap-provisioningdoc>.
     */
    static String usbMgr(String version, String content) {
        return "<wap-provisioningdoc><characteristic type=\"UsbMgr\"" + (version == null ? "" : " version=\"" + version + "\"")
                + ">" + content + "</characteristic></wap-provisioningdoc>";
    }

    static String parm(String name, String value) {
        return "<parm name=\"" + name + "\" value=\"" + value + "\"/>";
    }

    static String selected(String content) {
        return "<characteristic type=\"SelectedAccessDeviceStorageUsage\">" + content + "</characteristic>";
    }

    String send(String request) throws Exception {
        return FrameworkHostExample.send(csp, request);
    }

    @Test
    public void severalSettingsChangeTheModesAndAnswerTheRequestStamped() throws Exception {
        String content = parm("UsbADBUsage", "1") + parm("UsbExternalStorageUsage", "1")
                + parm("UsbAllAccessDeviceStorageUsage", "0") + selected(parm("UsbUMSAccessDeviceStorageUsage", "1"));

        // Sent without a version, the reply is the same document with version="4.2" added.
        assertEquals(usbMgr("4.2", content), send(usbMgr(null, content)));
        assertTrue(manager.adbDebug && manager.externalUsbStorage && manager.usbMassStorage);
        assertFalse(manager.mtpPtpUms || manager.mtp || manager.ptp);
        // UMS was selected with 1 while MTP and PTP were not named, and they are described with 2.
        assertEquals("<usbumsaccessdevicestorageusage>1</usbumsaccessdevicestorageusage>"
                + "<usbmtpaccessdevicestorageusage>2</usbmtpaccessdevicestorageusage><usbptpaccessdevicestorageusage>2</usbptpaccessdevicestorageusage>",
                new UsbMgrCspService(csp, csp.frameworkHelper.getMultiUserManager()).describeStorageModes());
    }

    @Test
    public void moduleUsageSwitchesEveryModeAndTwoMustStandAlone() throws Exception {
        // UsbModuleUsage 1 turns on external storage, MTP/PTP/UMS and ADB together.
        send(usbMgr("4.2", parm("UsbModuleUsage", "1")));
        assertTrue(manager.externalUsbStorage && manager.mtpPtpUms && manager.adbDebug);

        String before = manager.toString();
        assertEquals("<wap-provisioningdoc><characteristic-error type=\"UsbMgr\" version=\"4.2\" desc=\"Incorrect parm usage\">"
                + "<parm-error name=\"UsbModuleUsage\" value=\"2\" desc=\"If UsbModuleUsage is 2, the other parms should not be present.\"/>"
                + parm("UsbADBUsage", "1") + "</characteristic-error></wap-provisioningdoc>",
                send(usbMgr("4.2", parm("UsbModuleUsage", "2") + parm("UsbADBUsage", "1"))));
        // The refused request left every flag as it was.
        assertEquals(before, manager.toString());

        String off = usbMgr("4.2", parm("UsbModuleUsage", "2"));
        assertEquals(off, send(off));
        // UsbModuleUsage 2 sent alone is accepted, echoed back and turns those modes off.
        assertFalse(manager.externalUsbStorage || manager.mtpPtpUms || manager.adbDebug);
    }

    @Test
    public void versionQueryAnswersTheVersionName() throws Exception {
        // A Version parm query is answered with the value filled in as 4.2.0.
        assertEquals("<wap-provisioningdoc><characteristic-query type=\"UsbMgr\">" + parm("Version", "4.2.0")
                + "</characteristic-query></wap-provisioningdoc>",
                send("<wap-provisioningdoc><characteristic-query type=\"UsbMgr\"><parm name=\"Version\"/></characteristic-query></wap-provisioningdoc>"));
    }

    @Test
    public void invalidOrConflictingParmsAreRefusedBeforeAnyChange() throws Exception {
        String before = manager.toString();
        // A value of 3 is refused with a parm-error, still stamped with version 4.2.
        assertEquals("<wap-provisioningdoc><characteristic-error type=\"UsbMgr\" version=\"4.2\" desc=\"Invalid parm value\">"
                + "<parm-error name=\"UsbADBUsage\" value=\"3\" desc=\"UsbADBUsage is not valid.\"/></characteristic-error></wap-provisioningdoc>",
                send(usbMgr(null, parm("UsbADBUsage", "3"))));

        // UsbAllAccessDeviceStorageUsage 1 conflicts with any selected storage parm, so the reply
        // is an error naming the selected one.
        String reply = send(usbMgr("4.2", parm("UsbAllAccessDeviceStorageUsage", "1")
                + selected(parm("UsbMTPAccessDeviceStorageUsage", "1"))));
        assertTrue(reply, reply.contains("<characteristic-error type=\"UsbMgr\" version=\"4.2\" desc=\"Incorrect parm usage\">"
                + parm("UsbAllAccessDeviceStorageUsage", "1") + "<characteristic type=\"SelectedAccessDeviceStorageUsage\">"
                + "<parm-error name=\"UsbMTPAccessDeviceStorageUsage\" value=\"1\" desc=\"UsbMTPAccessDeviceStorageUsage cannot be present if UsbAllAccessDeviceStorageUsage is not set to 0.\"/>"));
        assertEquals(before, manager.toString());
    }

    @Test
    public void requestsTheCspCannotServeGetACharacteristicError() throws Exception {
        // Version 4.3 is above what the CSP accepts, so the whole characteristic comes back as an
        // error.
        assertEquals("<wap-provisioningdoc><characteristic-error type=\"UsbMgr\" version=\"4.2\" desc=\"The DSD version is higher than current supported DSD\">"
                + parm("UsbADBUsage", "1") + "</characteristic-error></wap-provisioningdoc>",
                send(usbMgr("4.3", parm("UsbADBUsage", "1"))));

        assertEquals("<wap-provisioningdoc><characteristic-error type=\"UsbMgr\" desc=\"Characteristic query not supported\"/></wap-provisioningdoc>",
                send("<wap-provisioningdoc><characteristic-query type=\"UsbMgr\"/></wap-provisioningdoc>"));

        // With refusing set the manager reports false, which the reply names per parm and which
        // leaves adbDebug off.
        manager.refusing = true;
        String reply = send(usbMgr("4.2", parm("UsbADBUsage", "1")));
        assertTrue(reply, reply.contains("desc=\"Error in setting a USB feature\"><parm-error name=\"UsbADBUsage\" value=\"1\" desc=\"Proxy API returned false for UsbADBUsage\"/>"));
        assertFalse(manager.adbDebug);
        reply = send(usbMgr("4.2", parm("UsbModuleUsage", "1")));
        assertTrue(reply, reply.contains("<parm-error name=\"UsbModuleUsage\" value=\"1\" desc=\"Proxy API returned false for UsbModuleUsage\"/>"));
    }

    @Test
    public void onlyTheFrameworkWithAManagerBoundIsServed() throws Exception {
        String request = usbMgr("4.2", parm("UsbADBUsage", "1"));
        // A uid distinct from the one send uses, mapped to another package name, so the caller
        // check fails.
        int other = Process.myUid() + 2;
        ShadowBinder.setCallingUid(other);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setNameForUid(other, "com.example.other");
        String reply = MxFrameworkStub.asInterface(csp.onBind(null)).processXML(request);
        assertTrue(reply, reply.contains("desc=\"Caller is Unauthorized\""));
        assertFalse(manager.adbDebug);

        // With the manager cleared after boot, a correctly identified caller still gets an error
        // and no mode changes.
        MxFrameworkHelper.multiUserManager = null;
        reply = send(request);
        assertTrue(reply, reply.contains("desc=\"Connect Proxy service is not ready\""));
        assertFalse(manager.adbDebug);
    }

    @Test
    public void belowKitKatStorageParmsAreUnsupportedWhileModuleAndAdbApply() throws Exception {
        int sdk = Build.VERSION.SDK_INT;
        // SDK 18 is below KitKat (19); the field is restored in finally so later tests run at the
        // real level.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 18);
        try {
            String unsupported = "<parm-error name=\"UsbExternalStorageUsage\" value=\"1\" desc=\"Function not supported on device's API level.\"/>";
            // Below KitKat the module and ADB settings still apply while the storage parm becomes
            // a parm-error inside an otherwise normal reply.
            assertEquals(usbMgr("4.2", parm("UsbModuleUsage", "1") + unsupported),
                    send(usbMgr("4.2", parm("UsbModuleUsage", "1") + parm("UsbExternalStorageUsage", "1"))));
            assertTrue(manager.usbMassStorage && manager.adbDebug);
            assertFalse(manager.externalUsbStorage);

            // When the only parm is unsupported, the whole characteristic becomes an error.
            String reply = send(usbMgr("4.2", parm("UsbExternalStorageUsage", "1")));
            assertTrue(reply, reply.startsWith("<wap-provisioningdoc><characteristic-error type=\"UsbMgr\" version=\"4.2\" desc=\"Function not supported on device's API level.\">" + unsupported));
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }
}
