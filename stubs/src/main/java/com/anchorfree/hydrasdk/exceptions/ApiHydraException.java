// Stand-in (in stubs/) for the VPN SDK and its backend: an error answered by the fake
// backend, with a content code such as "NOT_AUTHORIZED" or "TRAFFIC_EXCEED".
package com.anchorfree.hydrasdk.exceptions;

public class ApiHydraException extends HydraException {
    private final String content;

    public ApiHydraException(String content) {
        super(content);
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
