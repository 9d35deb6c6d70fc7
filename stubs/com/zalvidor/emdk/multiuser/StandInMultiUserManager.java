/*
 * Stand-in for the multi-user manager service (another app) that the CSP binds through the
 * com.zalvidor.emdk.proxyframework.IMultiUserManager intent. A plain Binder with no local
 * interface, so the CSP reaches it through IMultiUserManager$Stub$Proxy as it would across
 * processes. It answers the USB transactions in IMultiUserManager$Stub's wire layout from the modes
 * it keeps; while refusing, a set call changes nothing and answers false. Other codes go to
 * Binder.onTransact.
 */
package com.zalvidor.emdk.multiuser;

import android.os.Binder;
import android.os.Parcel;
import android.os.RemoteException;

public class StandInMultiUserManager extends Binder {

    public boolean usbMassStorage, adbDebug, mtpPtpUms, ptp, mtp, externalUsbStorage;
    public boolean refusing;

    @Override
    protected synchronized boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if ((code < 55 || code > 58) && (code < 78 || code > 85)) {
            return super.onTransact(code, data, reply, flags);
        }
        data.enforceInterface("com.zalvidor.emdk.multiuser.IMultiUserManager");
        // Odd codes from 55 and even codes from 78 set a mode; the code after each reads it.
        boolean set = code <= 58 ? code % 2 == 1 : code % 2 == 0;
        int mode = code <= 58 ? (code - 55) / 2 : 2 + (code - 78) / 2;
        boolean result;
        if (set) {
            boolean enabled = data.readInt() != 0;
            result = !refusing;
            if (result) {
                setMode(mode, enabled);
            }
        } else {
            result = getMode(mode);
        }
        reply.writeNoException();
        reply.writeInt(result ? 1 : 0);
        return true;
    }

    private void setMode(int mode, boolean enabled) {
        switch (mode) {
            case 0: usbMassStorage = enabled; break;
            case 1: adbDebug = enabled; break;
            case 2: mtpPtpUms = enabled; break;
            case 3: ptp = enabled; break;
            case 4: mtp = enabled; break;
            default: externalUsbStorage = enabled; break;
        }
    }

    private boolean getMode(int mode) {
        switch (mode) {
            case 0: return usbMassStorage;
            case 1: return adbDebug;
            case 2: return mtpPtpUms;
            case 3: return ptp;
            case 4: return mtp;
            default: return externalUsbStorage;
        }
    }

    @Override
    public String toString() {
        return "usbMassStorage=" + usbMassStorage + " adbDebug=" + adbDebug + " mtpPtpUms=" + mtpPtpUms
                + " ptp=" + ptp + " mtp=" + mtp + " externalUsbStorage=" + externalUsbStorage;
    }
}
