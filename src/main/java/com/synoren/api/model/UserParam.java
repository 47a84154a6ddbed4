/*
 * Profile update body with name, avatar and the device's current UTC offset in seconds, created
 * through Builder because the constructor is package-private.
 */
package com.synoren.api.model;

import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class UserParam {

    private final String name;
    private final String avatar;
    private final long seconds_from_gmt;

    UserParam(String name, String avatar) {
        this.name = name;
        this.avatar = avatar;
        // The offset is taken at construction from the default time zone, including daylight
        // saving: UTC+2 gives 7,200,000 ms and so 7200, and zones west of UTC give negative
        // values.
        seconds_from_gmt = TimeUnit.MILLISECONDS.toSeconds(TimeZone.getDefault().getOffset(System.currentTimeMillis()));
    }

    public static class Builder {

        private String avatar;
        private String name;

        public Builder() {
        }

        public Builder setAvatar(String avatar) {
            this.avatar = avatar;

            return this;
        }

        public Builder setName(String name) {
            this.name = name;

            return this;
        }

        /**
         * Fields never set on the builder pass through as null.
         */
        public UserParam build() {
            return new UserParam(name, avatar);
        }
    }
}
