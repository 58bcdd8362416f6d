/*
 * Service connection whose connect and disconnect callbacks both do nothing, while it keeps a
 * reference to the ServiceHolder that created it.
 */
package com.xiaomi.hy.dj.service;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

class ServiceConnectionListener implements ServiceConnection {

    final ServiceHolder owner;

    ServiceConnectionListener(ServiceHolder owner) {
        this.owner = owner;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }
}
