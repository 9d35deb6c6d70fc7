/*
 * Reads and changes USB settings through a remote multi-user manager, and builds XML error strings
 * when a request value is malformed or a change fails. handleRequest maps a feature name and a
 * value of "0", "1" or "2" onto setter calls on the manager. setFeatureOrError wraps handleRequest
 * and turns a false result or an exception into an error document. validateUsageValue and
 * validateAllAccessUsage check request values and return either nothing or an error.
 * queryUsbParam, buildResult and describeStorageModes read state back as "1" for enabled and "2"
 * for disabled. All instances share one static manager, and handleRequest and queryUsbParam reset
 * and then overwrite the inherited status field on every call.
 */
package com.zalvidor.emdk.mxframework.mxusbmgrcsp;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.RemoteException;
import android.util.Log;

import com.zalvidor.emdk.multiuser.IMultiUserManager;
import com.zalvidor.emdk.xml.XmlDocument;
import com.zalvidor.emdk.xml.XmlUtils;

/**
 * Relies on the inherited queryNames and resultNames lists, the status field and the
 * statusSuccess/statusFailure codes. The switch statements below use list positions as case
 * labels, so they depend on the order the constructor adds names.
 */
public class UsbMgrCspService extends QueryResult {
    public static String failedStatus = "Failed";
    /**
     * Static, so each constructor call replaces it and every instance then talks to the manager
     * passed in most recently.
     */
    private static IMultiUserManager multiUserManager;
    // From this API level the external storage and MTP/PTP/UMS modes are handled separately
    private static int sdkThreshold = Build.VERSION_CODES.KITKAT;
    /**
     * Used only to look up this application's own version name for the VERSION query.
     */
    private Context context;
    /**
     * Registered as query names, so handleRequest and getStorageModeValue switch on these
     * positions. Index 4 is UMS, 5 is MTP, 6 is PTP and 7 is VERSION, so reordering this array
     * changes which setter a name reaches.
     */
    private String[] featureNames = {"USBMODULEUSAGE", "USBEXTERNALSTORAGEUSAGE", "USBADBUSAGE", "USBALLACCESSDEVICESTORAGEUSAGE", "USBUMSACCESSDEVICESTORAGEUSAGE", "USBMTPACCESSDEVICESTORAGEUSAGE", "USBPTPACCESSDEVICESTORAGEUSAGE", "VERSION"};
    /**
     * Registered as result names for queryUsbParam, whose cases run VERSION=0 through
     * USBALLACCESSDEVICESTORAGEUSAGE=4. The UMS, MTP and PTP names are not here, so queryUsbParam
     * rejects them and they are read through buildResult instead.
     */
    private String[] supportedFeatures = {"VERSION", "USBMODULEUSAGE", "USBEXTERNALSTORAGEUSAGE", "USBADBUSAGE", "USBALLACCESSDEVICESTORAGEUSAGE"};

    public UsbMgrCspService(Context context, IMultiUserManager multiUserManager) {
        addQueryNames(this.featureNames);
        addResultNames(this.supportedFeatures);
        this.context = context;
        // Writes the shared static field, affecting instances that were already built.
        UsbMgrCspService.multiUserManager = multiUserManager;
    }

    /**
     * Returns "1" if the matching mode is on and "2" if it is off. It returns null for any name
     * outside positions 4 to 6, or when the remote call throws. For example,
     * "usbptpaccessdevicestorageusage" upper-cases to position 6 and calls getPtpMode.
     */
    private String getStorageModeValue(String featureName) {
        String mode = null;
        // The lookup is case-insensitive because of toUpperCase. A null name throws
        // NullPointerException here.
        switch (this.queryNames.indexOf(featureName.toUpperCase())) {
            case 4:
                try {
                    mode = multiUserManager.getUsbMassStorageMode() ? "1" : "2";
                    return mode;
                } catch (RemoteException e) {
                    e.printStackTrace();
                    return mode;
                }
            case 5:
                try {
                    mode = multiUserManager.getMtpMode() ? "1" : "2";
                    return mode;
                } catch (RemoteException e) {
                    e.printStackTrace();
                    return mode;
                }
            case 6:
                try {
                    mode = multiUserManager.getPtpMode() ? "1" : "2";
                    // Unlike cases 4 and 5, this case breaks out of the switch instead of
                    // returning, but it reaches the same return of mode below.
                    break;
                } catch (RemoteException e) {
                    e.printStackTrace();
                    break;
                }
        }
        return mode;
    }

