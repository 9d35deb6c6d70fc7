/*
 * Stand-in for the MX framework SDK's ETV request builder, which cannot be had here. It hands the
 * CSP's payload over unchanged as the ETV text; the payload is never decoded.
 */
package com.zalvidor.emdk.mxframework.request;

public class EtvRequestBuilder {

    public String build(String payload) {
        return payload;
    }
}
