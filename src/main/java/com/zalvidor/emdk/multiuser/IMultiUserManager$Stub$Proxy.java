/*
 * Turns each IMultiUserManager call into one synchronous Binder transaction on a remote object. A
 * method builds its request with start, appends its arguments in parameter order, and hands the
 * request to call with a fixed code. call transacts, consumes the reply's exception header and
 * returns the reply. A read helper then takes one value from the reply and recycles it, or a void
 * method recycles it at once. Codes run from 1 to 85 in the order the interface declares its
 * methods. The only shared state is the final remote binder, and every Parcel is obtained per
 * call, so concurrent calls on one proxy share nothing else.
 */
package com.zalvidor.emdk.multiuser;

import android.content.ComponentName;
import android.content.IntentFilter;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import java.util.List;

/**
 * Client half of the IMultiUserManager Binder interface, returned by
 * IMultiUserManager$Stub.asInterface for a binder of another process. Each method writes the
 * interface token and its arguments in the order IMultiUserManager$Stub reads them, transacts with
 * the Stub's code and reads the result in the Stub's encoding: booleans as ints, nullable
 * Parcelables behind a presence int, typed arrays with their length.
 */
class IMultiUserManager$Stub$Proxy implements IMultiUserManager
{
    /**
     * Written by start at the head of every request, ahead of all arguments, so each transaction
     * names the interface it is meant for.
     */
    private static final String DESCRIPTOR = "com.zalvidor.emdk.multiuser.IMultiUserManager";
    /**
     * Never reassigned: every method transacts on this binder, and asBinder hands it out as it is.
     */
    private final IBinder remote;

    /**
     * Keeps the binder as given and sends nothing yet, so a binder whose process has died shows up
     * only as a RemoteException from the first call.
     */
    IMultiUserManager$Stub$Proxy(final IBinder remote) {
        this.remote = remote;
    }

    /**
     * Returns the remote binder rather than this proxy, so passing it on to another process or
     * back to asInterface still refers to the same remote object.
     */
    @Override
    public IBinder asBinder() {
        return remote;
    }

    /**
     * Each request needs a fresh Parcel because call recycles the one it is given. The token must
     * come first, since Parcel reads are positional and anything written before it would be read
     * in its place.
     */
    private static Parcel start() {
        final Parcel data = Parcel.obtain();
        data.writeInterfaceToken(DESCRIPTOR);
        return data;
    }

    /**
     * Puts a presence int before the object: 0 alone for null, or 1 followed by the object's own
     * fields. For a null IntentFilter the parcel gains a single int and nothing else, so a reader
     * has to test that int before reading an object.
     */
    private static void writeNullable(final Parcel data, final Parcelable value) {
        if (value == null) {
            data.writeInt(0);
        }
        else {
            data.writeInt(1);
            value.writeToParcel(data, 0);
        }
    }

    /**
     * Sends data, which is recycled, and returns the reply past its exception header. A reply
     * that reports an exception is recycled and the exception is thrown.
     */
    private Parcel call(final int code, final Parcel data) throws RemoteException {
        // A fresh reply per call. On success, ownership passes to the caller, who must recycle it
        // after reading.
        final Parcel reply = Parcel.obtain();
        try {
            // Flags 0 make the call synchronous: the thread blocks until the remote method has run
            // and filled the reply.
            remote.transact(code, data, reply, 0);
            // Consumes the header that the remote side writes ahead of its result. If the header
            // records an exception, that exception is thrown here; otherwise the read position is
            // left at the first result value.
            reply.readException();
            return reply;
        }
        catch (RemoteException | RuntimeException e) {
            reply.recycle();
            throw e;
        }
        finally {
            // Runs on success and failure alike, so callers must not touch data once call returns
            // or throws.
            data.recycle();
        }
    }

    /**
     * Any non-zero int reads as true: 1 and 2 both give true, and only 0 gives false. The reply is
     * recycled even when the read fails.
     */
    private static boolean readBoolean(final Parcel reply) {
        try {
            return reply.readInt() != 0;
        }
        finally {
            reply.recycle();
        }
    }

    /**
     * Returns the int as the remote side sent it, with no range check, and recycles the reply.
     */
    private static int readInt(final Parcel reply) {
        try {
            return reply.readInt();
        }
        finally {
            reply.recycle();
        }
    }

    /**
     * Returns null when the remote side wrote a null string.
     */
    private static String readString(final Parcel reply) {
        try {
            return reply.readString();
        }
        finally {
            reply.recycle();
        }
    }

    /**
     * Gives null when the remote side wrote a null list, whose length is sent as -1, and an empty
     * list for a length of 0.
     */
    private static List<String> readStringList(final Parcel reply) {
        try {
            return reply.createStringArrayList();
        }
        finally {
            reply.recycle();
        }
    }

