package unnamed;

import android.graphics.Bitmap;

/**
 * Stands in for the image-loading library: crops a bitmap to its centred square, for round views.
 */
public class BitmapTransformation {
    public Bitmap transform(Bitmap source) {
        int size = Math.min(source.getWidth(), source.getHeight());
        return Bitmap.createBitmap(source, (source.getWidth() - size) / 2, (source.getHeight() - size) / 2, size, size);
    }
}
