// Stand-in for FragmentCompat of the support-v13 library, which no registry serves: only the
// nested callback interface the app's fragments implement (the support Fragment they extend
// already has the matching public method).
package android.support.v13.app;

public class FragmentCompat {

    private FragmentCompat() {
    }

    public interface OnRequestPermissionsResultCallback {
        void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
    }
}
