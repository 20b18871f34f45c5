// Stand-in (in stubs/) for the VPN SDK and its backend: the signed-in user the fake
// backend answers on login.
package com.anchorfree.hydrasdk.api.response;

public class User {
}
