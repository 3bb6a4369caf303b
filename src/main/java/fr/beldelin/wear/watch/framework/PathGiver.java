package fr.beldelin.wear.watch.framework;

/**
 * Gives the data layer path under which the watch face's config is stored.
 */
public interface PathGiver {
    /**
     * Data items sit under this path or under it plus a suffix, such as "/premium" or "/battery".
     */
    String getFeaturePath();
}
