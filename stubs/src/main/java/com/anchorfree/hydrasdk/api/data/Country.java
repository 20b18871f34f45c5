// Stand-in (in stubs/) for the VPN SDK and its backend: a country the fake backend
// serves, with its number of servers. Plain fields so Gson can serialize it.
package com.anchorfree.hydrasdk.api.data;

public class Country {
    private String country;
    private int servers;

    public Country(String country, int servers) {
        this.country = country;
        this.servers = servers;
    }

    public String getCountry() {
        return country;
    }

    public int getServers() {
        return servers;
    }
}
