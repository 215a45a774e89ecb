// Stand-in for HUAWEI's ads SDK: the parameters of one ad request (none are set here).
package com.huawei.hms.ads;

public class AdParam {
    public static class Builder {
        public AdParam build() {
            return new AdParam();
        }
    }
}
