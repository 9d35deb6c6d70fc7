/*
 * Declares the 85 remote operations of the multi-user manager, named for user accounts and admin
 * rights, login and logout, lock and password policy, remote authentication, protected processes,
 * emergency apps, preferred activities, and device switches such as camera, USB and debug modes.
 * Every method throws RemoteException because a call may cross into another process. Most setters
 * and toggles report a boolean, a few commands return nothing, and the getters return an int, a
 * String or a list of strings. Declaration order is also the transaction numbering: the Proxy
 * sends the first method as code 1 and the last as code 85.
 */
package com.zalvidor.emdk.multiuser;

import android.content.ComponentName;
import android.content.IntentFilter;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

/**
 * The multi-user manager service's Binder interface. IMultiUserManager$Stub dispatches each
 * transaction code to one of these methods, and IMultiUserManager$Stub$Proxy sends each of them to
 * a remote manager with the same code.
 */
public interface IMultiUserManager extends IInterface
{
    /**
     * Takes a user name. Through the Proxy the result comes back as an int, where any non-zero
     * value is true.
     */
    boolean addUser(String user) throws RemoteException;
    boolean deleteUser(String user) throws RemoteException;
    /**
     * Through the Proxy the list can be null when the remote side sends a null list, so check it
     * before iterating.
     */
    List<String> getUsers() throws RemoteException;
    boolean getUserEnabled(String user) throws RemoteException;
    boolean enableUser(String user) throws RemoteException;
    boolean disableUser(String user) throws RemoteException;
    /**
     * mode is an int that the Proxy forwards unchanged after the password. setPassword takes the
     * same user and password without it.
     */
    boolean setUserPassword(String user, String password, int mode) throws RemoteException;
    boolean setEncryptedPassword(String user, String encryptedPassword) throws RemoteException;
    boolean enableAdminPermission(String user) throws RemoteException;
    boolean disableAdminPermission(String user) throws RemoteException;
    boolean enableMultiUser() throws RemoteException;
    boolean disableMultiUser() throws RemoteException;
    boolean enableDataSeparation() throws RemoteException;
    boolean disableDataSeparation() throws RemoteException;
    boolean addProtectedProcess(String processName) throws RemoteException;
    boolean removeProtectedProcess(String processName) throws RemoteException;
    boolean deleteUserData(String user) throws RemoteException;
    /**
     * The first void method. Through the Proxy, void methods still throw whatever exception the
     * remote side reports.
     */
    void clearLock() throws RemoteException;
    void saveLockPassword(String password) throws RemoteException;
    boolean isLockPasswordEnabled() throws RemoteException;
    /**
     * Can be null through the Proxy.
     */
    String getActiveUser() throws RemoteException;
    int getPasswordDaysLeft() throws RemoteException;
    void setPasswordWarnThreshold(int days) throws RemoteException;
    void setPasswordExpirationThreshold(int days) throws RemoteException;
    int getPasswordWarnThreshold() throws RemoteException;
    int getPasswordExpirationThreshold() throws RemoteException;
    boolean isMultiUserEnabled() throws RemoteException;
    boolean isDataSeparationEnabled() throws RemoteException;
    boolean setPassword(String user, String password) throws RemoteException;
    boolean login(String user, String password) throws RemoteException;
    boolean remoteLogin(String user, String password, int mode) throws RemoteException;
    boolean logout() throws RemoteException;
    boolean cachedLogin(String user, String password) throws RemoteException;
    boolean hasAdminPermission() throws RemoteException;
    boolean userHasAdminPermission(String user) throws RemoteException;
    boolean enableRemoteAuth() throws RemoteException;
    boolean disableRemoteAuth() throws RemoteException;
    boolean isRemoteAuthEnabled() throws RemoteException;
    boolean setServerCredentials(String server, int port, int timeout, String domain) throws RemoteException;
    String getServerCredentials() throws RemoteException;
    /**
     * Keyed by an int user id, where the user calls above take a user name string.
     */
    List<String> getProtectedProcesses(int userId) throws RemoteException;
    boolean setScreenUnlockAttempts(int attempts) throws RemoteException;
    int getScreenUnlockAttempts() throws RemoteException;
    void closeActiveUserApplications() throws RemoteException;
    void suspendDevice() throws RemoteException;
    void resumeDevice() throws RemoteException;
    boolean setCameraStatus(boolean enabled) throws RemoteException;
    boolean getCameraStatus() throws RemoteException;
    void rebootDevice() throws RemoteException;
    /**
     * filter and activity may be null and are sent behind a presence int. set may be null as a
     * whole or contain null entries.
     */
    void addPreferredAct(IntentFilter filter, int match, ComponentName[] set, ComponentName activity) throws RemoteException;
    void replacePreferredAct(IntentFilter filter, int match, ComponentName[] set, ComponentName activity) throws RemoteException;
    void clearPackagePreferredAct(String packageName) throws RemoteException;
    /**
     * time is a long, the only 64-bit argument in the interface.
     */
    void gotoSleep(long time) throws RemoteException;
    boolean isDsModeEnabled() throws RemoteException;
    boolean setUsbMassStorageMode(boolean enabled) throws RemoteException;
    boolean getUsbMassStorageMode() throws RemoteException;
    boolean setAdbDebugMode(boolean enabled) throws RemoteException;
    boolean getAdbDebugMode() throws RemoteException;
    boolean addEmergencyApp(String packageName) throws RemoteException;
    boolean removeEmergencyApp(String packageName) throws RemoteException;
    boolean getEmergencyMode() throws RemoteException;
    /**
     * Takes an int mode, while getEmergencyMode returns only a boolean.
     */
    boolean setEmergencyMode(int mode) throws RemoteException;
    List<String> getEmergencyApps() throws RemoteException;
    boolean enableComplexPasswdPolicy() throws RemoteException;
    boolean disableComplexPasswdPolicy() throws RemoteException;
    boolean isComplexPasswdPolicyActive() throws RemoteException;
    boolean validateComplexPassword(String password) throws RemoteException;
    boolean enablePasswordHistory() throws RemoteException;
    boolean disablePasswordHistory() throws RemoteException;
    boolean isPasswordHistoryActive() throws RemoteException;
    boolean setPasswordHistorySize(int size) throws RemoteException;
    int getPasswordHistorySize() throws RemoteException;
    boolean checkPasswordHistory(String password) throws RemoteException;
    void forceStopPkg(String packageName) throws RemoteException;
    boolean getBrowserAppMode() throws RemoteException;
    boolean setBrowserAppMode(boolean enabled) throws RemoteException;
    void lockNow() throws RemoteException;
    boolean setMtpPtpUmsMode(boolean enabled) throws RemoteException;
    boolean getMtpPtpUmsMode() throws RemoteException;
    boolean setPtpMode(boolean enabled) throws RemoteException;
    boolean getPtpMode() throws RemoteException;
    boolean setMtpMode(boolean enabled) throws RemoteException;
    boolean getMtpMode() throws RemoteException;
    boolean setExternalUSBStorageMode(boolean enabled) throws RemoteException;
    /**
     * The last declared method, which the Proxy sends as code 85.
     */
    boolean getExternalUSBStorageMode() throws RemoteException;
}
