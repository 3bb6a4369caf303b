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
 * The home-screen widget: the watch face drawn from the phone's config; a tap opens the config screen for the
 * phone (without the watch-only rows).
 */
public class WatchFaceWidgetProvider extends AppWidgetProvider {

    public static final int SIZE = 400;

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        AbstractMobileApplication app = AbstractMobileApplication.getInstance();
        Intent intent = new Intent(context, app.getConfigClass());
        intent.putExtra(AbstractWatchFaceCompanionConfigActivity.EXTRA_FOR_WATCH, false);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent open = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_watch_face);
        views.setImageViewBitmap(R.id.widget_image, render(context));
        views.setOnClickPendingIntent(R.id.widget_image, open);
        views.setContentDescription(R.id.widget_image, app.getAppNameWF());
        appWidgetManager.updateAppWidget(appWidgetIds, views);
    }

    /** The face at the current time, drawn by the app's preview view in widget mode. */
    public static Bitmap render(Context context) {
        View view;
        try {
            view = (View) AbstractMobileApplication.getInstance().getWatchFaceViewClass().getConstructor(Context.class, Boolean.class).newInstance(context, true);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
        int spec = View.MeasureSpec.makeMeasureSpec(SIZE, View.MeasureSpec.EXACTLY);
        view.measure(spec, spec);
        view.layout(0, 0, SIZE, SIZE);
        Bitmap bitmap = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Redraws every widget placed on the home screen. */
    public static void updateAll(Context context) {
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        int[] ids = manager.getAppWidgetIds(new ComponentName(context, WatchFaceWidgetProvider.class));
        if (ids.length > 0) {
            new WatchFaceWidgetProvider().onUpdate(context, manager, ids);
        }
    }
}
