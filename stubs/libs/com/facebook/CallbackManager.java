// Part of the plain stand-in for the Facebook SDK, which can't be had here: the stand-in sign-in
// does not go through an activity, so no activity result is ever for it and onActivityResult
// always answers false. (LoginManager keeps the login callback registered with it.)
package com.facebook;

import android.content.Intent;

public class CallbackManager {

    private CallbackManager() {
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public static final class Factory {

        private Factory() {
        }

        public static CallbackManager create() {
            return new CallbackManager();
        }
    }
}
