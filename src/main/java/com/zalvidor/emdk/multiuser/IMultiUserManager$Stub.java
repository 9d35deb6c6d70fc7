/*
 * Receives binder transactions for the multi-user manager interface and turns each one into a call
 * on an abstract method that a subclass implements. A client gets the interface through
 * asInterface. That returns the local object when the binder lives in the same process, and
 * otherwise wraps the binder in the nested Proxy class. On the serving side, onTransact reads the
 * numbered transaction code and checks the interface token. It then unmarshals the arguments from
 * the request parcel in a fixed order, calls the method, and writes a no-exception header followed
 * by any result into the reply parcel. Parcels carry no field names, so the argument order and
 * result encoding here must stay in step with whatever writes the requests.
 */
package com.zalvidor.emdk.multiuser;

import android.content.ComponentName;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

/**
 * Abstract, so a concrete service subclasses it and supplies every IMultiUserManager method, while
 * the Binder base delivers incoming calls to onTransact below.
 */
public abstract class IMultiUserManager$Stub extends Binder implements IMultiUserManager
{
    public IMultiUserManager$Stub() {
        // Registers this object under the interface descriptor so that queryLocalInterface with
        // the same string returns it, which is how asInterface skips the proxy for in-process
        // callers. The same descriptor string is repeated in every transaction case, so changing
        // it in one place but not the others makes the token checks fail.
        this.attachInterface(this, "com.zalvidor.emdk.multiuser.IMultiUserManager");
    }
    
    /**
     * Returns null for a null binder. For a binder created in this process it returns the local
     * implementation, and otherwise it returns a new proxy. Callers get a usable IMultiUserManager
     * in both non-null cases but must handle null.
     */
    public static IMultiUserManager asInterface(final IBinder binder) {
        IMultiUserManager multiUserManager;
        if (binder == null) {
            multiUserManager = null;
        }
        else {
            final IInterface queryLocalInterface = binder.queryLocalInterface("com.zalvidor.emdk.multiuser.IMultiUserManager");
            // The instanceof test means a local object registered under this descriptor that does
            // not implement IMultiUserManager is not cast; it falls through to the proxy path
            // instead.
            if (queryLocalInterface != null && queryLocalInterface instanceof IMultiUserManager) {
                multiUserManager = (IMultiUserManager)queryLocalInterface;
            }
            else {
                // A new proxy is built on every call for a remote binder; nothing here caches it.
                multiUserManager = new IMultiUserManager$Stub$Proxy(binder);
            }
        }
        return multiUserManager;
    }
    
    @Override
    public IBinder asBinder() {
        // The stub is its own binder, so handing it to another process hands out this object
        // directly.
        return this;
    }
    
