// Part of the plain stand-in for Digits, which can't be had here: what authenticate is given,
// here only the callback.
package com.digits.sdk.android;

public final class DigitsAuthConfig {

    final AuthCallback authCallback;

    private DigitsAuthConfig(AuthCallback authCallback) {
        this.authCallback = authCallback;
    }

    public static final class Builder {

        private AuthCallback authCallback;

        public Builder withAuthCallBack(AuthCallback authCallback) {
            this.authCallback = authCallback;
            return this;
        }

        public DigitsAuthConfig build() {
            return new DigitsAuthConfig(authCallback);
        }
    }
}
