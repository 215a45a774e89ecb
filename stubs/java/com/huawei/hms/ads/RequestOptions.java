// Stand-in for HUAWEI's ads SDK: global ad request options, here the three personalisation flags (null = unset).
package com.huawei.hms.ads;

/**
 * Holds only the three personalisation flags; the SDK class also carries other request options,
 * such as child-protection and content-classification tags.
 */
public class RequestOptions {
    private final Integer nonPersonalizedAd, hwNonPersonalizedAd, thirdNonPersonalizedAd;

    RequestOptions(Builder b) {
        nonPersonalizedAd = b.nonPersonalizedAd;
        hwNonPersonalizedAd = b.hwNonPersonalizedAd;
        thirdNonPersonalizedAd = b.thirdNonPersonalizedAd;
    }

    public Integer getNonPersonalizedAd() {
        return nonPersonalizedAd;
    }

    public Integer getHwNonPersonalizedAd() {
        return hwNonPersonalizedAd;
    }

    public Integer getThirdNonPersonalizedAd() {
        return thirdNonPersonalizedAd;
    }

    public Builder toBuilder() {
        return new Builder().setNonPersonalizedAd(nonPersonalizedAd).setHwNonPersonalizedAd(hwNonPersonalizedAd)
                .setThirdNonPersonalizedAd(thirdNonPersonalizedAd);
    }

    public static class Builder {
        private Integer nonPersonalizedAd, hwNonPersonalizedAd, thirdNonPersonalizedAd;

        public Builder setNonPersonalizedAd(Integer v) {
            nonPersonalizedAd = v;
            return this;
        }

        public Builder setHwNonPersonalizedAd(Integer v) {
            hwNonPersonalizedAd = v;
            return this;
        }

        public Builder setThirdNonPersonalizedAd(Integer v) {
            thirdNonPersonalizedAd = v;
            return this;
        }

        public RequestOptions build() {
            return new RequestOptions(this);
        }
    }
}
