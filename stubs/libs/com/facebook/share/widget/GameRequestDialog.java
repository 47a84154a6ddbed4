// Part of the plain stand-in for the Facebook SDK, which can't be had here: no dialog is shown and
// no request is sent; show writes the content to android.util.Log under the tag
// "GameRequestDialog". (The app registers no callback on it, so there is none to report to.)
package com.facebook.share.widget;

import android.app.Activity;
import android.util.Log;

import com.facebook.share.model.GameRequestContent;

public class GameRequestDialog {

    public GameRequestDialog(Activity activity) {
    }

    public void show(GameRequestContent content) {
        Log.i("GameRequestDialog", "show " + content);
    }
}
