// Stand-in (in stubs/) for the VPN SDK and its backend: a DNS rule of a session, an action
// (only "bypass") applied to a list of domains.
package com.anchorfree.hydrasdk.dns;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DnsRule {
    public static final String ACTION_BYPASS = "bypass";

    private final String action;
    private final List<String> domains;

    private DnsRule(String action, List<String> domains) {
        this.action = action;
        this.domains = Collections.unmodifiableList(new ArrayList<>(domains));
    }

    public String getAction() {
        return action;
    }

    public List<String> getDomains() {
        return domains;
    }

    public static class Builder {
        private final String action;

        private Builder(String action) {
            this.action = action;
        }

        public static Builder bypass() {
            return new Builder(ACTION_BYPASS);
        }

        public DnsRule fromDomains(List<String> domains) {
            return new DnsRule(action, domains);
        }
    }
}
