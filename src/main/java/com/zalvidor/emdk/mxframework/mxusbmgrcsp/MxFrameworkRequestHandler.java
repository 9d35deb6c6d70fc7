/*
 * Handles UsbMgr configuration XML from the framework service on the binder thread; processXML
 * wraps processXmlRequest and records each reply in the service. A request passes these stages in
 * order: wait for the multi-user manager, caller check, DSD version check, query and version
 * handling, API level filtering, validation of each parm by UsbMgrCspService, module usage
 * handling, access-storage rules, and applying the remaining values. The first failure returns an
 * error document or error text and stops. Values applied before that point stay applied, for
 * example module usage applied before a storage rule fails.
 */
package com.zalvidor.emdk.mxframework.mxusbmgrcsp;

import android.os.Build;
import android.util.Log;

import com.zalvidor.emdk.mxframework.MxFrameworkStub;
import com.zalvidor.emdk.xml.XmlDocument;
import com.zalvidor.emdk.xml.XmlUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

class MxFrameworkRequestHandler extends MxFrameworkStub {
    private static final String LOG_TAG = "MxUsbMgrCSPService";
    final MxUsbMgrCSPService service;

    MxFrameworkRequestHandler(MxUsbMgrCSPService service) {
        this.service = service;
    }

    @Override
    public String processXML(String sRequest) {
        Log.i(LOG_TAG, "processXML: received Mx framework request: sRequest="	+ sRequest);

        // The request is processed on the calling binder thread
        Map<String, String> hashValues = new HashMap<>();
		// This overwrites the service's last reply with every result, errors included, not only
		// successful ones.
		service.sLastResponse = processXmlRequest(sRequest, hashValues);
        return service.sLastResponse;
    }