    /**
     * Writes the answer into status and returns statusSuccess or statusFailure. A successful read
     * leaves "1", "2", the version name or a "not supported" text in status. Only unknown names
     * and out-of-range positions produce an error document and statusFailure.
     */
    public int queryUsbParam(String featureName, XmlDocument queryResultXMLDocument) throws PackageManager.NameNotFoundException {
        this.status = "ERR_SUCCESS";
        int returnValue = statusSuccess;
        // Matching ignores case. For example, "usbadbusage" upper-cases to position 3 in
        // resultNames and is reported from getAdbDebugMode.
        if (!this.resultNames.contains(featureName.toUpperCase())) {
            this.status = XmlUtils.renderParmError(XmlUtils.withCharacteristicError(queryResultXMLDocument, "UsbMgr", XmlDocument.ERROR_INVALID_VALUE), "UsbMgr", featureName, featureName, "Param query is not supported");
            returnValue = statusFailure;
        } else {
            switch (this.resultNames.indexOf(featureName.toUpperCase())) {
                case 0:
                    // Reads the versionName of this application's own package.
                    // NameNotFoundException from getPackageInfo is not caught and reaches the
                    // caller.
                    this.status = this.context.getPackageManager().getPackageInfo(this.context.getPackageName(), 0).versionName;
                    break;
                case 1:
                    // Below the threshold, the module counts as on if mass storage or ADB is on.
                    // At or above it, external storage, the combined MTP/PTP/UMS mode or ADB
                    // decides.
                    if (Build.VERSION.SDK_INT < sdkThreshold) {
                        try {
                            if (multiUserManager.getUsbMassStorageMode() || multiUserManager.getAdbDebugMode()) {
                                this.status = "1";
                                break;
                            } else {
                                this.status = "2";
                                break;
                            }
                        } catch (RemoteException e) {
                            // A RemoteException is only printed. Status stays "ERR_SUCCESS" and
                            // the method still returns statusSuccess.
                            e.printStackTrace();
                            break;
                        }
                    } else {
                        try {
                            // The || stops at the first true result, so later getters are not
                            // called once one mode is found on.
                            if (multiUserManager.getExternalUSBStorageMode() || multiUserManager.getMtpPtpUmsMode() || multiUserManager.getAdbDebugMode()) {
                                this.status = "1";
                                break;
                            } else {
                                this.status = "2";
                                break;
                            }
                        } catch (RemoteException e) {
                            e.printStackTrace();
                            break;
                        }
                    }
                case 2:
                    if (Build.VERSION.SDK_INT < sdkThreshold) {
                        // This text goes into status while the return value stays statusSuccess.
                        this.status = "USBEXTERNALSTORAGEUSAGE query not supported";
                        break;
                    } else {
                        try {
                            this.status = multiUserManager.getExternalUSBStorageMode() ? "1" : "2";
                            break;
                        } catch (RemoteException e) {
                            e.printStackTrace();
                            break;
                        }
                    }
                case 3:
                    try {
                        this.status = multiUserManager.getAdbDebugMode() ? "1" : "2";
                        break;
                    } catch (RemoteException e) {
                        e.printStackTrace();
                        break;
                    }
                case 4:
                    if (Build.VERSION.SDK_INT < sdkThreshold) {
                        this.status = "USBALLACCESSDEVICESTORAGEUSAGE query not supported";
                        break;
                    } else {
                        try {
                            this.status = multiUserManager.getMtpPtpUmsMode() ? "1" : "2";
                            break;
                        } catch (RemoteException e) {
                            e.printStackTrace();
                            break;
                        }
                    }
                // Handles any position outside 0 to 4 with the same kind of error document as an
                // unknown name, using a different message.
                default:
                    this.status = XmlUtils.renderParmError(XmlUtils.withCharacteristicError(queryResultXMLDocument, "UsbMgr", XmlDocument.ERROR_INVALID_VALUE), "UsbMgr", featureName, featureName, "Wrong value of param - query");
                    returnValue = statusFailure;
                    break;
            }
        }
        return returnValue;
    }

