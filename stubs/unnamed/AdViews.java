package unnamed;

import android.app.Activity;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

/**
 * Stand-in for the ad layer's views (native and banner ads): shows no ad.
 */
public class AdViews {
    public static void showInMainContainer(Activity activity, FrameLayout container) {
    }

    public static void loadBanner(Activity activity, RelativeLayout container) {
    }
}
