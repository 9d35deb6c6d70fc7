/*
 * Checks that each proxy reaches its stub over Binder.transact with arguments and results intact.
 * remote() wraps a stub in a bare Binder that only forwards transactions, so asInterface must
 * build a proxy that marshals every call into parcels. The first test walks all declared
 * IMultiUserManager methods by reflection and invents arguments from each parameter type. It then
 * compares the entry RecordingManager appended to its calls list, and the value the proxy
 * returned, with what it expects. The second test does the same for two framework calls through an
 * anonymous MxFrameworkStub.
 */
package com.zalvidor.emdk.multiuser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import android.content.ComponentName;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.zalvidor.emdk.mxframework.MxFrameworkRemote;
import com.zalvidor.emdk.mxframework.MxFrameworkStub;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Each proxy reaches its stub over transact, as from another process, with the arguments intact,
 * and brings the result back.
 */
@RunWith(RobolectricTestRunner.class)
public class BinderContractTest {

    /** A binder of "another process": no local interface, it only forwards transactions. */
    static IBinder remote(final IBinder stub) {
        // This Binder never calls attachInterface, so its queryLocalInterface yields null and
        // asInterface cannot hand back the stub object itself.
        return new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                // The same code, data and reply parcels go on to the stub, so the stub reads
                // exactly what the proxy wrote and fills the reply the proxy will read; the stub's
                // boolean result is passed back unchanged.
                return stub.transact(code, data, reply, flags);
            }
        };
    }

    @Test
    public void everyMultiUserManagerCallReachesTheStubMethodWithItsArguments() throws Exception {
        RecordingManager stub = new RecordingManager();
        // assertNotSame proves a proxy came back; had asInterface returned the stub, every call
        // would be a plain Java call and nothing would cross a parcel.
        IMultiUserManager proxy = IMultiUserManager$Stub.asInterface(remote(stub));
        assertNotSame(stub, proxy);
        int count = 0;
        // Each method is invoked once, and only the newest entry in stub.calls is checked, so the
        // unspecified order of getDeclaredMethods does not matter.
        for (Method method : IMultiUserManager.class.getDeclaredMethods()) {
            Class<?>[] types = method.getParameterTypes();
            Object[] args = new Object[types.length];
            List<Object> expected = new ArrayList<>();
            expected.add(method.getName());
            // Values depend on the parameter index so swapped arguments are caught:
            // setServerCredentials(String, int, int, String) gets "arg0", 11, 12, "arg3" and
            // expects [setServerCredentials, arg0, 11, 12, arg3].
            for (int i = 0; i < types.length; i++) {
                if (types[i] == String.class) {
                    args[i] = "arg" + i;
                } else if (types[i] == int.class) {
                    args[i] = 10 + i;
                } else if (types[i] == long.class) {
                    // 1L << 40 is 1099511627776, outside int range, so a long cut to 32 bits on
                    // the way would not compare equal.
                    args[i] = 1L << 40;
                } else if (types[i] == boolean.class) {
                    args[i] = true;
                } else if (types[i] == IntentFilter.class) {
                    // IntentFilter does not override equals, so the expected entry records its
                    // action string, the same value RecordingManager records through
                    // filter.getAction(0).
                    args[i] = new IntentFilter("action" + i);
                } else if (types[i] == ComponentName.class) {
                    args[i] = new ComponentName("pkg", "Activity" + i);
                } else {
                    // Among RecordingManager's overrides the only other parameter type is
                    // ComponentName[], used by addPreferredAct and replacePreferredAct.
                    args[i] = new ComponentName[] {new ComponentName("pkg", "A"), new ComponentName("pkg", "B")};
                }
                // Arrays compare by identity, so the array is turned into a List here, matching
                // Arrays.asList(set) in RecordingManager; ComponentName values compare by their
                // equals.
                expected.add(args[i] instanceof IntentFilter ? ((IntentFilter) args[i]).getAction(0)
                        : args[i] instanceof Object[] ? Arrays.asList((Object[]) args[i]) : args[i]);
            }
            // Method.invoke boxes the result and returns null for void methods.
            Object result = method.invoke(proxy, args);
            // RecordingManager puts the overriding method's name first and then its arguments in
            // declared order, which is the layout of expected.
            assertEquals(expected, stub.calls.get(stub.calls.size() - 1));
            Class<?> type = method.getReturnType();
            // The expected answer per return type mirrors RecordingManager: true, 42, "reply",
            // LIST, or null for void. The list arrives as a new object after unparceling, so it is
            // compared by contents.
            Object answer = type == boolean.class ? Boolean.TRUE : type == int.class ? (Object) 42
                    : type == String.class ? "reply" : type == List.class ? RecordingManager.LIST : null;
            // The method name is the failure message, naming which call lost or changed its
            // result.
            assertEquals(method.getName(), answer, result);
            count++;
        }
        // Pins the number of declared interface methods at 85, one for each override in
        // RecordingManager, so the loop cannot pass by running over fewer methods.
        assertEquals(85, count);
    }

    @Test
    public void frameworkCallsReachTheStubWithTheirArguments() throws Exception {
        // Only two methods are overridden; each reply is built from its arguments so a lost or
        // altered argument shows up in the returned string.
        MxFrameworkStub stub = new MxFrameworkStub() {
            @Override
            public String processXML(String request) {
                return "xml " + request;
            }

            @Override
            public String processXmlRequest(String request, Map values) {
                return request + " " + values;
            }
        };
        // As in the first test, the forwarding binder forces asInterface to return a marshalling
        // proxy.
        MxFrameworkRemote proxy = MxFrameworkStub.asInterface(remote(stub));
        assertNotSame(stub, proxy);
        assertEquals("xml <a/>", proxy.processXML("<a/>"));
        // The map crosses the parcel and comes back printing as {k=v}, so "<a/>" plus a space plus
        // the map gives "<a/> {k=v}".
        assertEquals("<a/> {k=v}", proxy.processXmlRequest("<a/>", Collections.singletonMap("k", "v")));
    }

    /** Answers each call with a fixed value per result type and records its name and arguments. */
    static class RecordingManager extends IMultiUserManager$Stub {
        /**
         * Shared by the overrides and the test's expected answer; equality is by contents, so the
         * unparceled copy still matches.
         */
        static final List<String> LIST = Arrays.asList("a", "b");
        /**
         * One entry per call received: the method name, then the arguments in order. The test
         * reads only the last entry.
         */
        final List<List<Object>> calls = new ArrayList<>();

        /**
         * Appends the call record and returns result unchanged; the generic type lets void
         * overrides pass null and boolean overrides have true unboxed.
         */
        private <T> T called(T result, Object... args) {
            List<Object> call = new ArrayList<>();
            // Frame 0 is called itself and frame 1 is its direct caller, the override such as
            // addUser, so called must be invoked straight from the override or the wrong name is
            // recorded.
            call.add(new Throwable().getStackTrace()[1].getMethodName());
            call.addAll(Arrays.asList(args));
            calls.add(call);
            return result;
        }

        /**
         * Each override passes its arguments to called in declared order and returns the fixed
         * value for its result type, exactly what the reflective test builds as expected.
         */
        @Override public boolean addUser(String user) { return called(true, user); }
        @Override public boolean deleteUser(String user) { return called(true, user); }
        @Override public List<String> getUsers() { return called(LIST); }
        @Override public boolean getUserEnabled(String user) { return called(true, user); }
        @Override public boolean enableUser(String user) { return called(true, user); }
        @Override public boolean disableUser(String user) { return called(true, user); }
        @Override public boolean setUserPassword(String user, String password, int mode) { return called(true, user, password, mode); }
        @Override public boolean setEncryptedPassword(String user, String encryptedPassword) { return called(true, user, encryptedPassword); }
        @Override public boolean enableAdminPermission(String user) { return called(true, user); }
        @Override public boolean disableAdminPermission(String user) { return called(true, user); }
        @Override public boolean enableMultiUser() { return called(true); }
        @Override public boolean disableMultiUser() { return called(true); }
        @Override public boolean enableDataSeparation() { return called(true); }
        @Override public boolean disableDataSeparation() { return called(true); }
        @Override public boolean addProtectedProcess(String processName) { return called(true, processName); }
        @Override public boolean removeProtectedProcess(String processName) { return called(true, processName); }
        @Override public boolean deleteUserData(String user) { return called(true, user); }
        @Override public void clearLock() { called(null); }
        @Override public void saveLockPassword(String password) { called(null, password); }
        @Override public boolean isLockPasswordEnabled() { return called(true); }
        @Override public String getActiveUser() { return called("reply"); }
        @Override public int getPasswordDaysLeft() { return called(42); }
        @Override public void setPasswordWarnThreshold(int days) { called(null, days); }
        @Override public void setPasswordExpirationThreshold(int days) { called(null, days); }
        @Override public int getPasswordWarnThreshold() { return called(42); }
        @Override public int getPasswordExpirationThreshold() { return called(42); }
        @Override public boolean isMultiUserEnabled() { return called(true); }
        @Override public boolean isDataSeparationEnabled() { return called(true); }
        @Override public boolean setPassword(String user, String password) { return called(true, user, password); }
        @Override public boolean login(String user, String password) { return called(true, user, password); }
        @Override public boolean remoteLogin(String user, String password, int mode) { return called(true, user, password, mode); }
        @Override public boolean logout() { return called(true); }
        @Override public boolean cachedLogin(String user, String password) { return called(true, user, password); }
        @Override public boolean hasAdminPermission() { return called(true); }
        @Override public boolean userHasAdminPermission(String user) { return called(true, user); }
        @Override public boolean enableRemoteAuth() { return called(true); }
        @Override public boolean disableRemoteAuth() { return called(true); }
        @Override public boolean isRemoteAuthEnabled() { return called(true); }
        @Override public boolean setServerCredentials(String server, int port, int timeout, String domain) { return called(true, server, port, timeout, domain); }
        @Override public String getServerCredentials() { return called("reply"); }
        @Override public List<String> getProtectedProcesses(int userId) { return called(LIST, userId); }
        @Override public boolean setScreenUnlockAttempts(int attempts) { return called(true, attempts); }
        @Override public int getScreenUnlockAttempts() { return called(42); }
        @Override public void closeActiveUserApplications() { called(null); }
        @Override public void suspendDevice() { called(null); }
        @Override public void resumeDevice() { called(null); }
        @Override public boolean setCameraStatus(boolean enabled) { return called(true, enabled); }
        @Override public boolean getCameraStatus() { return called(true); }
        @Override public void rebootDevice() { called(null); }
        /**
         * Records the action string and the array as a List so they compare by value with the
         * test's expected entry.
         */
        @Override public void addPreferredAct(IntentFilter filter, int match, ComponentName[] set, ComponentName activity) { called(null, filter.getAction(0), match, Arrays.asList(set), activity); }
        @Override public void replacePreferredAct(IntentFilter filter, int match, ComponentName[] set, ComponentName activity) { called(null, filter.getAction(0), match, Arrays.asList(set), activity); }
        @Override public void clearPackagePreferredAct(String packageName) { called(null, packageName); }
        /**
         * The long argument is recorded boxed, so a value changed in transit would not equal 1L <<
         * 40.
         */
        @Override public void gotoSleep(long time) { called(null, time); }
        @Override public boolean isDsModeEnabled() { return called(true); }
        @Override public boolean setUsbMassStorageMode(boolean enabled) { return called(true, enabled); }
        @Override public boolean getUsbMassStorageMode() { return called(true); }
        @Override public boolean setAdbDebugMode(boolean enabled) { return called(true, enabled); }
        @Override public boolean getAdbDebugMode() { return called(true); }
        @Override public boolean addEmergencyApp(String packageName) { return called(true, packageName); }
        @Override public boolean removeEmergencyApp(String packageName) { return called(true, packageName); }
        @Override public boolean getEmergencyMode() { return called(true); }
        @Override public boolean setEmergencyMode(int mode) { return called(true, mode); }
        @Override public List<String> getEmergencyApps() { return called(LIST); }
        @Override public boolean enableComplexPasswdPolicy() { return called(true); }
        @Override public boolean disableComplexPasswdPolicy() { return called(true); }
        @Override public boolean isComplexPasswdPolicyActive() { return called(true); }
        @Override public boolean validateComplexPassword(String password) { return called(true, password); }
        @Override public boolean enablePasswordHistory() { return called(true); }
        @Override public boolean disablePasswordHistory() { return called(true); }
        @Override public boolean isPasswordHistoryActive() { return called(true); }
        @Override public boolean setPasswordHistorySize(int size) { return called(true, size); }
        @Override public int getPasswordHistorySize() { return called(42); }
        @Override public boolean checkPasswordHistory(String password) { return called(true, password); }
        @Override public void forceStopPkg(String packageName) { called(null, packageName); }
        @Override public boolean getBrowserAppMode() { return called(true); }
        @Override public boolean setBrowserAppMode(boolean enabled) { return called(true, enabled); }
        @Override public void lockNow() { called(null); }
        @Override public boolean setMtpPtpUmsMode(boolean enabled) { return called(true, enabled); }
        @Override public boolean getMtpPtpUmsMode() { return called(true); }
        @Override public boolean setPtpMode(boolean enabled) { return called(true, enabled); }
        @Override public boolean getPtpMode() { return called(true); }
        @Override public boolean setMtpMode(boolean enabled) { return called(true, enabled); }
        @Override public boolean getMtpMode() { return called(true); }
        @Override public boolean setExternalUSBStorageMode(boolean enabled) { return called(true, enabled); }
        @Override public boolean getExternalUSBStorageMode() { return called(true); }
    }
}
