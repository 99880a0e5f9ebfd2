package unnamed;

import android.app.Activity;

/**
 * Stand-in for the ad layer's per-screen set-up: prepares no ad.
 */
public class ActivityInitializer {
    public ActivityInitializer(Activity activity) {
    }
}
