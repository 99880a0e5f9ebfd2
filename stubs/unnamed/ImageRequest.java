/*
 * Loads at once on the calling thread. into() tries the file's first video frame, then an image
 * decode. On failure the listener or the placeholder fills the view; on success the optional crop
 * runs, then the listener or setImageBitmap.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.widget.ImageView;

import java.io.File;

/**
 * Stands in for the image-loading library: one load of a file into a view. It reads the video's
 * first frame, else decodes the file as an image, at once on the calling thread.
 */
public class ImageRequest<T> {
    public File file;
    public BitmapTransformation transformation;
    public int placeholder;
    public LoadListener<T> listener;

    public ImageRequest<T> load(File file) {
        this.file = file;
        return this;
    }

    public ImageRequest<T> transform(BitmapTransformation transformation) {
        this.transformation = transformation;
        return this;
    }

    public ImageRequest<T> placeholder(int placeholder) {
        this.placeholder = placeholder;
        return this;
    }

    public ImageRequest<T> listener(LoadListener<T> listener) {
        this.listener = listener;
        return this;
    }

    @SuppressWarnings("unchecked")
    public void into(ImageView view) {
        LoadTarget<T> target = new LoadTarget<>(view);
        Bitmap bitmap = readFrame();
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeFile(file.getPath());
        }
        if (bitmap == null) {
            LoadException exception = new LoadException("Cannot read " + file);
            if (listener == null || !listener.onFailed(exception, file, target, true)) {
                view.setImageResource(placeholder);
            }
            return;
        }
        if (transformation != null) {
            bitmap = transformation.transform(bitmap);
        }
        if (listener == null || !listener.onReady((T) bitmap, file, target, LoadSource.LOCAL, true)) {
            view.setImageBitmap(bitmap);
        }
    }

    private Bitmap readFrame() {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(file.getPath());
            return retriever.getFrameAtTime(0);
        } catch (RuntimeException e) {
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
