// Stand-in for the free build's promotion and ad service, which is not rebuilt: a plain service
// that MainActivity can start and that does nothing.
package com.elveto.inoty.free.system.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class ServiceLove extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
