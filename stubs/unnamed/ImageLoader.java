package unnamed;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Stands in for the image-loading library: the entry point that makes requests.
 */
public class ImageLoader {
    public static ImageLoader from(Context context) {
        return new ImageLoader();
    }

    public ImageRequest<Bitmap> asBitmap() {
        return new ImageRequest<>();
    }
}