    @Override
    public boolean addUser(String user) throws RemoteException {
        // Every one-string request takes this shape: token, then the string, then the method's
        // code. A null user is written as a null string rather than refused here.
        Parcel data = start();
        data.writeString(user);
        // Code 1 equals IBinder.FIRST_CALL_TRANSACTION, and each later method adds one, which ties
        // every method to its place in the interface.
        return readBoolean(call(1, data));
    }

    @Override
    public boolean deleteUser(String user) throws RemoteException {
        Parcel data = start();
        data.writeString(user);
        return readBoolean(call(2, data));
    }

    @Override
    public List<String> getUsers() throws RemoteException {
        // With no arguments the request is only the token, so start() goes straight to call.
        return readStringList(call(3, start()));
    }

    @Override
    public boolean getUserEnabled(String user) throws RemoteException {
        Parcel data = start();
        data.writeString(user);
        return readBoolean(call(4, data));
    }

    @Override
    public boolean enableUser(String user) throws RemoteException {
        Parcel data = start();
        data.writeString(user);
        return readBoolean(call(5, data));
    }

    @Override
    public boolean disableUser(String user) throws RemoteException {
        Parcel data = start();
        data.writeString(user);
        return readBoolean(call(6, data));
    }

    @Override
    public boolean setUserPassword(String user, String password, int mode) throws RemoteException {
        Parcel data = start();
        data.writeString(user);
        data.writeString(password);
        data.writeInt(mode);
        return readBoolean(call(7, data));
    }

    @Override
    public boolean setEncryptedPassword(String user, String encryptedPassword) throws RemoteException {
        Parcel data = start();
        data.writeString(user);
        data.writeString(encryptedPassword);
        return readBoolean(call(8, data));
    }

    @Override
    public boolean enableAdminPermission(String user) throws RemoteException {
        Parcel data = start();
        data.writeString(user);
        return readBoolean(call(9, data));
    }

    @Override
    public boolean disableAdminPermission(String user) throws RemoteException {
        Parcel data = start();
        data.writeString(user);
        return readBoolean(call(10, data));
    }

    @Override
    public boolean enableMultiUser() throws RemoteException {
        return readBoolean(call(11, start()));
    }

    @Override
    public boolean disableMultiUser() throws RemoteException {
        return readBoolean(call(12, start()));
    }

    @Override
    public boolean enableDataSeparation() throws RemoteException {
        return readBoolean(call(13, start()));
    }

    @Override
    public boolean disableDataSeparation() throws RemoteException {
        return readBoolean(call(14, start()));
    }

    @Override
    public boolean addProtectedProcess(String processName) throws RemoteException {
        Parcel data = start();
        data.writeString(processName);
        return readBoolean(call(15, data));
    }

    @Override
    public boolean removeProtectedProcess(String processName) throws RemoteException {
        Parcel data = start();
        data.writeString(processName);
        return readBoolean(call(16, data));
    }

    @Override
    public boolean deleteUserData(String user) throws RemoteException {
        Parcel data = start();
        data.writeString(user);
        return readBoolean(call(17, data));
    }

    @Override
    public void clearLock() throws RemoteException {
        // A void method still goes through call, so an exception recorded by the remote side is
        // thrown here. The reply carries no value and is recycled at once.
        call(18, start()).recycle();
    }

    @Override
    public void saveLockPassword(String password) throws RemoteException {
        Parcel data = start();
        data.writeString(password);
        call(19, data).recycle();
    }

    @Override
    public boolean isLockPasswordEnabled() throws RemoteException {
        return readBoolean(call(20, start()));
    }

    @Override
    public String getActiveUser() throws RemoteException {
        return readString(call(21, start()));
    }

    @Override
    public int getPasswordDaysLeft() throws RemoteException {
        return readInt(call(22, start()));
    }

    @Override
    public void setPasswordWarnThreshold(int days) throws RemoteException {
        Parcel data = start();
        data.writeInt(days);
        call(23, data).recycle();
    }

    @Override
    public void setPasswordExpirationThreshold(int days) throws RemoteException {
        Parcel data = start();
        data.writeInt(days);
        call(24, data).recycle();
    }

    @Override
    public int getPasswordWarnThreshold() throws RemoteException {
        return readInt(call(25, start()));
    }

    @Override
    public int getPasswordExpirationThreshold() throws RemoteException {
        return readInt(call(26, start()));
    }

    @Override
    public boolean isMultiUserEnabled() throws RemoteException {
        return readBoolean(call(27, start()));
    }

    @Override
    public boolean isDataSeparationEnabled() throws RemoteException {
        return readBoolean(call(28, start()));
    }

