// Stand-in for HUAWEI in-app messaging internals: the configured place of card and picture messages.
package com.huawei.agconnect.appmessaging.internal;

import com.huawei.agconnect.appmessaging.Location;

public class h {
    private static final h INSTANCE = new h();
    private Location location = Location.BOTTOM;

    public static h a() {
        return INSTANCE;
    }

    public void a(Location location) {
        this.location = location;
    }

    public Location b() {
        return location;
    }
}
