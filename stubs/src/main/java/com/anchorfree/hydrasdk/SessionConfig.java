// Stand-in (in stubs/) for the VPN SDK and its backend: what a session start asks for,
// the reason, the country (empty for optimal), the apps that bypass the VPN and DNS rules.
package com.anchorfree.hydrasdk;

import com.anchorfree.hydrasdk.dns.DnsRule;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SessionConfig {
    private final String reason;
    private final String country;
    private final List<String> bypassApps;
    private final List<DnsRule> dnsRules;

    private SessionConfig(String reason, String country, List<String> bypassApps, List<DnsRule> dnsRules) {
        this.reason = reason;
        this.country = country;
        this.bypassApps = Collections.unmodifiableList(new ArrayList<>(bypassApps));
        this.dnsRules = Collections.unmodifiableList(new ArrayList<>(dnsRules));
    }

    public String getCountry() {
        return country;
    }

    public List<String> getBypassApps() {
        return bypassApps;
    }

    public List<DnsRule> getDnsRules() {
        return dnsRules;
    }

    /** Builder of a session config. */
    public static class a_2 {
        private String reason;
        private String country;
        private final List<String> bypassApps = new ArrayList<>();
        private final List<DnsRule> dnsRules = new ArrayList<>();

        /** Sets the reason. */
        public a_2 b(String reason) {
            this.reason = reason;
            return this;
        }

        /** Sets the country code; null or empty means optimal. */
        public a_2 c(String country) {
            this.country = country;
            return this;
        }

        /** Adds apps whose traffic bypasses the VPN. */
        public a_2 a(List<String> apps) {
            if (apps != null) {
                bypassApps.addAll(apps);
            }
            return this;
        }

        /** Adds a DNS rule. */
        public a_2 a(DnsRule rule) {
            if (rule != null) {
                dnsRules.add(rule);
            }
            return this;
        }

        /** Builds the config. */
        public SessionConfig b() {
            return new SessionConfig(reason, country, bypassApps, dnsRules);
        }
    }
}
