package unnamed;

import android.widget.ImageView;

/**
 * Stands in for the image-loading library: the view a request loads into.
 */
public class LoadTarget<T> {
    public final ImageView view;

    public LoadTarget(ImageView view) {
        this.view = view;
    }
}