    /**
     * Returns "" when handleRequest reports success. Otherwise it returns an XML error string.
     * Three names get the SelectedAccessDeviceStorageUsage form of the error, and every other name
     * gets the plain parm form.
     */
    public String setFeatureOrError(XmlDocument queryRequestXMLDocument, String featureName, String queryRequestStatus) {
        String error = "";
        String message = "";
        try {
            // handleRequest also returns false for unsupported names and invalid values. Those
            // cases therefore produce the same "Proxy API returned false" error as a failed
            // setter.
            if (!handleRequest(featureName, queryRequestStatus)) {
                Log.e("MxUsbMgrCSPService", "Proxy API returned false");
                error = "Error in setting a USB feature";
                message = "Proxy API returned false for " + featureName;
            }
        } catch (RemoteException e) {
            // RemoteException is caught before the general Exception clause, so remote failures
            // get their own error text.
            Log.e("MxUsbMgrCSPService", " Remote exception caught: " + e.toString());
            error = "Remote exception caught when setting a feature";
            message = "Remote exception caught when setting " + featureName;
        } catch (Exception e) {
            Log.e("MxUsbMgrCSPService", "Exception caught: " + e.toString());
            error = "Exception caught when setting a feature";
            message = "Exception caught when setting " + featureName;
        }
        // Both strings are set together in every failure branch, so an empty value means
        // handleRequest returned true.
        if (error.equals("") || message.equals("")) {
            return "";
        }
        // This is a case-sensitive match on the mixed-case spellings. An upper-case name such as
        // "USBMTPACCESSDEVICESTORAGEUSAGE" takes the plain error path.
        if (featureName.equals("UsbUMSAccessDeviceStorageUsage") || featureName.equals("UsbMTPAccessDeviceStorageUsage") || featureName.equals("UsbPTPAccessDeviceStorageUsage")) {
            return buildUsbError(queryRequestXMLDocument, featureName, queryRequestStatus, error, message, true);
        }
        return buildUsbError(queryRequestXMLDocument, featureName, queryRequestStatus, error, message, false);
    }

    /**
     * Returns "" when there is no conflict. Otherwise it returns an error for the first per-mode
     * value that is present alongside a non-zero all-access value.
     */
    public String validateAllAccessUsage(XmlDocument queryRequestXMLDocument, String allValue, String umsValue, String mtpValue, String ptpValue) {
        // A missing all-access value or "0" allows any combination of UMS, MTP and PTP values.
        if (allValue == null || allValue.equals("0")) {
            return "";
        }
        // Checks run in UMS, MTP, PTP order and only the first hit is reported. For example,
        // all="1", ums=null, mtp="2", ptp="1" yields only the MTP error.
        if (umsValue != null) {
            return buildUsbError(queryRequestXMLDocument, "UsbUMSAccessDeviceStorageUsage", umsValue, "Incorrect parm usage", "UsbUMSAccessDeviceStorageUsage cannot be present if UsbAllAccessDeviceStorageUsage is not set to 0.", true);
        } else if (mtpValue != null) {
            return buildUsbError(queryRequestXMLDocument, "UsbMTPAccessDeviceStorageUsage", mtpValue, "Incorrect parm usage", "UsbMTPAccessDeviceStorageUsage cannot be present if UsbAllAccessDeviceStorageUsage is not set to 0.", true);
        } else if (ptpValue != null) {
            return buildUsbError(queryRequestXMLDocument, "UsbPTPAccessDeviceStorageUsage", ptpValue, "Incorrect parm usage", "UsbPTPAccessDeviceStorageUsage cannot be present if UsbAllAccessDeviceStorageUsage is not set to 0.", true);
        } else {
            return "";
        }
    }

