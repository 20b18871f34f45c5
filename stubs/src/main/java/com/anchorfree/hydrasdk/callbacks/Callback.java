// Stand-in (in stubs/) for the VPN SDK and its backend: the callback through which
// the fake SDK answers a request later, on the main thread.
package com.anchorfree.hydrasdk.callbacks;

import com.anchorfree.hydrasdk.exceptions.HydraException;

public interface Callback<T> {
    void success(T result);

    void failure(HydraException error);
}
