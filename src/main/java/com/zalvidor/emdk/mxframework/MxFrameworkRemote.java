package com.zalvidor.emdk.mxframework;

import android.os.IInterface;
import android.os.RemoteException;

import java.util.Map;

/**
 * The XML request interface that the MX framework service and its CSPs offer each other over
 * Binder: a wap-provisioning document in, the reply document out.
 */
public interface MxFrameworkRemote extends IInterface
{
    String processXML(String request) throws RemoteException;

    String processXmlRequest(String request, Map values) throws RemoteException;
}
