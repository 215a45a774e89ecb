// Stand-in for HUAWEI in-app messaging internals: the configured place of card and picture messages.
package com.huawei.agconnect.appmessaging.internal;

import com.huawei.agconnect.appmessaging.Location;

public class h {
    private static final h a = new h();
    private Location b = Location.BOTTOM;

    public static h a() {
        return a;
    }

    public void a(Location location) {
        b = location;
    }

    public Location b() {
        return b;
    }
}
