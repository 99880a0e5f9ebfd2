package unnamed;

import android.app.Activity;

/**
 * Stand-in for the ad layer's navigation (an interstitial ad before leaving a screen): shows no ad
 * and finishes the screen, as the real one does once its ad is closed.
 */
public class NavigationHelper {
    public static void init(Activity activity) {
    }

    public static void onBackPressed(Activity activity) {
        activity.finish();
    }
}
