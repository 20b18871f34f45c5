// Stand-in (stubs/) for the push messaging SDK's service base class, written for this app's build and tests.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** Base for a service that receives push messages; nothing is ever pushed here. */
public class FirebaseMessagingService extends Service {

    /** Called with each received message; does nothing here. */
    public void onMessageReceived(RemoteMessage message) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
