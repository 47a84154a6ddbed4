package launcher;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host's part: the device has Google Play services (its signed package can't be installed on
 * Robolectric's device, so the check is answered here). Named in robolectric.properties.
 */
@Implements(GooglePlayServicesUtil.class)
public class PlayServices {

    @Implementation
    protected static int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }
}
