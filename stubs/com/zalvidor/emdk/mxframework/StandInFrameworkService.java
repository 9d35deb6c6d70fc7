/*
 * Stand-in for the MX framework service (another app), the binder that
 * com.zalvidor.emdk.mxframework/.MxFrameworkService hands out. It keeps every document it is sent
 * and answers with that same document, the reply to an accepted request.
 */
package com.zalvidor.emdk.mxframework;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class StandInFrameworkService extends MxFrameworkStub {

    public final List<String> received = new ArrayList<>();

    @Override
    public synchronized String processXML(String request) {
        received.add(request);
        return request;
    }

    @Override
    public String processXmlRequest(String request, Map values) {
        return processXML(request);
    }
}