    @Override
    public boolean setPassword(String user, String password) throws RemoteException {
        Parcel data = start();
        data.writeString(user);
        data.writeString(password);
        return readBoolean(call(29, data));
    }

    @Override
    public boolean login(String user, String password) throws RemoteException {
        Parcel data = start();
        data.writeString(user);
        data.writeString(password);
        return readBoolean(call(30, data));
    }

    @Override
    public boolean remoteLogin(String user, String password, int mode) throws RemoteException {
        Parcel data = start();
        data.writeString(user);
        data.writeString(password);
        data.writeInt(mode);
        return readBoolean(call(31, data));
    }

    @Override
    public boolean logout() throws RemoteException {
        return readBoolean(call(32, start()));
    }

    @Override
    public boolean cachedLogin(String user, String password) throws RemoteException {
        Parcel data = start();
        data.writeString(user);
        data.writeString(password);
        return readBoolean(call(33, data));
    }

    @Override
    public boolean hasAdminPermission() throws RemoteException {
        return readBoolean(call(34, start()));
    }

    @Override
    public boolean userHasAdminPermission(String user) throws RemoteException {
        Parcel data = start();
        data.writeString(user);
        return readBoolean(call(35, data));
    }

    @Override
    public boolean enableRemoteAuth() throws RemoteException {
        return readBoolean(call(36, start()));
    }

    @Override
    public boolean disableRemoteAuth() throws RemoteException {
        return readBoolean(call(37, start()));
    }

    @Override
    public boolean isRemoteAuthEnabled() throws RemoteException {
        return readBoolean(call(38, start()));
    }

    @Override
    public boolean setServerCredentials(String server, int port, int timeout, String domain) throws RemoteException {
        Parcel data = start();
        data.writeString(server);
        data.writeInt(port);
        data.writeInt(timeout);
        data.writeString(domain);
        return readBoolean(call(39, data));
    }

    @Override
    public String getServerCredentials() throws RemoteException {
        return readString(call(40, start()));
    }

    @Override
    public List<String> getProtectedProcesses(int userId) throws RemoteException {
        Parcel data = start();
        data.writeInt(userId);
        return readStringList(call(41, data));
    }

    @Override
    public boolean setScreenUnlockAttempts(int attempts) throws RemoteException {
        Parcel data = start();
        data.writeInt(attempts);
        return readBoolean(call(42, data));
    }

    @Override
    public int getScreenUnlockAttempts() throws RemoteException {
        return readInt(call(43, start()));
    }

    @Override
    public void closeActiveUserApplications() throws RemoteException {
        call(44, start()).recycle();
    }

    @Override
    public void suspendDevice() throws RemoteException {
        call(45, start()).recycle();
    }

    @Override
    public void resumeDevice() throws RemoteException {
        call(46, start()).recycle();
    }

    @Override
    public boolean setCameraStatus(boolean enabled) throws RemoteException {
        Parcel data = start();
        // Booleans travel as ints, 1 for true and 0 for false, the same encoding that readBoolean
        // decodes.
        data.writeInt(enabled ? 1 : 0);
        return readBoolean(call(47, data));
    }

    @Override
    public boolean getCameraStatus() throws RemoteException {
        return readBoolean(call(48, start()));
    }

    @Override
    public void rebootDevice() throws RemoteException {
        call(49, start()).recycle();
    }

    @Override
    public void addPreferredAct(IntentFilter filter, int match, ComponentName[] set, ComponentName activity) throws RemoteException {
        Parcel data = start();
        writeNullable(data, filter);
        data.writeInt(match);
        data.writeTypedArray(set, 0);
        writeNullable(data, activity);
        call(50, data).recycle();
    }

    @Override
    public void replacePreferredAct(IntentFilter filter, int match, ComponentName[] set, ComponentName activity) throws RemoteException {
        Parcel data = start();
        writeNullable(data, filter);
        data.writeInt(match);
        data.writeTypedArray(set, 0);
        writeNullable(data, activity);
        // Writes exactly what addPreferredAct writes, so the remote side can tell the two apart
        // only by the code, 51 here against 50 there.
        call(51, data).recycle();
    }

    @Override
    public void clearPackagePreferredAct(String packageName) throws RemoteException {
        Parcel data = start();
        data.writeString(packageName);
        call(52, data).recycle();
    }

    @Override
    public void gotoSleep(long time) throws RemoteException {
        Parcel data = start();
        // Sent as a 64-bit long and passed on unchanged.
        data.writeLong(time);
        call(53, data).recycle();
    }

    @Override
    public boolean isDsModeEnabled() throws RemoteException {
        return readBoolean(call(54, start()));
    }

    @Override
    public boolean setUsbMassStorageMode(boolean enabled) throws RemoteException {
        Parcel data = start();
        data.writeInt(enabled ? 1 : 0);
        return readBoolean(call(55, data));
    }