    @Override
    public String processXmlRequest(String sRequest, Map hashValues) {
        String sReturnValue = null;

        Log.i(LOG_TAG, "processXmlRequest: " + hashValues);

        // Wait up to one second for the multi-user manager to become available
        for (int mbInitCheck = 0; service.frameworkHelper.getMultiUserManager() == null && mbInitCheck < 10; mbInitCheck++) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        // If the manager is still missing after the wait, the reply is the request with a
        // characteristic error and nothing is applied.
        if (service.frameworkHelper.getMultiUserManager() == null) {
            XmlDocument xdRequestDoc = new XmlDocument(sRequest);
            Log.e(LOG_TAG, "### UsbMgr Connect service is not ready");
            sReturnValue = XmlUtils.renderCharacteristicError(xdRequestDoc, MxUsbMgrCSPService.CSP_USB_MANAGER, "Connect Proxy service is not ready");

        } else {
            MxUsbMgrCSPService.multiUserManager = service.frameworkHelper.getMultiUserManager();

            // A new validator is built for each request around the current multi-user manager.
            UsbMgrCspService dsdUsageValidator = new UsbMgrCspService(service.getApplicationContext(),
                    MxUsbMgrCSPService.multiUserManager);

            String sError = "";
            XmlDocument xdRequestDoc = new XmlDocument(sRequest);

            // The caller check uses the binder's calling uid, so it must stay on this incoming
            // call's thread.
            if (!service.isCallerAuthorized()) {
                xdRequestDoc = XmlUtils.withCharacteristicError(xdRequestDoc, MxUsbMgrCSPService.CSP_USB_MANAGER,"Caller is Unauthorized");
                sReturnValue = xdRequestDoc.toString();
                Log.e(LOG_TAG,"processXmlRequest: sError = " + sReturnValue);
            }

            // Check the DSD versions
            else if (!service.isDsdVersionSupported(xdRequestDoc)) {
                xdRequestDoc = XmlUtils.withCharacteristicError(xdRequestDoc,MxUsbMgrCSPService.CSP_USB_MANAGER, "The DSD version is higher than current supported DSD");

                // Even the error reply is stamped with the supported DSD version, 4.2, so the
                // caller can see which version is supported.
                xdRequestDoc = XmlUtils.setVersion(xdRequestDoc, MxUsbMgrCSPService.CSP_USB_MANAGER, "4.2");
                sReturnValue = xdRequestDoc.toString();
                Log.e(LOG_TAG, "processXmlRequest: sError = " + sReturnValue);
            } else {
                xdRequestDoc = XmlUtils.setVersion(xdRequestDoc,	MxUsbMgrCSPService.CSP_USB_MANAGER, "4.2");
                boolean bQueryRequested = XmlUtils.isQuery(xdRequestDoc, MxUsbMgrCSPService.CSP_USB_MANAGER);

                String sQueryNames[] = XmlUtils.getParmQueryNames(xdRequestDoc, MxUsbMgrCSPService.CSP_USB_MANAGER);
                // Version counts as requested only when XmlUtils lists it among the requested
                // parms. buildVersionResponse looks at all parm names instead, so the two can
                // differ.
                boolean bVersionRequested = Arrays.asList(sQueryNames).contains(MxUsbMgrCSPService.CSP_VERSION);

                // A non-null reply is a full document, with the version or with the version error,
                // and it replaces the request so all later output carries it.
                String sVersionResponse = service.buildVersionResponse(xdRequestDoc);
                if (sVersionResponse != null) {
                    // Version Requested thus add Version to xdRequestDoc
                    xdRequestDoc = new XmlDocument(sVersionResponse);
                }

                // A query without Version is rejected. When Version is requested, no settings are
                // read or applied, and the document is returned at the end.
                if (bQueryRequested || bVersionRequested) {
                    if (bQueryRequested && !bVersionRequested) {
                        sReturnValue = XmlUtils.withCharacteristicError(xdRequestDoc,
                                MxUsbMgrCSPService.CSP_USB_MANAGER, "Characteristic query not supported").toString();
                        Log.e(LOG_TAG, "processXmlRequest: sError = " + sReturnValue);
                        return sReturnValue;
                    }
                } else {
                    // Each value is null when its parm is absent, and null later means "not
                    // requested" in every check.
                    String sExternalUsage = XmlUtils.getAttributeValue(xdRequestDoc,
                            MxUsbMgrCSPService.CSP_EXTERNAL_STORAGE_USAGE);
                    String sModuleUsage = XmlUtils.getAttributeValue(xdRequestDoc,
                            MxUsbMgrCSPService.CSP_MODULE_USAGE);
                    String sAdbUsage = XmlUtils.getAttributeValue(xdRequestDoc,
                            MxUsbMgrCSPService.CSP_ADB_USAGE);
                    String sAllAccessDeviceStorage = XmlUtils.getAttributeValue(xdRequestDoc,
                            MxUsbMgrCSPService.CSP_ALL_ACCESS_DEVICE_STORAGE_USAGE);
                    String sUmsAccessDeviceStorageUsage = null, sMtpAccessDeviceStorageUsage = null, sPtpAccessDeviceStorageUsage = null;
                    // The UMS, MTP and PTP values come only from the first sub-characteristic; any
                    // others are ignored.
                    XmlDocument[] xdChildDocs = XmlUtils.getChildDocuments(xdRequestDoc, MxUsbMgrCSPService.CSP_USB_MANAGER);
                    if( xdChildDocs.length != 0) {
                        sUmsAccessDeviceStorageUsage = XmlUtils.getAttributeValue(xdChildDocs[0],
                                MxUsbMgrCSPService.CSP_UMS_ACCESS_DEVICE_STORAGE_USAGE);
                        sMtpAccessDeviceStorageUsage = XmlUtils.getAttributeValue(xdChildDocs[0],
                                MxUsbMgrCSPService.CSP_MTP_ACCESS_DEVICE_STORAGE_USAGE);
                        sPtpAccessDeviceStorageUsage = XmlUtils.getAttributeValue(xdChildDocs[0],
                                MxUsbMgrCSPService.CSP_PTP_ACCESS_DEVICE_STORAGE_USAGE);
                    }

                    if( Build.VERSION.SDK_INT < MxUsbMgrCSPService.minSdkLevel) {
                        // Device running release prior to KLP, cannot set parms added for KLP
                        String sUnsupported = "Function not supported on device's API level.";
                        // Below the minimum level each storage-related parm that is present gets
                        // its own parm error. Processing continues so that module and ADB usage
                        // can still be handled.
                        if (sExternalUsage != null) {
                            xdRequestDoc = XmlUtils.withParmError(xdRequestDoc,
                                    MxUsbMgrCSPService.CSP_USB_MANAGER, MxUsbMgrCSPService.CSP_EXTERNAL_STORAGE_USAGE,
                                    sExternalUsage, sUnsupported);
                        }
                        if (sAllAccessDeviceStorage != null) {
                            xdRequestDoc = XmlUtils.withParmError(xdRequestDoc,
                                    MxUsbMgrCSPService.CSP_USB_MANAGER, MxUsbMgrCSPService.CSP_ALL_ACCESS_DEVICE_STORAGE_USAGE,
                                    sAllAccessDeviceStorage, sUnsupported);
                        }
                        if (sUmsAccessDeviceStorageUsage != null) {
                            xdRequestDoc = XmlUtils.withParmError(xdRequestDoc,
                                    MxUsbMgrCSPService.CSP_USB_MANAGER, MxUsbMgrCSPService.CSP_UMS_ACCESS_DEVICE_STORAGE_USAGE,
                                    sUmsAccessDeviceStorageUsage, sUnsupported);
                        }
                        if (sMtpAccessDeviceStorageUsage != null) {
                            xdRequestDoc = XmlUtils.withParmError(xdRequestDoc,
                                    MxUsbMgrCSPService.CSP_USB_MANAGER, MxUsbMgrCSPService.CSP_MTP_ACCESS_DEVICE_STORAGE_USAGE,
                                    sMtpAccessDeviceStorageUsage, sUnsupported);
                        }
                        if (sPtpAccessDeviceStorageUsage != null) {
                            xdRequestDoc = XmlUtils.withParmError(xdRequestDoc,
                                    MxUsbMgrCSPService.CSP_USB_MANAGER, MxUsbMgrCSPService.CSP_PTP_ACCESS_DEVICE_STORAGE_USAGE,
                                    sPtpAccessDeviceStorageUsage, sUnsupported);
                        }
                        // If no module, ADB or version content remains, the whole characteristic
                        // is rejected.
                        if ((sModuleUsage == null) && (sAdbUsage == null)
                                && (!bVersionRequested) && (sVersionResponse == null)) {
                            xdRequestDoc = XmlUtils.withCharacteristicError(xdRequestDoc,
                                    MxUsbMgrCSPService.CSP_USB_MANAGER, sUnsupported);
                            sReturnValue = xdRequestDoc.toString();
                            Log.e(LOG_TAG, "processXmlRequest: sError = "
                                    + sReturnValue);
                            return sReturnValue;
                        } else {
                            // When module or ADB parms remain, the version reply is rebuilt from
                            // the document that now holds the parm errors. The unsupported values
                            // are nulled so they are neither validated nor applied.
                            if ((sModuleUsage != null) || (sAdbUsage != null)) {
                                sVersionResponse = service.buildVersionResponse(xdRequestDoc);
                                sExternalUsage = null;
                                sAllAccessDeviceStorage = null;
                                sUmsAccessDeviceStorageUsage = null;
                                sMtpAccessDeviceStorageUsage = null;
                                sPtpAccessDeviceStorageUsage = null;
                            }
                            // Fall through to normal processing -- version
                            // requested or successfully package up for KLP
                        }
                    }

                    // Each parm is validated separately, and the last argument is true only for
                    // the UMS, MTP and PTP sub-parms. Later code treats a response equal to the
                    // requested value as approval and a different non-null response as error text
                    // to return.
                    String sModuleUsageResp = dsdUsageValidator.validateUsageValue(xdRequestDoc,
                            sModuleUsage, MxUsbMgrCSPService.CSP_MODULE_USAGE, false);
                    String sExternalUsageResp = dsdUsageValidator.validateUsageValue(xdRequestDoc,
                            sExternalUsage, MxUsbMgrCSPService.CSP_EXTERNAL_STORAGE_USAGE, false);
                    String sAdbUsageResp = dsdUsageValidator.validateUsageValue(xdRequestDoc,
                            sAdbUsage, MxUsbMgrCSPService.CSP_ADB_USAGE, false);
                    String sAllAccessDeviceStorageResp = dsdUsageValidator
                            .validateUsageValue(xdRequestDoc, sAllAccessDeviceStorage,
                                    MxUsbMgrCSPService.CSP_ALL_ACCESS_DEVICE_STORAGE_USAGE, false);
                    String sUmsAccessDeviceStorageUsageResp = dsdUsageValidator.validateUsageValue(
                            xdRequestDoc, sUmsAccessDeviceStorageUsage,
                            MxUsbMgrCSPService.CSP_UMS_ACCESS_DEVICE_STORAGE_USAGE, true);
                    String sMtpAccessDeviceStorageUsageResp = dsdUsageValidator.validateUsageValue(
                            xdRequestDoc, sMtpAccessDeviceStorageUsage,
                            MxUsbMgrCSPService.CSP_MTP_ACCESS_DEVICE_STORAGE_USAGE, true);
                    String sPtpAccessDeviceStorageUsageResp = dsdUsageValidator.validateUsageValue(
                            xdRequestDoc, sPtpAccessDeviceStorageUsage,
                            MxUsbMgrCSPService.CSP_PTP_ACCESS_DEVICE_STORAGE_USAGE, true);

                    // These three arrays are parallel and share indexes. Index 0 is module usage,
                    // which is handled on its own, so the loops below start at 1.
                    String aXmlValues[] = { MxUsbMgrCSPService.CSP_MODULE_USAGE,
                            MxUsbMgrCSPService.CSP_EXTERNAL_STORAGE_USAGE, MxUsbMgrCSPService.CSP_ADB_USAGE,
                            MxUsbMgrCSPService.CSP_ALL_ACCESS_DEVICE_STORAGE_USAGE,
                            MxUsbMgrCSPService.CSP_UMS_ACCESS_DEVICE_STORAGE_USAGE,
                            MxUsbMgrCSPService.CSP_MTP_ACCESS_DEVICE_STORAGE_USAGE,
                            MxUsbMgrCSPService.CSP_PTP_ACCESS_DEVICE_STORAGE_USAGE };

                    String sCspValuesReq[] = { sModuleUsage, sExternalUsage, sAdbUsage,
                            sAllAccessDeviceStorage,
                            sUmsAccessDeviceStorageUsage, sMtpAccessDeviceStorageUsage,
                            sPtpAccessDeviceStorageUsage };

                    String sCspValuesResp[] = { sModuleUsageResp, sExternalUsageResp,
                            sAdbUsageResp, sAllAccessDeviceStorageResp, sUmsAccessDeviceStorageUsageResp,
                            sMtpAccessDeviceStorageUsageResp, sPtpAccessDeviceStorageUsageResp };

                    // A request that holds Version and no setting parm returns the version reply
                    // as it stands.
                    if (sVersionResponse != null) {
                        boolean sBlank = true;
                        for (int i = 0; i < sCspValuesReq.length; i++) {
                            if (sCspValuesReq[i] != null) {
                                sBlank = false;
                            }
                        }
                        if (sBlank == true) {
                            // Version requested only String
                            Log.i(LOG_TAG, "processXmlRequest: result = " + sVersionResponse);
                            return (sVersionResponse);
                        }
                    }

                    // All others must be null or match
                    if (sModuleUsageResp != null) {
                        // A response that differs from the request is the validator's error text
                        // and is returned unchanged.
                        if (!sModuleUsageResp.equals(sModuleUsage)) {
                            Log.e(LOG_TAG, "processXmlRequest: sError = " + sModuleUsageResp);
                            return (sModuleUsageResp);
                        }
                        boolean bModuleOnly = false;
                        // Module usage "2" must stand alone: for example, "2" together with ADB
                        // usage "1" returns an "Incorrect parm usage" error before anything is
                        // applied.
                        if (sModuleUsageResp.equals("2")) {
                            bModuleOnly = true;
                            if (sExternalUsage != null || sAllAccessDeviceStorage != null
                                    || sAdbUsage != null || sUmsAccessDeviceStorageUsage != null
                                    || sMtpAccessDeviceStorageUsage != null
                                    || sPtpAccessDeviceStorageUsage != null) {
                                sError = dsdUsageValidator
                                        .buildUsbError(
                                                xdRequestDoc,
                                                MxUsbMgrCSPService.CSP_MODULE_USAGE,
                                                sModuleUsageResp,
                                                "Incorrect parm usage",
                                                "If UsbModuleUsage is 2, the other parms should not be present.",
                                                false);
                                Log.e(LOG_TAG, "processXmlRequest: sError = " + sError);
                                return (sError);
                            }
                        }
                        // A validated module usage is applied in every case that reaches here, and
                        // a failure returns its error. For "2" the document is returned at once,
                        // since no other parms can be present.
                        if (!sModuleUsageResp.equals("2") || bModuleOnly == true) {
							sError = dsdUsageValidator.setFeatureOrError(xdRequestDoc, MxUsbMgrCSPService.CSP_MODULE_USAGE, sModuleUsageResp);
                            if (!sError.equalsIgnoreCase("")) {
                                Log.e(LOG_TAG, "processXmlRequest: sError = " + sError);
                                return (sError);
                            }
                            if (bModuleOnly == true) {
                                Log.i(LOG_TAG, "processXmlRequest: result = " + xdRequestDoc.toString());
                                return (xdRequestDoc.toString());
                            }
                        }
                    }
                    // Enforce the rules between the access storage parms
                    sError = dsdUsageValidator.validateAllAccessUsage(xdRequestDoc, sAllAccessDeviceStorageResp,
									sUmsAccessDeviceStorageUsageResp, sMtpAccessDeviceStorageUsageResp,
									sPtpAccessDeviceStorageUsageResp
                            );
                    // An empty string means the access-storage values agree with each other.
                    // Module usage may already have been applied when this aborts.
                    if (!sError.equals("")) { // Abort
                        Log.e(LOG_TAG, "processXmlRequest: sError = " + sError);
                        return (sError);
                    }

                    // Must have a valid response or null for remaining parms
                    for (int i = 1; i < sCspValuesReq.length; i++) {
                        // A response for a parm that was not requested is treated as error text.
                        if ((sCspValuesReq[i] == null) && sCspValuesResp[i] != null) {
                            sError = sCspValuesResp[i];
                            Log.e(LOG_TAG, "processXmlRequest: sError = " + sError);
                            return (sError);
                        }
                        // Asked for a change if a response must concur
                        if ((sCspValuesResp[i] != null) && !sCspValuesReq[i].equals(sCspValuesResp[i])) {
                            // For example, a requested ADB usage of "1" that gets back "1" passes;
                            // any other response is returned as the error.
                            sError = sCspValuesResp[i];
                            Log.e(LOG_TAG, "processXmlRequest: sError = " + sError);
                            return (sError);
                        }
                    }

                    // Apply each validated value
                    for (int i = 1; i < aXmlValues.length; i++) {
                        if (sCspValuesResp[i] == null) {
                            continue;
                        }
                        // setFeatureOrError returns an empty string on success. The first failure stops
                        // the loop, and values applied before it stay applied.
                        sError = dsdUsageValidator.setFeatureOrError(xdRequestDoc, aXmlValues[i],
                                sCspValuesResp[i]);
                        if (!sError.equalsIgnoreCase("")) {
                            Log.e(LOG_TAG, "processXmlRequest: sError = " + sError);
                            return (sError);
                        }
                    }
                }

                // Reached on success and also whenever Version was requested. The document then
                // carries the stamped DSD version and any version or parm errors added above.
                service.sLastResponse = xdRequestDoc.toString();
                Log.i(LOG_TAG, "processXmlRequest: result = " + service.sLastResponse);
                sReturnValue = service.sLastResponse;
            }
        }

        return sReturnValue;
    }
}
