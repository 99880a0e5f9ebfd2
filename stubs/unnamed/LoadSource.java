package unnamed;

/**
 * Stands in for the image-loading library: where a loaded image came from.
 */
public enum LoadSource {
    LOCAL
}
