// Stand-in (in stubs/) for the VPN SDK and its backend: one VPN server the fake backend
// handed out for a session (country code and address).
package com.anchorfree.hydrasdk.api.data;

public class Connection {
    private final String country;
    private final String address;

    public Connection(String country, String address) {
        this.country = country;
        this.address = address;
    }

    public String getCountry() {
        return country;
    }

    public String getAddress() {
        return address;
    }
}
