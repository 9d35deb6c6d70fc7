/*
 * Handles USB manager XML requests from the MX framework on behalf of an MxUsbMgrCSPService. A
 * request passes three gates in order: the connect proxy must be ready, the caller must be the
 * framework, and the DSD version must be supported. Each failed gate returns the request with an
 * error attached. A request that passes is stamped with version 4.4 and sent to one of three
 * places: the service's characteristic query, its parameter query, or a set path. The set path
 * reads seven usage parameters, checks them through a UsbMgrCspService and applies them one at a
 * time.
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

/**
 * Both framework entry points are overridden here, and both read and write fields of the owning
 * service.
 */
class UsbMgrRequestHandler extends MxFrameworkStub {
  final MxUsbMgrCSPService service;

  UsbMgrRequestHandler(MxUsbMgrCSPService service) {
    this.service = service;
  }

  /**
   * Runs the full handler with an empty extras map and stores whatever comes back, error or not,
   * as the service's pendingResponse; the extras handler stores it only on its final path.
   */
  @Override
  public String processRequest(String sRequest) {
    Log.i("MxUsbMgrCSPService", "processXML: received Mx framework request" + ": sRequest=" + sRequest);
    Map<String, String> stringMap = new HashMap<String, String>();
    service.pendingResponse = processRequestWithExtras(sRequest, stringMap);
    return service.pendingResponse;
  }

