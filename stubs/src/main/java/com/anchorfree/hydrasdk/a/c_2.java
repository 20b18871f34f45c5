// Stand-in (in stubs/) for the VPN SDK and its backend: the completion callback of the
// fake SDK (no result), answered later on the main thread.
package com.anchorfree.hydrasdk.a;

import com.anchorfree.hydrasdk.exceptions.HydraException;

public interface c_2 {
    /** Called when the operation completed. */
    void a();

    /** Called when the operation failed. */
    void a(HydraException error);
}
