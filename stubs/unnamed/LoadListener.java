package unnamed;

/**
 * Stands in for the image-loading library: told of a load's result. Returning true means the
 * listener has handled the view itself.
 */
public interface LoadListener<T> {
    boolean onReady(T resource, Object model, LoadTarget<T> target, LoadSource source, boolean isFirstResource);

    boolean onFailed(LoadException exception, Object model, LoadTarget<T> target, boolean isFirstResource);
}
