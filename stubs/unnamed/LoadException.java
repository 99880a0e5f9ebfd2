package unnamed;

/**
 * Stands in for the image-loading library: why a load failed.
 */
public class LoadException extends Exception {
    public LoadException(String message) {
        super(message);
    }
}
