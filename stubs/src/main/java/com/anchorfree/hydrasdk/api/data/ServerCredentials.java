// Stand-in (in stubs/) for the VPN SDK and its backend: what the fake backend answers when
// a session starts, the servers connected to.
package com.anchorfree.hydrasdk.api.data;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ServerCredentials {
    private final List<Connection> servers;

    public ServerCredentials(List<Connection> servers) {
        this.servers = Collections.unmodifiableList(new ArrayList<>(servers));
    }

    public List<Connection> getServers() {
        return servers;
    }
}