    @Override
    public boolean onTransact(final int n, final Parcel parcel, final Parcel parcel2, final int n2) throws RemoteException {
        // Shared return value for every handled case; it never changes, so each of them reports
        // the transaction as handled.
        final boolean b = true;
        // Declared outside the switch and assigned only in the two preferred-activity cases. It
        // starts null, so a filter the caller marked absent reaches the implementation as null.
        IntentFilter fromParcel = null;
        switch (n) {
            default: {
                return super.onTransact(n, parcel, parcel2, n2);
            }
            // The framework's interface query replies with the descriptor alone, with no token
            // check and no exception header, so a caller can learn which interface this binder
            // serves.
            case INTERFACE_TRANSACTION: {
                parcel2.writeString("com.zalvidor.emdk.multiuser.IMultiUserManager");
                return b;
            }
            case 1: {
                // enforceInterface reads the token the caller wrote first and throws
                // SecurityException if it is not this descriptor, so the method below is never
                // reached by a request meant for another interface.
                parcel.enforceInterface("com.zalvidor.emdk.multiuser.IMultiUserManager");
                // One string argument is read and passed straight through; a null string written
                // by the caller arrives here as null.
                final boolean addUser = this.addUser(parcel.readString());
                // writeNoException comes after the call, so if the implementation throws, this
                // code never writes the header and the outcome is left to the Binder framework.
                parcel2.writeNoException();
                // Booleans travel as ints, so a reader of the reply sees 1 for true and 0 for
                // false.
                parcel2.writeInt(addUser ? 1 : 0);
                return b;
            }
            case 2: {
                parcel.enforceInterface("com.zalvidor.emdk.multiuser.IMultiUserManager");
                final boolean deleteUser = this.deleteUser(parcel.readString());
                parcel2.writeNoException();
                parcel2.writeInt(deleteUser ? 1 : 0);
                return b;
            }
            case 3: {
                parcel.enforceInterface("com.zalvidor.emdk.multiuser.IMultiUserManager");
                final List<String> users = this.getUsers();
                parcel2.writeNoException();
                // writeStringList writes a length and then each string; a null list is written
                // with length -1, which the reading side must tell apart from an empty list of
                // length 0.
                parcel2.writeStringList(users);
                return b;
            }
            case 4: {
                parcel.enforceInterface("com.zalvidor.emdk.multiuser.IMultiUserManager");
                // Same single-string, boolean-result layout as addUser; only the method called
                // differs.
                final boolean userEnabled = this.getUserEnabled(parcel.readString());
                parcel2.writeNoException();
                parcel2.writeInt(userEnabled ? 1 : 0);
                return b;
            }
            case 5: {
                parcel.enforceInterface("com.zalvidor.emdk.multiuser.IMultiUserManager");
                final boolean enableUser = this.enableUser(parcel.readString());
                parcel2.writeNoException();
                parcel2.writeInt(enableUser ? 1 : 0);
                return b;
            }
            case 6: {
                parcel.enforceInterface("com.zalvidor.emdk.multiuser.IMultiUserManager");
                final boolean disableUser = this.disableUser(parcel.readString());
                parcel2.writeNoException();
                parcel2.writeInt(disableUser ? 1 : 0);
                return b;
            }
            case 7: {
                parcel.enforceInterface("com.zalvidor.emdk.multiuser.IMultiUserManager");
                // Arguments are read in the order they were written: string, string, int. Java
                // evaluates the argument list left to right and each read advances the parcel
                // position, so that order is what puts each value into the right parameter.
                // Swapping reads here or writes on the calling side would pass wrong values with
                // no error.
                final boolean userPassword = this.setUserPassword(parcel.readString(), parcel.readString(), parcel.readInt());
                parcel2.writeNoException();
                parcel2.writeInt(userPassword ? 1 : 0);
                return b;
            }
            case 8: {
                parcel.enforceInterface("com.zalvidor.emdk.multiuser.IMultiUserManager");
                // Two strings only, with no int after them, unlike setUserPassword; reading a
                // third value here would consume bytes the caller never wrote.
                final boolean encryptedPassword = this.setEncryptedPassword(parcel.readString(), parcel.readString());
                parcel2.writeNoException();
                parcel2.writeInt(encryptedPassword ? 1 : 0);
                return b;
            }
            case 9: {
                parcel.enforceInterface("com.zalvidor.emdk.multiuser.IMultiUserManager");
                final boolean enableAdminPermission = this.enableAdminPermission(parcel.readString());
                parcel2.writeNoException();
                parcel2.writeInt(enableAdminPermission ? 1 : 0);
                return b;
            }
            case 10: {
                parcel.enforceInterface("com.zalvidor.emdk.multiuser.IMultiUserManager");
                final boolean disableAdminPermission = this.disableAdminPermission(parcel.readString());
                parcel2.writeNoException();
                parcel2.writeInt(disableAdminPermission ? 1 : 0);
                return b;
            }
            case 11: {
                parcel.enforceInterface("com.zalvidor.emdk.multiuser.IMultiUserManager");
                // Calls that take no arguments still check the token before running, so the
                // request parcel holds only the interface token.
                final boolean enableMultiUser = this.enableMultiUser();
                parcel2.writeNoException();
                parcel2.writeInt(enableMultiUser ? 1 : 0);
                return b;
            }
            case 12: {
                parcel.enforceInterface("com.zalvidor.emdk.multiuser.IMultiUserManager");
                final boolean disableMultiUser = this.disableMultiUser();
                parcel2.writeNoException();
                parcel2.writeInt(disableMultiUser ? 1 : 0);
                return b;
            }
            case 13: {
                parcel.enforceInterface("com.zalvidor.emdk.multiuser.IMultiUserManager");
                final boolean enableDataSeparation = this.enableDataSeparation();
                parcel2.writeNoException();
                parcel2.writeInt(enableDataSeparation ? 1 : 0);
                return b;
            }
            case 14: {
                parcel.enforceInterface("com.zalvidor.emdk.multiuser.IMultiUserManager");
                final boolean disableDataSeparation = this.disableDataSeparation();
                parcel2.writeNoException();
                parcel2.writeInt(disableDataSeparation ? 1 : 0);
                return b;
            }
            case 15: {
                parcel.enforceInterface("com.zalvidor.emdk.multiuser.IMultiUserManager");
                final boolean addProtectedProcess = this.addProtectedProcess(parcel.readString());
                parcel2.writeNoException();
                parcel2.writeInt(addProtectedProcess ? 1 : 0);
                return b;
            }
            case 16: {
                parcel.enforceInterface("com.zalvidor.emdk.multiuser.IMultiUserManager");
                final boolean removeProtectedProcess = this.removeProtectedProcess(parcel.readString());
                parcel2.writeNoException();
                parcel2.writeInt(removeProtectedProcess ? 1 : 0);
                return b;
            }
            case 17: {
                parcel.enforceInterface("com.zalvidor.emdk.multiuser.IMultiUserManager");
                final boolean deleteUserData = this.deleteUserData(parcel.readString());
                parcel2.writeNoException();
                parcel2.writeInt(deleteUserData ? 1 : 0);
                return b;
            }
            case 18: {
                parcel.enforceInterface("com.zalvidor.emdk.multiuser.IMultiUserManager");
                // Methods with no result still write the no-exception header, so the caller can
                // tell the call finished; nothing else follows it in the reply.
                this.clearLock();
                parcel2.writeNoException();
                return b;
            }
            case 19: {
                parcel.enforceInterface("com.zalvidor.emdk.multiuser.IMultiUserManager");
                this.saveLockPassword(parcel.readString());
                parcel2.writeNoException();
                return b;
            }
            case 20: {
                parcel.enforceInterface("com.zalvidor.emdk.multiuser.IMultiUserManager");
                final boolean lockPasswordEnabled = this.isLockPasswordEnabled();
                parcel2.writeNoException();
                parcel2.writeInt(lockPasswordEnabled ? 1 : 0);
                return b;
            }
            case 21: {
                parcel.enforceInterface("com.zalvidor.emdk.multiuser.IMultiUserManager");
                final String activeUser = this.getActiveUser();
                parcel2.writeNoException();
                // The string result is written as is, so a null from getActiveUser reaches the
                // caller as a null string.
                parcel2.writeString(activeUser);
                return b;
            }
            case 22: {
                parcel.enforceInterface("com.zalvidor.emdk.multiuser.IMultiUserManager");
                final int passwordDaysLeft = this.getPasswordDaysLeft();
                parcel2.writeNoException();
                // Int results go into the reply unchanged, with no range check here; for example,
                // 7 from getPasswordDaysLeft reaches the caller as 7.
                parcel2.writeInt(passwordDaysLeft);
                return b;
            }
            case 23: {
                parcel.enforceInterface("com.zalvidor.emdk.multiuser.IMultiUserManager");
                // The int argument is forwarded without validation, so any bounds on the threshold
                // have to be enforced by the implementation.
                this.setPasswordWarnThreshold(parcel.readInt());
                parcel2.writeNoException();
                return b;
            }
            case 24: {
                parcel.enforceInterface("com.zalvidor.emdk.multiuser.IMultiUserManager");
                this.setPasswordExpirationThreshold(parcel.readInt());
                parcel2.writeNoException();
                return b;
            }
            case 25: {
                parcel.enforceInterface("com.zalvidor.emdk.multiuser.IMultiUserManager");
                final int passwordWarnThreshold = this.getPasswordWarnThreshold();
                parcel2.writeNoException();
                parcel2.writeInt(passwordWarnThreshold);
                return b;
            }
            case 26: {
                parcel.enforceInterface("com.zalvidor.emdk.multiuser.IMultiUserManager");
                final int passwordExpirationThreshold = this.getPasswordExpirationThreshold();
                parcel2.writeNoException();
                parcel2.writeInt(passwordExpirationThreshold);
                return b;
            }
            case 27: {
                parcel.enforceInterface("com.zalvidor.emdk.multiuser.IMultiUserManager");
                final boolean multiUserEnabled = this.isMultiUserEnabled();
                parcel2.writeNoException();
                parcel2.writeInt(multiUserEnabled ? 1 : 0);
                return b;
            }
            case 28: {
                parcel.enforceInterface("com.zalvidor.emdk.multiuser.IMultiUserManager");
                final boolean dataSeparationEnabled = this.isDataSeparationEnabled();
                parcel2.writeNoException();
                parcel2.writeInt(dataSeparationEnabled ? 1 : 0);
                return b;
            }
            case 29: {
                parcel.enforceInterface("com.zalvidor.emdk.multiuser.IMultiUserManager");
                final boolean password = this.setPassword(parcel.readString(), parcel.readString());
                parcel2.writeNoException();
                parcel2.writeInt(password ? 1 : 0);
                return b;
            }
            case 30: {
                parcel.enforceInterface("com.zalvidor.emdk.multiuser.IMultiUserManager");
                // Both strings are read in order and passed as the first and second parameters of
                // login.
                final boolean login = this.login(parcel.readString(), parcel.readString());
                parcel2.writeNoException();
                parcel2.writeInt(login ? 1 : 0);
                return b;
            }
            case 31: {
                parcel.enforceInterface("com.zalvidor.emdk.multiuser.IMultiUserManager");
                // Same string, string, int layout as setUserPassword; the trailing int is read
                // last.
                final boolean remoteLogin = this.remoteLogin(parcel.readString(), parcel.readString(), parcel.readInt());
                parcel2.writeNoException();
                parcel2.writeInt(remoteLogin ? 1 : 0);
                return b;
            }
            case 32: {
                parcel.enforceInterface("com.zalvidor.emdk.multiuser.IMultiUserManager");
                final boolean logout = this.logout();
                parcel2.writeNoException();
                parcel2.writeInt(logout ? 1 : 0);
                return b;
            }
            case 33: {
                parcel.enforceInterface("com.zalvidor.emdk.multiuser.IMultiUserManager");
                // Same two-string layout as login, dispatched to cachedLogin instead.
                final boolean cachedLogin = this.cachedLogin(parcel.readString(), parcel.readString());
                parcel2.writeNoException();
                parcel2.writeInt(cachedLogin ? 1 : 0);
                return b;
            }
            case 34: {
                parcel.enforceInterface("com.zalvidor.emdk.multiuser.IMultiUserManager");
                final boolean hasAdminPermission = this.hasAdminPermission();
                parcel2.writeNoException();
                parcel2.writeInt(hasAdminPermission ? 1 : 0);
                return b;
            }
            case 35: {
                parcel.enforceInterface("com.zalvidor.emdk.multiuser.IMultiUserManager");
                final boolean userHasAdminPermission = this.userHasAdminPermission(parcel.readString());
                parcel2.writeNoException();
                parcel2.writeInt(userHasAdminPermission ? 1 : 0);
                return b;
            }
            case 36: {
                parcel.enforceInterface("com.zalvidor.emdk.multiuser.IMultiUserManager");
                final boolean enableRemoteAuth = this.enableRemoteAuth();
                parcel2.writeNoException();
                parcel2.writeInt(enableRemoteAuth ? 1 : 0);
                return b;
            }
            case 37: {
                parcel.enforceInterface("com.zalvidor.emdk.multiuser.IMultiUserManager");
                final boolean disableRemoteAuth = this.disableRemoteAuth();
                parcel2.writeNoException();
                parcel2.writeInt(disableRemoteAuth ? 1 : 0);
                return b;
            }
            case 38: {
                parcel.enforceInterface("com.zalvidor.emdk.multiuser.IMultiUserManager");
                final boolean remoteAuthEnabled = this.isRemoteAuthEnabled();
                parcel2.writeNoException();
                parcel2.writeInt(remoteAuthEnabled ? 1 : 0);
                return b;
            }
            case 39: {
                parcel.enforceInterface("com.zalvidor.emdk.multiuser.IMultiUserManager");
                // Four arguments of mixed types in the order string, int, int, string. Each read
                // must match the writer's sequence exactly, because a parcel has no type tags to
                // catch a mismatch.
                final boolean serverCredentials = this.setServerCredentials(parcel.readString(), parcel.readInt(), parcel.readInt(), parcel.readString());
                parcel2.writeNoException();
                parcel2.writeInt(serverCredentials ? 1 : 0);
                return b;
            }
            case 40: {
                parcel.enforceInterface("com.zalvidor.emdk.multiuser.IMultiUserManager");
                final String serverCredentials2 = this.getServerCredentials();
                parcel2.writeNoException();
                // Whatever form the implementation packs the server credentials into comes back as
                // one string, passed through untouched.
                parcel2.writeString(serverCredentials2);
                return b;
            }
            case 41: {
                parcel.enforceInterface("com.zalvidor.emdk.multiuser.IMultiUserManager");
                // Unlike getUsers and getEmergencyApps, this list query first reads an int
                // argument and passes it to getProtectedProcesses.
                final List<String> protectedProcesses = this.getProtectedProcesses(parcel.readInt());
                parcel2.writeNoException();
                parcel2.writeStringList(protectedProcesses);
                return b;
            }
            case 42: {
                parcel.enforceInterface("com.zalvidor.emdk.multiuser.IMultiUserManager");
                final boolean screenUnlockAttempts = this.setScreenUnlockAttempts(parcel.readInt());
                parcel2.writeNoException();
                parcel2.writeInt(screenUnlockAttempts ? 1 : 0);
                return b;
            }
            case 43: {
                parcel.enforceInterface("com.zalvidor.emdk.multiuser.IMultiUserManager");
                final int screenUnlockAttempts2 = this.getScreenUnlockAttempts();
                parcel2.writeNoException();
                parcel2.writeInt(screenUnlockAttempts2);
                return b;
            }
            case 44: {
                parcel.enforceInterface("com.zalvidor.emdk.multiuser.IMultiUserManager");
                // Device-level actions such as this one and the suspend, resume and reboot cases
                // below return nothing, so their replies hold only the no-exception header.
                this.closeActiveUserApplications();
                parcel2.writeNoException();
                return b;
            }
            case 45: {
                parcel.enforceInterface("com.zalvidor.emdk.multiuser.IMultiUserManager");
                this.suspendDevice();
                parcel2.writeNoException();
                return b;
            }
            case 46: {
                parcel.enforceInterface("com.zalvidor.emdk.multiuser.IMultiUserManager");
                this.resumeDevice();
                parcel2.writeNoException();
                return b;
            }
            case 47: {
                parcel.enforceInterface("com.zalvidor.emdk.multiuser.IMultiUserManager");
                // A boolean argument arrives as an int, and any nonzero value counts as true: 1
                // and 5 both pass true, and only 0 passes false.
                final boolean cameraStatus = this.setCameraStatus(parcel.readInt() != 0);
                parcel2.writeNoException();
                parcel2.writeInt(cameraStatus ? 1 : 0);
                return b;
            }
            case 48: {
                parcel.enforceInterface("com.zalvidor.emdk.multiuser.IMultiUserManager");
                final boolean cameraStatus2 = this.getCameraStatus();
                parcel2.writeNoException();
                parcel2.writeInt(cameraStatus2 ? 1 : 0);
                return b;
            }
            case 49: {
                parcel.enforceInterface("com.zalvidor.emdk.multiuser.IMultiUserManager");
                this.rebootDevice();
                parcel2.writeNoException();
                return b;
            }
            case 50: {
                parcel.enforceInterface("com.zalvidor.emdk.multiuser.IMultiUserManager");
                // A nullable parcelable is sent as a presence int followed by the object. A 0
                // leaves fromParcel null; a nonzero value means an IntentFilter follows, and it is
                // rebuilt from the parcel.
                if (parcel.readInt() != 0) {
                    fromParcel = IntentFilter.CREATOR.createFromParcel(parcel);
                }
                // The int that sits between the filter and the array is read next; its position
                // must match the writer's order, or the values that follow would be read out of
                // place.
                final int match = parcel.readInt();
                // createTypedArray rebuilds a ComponentName array from a length-prefixed sequence
                // and yields null when the writer sent a null array.
                final ComponentName[] createTypedArray = parcel.createTypedArray(ComponentName.CREATOR);
                ComponentName fromParcel3 = null;
                // The single component uses the same presence-flag scheme as the filter and is
                // read last.
                if (parcel.readInt() != 0) {
                    fromParcel3 = ComponentName.CREATOR.createFromParcel(parcel);
                }
                // All four unmarshalled values are passed in read order: filter, match int,
                // component array, component.
                this.addPreferredAct(fromParcel, match, createTypedArray, fromParcel3);
                parcel2.writeNoException();
                return b;
            }
            case 51: {
                parcel.enforceInterface("com.zalvidor.emdk.multiuser.IMultiUserManager");
                if (parcel.readInt() != 0) {
                    // Follows case 50's layout exactly. fromParcel is the same local and is still
                    // null on entry, because each call runs only one case.
                    fromParcel = IntentFilter.CREATOR.createFromParcel(parcel);
                }
                final int match2 = parcel.readInt();
                final ComponentName[] createTypedArray2 = parcel.createTypedArray(ComponentName.CREATOR);
                ComponentName fromParcel5 = null;
                if (parcel.readInt() != 0) {
                    fromParcel5 = ComponentName.CREATOR.createFromParcel(parcel);
                }
                // Only the method differs from case 50; the four values are passed in the same
                // order.
                this.replacePreferredAct(fromParcel, match2, createTypedArray2, fromParcel5);
                parcel2.writeNoException();
                return b;
            }
            case 52: {
                parcel.enforceInterface("com.zalvidor.emdk.multiuser.IMultiUserManager");
                this.clearPackagePreferredAct(parcel.readString());
                parcel2.writeNoException();
                return b;
            }
            case 53: {
                parcel.enforceInterface("com.zalvidor.emdk.multiuser.IMultiUserManager");
                // The argument is a long, read with readLong to match a long written by the
                // caller.
                this.gotoSleep(parcel.readLong());
                parcel2.writeNoException();
                return b;
            }
            case 54: {
                parcel.enforceInterface("com.zalvidor.emdk.multiuser.IMultiUserManager");
                final boolean dsModeEnabled = this.isDsModeEnabled();
                parcel2.writeNoException();
                parcel2.writeInt(dsModeEnabled ? 1 : 0);
                return b;
            }
            case 55: {
                parcel.enforceInterface("com.zalvidor.emdk.multiuser.IMultiUserManager");
                // Same nonzero-is-true decoding as setCameraStatus, and the result goes back as 1
                // or 0.
                final boolean usbMassStorageMode = this.setUsbMassStorageMode(parcel.readInt() != 0);
                parcel2.writeNoException();
                parcel2.writeInt(usbMassStorageMode ? 1 : 0);
                return b;
            }
            case 56: {
                parcel.enforceInterface("com.zalvidor.emdk.multiuser.IMultiUserManager");
                final boolean usbMassStorageMode2 = this.getUsbMassStorageMode();
                parcel2.writeNoException();
                parcel2.writeInt(usbMassStorageMode2 ? 1 : 0);
                return b;
            }
            case 57: {
                parcel.enforceInterface("com.zalvidor.emdk.multiuser.IMultiUserManager");
                // The int-to-boolean decoding is done here, so setAdbDebugMode only ever sees true
                // or false.
                final boolean adbDebugMode = this.setAdbDebugMode(parcel.readInt() != 0);
                parcel2.writeNoException();
                parcel2.writeInt(adbDebugMode ? 1 : 0);
                return b;
            }
            case 58: {
                parcel.enforceInterface("com.zalvidor.emdk.multiuser.IMultiUserManager");
                final boolean adbDebugMode2 = this.getAdbDebugMode();
                parcel2.writeNoException();
                parcel2.writeInt(adbDebugMode2 ? 1 : 0);
                return b;
            }
            case 59: {
                parcel.enforceInterface("com.zalvidor.emdk.multiuser.IMultiUserManager");
                final boolean addEmergencyApp = this.addEmergencyApp(parcel.readString());
                parcel2.writeNoException();
                parcel2.writeInt(addEmergencyApp ? 1 : 0);
                return b;
            }
            case 60: {
                parcel.enforceInterface("com.zalvidor.emdk.multiuser.IMultiUserManager");
                final boolean removeEmergencyApp = this.removeEmergencyApp(parcel.readString());
                parcel2.writeNoException();
                parcel2.writeInt(removeEmergencyApp ? 1 : 0);
                return b;
            }
            case 61: {
                parcel.enforceInterface("com.zalvidor.emdk.multiuser.IMultiUserManager");
                final boolean emergencyMode = this.getEmergencyMode();
                parcel2.writeNoException();
                parcel2.writeInt(emergencyMode ? 1 : 0);
                return b;
            }
            case 62: {
                parcel.enforceInterface("com.zalvidor.emdk.multiuser.IMultiUserManager");
                // setEmergencyMode takes the raw int rather than a boolean, so the value is passed
                // on as is instead of being compared with zero, while getEmergencyMode above still
                // answers with a boolean.
                final boolean emergencyMode2 = this.setEmergencyMode(parcel.readInt());
                parcel2.writeNoException();
                parcel2.writeInt(emergencyMode2 ? 1 : 0);
                return b;
            }
            case 63: {
                parcel.enforceInterface("com.zalvidor.emdk.multiuser.IMultiUserManager");
                final List<String> emergencyApps = this.getEmergencyApps();
                parcel2.writeNoException();
                // Same list encoding as getUsers, including -1 as the length of a null list.
                parcel2.writeStringList(emergencyApps);
                return b;
            }
            case 64: {
                parcel.enforceInterface("com.zalvidor.emdk.multiuser.IMultiUserManager");
                final boolean enableComplexPasswdPolicy = this.enableComplexPasswdPolicy();
                parcel2.writeNoException();
                parcel2.writeInt(enableComplexPasswdPolicy ? 1 : 0);
                return b;
            }
            case 65: {
                parcel.enforceInterface("com.zalvidor.emdk.multiuser.IMultiUserManager");
                final boolean disableComplexPasswdPolicy = this.disableComplexPasswdPolicy();
                parcel2.writeNoException();
                parcel2.writeInt(disableComplexPasswdPolicy ? 1 : 0);
                return b;
            }
            case 66: {
                parcel.enforceInterface("com.zalvidor.emdk.multiuser.IMultiUserManager");
                final boolean complexPasswdPolicyActive = this.isComplexPasswdPolicyActive();
                parcel2.writeNoException();
                parcel2.writeInt(complexPasswdPolicyActive ? 1 : 0);
                return b;
            }
            case 67: {
                parcel.enforceInterface("com.zalvidor.emdk.multiuser.IMultiUserManager");
                // Only the boolean verdict is written back; the password string read from the
                // request does not appear in the reply.
                final boolean complexPassword = this.validateComplexPassword(parcel.readString());
                parcel2.writeNoException();
                parcel2.writeInt(complexPassword ? 1 : 0);
                return b;
            }
            case 68: {
                parcel.enforceInterface("com.zalvidor.emdk.multiuser.IMultiUserManager");
                final boolean enablePasswordHistory = this.enablePasswordHistory();
                parcel2.writeNoException();
                parcel2.writeInt(enablePasswordHistory ? 1 : 0);
                return b;
            }
            case 69: {
                parcel.enforceInterface("com.zalvidor.emdk.multiuser.IMultiUserManager");
                final boolean disablePasswordHistory = this.disablePasswordHistory();
                parcel2.writeNoException();
                parcel2.writeInt(disablePasswordHistory ? 1 : 0);
                return b;
            }
            case 70: {
                parcel.enforceInterface("com.zalvidor.emdk.multiuser.IMultiUserManager");
                final boolean passwordHistoryActive = this.isPasswordHistoryActive();
                parcel2.writeNoException();
                parcel2.writeInt(passwordHistoryActive ? 1 : 0);
                return b;
            }
            case 71: {
                parcel.enforceInterface("com.zalvidor.emdk.multiuser.IMultiUserManager");
                // The size is forwarded as is; a zero or negative value is not rejected here, and
                // what it means is up to setPasswordHistorySize.
                final boolean passwordHistorySize = this.setPasswordHistorySize(parcel.readInt());
                parcel2.writeNoException();
                parcel2.writeInt(passwordHistorySize ? 1 : 0);
                return b;
            }
            case 72: {
                parcel.enforceInterface("com.zalvidor.emdk.multiuser.IMultiUserManager");
                final int passwordHistorySize2 = this.getPasswordHistorySize();
                parcel2.writeNoException();
                parcel2.writeInt(passwordHistorySize2);
                return b;
            }
            case 73: {
                parcel.enforceInterface("com.zalvidor.emdk.multiuser.IMultiUserManager");
                // The candidate password is passed to checkPasswordHistory, and only its boolean
                // answer returns.
                final boolean checkPasswordHistory = this.checkPasswordHistory(parcel.readString());
                parcel2.writeNoException();
                parcel2.writeInt(checkPasswordHistory ? 1 : 0);
                return b;
            }
            case 74: {
                parcel.enforceInterface("com.zalvidor.emdk.multiuser.IMultiUserManager");
                // forceStopPkg returns nothing, so the reply holds only the no-exception header
                // after the package name is consumed.
                this.forceStopPkg(parcel.readString());
                parcel2.writeNoException();
                return b;
            }
            case 75: {
                parcel.enforceInterface("com.zalvidor.emdk.multiuser.IMultiUserManager");
                final boolean browserAppMode = this.getBrowserAppMode();
                parcel2.writeNoException();
                parcel2.writeInt(browserAppMode ? 1 : 0);
                return b;
            }
            case 76: {
                parcel.enforceInterface("com.zalvidor.emdk.multiuser.IMultiUserManager");
                // The boolean argument is decoded from an int as nonzero means true, and the
                // setter's boolean outcome is written back as 1 or 0.
                final boolean browserAppMode2 = this.setBrowserAppMode(parcel.readInt() != 0);
                parcel2.writeNoException();
                parcel2.writeInt(browserAppMode2 ? 1 : 0);
                return b;
            }
            case 77: {
                parcel.enforceInterface("com.zalvidor.emdk.multiuser.IMultiUserManager");
                this.lockNow();
                parcel2.writeNoException();
                return b;
            }
            case 78: {
                parcel.enforceInterface("com.zalvidor.emdk.multiuser.IMultiUserManager");
                // The USB connection-mode setters and getters from here to the end share one
                // pattern: setters read an int decoded as nonzero means true, and every result is
                // written as 1 or 0.
                final boolean mtpPtpUmsMode = this.setMtpPtpUmsMode(parcel.readInt() != 0);
                parcel2.writeNoException();
                parcel2.writeInt(mtpPtpUmsMode ? 1 : 0);
                return b;
            }
            case 79: {
                parcel.enforceInterface("com.zalvidor.emdk.multiuser.IMultiUserManager");
                final boolean mtpPtpUmsMode2 = this.getMtpPtpUmsMode();
                parcel2.writeNoException();
                parcel2.writeInt(mtpPtpUmsMode2 ? 1 : 0);
                return b;
            }
            case 80: {
                parcel.enforceInterface("com.zalvidor.emdk.multiuser.IMultiUserManager");
                final boolean ptpMode = this.setPtpMode(parcel.readInt() != 0);
                parcel2.writeNoException();
                parcel2.writeInt(ptpMode ? 1 : 0);
                return b;
            }
            case 81: {
                parcel.enforceInterface("com.zalvidor.emdk.multiuser.IMultiUserManager");
                final boolean ptpMode2 = this.getPtpMode();
                parcel2.writeNoException();
                parcel2.writeInt(ptpMode2 ? 1 : 0);
                return b;
            }
            case 82: {
                parcel.enforceInterface("com.zalvidor.emdk.multiuser.IMultiUserManager");
                final boolean mtpMode = this.setMtpMode(parcel.readInt() != 0);
                parcel2.writeNoException();
                parcel2.writeInt(mtpMode ? 1 : 0);
                return b;
            }
            case 83: {
                parcel.enforceInterface("com.zalvidor.emdk.multiuser.IMultiUserManager");
                final boolean mtpMode2 = this.getMtpMode();
                parcel2.writeNoException();
                parcel2.writeInt(mtpMode2 ? 1 : 0);
                return b;
            }
            case 84: {
                parcel.enforceInterface("com.zalvidor.emdk.multiuser.IMultiUserManager");
                final boolean externalUSBStorageMode = this.setExternalUSBStorageMode(parcel.readInt() != 0);
                parcel2.writeNoException();
                parcel2.writeInt(externalUSBStorageMode ? 1 : 0);
                return b;
            }
            case 85: {
                parcel.enforceInterface("com.zalvidor.emdk.multiuser.IMultiUserManager");
                // Last handled code; codes above 85, and any other code not listed, reach the
                // default branch.
                final boolean externalUSBStorageMode2 = this.getExternalUSBStorageMode();
                parcel2.writeNoException();
                parcel2.writeInt(externalUSBStorageMode2 ? 1 : 0);
                return b;
            }
        }
    }
}