    @Override
    public boolean getUsbMassStorageMode() throws RemoteException {
        return readBoolean(call(56, start()));
    }

    @Override
    public boolean setAdbDebugMode(boolean enabled) throws RemoteException {
        Parcel data = start();
        data.writeInt(enabled ? 1 : 0);
        return readBoolean(call(57, data));
    }

    @Override
    public boolean getAdbDebugMode() throws RemoteException {
        return readBoolean(call(58, start()));
    }

    @Override
    public boolean addEmergencyApp(String packageName) throws RemoteException {
        Parcel data = start();
        data.writeString(packageName);
        return readBoolean(call(59, data));
    }

    @Override
    public boolean removeEmergencyApp(String packageName) throws RemoteException {
        Parcel data = start();
        data.writeString(packageName);
        return readBoolean(call(60, data));
    }

    @Override
    public boolean getEmergencyMode() throws RemoteException {
        return readBoolean(call(61, start()));
    }

    @Override
    public boolean setEmergencyMode(int mode) throws RemoteException {
        Parcel data = start();
        data.writeInt(mode);
        return readBoolean(call(62, data));
    }

    @Override
    public List<String> getEmergencyApps() throws RemoteException {
        return readStringList(call(63, start()));
    }

    @Override
    public boolean enableComplexPasswdPolicy() throws RemoteException {
        return readBoolean(call(64, start()));
    }

    @Override
    public boolean disableComplexPasswdPolicy() throws RemoteException {
        return readBoolean(call(65, start()));
    }

    @Override
    public boolean isComplexPasswdPolicyActive() throws RemoteException {
        return readBoolean(call(66, start()));
    }

    @Override
    public boolean validateComplexPassword(String password) throws RemoteException {
        Parcel data = start();
        data.writeString(password);
        return readBoolean(call(67, data));
    }

    @Override
    public boolean enablePasswordHistory() throws RemoteException {
        return readBoolean(call(68, start()));
    }

    @Override
    public boolean disablePasswordHistory() throws RemoteException {
        return readBoolean(call(69, start()));
    }

    @Override
    public boolean isPasswordHistoryActive() throws RemoteException {
        return readBoolean(call(70, start()));
    }

    @Override
    public boolean setPasswordHistorySize(int size) throws RemoteException {
        Parcel data = start();
        data.writeInt(size);
        return readBoolean(call(71, data));
    }

    @Override
    public int getPasswordHistorySize() throws RemoteException {
        return readInt(call(72, start()));
    }

    @Override
    public boolean checkPasswordHistory(String password) throws RemoteException {
        Parcel data = start();
        data.writeString(password);
        return readBoolean(call(73, data));
    }

    @Override
    public void forceStopPkg(String packageName) throws RemoteException {
        Parcel data = start();
        data.writeString(packageName);
        call(74, data).recycle();
    }

    @Override
    public boolean getBrowserAppMode() throws RemoteException {
        return readBoolean(call(75, start()));
    }

    @Override
    public boolean setBrowserAppMode(boolean enabled) throws RemoteException {
        Parcel data = start();
        data.writeInt(enabled ? 1 : 0);
        return readBoolean(call(76, data));
    }

    @Override
    public void lockNow() throws RemoteException {
        call(77, start()).recycle();
    }

    @Override
    public boolean setMtpPtpUmsMode(boolean enabled) throws RemoteException {
        Parcel data = start();
        data.writeInt(enabled ? 1 : 0);
        return readBoolean(call(78, data));
    }

    @Override
    public boolean getMtpPtpUmsMode() throws RemoteException {
        return readBoolean(call(79, start()));
    }

    @Override
    public boolean setPtpMode(boolean enabled) throws RemoteException {
        Parcel data = start();
        data.writeInt(enabled ? 1 : 0);
        return readBoolean(call(80, data));
    }

    @Override
    public boolean getPtpMode() throws RemoteException {
        return readBoolean(call(81, start()));
    }

    @Override
    public boolean setMtpMode(boolean enabled) throws RemoteException {
        Parcel data = start();
        data.writeInt(enabled ? 1 : 0);
        return readBoolean(call(82, data));
    }

    @Override
    public boolean getMtpMode() throws RemoteException {
        return readBoolean(call(83, start()));
    }

    @Override
    public boolean setExternalUSBStorageMode(boolean enabled) throws RemoteException {
        Parcel data = start();
        data.writeInt(enabled ? 1 : 0);
        return readBoolean(call(84, data));
    }

    @Override
    public boolean getExternalUSBStorageMode() throws RemoteException {
        // 85 is the highest code sent, and it matches the last method the interface declares.
        return readBoolean(call(85, start()));
    }
}
