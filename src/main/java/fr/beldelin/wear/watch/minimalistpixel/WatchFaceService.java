/*
 * Runs the watch face on Wear. The engine builds a WatchFacePainterWear, then registers that
 * painter's battery, widget, shortcut and locker areas. On setup it also fills in default feature,
 * color and option values. Both the defaults and the step-count complication depend on mIsIphone,
 * so an iPhone pairing puts a complication in widget B where an Android pairing puts the weather.
 */
package fr.beldelin.wear.watch.minimalistpixel;

import android.support.wearable.complications.ComplicationData;
import android.support.wearable.complications.SystemProviders;
import android.view.SurfaceHolder;

import com.google.android.gms.wearable.DataMap;

import fr.beldelin.wear.watch.common.WatchFacePainter;
import fr.beldelin.wear.watch.framework.AbstractWatchFacePainter;
import fr.beldelin.wear.watch.framework.interactivearea.InteractiveAreaWidget;
import fr.beldelin.wear.watch.frameworkwear.service.AbstractWatchFaceService;

/**
 * Watch Face Service for Watch Faces on Android Wear that allow to configure parameters for the user.
 *
 * @see android.support.wearable.watchface.CanvasWatchFaceService
 */
public class WatchFaceService extends AbstractWatchFaceService {

    @Override
    protected Engine createEngine() {
        // Each call returns a new Engine bound to this service instance, because Engine is an
        // inner class.
        return new Engine();
    }

    /**
     * Engine of this watch face, built on {@link AbstractWatchFaceService.AbstractEngine}.
     */
    public class Engine extends AbstractEngine {

        /**********************/
        /*** SYSTEM METHODS ***/
        /**********************/

        /**
         * Called when the watch face is ready to be created; registers the painter's interactive areas.
         *
         * @see CanvasWatchFaceService.Engine#onCreate(SurfaceHolder)
         */
        public void onCreate(final SurfaceHolder holder) {
            // The cast just below holds only because createPainter returns a WatchFacePainterWear,
            // which is a WatchFacePainter; a painter of another type would make it throw
            // ClassCastException.
            super.onCreate(holder);
            //Setup Interactive areas
            final WatchFacePainter p = (WatchFacePainter) mPainter;
            // Battery areas go through the generic addInteractiveArea. Widgets, shortcuts and the
            // locker each go through their own registration method.
            addInteractiveArea(p.mWBatteryWatch);
            addInteractiveArea(p.mWBatteryMobile);
            addWidgetInteractiveArea(p.mWidgetA);
            addWidgetInteractiveArea(p.mWidgetB);
            addWidgetInteractiveArea(p.mWidgetC);
            addWidgetInteractiveArea(p.mWidgetD);
            addShortcutInteractiveArea(p.mShortcutBLeft);
            addShortcutInteractiveArea(p.mShortcutBRight);
            addShortcutInteractiveArea(p.mShortcutTRight);
            addShortcutInteractiveArea(p.mShortcutTLeft);
            addLocker(p.mLocker);
        }

        /**************************/
        /*** INITIALIZE METHODS ***/
        /**************************/

        @Override
        protected AbstractWatchFacePainter createPainter() {
            // Passes this engine as the IInteractiveAreaUser, along with the service's path giver
            // and bridge config.
            return new WatchFacePainterWear(getBaseContext(), this, mPathGiver, mConfig);
        }

        @Override
        protected void initializeComplications() {
            super.initializeComplications();
            // Dial B gets a default system provider, step count as short text, only when paired
            // with an iPhone. This matches the TYPE_COMPLICATION default that
            // setDefaultValuesForMissingConfigKeys gives WIDGET_B in that case.
            if (mIsIphone) {
                setDefaultSystemComplicationProvider(WatchFacePainter.B_DIAL_COMPLICATION, SystemProviders.STEP_COUNT, ComplicationData.TYPE_SHORT_TEXT);
            }
        }

        @Override
        protected void setDefaultValuesForMissingConfigKeys(final DataMap map) {
            // Parent defaults are applied first, then this watch face adds its own feature, color
            // and option keys on top.
            super.setDefaultValuesForMissingConfigKeys(map);
            // ===== Features ===== //
            addIntKeyIfMissing(map, "WIDGET_A", InteractiveAreaWidget.TYPE_STEPS);
            // Widget B defaults to a complication when paired with an iPhone, to the weather otherwise.
            addIntKeyIfMissing(map, "WIDGET_B", mIsIphone ? InteractiveAreaWidget.TYPE_COMPLICATION : InteractiveAreaWidget.TYPE_WEATHER);
            addIntKeyIfMissing(map, "WIDGET_C", InteractiveAreaWidget.TYPE_HEART_RATE);
            addIntKeyIfMissing(map, "WIDGET_D", InteractiveAreaWidget.TYPE_STEPS);
            // Shortcut slots take plain int codes here rather than named constants like the widget
            // types above.
            addIntKeyIfMissing(map, "SHORTCUT_BLEFT", 3);
            addIntKeyIfMissing(map, "SHORTCUT_BRIGHT", 8);
            addIntKeyIfMissing(map, "SHORTCUT_TLEFT", 0);
            addIntKeyIfMissing(map, "SHORTCUT_TRIGHT", 4);
            // ===== Colors ===== //
            addIntKeyIfMissing(map, "DIGIT_TEXT_COLOR", getResources().getColor(R.color.digital));
            addIntKeyIfMissing(map, "WIDGET_A_COLOR", getResources().getColor(R.color.blue600_color_widgets_center));
            addIntKeyIfMissing(map, "WIDGET_B_COLOR", getResources().getColor(R.color.amber400_color_widgets_border));
            addIntKeyIfMissing(map, "WIDGET_C_COLOR", getResources().getColor(R.color.green600_color_widgets_center));
            addIntKeyIfMissing(map, "WIDGET_D_COLOR", getResources().getColor(R.color.red600_color_widgets_center));
            addIntKeyIfMissing(map, "DATE_COLOR", getResources().getColor(R.color.digital));
            addIntKeyIfMissing(map, "BATT_COLOR", getResources().getColor(R.color.lightblue400_color_widgets_border));
            // ===== Specifics ===== //
            addIntKeyIfMissing(map, "TYPE2", 0);
            addIntKeyIfMissing(map, "LOGO", 1);
        }
    }
}
