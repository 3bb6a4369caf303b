package fr.beldelin.wear.watch.framework.interactivearea;

/**
 * The owner of the painter's interactive areas: the watch face engine, or the phone's preview.
 */
public interface IInteractiveAreaUser {
    /** Builds the watch face style again (a shortcut change can change it). */
    void computeWatchFaceStyle();
}