    /**
     * hasSelected picks the document shape. When false, the UsbMgr characteristic error is
     * followed by a parm error for the feature. When true, a parm error named
     * SelectedAccessDeviceStorageUsage is inserted into the request document. With a null
     * featureName, both forms return only the characteristic error.
     */
    public String buildUsbError(XmlDocument queryRequestXMLDocument, String featureName, String queryRequestStatus, String errorText, String errorDesc, boolean hasSelected) {
        String error;
        if (!hasSelected) {
            XmlDocument result = XmlUtils.withCharacteristicError(queryRequestXMLDocument, "UsbMgr", errorText);
            if (featureName != null) {
                error = XmlUtils.renderParmError(result, "UsbMgr", featureName, queryRequestStatus, errorDesc);
            } else {
                error = result.toString();
            }
        } else {
            XmlDocument result;
            if (featureName != null) {
                // Takes element [0] of the UsbMgr child documents, so the request document must
                // contain at least one UsbMgr child. The parm error is built on that child,
                // inserted into the request document, and the characteristic error is applied
                // last.
                result = XmlUtils.withCharacteristicError(XmlUtils.insertNode(queryRequestXMLDocument, "SelectedAccessDeviceStorageUsage", XmlUtils.withParmError(XmlUtils.getChildDocuments(queryRequestXMLDocument, "UsbMgr")[0], "SelectedAccessDeviceStorageUsage", featureName, queryRequestStatus, errorDesc)), "UsbMgr", errorText);
            } else {
                result = XmlUtils.withCharacteristicError(queryRequestXMLDocument, "UsbMgr", errorText);
            }
            // Only the hasSelected form is logged.
            Log.e("MxUsbMgrCSPService", "processXmlRequest: sError = " + result.toString());
            error = result.toString();
        }
        return error;
    }

    /**
     * Returns null for a null value. It returns the value unchanged when it parses to an integer
     * from 0 to 2, and an XML error string otherwise. Callers must tell a valid value apart from
     * an error by its content.
     */
    public String validateUsageValue(XmlDocument queryRequestXMLDocument, String queryRequestStatus, String queryRequestKey, boolean hasSelected) {
        String result = queryRequestStatus;
        if (result == null && !hasSelected) {
            return null;
        }
        // Because the earlier check already returned for null with hasSelected false, this
        // condition holds exactly when result is non-null.
        if (result != null || !hasSelected) {
            try {
                // For example, "2" passes and is returned as "2". "01" parses to 1 and is returned
                // unchanged. "3", "-1", " 1" and "on" all fail.
                int value = Integer.parseInt(result);
                if (value < 0 || value > 2) {
                    // Out-of-range numbers are thrown as NumberFormatException so they share the
                    // unparseable-value error path.
                    throw new NumberFormatException();
                }
            } catch (NumberFormatException nfe) {
                if (!hasSelected) {
                    result = buildUsbError(queryRequestXMLDocument, queryRequestKey, queryRequestStatus, "Invalid parm value", queryRequestKey + " is not valid.", false);
                } else {
                    result = buildUsbError(queryRequestXMLDocument, queryRequestKey, queryRequestStatus, "Invalid parm value", queryRequestKey + " is not valid.", true);
                }
            }
        } else {
            return null;
        }
        return result;
    }

