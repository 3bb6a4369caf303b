/*
 * Fills each home-screen widget with a bitmap of the watch face, drawn from a view the application
 * creates, and makes a tap open the application's config class with EXTRA_FOR_WATCH set to false.
 * updateAll finds every placed instance of this provider and runs the same update on all of them,
 * so other code can refresh the widgets after a change.
 */
package fr.beldelin.wear.watch.frameworkmobile.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.RemoteViews;

import fr.beldelin.wear.watch.common.R;
import fr.beldelin.wear.watch.frameworkmobile.AbstractMobileApplication;
import fr.beldelin.wear.watch.frameworkmobile.activity.config.AbstractWatchFaceCompanionConfigActivity;

/**
 * The home-screen widget: the watch face drawn from the phone's config; a tap opens the config screen for the phone.
 */
public class WatchFaceWidgetProvider extends AppWidgetProvider {

    /**
     * Width and height in pixels of the square bitmap; at ARGB_8888 that is 400*400*4 = 640,000
     * bytes per render.
     */
    private static final int SIZE = 400;

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        AbstractMobileApplication app = AbstractMobileApplication.getInstance();
        Intent intent = new Intent(context, app.getConfigClass());
        intent.putExtra(AbstractWatchFaceCompanionConfigActivity.EXTRA_FOR_WATCH, false);
        // Request code 0 with FLAG_UPDATE_CURRENT makes every update reuse one PendingIntent and
        // refresh its extras.
        PendingIntent open = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_watch_face);
        views.setImageViewBitmap(R.id.widget_image, render(context));
        views.setOnClickPendingIntent(R.id.widget_image, open);
        views.setContentDescription(R.id.widget_image, app.getAppNameWF());
        // Every id gets the same views, since the image does not depend on the widget.
        appWidgetManager.updateAppWidget(appWidgetIds, views);
    }

    private static Bitmap render(Context context) {
        Bitmap bitmap = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888);
        View view = AbstractMobileApplication.getInstance().newWatchFaceView(context, true);
        // Gives the view the bitmap's bounds before drawing, because it is never attached to a
        // window.
        view.layout(0, 0, SIZE, SIZE);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    public static void updateAll(Context context) {
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        new WatchFaceWidgetProvider().onUpdate(context, manager, manager.getAppWidgetIds(new ComponentName(context, WatchFaceWidgetProvider.class)));
    }
}
