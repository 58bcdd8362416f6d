/*
 * Holds a ServiceConnectionListener created with this holder as its owner.
 */
package com.xiaomi.hy.dj.service;

import android.content.ServiceConnection;

public class ServiceHolder {

    private ServiceConnection connection = new ServiceConnectionListener(this);

}