    /**
     * Produces one element named after the lower-cased key. For example,
     * "USBUMSACCESSDEVICESTORAGEUSAGE" yields an element usbumsaccessdevicestorageusage holding
     * "1" or "2". The value is null if the remote read failed or the key is not a storage mode.
     */
    public String buildResult(String key) {
        return XmlDocument.formatElement(key.toLowerCase(), getStorageModeValue(key));
    }

    /**
     * Returns true only when the requested change succeeds, "0" asks for no change, or the name is
     * VERSION. Unknown names set status to ERROR_NOT_SUPPORTED. Null, empty or unrecognised values
     * set ERROR_INVALID_VALUE. Both of these return false. Except in the enable branch of module
     * usage, RemoteException from the manager propagates to the caller.
     */
    @Override
    public boolean handleRequest(String featureName, String realValue) throws RemoteException {
        boolean result = false;
        this.status = "ERR_SUCCESS";
        if (!this.queryNames.contains(featureName.toUpperCase())) {
            this.status = XmlDocument.ERROR_NOT_SUPPORTED;
        } else if (realValue == null || realValue.isEmpty()) {
            this.status = XmlDocument.ERROR_INVALID_VALUE;
        } else {
            switch (this.queryNames.indexOf(featureName.toUpperCase())) {
                case 0:
                    // "1" enables the whole module, "2" disables it and "0" leaves it as is. Any
                    // other value is rejected.
                    if (!realValue.equalsIgnoreCase("1")) {
                        // For "2", at or above the threshold it calls
                        // setExternalUSBStorageMode(false) and then setMtpPtpUmsMode(false). Below
                        // it, it calls setUsbMassStorageMode(false) instead. ADB is switched off
                        // only if every earlier call returned true; a false stops the chain and
                        // result stays false. This path has no try, so a RemoteException leaves
                        // the method.
                        if (!realValue.equalsIgnoreCase("2")) {
                            if (!realValue.equalsIgnoreCase("0")) {
                                Log.e("MxUsbMgrCSPService", "UsbMgrCharacteristic: Invalid command");
                                this.status = XmlDocument.ERROR_INVALID_VALUE;
                                break;
                            } else {
                                Log.i("MxUsbMgrCSPService", "UsbMgrCharacteristic: No change to UsbModuleUsage");
                                result = true;
                                break;
                            }
                        } else if ((Build.VERSION.SDK_INT < sdkThreshold || (multiUserManager.setExternalUSBStorageMode(false) && multiUserManager.setMtpPtpUmsMode(false))) && (Build.VERSION.SDK_INT >= sdkThreshold || multiUserManager.setUsbMassStorageMode(false))) {
                            // ADB is set last, so its result alone becomes the return value once
                            // the storage steps succeed.
                            result = multiUserManager.setAdbDebugMode(false);
                            if (result) {
                                Log.i("MxUsbMgrCSPService", "UsbMgrCharacteristic: Disable UsbModuleUsage");
                                break;
                            }
                        }
                    } else {
                        // Only the enable path catches exceptions. Any exception is logged and
                        // leaves result false, even if some modes were already switched on.
                        try {
                            // Same chain as the disable path with true. For example, at SDK 30, if
                            // setExternalUSBStorageMode(true) returns false, neither
                            // setMtpPtpUmsMode nor setAdbDebugMode is called.
                            if ((Build.VERSION.SDK_INT < sdkThreshold || (multiUserManager.setExternalUSBStorageMode(true) && multiUserManager.setMtpPtpUmsMode(true))) && (Build.VERSION.SDK_INT >= sdkThreshold || multiUserManager.setUsbMassStorageMode(true))) {
                                result = multiUserManager.setAdbDebugMode(true);
                                if (result) {
                                    Log.i("MxUsbMgrCSPService", "UsbMgrCharacteristic: Enable UsbModuleUsage");
                                    break;
                                }
                            }
                        } catch (Exception e) {
                            Log.i("MxUsbMgrCSPService", "UsbMgrCharacteristic: Enable UsbModuleUsage result: " + e.toString());
                        }
                    }
                    // Reached by the module-usage branches that did not break earlier, including a
                    // failed chain.
                    break;
                case 1:
                    // Cases 1 to 6 share one shape: "1" calls the setter with true, "2" with
                    // false, "0" returns true without a call, and anything else sets
                    // ERROR_INVALID_VALUE. The setter's own return value becomes the result.
                    if (realValue.equalsIgnoreCase("1")) {
                        result = multiUserManager.setExternalUSBStorageMode(true);
                        Log.i("MxUsbMgrCSPService", "UsbMgrCharacteristic: Enable UsbExternalStorageUsage result: " + result);
                        break;
                    } else if (realValue.equalsIgnoreCase("2")) {
                        result = multiUserManager.setExternalUSBStorageMode(false);
                        Log.i("MxUsbMgrCSPService", "UsbMgrCharacteristic: Disable UsbExternalStorageUsage result: " + result);
                        break;
                    } else if (!realValue.equalsIgnoreCase("0")) {
                        Log.e("MxUsbMgrCSPService", "UsbMgrCharacteristic: Invalid command");
                        this.status = XmlDocument.ERROR_INVALID_VALUE;
                        break;
                    } else {
                        Log.i("MxUsbMgrCSPService", "UsbMgrCharacteristic: No change to UsbExternalStorageUsage");
                        result = true;
                        break;
                    }
                case 2:
                    if (realValue.equalsIgnoreCase("1")) {
                        result = multiUserManager.setAdbDebugMode(true);
                        Log.i("MxUsbMgrCSPService", "UsbMgrCharacteristic: Enable UsbADBUsage result: " + result);
                        break;
                    } else if (realValue.equalsIgnoreCase("2")) {
                        result = multiUserManager.setAdbDebugMode(false);
                        Log.i("MxUsbMgrCSPService", "UsbMgrCharacteristic: Disable UsbADBUsage result: " + result);
                        break;
                    } else if (!realValue.equalsIgnoreCase("0")) {
                        Log.e("MxUsbMgrCSPService", "UsbMgrCharacteristic: Invalid command");
                        this.status = XmlDocument.ERROR_INVALID_VALUE;
                        break;
                    } else {
                        Log.i("MxUsbMgrCSPService", "UsbMgrCharacteristic: No change to UsbADBUsage");
                        result = true;
                        break;
                    }
                // The all-access value drives the combined MTP/PTP/UMS setter rather than the
                // three separate ones.
                case 3:
                    if (realValue.equalsIgnoreCase("1")) {
                        result = multiUserManager.setMtpPtpUmsMode(true);
                        Log.i("MxUsbMgrCSPService", "UsbMgrCharacteristic: Enable UsbAllAccessDeviceStorageUsage result: " + result);
                        break;
                    } else if (realValue.equalsIgnoreCase("2")) {
                        result = multiUserManager.setMtpPtpUmsMode(false);
                        Log.i("MxUsbMgrCSPService", "UsbMgrCharacteristic: Disable UsbAllAccessDeviceStorageUsage result: " + result);
                        break;
                    } else if (!realValue.equalsIgnoreCase("0")) {
                        Log.e("MxUsbMgrCSPService", "UsbMgrCharacteristic: Invalid command for UsbAllAccessDeviceStorageUsage");
                        this.status = XmlDocument.ERROR_INVALID_VALUE;
                        break;
                    } else {
                        Log.i("MxUsbMgrCSPService", "UsbMgrCharacteristic: No change to UsbAllAccessDeviceStorageUsage");
                        result = true;
                        break;
                    }
                case 4:
                    if (realValue.equalsIgnoreCase("1")) {
                        result = multiUserManager.setUsbMassStorageMode(true);
                        Log.i("MxUsbMgrCSPService", "UsbMgrCharacteristic: Enable UsbUMSAccessDeviceStorageUsage result: " + result);
                        break;
                    } else if (realValue.equalsIgnoreCase("2")) {
                        result = multiUserManager.setUsbMassStorageMode(false);
                        Log.i("MxUsbMgrCSPService", "UsbMgrCharacteristic: Disable UsbUMSAccessDeviceStorageUsage result: " + result);
                        break;
                    } else if (!realValue.equalsIgnoreCase("0")) {
                        Log.e("MxUsbMgrCSPService", "UsbMgrCharacteristic: Invalid command for UsbUMSAccessDeviceStorageUsage");
                        this.status = XmlDocument.ERROR_INVALID_VALUE;
                        break;
                    } else {
                        Log.i("MxUsbMgrCSPService", "UsbMgrCharacteristic: No change to UsbUMSAccessDeviceStorageUsage");
                        result = true;
                        break;
                    }
                case 5:
                    if (realValue.equalsIgnoreCase("1")) {
                        result = multiUserManager.setMtpMode(true);
                        Log.i("MxUsbMgrCSPService", "UsbMgrCharacteristic: Enable UsbMTPAccessDeviceStorageUsage result: " + result);
                        break;
                    } else if (realValue.equalsIgnoreCase("2")) {
                        result = multiUserManager.setMtpMode(false);
                        Log.i("MxUsbMgrCSPService", "UsbMgrCharacteristic: Disable UsbMTPAccessDeviceStorageUsage result: " + result);
                        break;
                    } else if (!realValue.equalsIgnoreCase("0")) {
                        Log.e("MxUsbMgrCSPService", "UsbMgrCharacteristic: Invalid command for UsbMTPAccessDeviceStorageUsage");
                        this.status = XmlDocument.ERROR_INVALID_VALUE;
                        break;
                    } else {
                        Log.i("MxUsbMgrCSPService", "UsbMgrCharacteristic: No change to UsbMTPAccessDeviceStorageUsage");
                        result = true;
                        break;
                    }
                case 6:
                    if (realValue.equalsIgnoreCase("1")) {
                        result = multiUserManager.setPtpMode(true);
                        Log.i("MxUsbMgrCSPService", "UsbMgrCharacteristic: Enable UsbPTPAccessDeviceStorageUsage result: " + result);
                        break;
                    } else if (realValue.equalsIgnoreCase("2")) {
                        result = multiUserManager.setPtpMode(false);
                        Log.i("MxUsbMgrCSPService", "UsbMgrCharacteristic: Disable UsbPTPAccessDeviceStorageUsage result: " + result);
                        break;
                    } else if (!realValue.equalsIgnoreCase("0")) {
                        Log.e("MxUsbMgrCSPService", "UsbMgrCharacteristic: Invalid command for UsbPTPAccessDeviceStorageUsage");
                        this.status = XmlDocument.ERROR_INVALID_VALUE;
                        break;
                    } else {
                        Log.i("MxUsbMgrCSPService", "UsbMgrCharacteristic: No change to UsbPTPAccessDeviceStorageUsage");
                        result = true;
                        break;
                    }
                // No device state changes; the name is accepted so a request carrying it does not
                // fail.
                case 7:
                    Log.i("MxUsbMgrCSPService", "UsbMgrCharacteristic: Received version");
                    result = true;
                    break;
                // Reached only if queryNames holds a matching name at a position past 7.
                default:
                    this.status = XmlDocument.ERROR_NOT_SUPPORTED;
                    break;
            }
        }
        return result;
    }

    /**
     * Concatenates the UMS, MTP and PTP elements in that order, making one remote read per mode. A
     * failed read gives that element a null value and does not stop the others.
     */
    public String describeStorageModes() {
        String modes = buildResult(this.featureNames[4]);
        modes = modes + buildResult(this.featureNames[5]);
        return modes + buildResult(this.featureNames[6]);
    }
}