  @Override
  public String processRequestWithExtras(String sRequest, Map stringMap) {
    String sError = null;
    Log.i("MxUsbMgrCSPService", "processXmlRequest: " + stringMap);
    // Wait up to about a second for the connect proxy service to become available
    for (int x = 0; service.frameworkHelper.getConnectService() == null && x < 10; x++) {
      // At most 10 checks spaced 100 ms apart. An interruption is printed and the next check still
      // runs.
      try {
        Thread.sleep(100);
      } catch (InterruptedException e) {
        e.printStackTrace();
      }
    }
    if (service.frameworkHelper.getConnectService() == null) {
      // The error is built from the raw request, because no caller or version check has happened
      // yet.
      XmlDocument incomingXmlDocument = new XmlDocument(sRequest);
      Log.e("MxUsbMgrCSPService", "### UsbMgr Connect service is not ready");
      return XmlUtils.buildErrorResponse(incomingXmlDocument, "UsbMgr", "Connect Proxy service is not ready");
    }

    // The connect service goes into a static field, so every MxUsbMgrCSPService instance sees the
    // latest one; the per-request UsbMgrCspService is built on it.
    MxUsbMgrCSPService.multiUserManager = service.frameworkHelper.getConnectService();
    UsbMgrCspService cspService = new UsbMgrCspService(service.getApplicationContext(), MxUsbMgrCSPService.multiUserManager);
    XmlDocument incomingXmlDocument = new XmlDocument(sRequest);
    if (!service.isCallerMxFramework()) {
      sError = "Caller is Unauthorized";
      incomingXmlDocument = XmlUtils.withCharacteristicError(incomingXmlDocument, "UsbMgr", sError);
      Log.e("MxUsbMgrCSPService", "processXmlRequest: sError = " + incomingXmlDocument.toString());
      return incomingXmlDocument.toString();
    } else if (!service.verifyDsdVersion(incomingXmlDocument)) {
      sError = "The DSD version is higher than current supported DSD";
      incomingXmlDocument = XmlUtils.withCharacteristicError(incomingXmlDocument, "UsbMgr", sError);
      // The version is set after the error is attached, so the rejection reports version 4.4.
      incomingXmlDocument = XmlUtils.setVersion(incomingXmlDocument, "UsbMgr", "4.4");
      Log.e("MxUsbMgrCSPService", "processXmlRequest: sError = " + incomingXmlDocument.toString());
      return incomingXmlDocument.toString();
    } else {
      XmlDocument xmlDocForReturn = XmlUtils.setVersion(incomingXmlDocument, "UsbMgr", "4.4");
      boolean getCharStatusQuery = XmlUtils.isQuery(xmlDocForReturn, "UsbMgr");
      Log.i("MxUsbMgrCSPService", "getCharStatusQuery value :: " + getCharStatusQuery);
      String[] getNamesOfCharQueryOps = XmlUtils.getChildNames(xmlDocForReturn, "UsbMgr");
      // Any child characteristic hands the whole request to processCharQuery. The set path below
      // works only on a flat UsbMgr parameter list.
      if (getNamesOfCharQueryOps != null && getNamesOfCharQueryOps.length > 0) {
        return service.processCharQuery(xmlDocForReturn);
      } else {
        boolean getParamStatusQuery = false;
        String[] getNamesOfParamQueryOps = XmlUtils.getParmNames(xmlDocForReturn, "UsbMgr");
        // A parm named Version marks a parameter status query. That skips the set path and returns
        // the working document.
        if (Arrays.asList(getNamesOfParamQueryOps).contains("Version")) {
          getParamStatusQuery = true;
        }
        String[] attrNames = XmlUtils.getAttributeNames(xmlDocForReturn, "UsbMgr");
        if (attrNames != null && attrNames.length > 0) {
          // The query result is kept in sError even on success. On success it becomes the working
          // document, and the later check on sError can return it. On any other state it is
          // returned as is.
          sError = service.processParamQuery(xmlDocForReturn);
          if (sError != null && QueryResult.statusSuccess == service.queryState) {
            xmlDocForReturn = new XmlDocument(sError);
          } else {
            return new XmlDocument(sError).toString();
          }
        }
        if (!getCharStatusQuery && !getParamStatusQuery) {
          if (getNamesOfParamQueryOps != null && getNamesOfParamQueryOps.length > 0) {
            // The index order matters: strValues and strOutputs follow it, index 0 (module usage)
            // is handled on its own, and the later loops start at 1.
            String[] keys = {"UsbModuleUsage", "UsbExternalStorageUsage", "UsbADBUsage", "UsbAllAccessDeviceStorageUsage", "UsbUMSAccessDeviceStorageUsage", "UsbMTPAccessDeviceStorageUsage", "UsbPTPAccessDeviceStorageUsage"};
            String strModuleUsageValue = XmlUtils.getAttributeValue(xmlDocForReturn, keys[0]);
            String strExternalStorageUsageValue = XmlUtils.getAttributeValue(xmlDocForReturn, keys[1]);
            String strUsbAllAccessDeviceStorageUsageValue = XmlUtils.getAttributeValue(xmlDocForReturn, keys[3]);
            String strUsbADBUsageValue = XmlUtils.getAttributeValue(xmlDocForReturn, keys[2]);
            String strUsbUMSaccessStorageValue = null;
            String strUsbMTPaccessStorageValue = null;
            String strUsbPTPaccessStorageValue = null;
            // UMS, MTP and PTP are read only from the first child document. Further children are
            // not read.
            XmlDocument[] childXmlDocuments = XmlUtils.getChildDocuments(xmlDocForReturn, "UsbMgr");
            if (childXmlDocuments.length > 0) {
              strUsbUMSaccessStorageValue = XmlUtils.getAttributeValue(childXmlDocuments[0], keys[4]);
              strUsbMTPaccessStorageValue = XmlUtils.getAttributeValue(childXmlDocuments[0], keys[5]);
              strUsbPTPaccessStorageValue = XmlUtils.getAttributeValue(childXmlDocuments[0], keys[6]);
            }
            if (Build.VERSION.SDK_INT < MxUsbMgrCSPService.minSdkLevel) {
              // On older API levels each storage parm that is present gets a parm error in the
              // document, but processing goes on.
              if (strExternalStorageUsageValue != null) {
                xmlDocForReturn = XmlUtils.withParmError(xmlDocForReturn, "UsbMgr", keys[1], strExternalStorageUsageValue, "Function not supported on device's API level.");
              }
              if (strUsbAllAccessDeviceStorageUsageValue != null) {
                xmlDocForReturn = XmlUtils.withParmError(xmlDocForReturn, "UsbMgr", keys[3], strUsbAllAccessDeviceStorageUsageValue, "Function not supported on device's API level.");
              }
              if (strUsbUMSaccessStorageValue != null) {
                xmlDocForReturn = XmlUtils.withParmError(xmlDocForReturn, "UsbMgr", keys[4], strUsbUMSaccessStorageValue, "Function not supported on device's API level.");
              }
              if (strUsbMTPaccessStorageValue != null) {
                xmlDocForReturn = XmlUtils.withParmError(xmlDocForReturn, "UsbMgr", keys[5], strUsbMTPaccessStorageValue, "Function not supported on device's API level.");
              }
              if (strUsbPTPaccessStorageValue != null) {
                xmlDocForReturn = XmlUtils.withParmError(xmlDocForReturn, "UsbMgr", keys[6], strUsbPTPaccessStorageValue, "Function not supported on device's API level.");
              }
              // A request made only of storage parms, with no query result, fails as a whole with
              // a characteristic error.
              if (strModuleUsageValue == null && strUsbADBUsageValue == null && !getParamStatusQuery && sError == null) {
                XmlDocument errorXmlDocument = XmlUtils.withCharacteristicError(xmlDocForReturn, "UsbMgr", "Function not supported on device's API level.");
                Log.e("MxUsbMgrCSPService", "processXmlRequest: sError = " + errorXmlDocument.toString());
                return errorXmlDocument.toString();
              }
              // Storage parameters are ignored on older API levels when module or ADB usage is given
              if (strModuleUsageValue != null || strUsbADBUsageValue != null) {
                // Nulled values reach validateUsageValue as absent, while their parm errors stay
                // in the returned document. Example: UsbModuleUsage=1 with
                // UsbExternalStorageUsage=0 marks the storage parm as unsupported and applies only
                // the module setting.
                strUsbMTPaccessStorageValue = null;
                strUsbUMSaccessStorageValue = null;
                strUsbAllAccessDeviceStorageUsageValue = null;
                strExternalStorageUsageValue = null;
                strUsbPTPaccessStorageValue = null;
              }
            }
            // When a value is valid the output equals it. Any other non-null output is used below
            // as an error response. The three child keys pass true.
            String strModuleUsageOutput = cspService.validateUsageValue(xmlDocForReturn, strModuleUsageValue, keys[0], false);
            String strExternalStorageUsageOutput = cspService.validateUsageValue(xmlDocForReturn, strExternalStorageUsageValue, keys[1], false);
            String strUsbADBUsageOutput = cspService.validateUsageValue(xmlDocForReturn, strUsbADBUsageValue, keys[2], false);
            String strUsbAllAccessDeviceStorageUsageOutput = cspService.validateUsageValue(xmlDocForReturn, strUsbAllAccessDeviceStorageUsageValue, keys[3], false);
            String strUsbUMSaccessStorageOutput = cspService.validateUsageValue(xmlDocForReturn, strUsbUMSaccessStorageValue, keys[4], true);
            String strUsbMTPaccessStorageOutput = cspService.validateUsageValue(xmlDocForReturn, strUsbMTPaccessStorageValue, keys[5], true);
            String strUsbPTPaccessStorageOutput = cspService.validateUsageValue(xmlDocForReturn, strUsbPTPaccessStorageValue, keys[6], true);
            String[] strValues = {strModuleUsageValue, strExternalStorageUsageValue, strUsbADBUsageValue, strUsbAllAccessDeviceStorageUsageValue, strUsbUMSaccessStorageValue, strUsbMTPaccessStorageValue, strUsbPTPaccessStorageValue};
            String[] strOutputs = {strModuleUsageOutput, strExternalStorageUsageOutput, strUsbADBUsageOutput, strUsbAllAccessDeviceStorageUsageOutput, strUsbUMSaccessStorageOutput, strUsbMTPaccessStorageOutput, strUsbPTPaccessStorageOutput};
            boolean allParaAreNull = false;
            if (sError != null) {
              // When the parameter query produced a result and none of the seven values is
              // present, that result is the answer.
              allParaAreNull = true;
              for (int i = 0; i < strValues.length; i++) {
                if (strValues[i] != null) {
                  allParaAreNull = false;
                }
              }
              if (allParaAreNull == true) {
                Log.i("MxUsbMgrCSPService", "processXmlRequest: result = " + sError);
                return sError;
              }
            }
            if (strModuleUsageOutput != null) {
              // An output that differs from the input holds the error response for UsbModuleUsage.
              if (!strModuleUsageOutput.equals(strModuleUsageValue)) {
                sError = strModuleUsageOutput;
                Log.e("MxUsbMgrCSPService", "processXmlRequest: sError = " + sError);
                return sError;
              }
              // UsbModuleUsage 2 must be the only parameter in the request
              boolean moduleUsageOnly = false;
              // Example: UsbModuleUsage=2 together with UsbADBUsage=1 returns a param error, and
              // nothing is applied.
              if (strModuleUsageOutput.equals("2")) {
                if (strExternalStorageUsageValue != null || strUsbAllAccessDeviceStorageUsageValue != null || strUsbADBUsageValue != null || strUsbUMSaccessStorageValue != null || strUsbMTPaccessStorageValue != null || strUsbPTPaccessStorageValue != null) {
                  sError = cspService.buildParamError(xmlDocForReturn, keys[0], strModuleUsageOutput, "Incorrect parm usage", "If UsbModuleUsage is 2, the other parms should not be present.", false);
                  Log.e("MxUsbMgrCSPService", "processXmlRequest: sError = " + sError);
                  return sError;
                }
                moduleUsageOnly = true;
              }
              // Module usage is applied before any storage check, and a failure returns its
              // error. A value of "2" returns right after it is applied, because it must stand
              // alone.
              if (!strModuleUsageOutput.equals("2") || moduleUsageOnly) {
                // An empty string means success. Anything else is the error response and stops the
                // request before any storage key is applied.
                sError = cspService.setFeatureOrError(xmlDocForReturn, keys[0], strModuleUsageOutput);
                if (!sError.equalsIgnoreCase("")) {
                  Log.e("MxUsbMgrCSPService", "processXmlRequest: sError = " + sError);
                  return sError;
                }
                if (moduleUsageOnly) {
                  Log.i("MxUsbMgrCSPService", "processXmlRequest: result = " + xmlDocForReturn.toString());
                  return xmlDocForReturn.toString();
                }
              }
            }
            // Cross-checks the all-access output against the UMS, MTP and PTP outputs. An empty
            // string means they agree.
            String strError = cspService.validateAllAccessUsage(xmlDocForReturn, strUsbAllAccessDeviceStorageUsageOutput, strUsbUMSaccessStorageOutput, strUsbMTPaccessStorageOutput, strUsbPTPaccessStorageOutput);
            if (strError.equals("")) {
              for (int i = 1; i < strValues.length; i++) {
                // A non-null output for an absent value, or one that differs from its value, is an
                // error response for that key.
                if (strValues[i] == null && strOutputs[i] != null) {
                  sError = strOutputs[i];
                  Log.e("MxUsbMgrCSPService", "processXmlRequest: sError = " + sError);
                  return sError;
                } else if (strOutputs[i] != null && !strValues[i].equals(strOutputs[i])) {
                  sError = strOutputs[i];
                  Log.e("MxUsbMgrCSPService", "processXmlRequest: sError = " + sError);
                  return sError;
                }
              }
              // Applied in key order. The first failure returns at once, so later keys are not
              // set, while keys already set stay applied.
              for (int j = 1; j < keys.length; j++) {
                if (strOutputs[j] != null) {
                  String strOutputValue = cspService.setFeatureOrError(xmlDocForReturn, keys[j], strOutputs[j]);
                  if (!strOutputValue.equalsIgnoreCase("")) {
                    sError = strOutputValue;
                    Log.e("MxUsbMgrCSPService", "processXmlRequest: sError = " + sError);
                    return sError;
                  }
                }
              }
            } else {
              sError = strError;
              Log.e("MxUsbMgrCSPService", "processXmlRequest: sError = " + sError);
              return sError;
            }
          }
        } else if (getCharStatusQuery) {
          // A characteristic query whose request has no child names still goes to
          // processCharQuery.
          return service.processCharQuery(xmlDocForReturn);
        }
        // Reached by a parameter status query, by a request with no parm names, or after every
        // parameter was applied. The working document becomes pendingResponse.
        service.pendingResponse = xmlDocForReturn.toString();
        Log.i("MxUsbMgrCSPService", "processXmlRequest: result = " + service.pendingResponse);
        return service.pendingResponse;
      }
    }
  }
}
