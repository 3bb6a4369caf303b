/*
 * Renders a digital watch face whose positions are authored on a 600-unit grid and multiplied by
 * mScale. Each frame draws a cached background bitmap (black fill, logo, battery icons, titles),
 * then time, optional second time zone and date, battery levels, four coloured complications,
 * curved shortcut labels and the locker. The constructor builds every paint and interactive area.
 * changeSurface and setRound must then size them to the surface, and setRound also creates the
 * scaled bitmaps that background generation reads. updateUiForKey and updateForAmbientMode change
 * the colour fields, paints, fonts and area types that drawNow reads, and needGenerateBackground*
 * discard the caches so drawNow rebuilds them lazily.
 */
package fr.beldelin.wear.watch.common;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import fr.beldelin.wear.watch.framework.AbstractWatchFacePainter;
import fr.beldelin.wear.watch.framework.PathGiver;
import fr.beldelin.wear.watch.framework.bridge.BridgeConfig;
import fr.beldelin.wear.watch.framework.interactivearea.IInteractiveAreaUser;
import fr.beldelin.wear.watch.framework.interactivearea.InteractiveAreaLocker;
import fr.beldelin.wear.watch.framework.interactivearea.InteractiveAreaShortcut;
import fr.beldelin.wear.watch.framework.interactivearea.InteractiveAreaWidget;
import fr.beldelin.wear.watch.framework.utils.Logger;
import fr.beldelin.wear.watch.framework.utils.Utils;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * Two layouts share the same paints and areas: layout 1 puts the time on one line with a row of
 * complications below it, and layout 2 stacks hours over minutes with two complications on each
 * side.
 */
public class WatchFacePainter extends AbstractWatchFacePainter {
    private static final String TAG = "WatchFacePainter";

    /**
     * Touch size handed unscaled, together with mScale, to every setAreaParameters call for
     * batteries, complications, shortcuts and the locker.
     */
    public static final int TOUCH_AREA_SIZE = 45;

    /**
     * Slot ids 0 to 3 given to newComplication for widgets A to D in that order.
     */
    public static final int A_DIAL_COMPLICATION = 0;
    public static final int B_DIAL_COMPLICATION = 1;
    public static final int C_DIAL_COMPLICATION = 2;
    public static final int D_DIAL_COMPLICATION = 3;

    /**
     * Icon factor passed to the battery, complication and shortcut areas; the locker uses 0.8
     * instead.
     */
    public static final float ICON_FACTOR = 0.5f;

    /**
     * Both sizes are passed to each complication's setAreaParameters, in changeSurface, next to
     * the touch size and icon factor.
     */
    public static final float WIDGET_RANGE_COMPLICATION_SIZE = 60.0f;
	public static final float WIDGET_FULL_PICTURE_SIZE = 120.0f;

    /**
     * True selects layout 2; set only through the TYPE2 key, where a value of 1 means true and
     * anything else false.
     */
    private boolean mType2 = false;
    /**
     * Read only inside generateBackground, so a change appears once the cached background bitmap
     * is rebuilt.
     */
    private boolean mDisplayLogo = true;
  
    // View colors
    // Digital colors
    private int mDigitalTextColor;

    // Complications & Widgets colors
    private int mWidgetAColor;
    /**
     * These fields hold the user colours used outside ambient mode or in full ambient mode; the
     * set*Color helpers copy them into the paints, and the constructor seeds them from resources.
     */
    private int mWidgetBColor;
    private int mWidgetCColor;
    private int mWidgetDColor;
    private int mDateColor;
    private int mBattColor;

    // Fonts
    Typeface mFont;
    /**
     * Applied only to the two hour paints, and only in ambient mode when burn-in protection is on;
     * leaving ambient always restores mFont.
     */
    Typeface mFontAmbient;

    // Paint
    private final Paint mBackgroundPaint;
    /**
     * Draws the logo and the locker; it has no colour filter while interactive and an
     * mAmbientColor lighting filter while in ambient mode.
     */
    private final Paint mLogoPaint;

    /**
     * Each complication owns four paints: text, a picture paint that tints its icon with a
     * LightingColorFilter, and a coloured and an uncoloured tick stroke; all four are passed to
     * its display call.
     */
    private final Paint mWidgetATextPaint;
	private final Paint mWidgetAPicPaint;
    /**
     * Tick paints are strokes whose width is only set in changeSurface; the uncoloured one keeps
     * the same RGB with its alpha masked down.
     */
    private final Paint mTickAColoredBigPaint;
    private final Paint mTickAUnColoredBigPaint;
    private final Paint mWidgetBTextPaint;
	private final Paint mWidgetBPicPaint;
    private final Paint mTickBColoredBigPaint;
    private final Paint mTickBUnColoredBigPaint;
    private final Paint mWidgetCTextPaint;
	private final Paint mWidgetCPicPaint;
    private final Paint mTickCColoredBigPaint;
    private final Paint mTickCUnColoredBigPaint;
    private final Paint mWidgetDTextPaint;
	private final Paint mWidgetDPicPaint;
    private final Paint mTickDColoredBigPaint;
    private final Paint mTickDUnColoredBigPaint;
    /**
     * Watch battery text is right-aligned so it ends at x 225; the mobile one (Text2) is
     * left-aligned so it starts at x 378, and the two sit outside the battery icons.
     */
    private final Paint mTextBatteryPaint;
    private final Paint mText2BatteryPaint;
    /**
     * The WithTz variant replaces the plain hour paint whenever a second time zone is configured,
     * so it can carry its own smaller or larger size dimension.
     */
    private final Paint mDigitalHourPaint;
    private final Paint mDigitalHourWithTzPaint;
    /**
     * Right-aligned: the x given to drawText is where AM or PM ends, just left of the time text.
     */
    private final Paint mTwelveTipsPaint;
    /**
     * Left-aligned: the x given to drawText is where the seconds begin, just right of the time
     * text.
     */
    private final Paint mDigitalSecondsPaint;
    private final Paint mBattPicPaint;
    private final Paint mDatePaint;
    private final Paint mTzPaint;

    private final Paint mTitlePaint;
    private final Paint mSecondTitlePaint;

    private final Paint mShortcutPaint;

    // Widgets
    public InteractiveAreaWidget mWBatteryWatch;
    public InteractiveAreaWidget mWBatteryMobile;

    /**
     * Complications A to D; their positions depend on mType2 and are set in setType.
     */
    public InteractiveAreaWidget mWidgetA;
    public InteractiveAreaWidget mWidgetB;
    public InteractiveAreaWidget mWidgetC;
    public InteractiveAreaWidget mWidgetD;

    // Shortcuts

    public InteractiveAreaShortcut mShortcutTLeft;
    public InteractiveAreaShortcut mShortcutTRight;

    public InteractiveAreaShortcut mShortcutBLeft;
    public InteractiveAreaShortcut mShortcutBRight;

    /**
     * Placed at design point (300, 495) in changeSurface and drawn only when the config activates
     * it.
     */
    public InteractiveAreaLocker mLocker;

    /**
     * Full-surface background caches, one per mode; null means drawNow must regenerate it on its
     * next call.
     */
    private Bitmap mGenBgInteractive;
    private Bitmap mGenBgAmbient;

    /**
     * Created in setRound from resource bitmaps; generateBackground draws them without null
     * checks, so setRound must run before a background is generated.
     */
    private Bitmap mWearScaledBitmap;
    private Bitmap mWearAmbScaledBitmap;
    /**
     * Battery overlay icons are scaled by 1.3 times mScale, the logos by plain mScale.
     */
    private Bitmap mBattWOverlayScaledBitmap;
    private Bitmap mBattMOverlayScaledBitmap;

    /**
     * Reads colours, fonts and sizes from resources, builds all paints, and creates the
     * interactive areas with their default types; no sizes depending on the surface are set here.
     */
    public WatchFacePainter(Context c, IInteractiveAreaUser au, PathGiver pg, BridgeConfig config, boolean isWidget) {
        super(c, config, isWidget);

        mNeedPreviewOverlay = true;

        // Battery values print as given, weather joins two strings with a degree sign between
        // them, and distance concatenates two strings.
        mWidgetFormatter.addFormatter(InteractiveAreaWidget.TYPE_PHONE_BATTERY, "%s");
        mWidgetFormatter.addFormatter(InteractiveAreaWidget.TYPE_WATCH_BATTERY, "%s");
        mWidgetFormatter.addFormatter(InteractiveAreaWidget.TYPE_WEATHER, "%s°%s");
        mWidgetFormatter.addFormatter(InteractiveAreaWidget.TYPE_DISTANCE, "%s%s");

        Resources resources = mContext.getResources();

        // White as a LightingColorFilter multiplier scales every channel by 255/255, so in ambient
        // mode icons keep their own pixel colours.
        mAmbientColor = Color.WHITE;

        // Texts colors
        mDigitalTextColor = resources.getColor(R.color.digital);

        mWidgetAColor = resources.getColor(R.color.blue600_color_widgets_center);
        mWidgetBColor = resources.getColor(R.color.amber400_color_widgets_border);
        mWidgetCColor = resources.getColor(R.color.green600_color_widgets_center);
        mWidgetDColor = resources.getColor(R.color.red600_color_widgets_center);
        mDateColor = resources.getColor(R.color.digital);
        mBattColor = resources.getColor(R.color.lightblue400_color_widgets_border);

        // Bold for normal drawing and light for ambient burn-in, both loaded from the app assets.
        mFont = Typeface.createFromAsset(resources.getAssets(), "Louis George Cafe Bold.ttf");
        mFontAmbient = Typeface.createFromAsset(resources.getAssets(), "Louis George Cafe Light.ttf");

        // background
        mBackgroundPaint = new Paint();
        mBackgroundPaint.setAntiAlias(true);
        mBackgroundPaint.setColor(Color.BLACK);

        mLogoPaint = new Paint();
        mLogoPaint.setAntiAlias(true);

        // LightingColorFilter(color, 0) multiplies each RGB channel of a pixel by the matching
        // channel of color over 255 and adds nothing, so a white icon pixel becomes the widget
        // colour and a black one stays black.
        ColorFilter filtA = new LightingColorFilter(mWidgetAColor, 0);

        // Paints used to draw widgets
        mWidgetATextPaint = new Paint();
        mWidgetATextPaint.setStyle(Paint.Style.FILL);
        mWidgetATextPaint.setColor(mWidgetAColor);
        mWidgetATextPaint.setAntiAlias(true);
        mWidgetATextPaint.setTypeface(mFont);
        mWidgetATextPaint.setTextAlign(Paint.Align.CENTER);
        
		mWidgetAPicPaint = new Paint();
		mWidgetAPicPaint.setFilterBitmap(true);
		mWidgetAPicPaint.setColorFilter(filtA);

        // Stroke style without a width yet; changeSurface sets the width to 4 design units.
        mTickAColoredBigPaint = new Paint();
        mTickAColoredBigPaint.setAntiAlias(true);
        mTickAColoredBigPaint.setStyle(Paint.Style.STROKE);
        mTickAColoredBigPaint.setColor(mWidgetAColor);

        mTickAUnColoredBigPaint = new Paint(mTickAColoredBigPaint);
        // The mask keeps RGB and ANDs the alpha byte with 0x88: an opaque colour (alpha 0xFF) ends
        // with alpha 0x88, about 53% opacity, while an alpha of 0x7F would drop to 0x08.
        mTickAUnColoredBigPaint.setColor((mWidgetAColor & 0x88ffffff));

        // B, C and D paints are copies of A's, inheriting style, typeface, alignment,
        // anti-aliasing and bitmap filtering; only the colour and filter are replaced below.
        mWidgetBTextPaint = new Paint(mWidgetATextPaint);
		mWidgetBPicPaint = new Paint(mWidgetAPicPaint);
        mTickBColoredBigPaint = new Paint(mTickAColoredBigPaint);
        // Copied from the coloured tick paint; the masked colour set further down is what makes it
        // the uncoloured one.
        mTickBUnColoredBigPaint = new Paint(mTickAColoredBigPaint);

        mWidgetCTextPaint = new Paint(mWidgetATextPaint);
		mWidgetCPicPaint = new Paint(mWidgetAPicPaint);
        mTickCColoredBigPaint = new Paint(mTickAColoredBigPaint);
        mTickCUnColoredBigPaint = new Paint(mTickAColoredBigPaint);

        mWidgetDTextPaint = new Paint(mWidgetATextPaint);
		mWidgetDPicPaint = new Paint(mWidgetAPicPaint);
        mTickDColoredBigPaint = new Paint(mTickAColoredBigPaint);
        mTickDUnColoredBigPaint = new Paint(mTickAColoredBigPaint);

        // Same colouring as A: text colour, tinted icons, full-colour tick and masked-alpha tick.
        ColorFilter filtB= new LightingColorFilter(mWidgetBColor, 0);
        mWidgetBTextPaint.setColor(mWidgetBColor);
        mWidgetBPicPaint.setColorFilter(filtB);
        mTickBColoredBigPaint.setColor(mWidgetBColor);
        mTickBUnColoredBigPaint.setColor((mWidgetBColor & 0x88ffffff));

        ColorFilter filtC= new LightingColorFilter(mWidgetCColor, 0);
        mWidgetCTextPaint.setColor(mWidgetCColor);
        mWidgetCPicPaint.setColorFilter(filtC);
        mTickCColoredBigPaint.setColor(mWidgetCColor);
        mTickCUnColoredBigPaint.setColor((mWidgetCColor & 0x88ffffff));

        ColorFilter filtD = new LightingColorFilter(mWidgetDColor, 0);
        mWidgetDTextPaint.setColor(mWidgetDColor);
        mWidgetDPicPaint.setColorFilter(filtD);
        mTickDColoredBigPaint.setColor(mWidgetDColor);
        mTickDUnColoredBigPaint.setColor((mWidgetDColor & 0x88ffffff));

        // Battery text Paint
        mTextBatteryPaint = new Paint();
        mTextBatteryPaint.setStyle(Paint.Style.FILL);
        mTextBatteryPaint.setColor(mBattColor);
        mTextBatteryPaint.setAntiAlias(true);
        mTextBatteryPaint.setTextAlign(Paint.Align.RIGHT);
        mTextBatteryPaint.setTypeface(mFont);

        // Same colour, font and style as the watch battery text; only the alignment flips so the
        // mobile value grows rightwards.
        mText2BatteryPaint = new Paint(mTextBatteryPaint);
        mText2BatteryPaint.setTextAlign(Paint.Align.LEFT);

        // Digital hour Paint
        mDigitalHourPaint = new Paint();
        mDigitalHourPaint.setStyle(Paint.Style.FILL);
        mDigitalHourPaint.setColor(mDigitalTextColor);
        mDigitalHourPaint.setAntiAlias(true);
        mDigitalHourPaint.setTextAlign(Paint.Align.CENTER);
        mDigitalHourPaint.setTypeface(mFont);

        // Identical to the hour paint until changeSurface gives it the size dimension for the
        // time-zone layout.
        mDigitalHourWithTzPaint = new Paint(mDigitalHourPaint);

        // Digit colour and bold font inherited from the hour paint; size set in changeSurface.
        mTwelveTipsPaint = new Paint(mDigitalHourPaint);
        mTwelveTipsPaint.setTextAlign(Paint.Align.RIGHT);

        mDigitalSecondsPaint = new Paint(mDigitalHourPaint);
        mDigitalSecondsPaint.setTextAlign(Paint.Align.LEFT);

        // Tints the two battery icons drawn into the background bitmaps.
        ColorFilter filtBatt= new LightingColorFilter(mBattColor, 0);
        mBattPicPaint = new Paint();
        mBattPicPaint.setFilterBitmap(true);
        mBattPicPaint.setColorFilter(filtBatt);

        // Date & second timezone Paint
        mDatePaint = new Paint();
        mDatePaint.setStyle(Paint.Style.FILL);
        mDatePaint.setColor(mDateColor);
        mDatePaint.setAntiAlias(true);
        mDatePaint.setTextAlign(Paint.Align.CENTER);
        mDatePaint.setTypeface(mFont);

        // Second time zone text shares the date colour and style; its size comes from its own
        // dimension in changeSurface.
        mTzPaint = new Paint(mDatePaint);

        // Title1 Paint
        mTitlePaint = new Paint();
        mTitlePaint.setStyle(Paint.Style.FILL);
        mTitlePaint.setAntiAlias(true);
        mTitlePaint.setTextAlign(Paint.Align.CENTER);
        mTitlePaint.setTypeface(mFont);

        // Title2 Paint
        mSecondTitlePaint = new Paint(mTitlePaint);

        // Shortcuts Paint
        mShortcutPaint = new Paint(mTitlePaint);

        // These are the interactive title colours; updateForAmbientMode sets them to mAmbientColor
        // and restores these same values on exit.
        mTitlePaint.setColor(Color.WHITE);
        mSecondTitlePaint.setColor(Color.WHITE);
        mShortcutPaint.setColor(Color.LTGRAY);

        // Widgets
        mWBatteryWatch = newWidget(au, "BATT_WATCH", InteractiveAreaWidget.TYPE_WATCH_BATTERY, pg);
        mWBatteryMobile = newWidget(au, "BATT_MOBILE", InteractiveAreaWidget.TYPE_PHONE_BATTERY, pg);

        mWidgetA = newComplication(au, "WIDGET_A", InteractiveAreaWidget.TYPE_STEPS, A_DIAL_COMPLICATION, pg);
        mWidgetB = newComplication(au, "WIDGET_B", InteractiveAreaWidget.TYPE_WEATHER, B_DIAL_COMPLICATION, pg);
        mWidgetC = newComplication(au, "WIDGET_C", InteractiveAreaWidget.TYPE_HEART_RATE, C_DIAL_COMPLICATION, pg);
        mWidgetD = newComplication(au, "WIDGET_D", InteractiveAreaWidget.TYPE_STEPS, D_DIAL_COMPLICATION, pg);

        // Each shortcut gets its own key, a key for its custom value, and a starting type number.
        mShortcutTLeft = newShortcut("SHORTCUT_TLEFT", "CUSTOM_SHORTCUT_VALUE0", 0);
        mShortcutTRight = newShortcut("SHORTCUT_TRIGHT", "CUSTOM_SHORTCUT_VALUE1", 4);
        mShortcutBLeft = newShortcut("SHORTCUT_BLEFT", "CUSTOM_SHORTCUT_VALUE2", 3);
        mShortcutBRight = newShortcut("SHORTCUT_BRIGHT", "CUSTOM_SHORTCUT_VALUE3", 8);

        mLocker = new InteractiveAreaLocker(mContext, "KEY_LOCKER");
    }

    /**
     * Protected factories let a subclass supply its own area objects; here both build a plain
     * InteractiveAreaWidget from the same arguments.
     */
    protected InteractiveAreaWidget newComplication(IInteractiveAreaUser au, String key, int type, int complicationId, PathGiver pg) {
        return new InteractiveAreaWidget(mContext, au, key, type, pg);
    }

    protected InteractiveAreaWidget newWidget(IInteractiveAreaUser au, String key, int type, PathGiver pg) {
        return new InteractiveAreaWidget(mContext, au, key, type, pg);
    }

    protected InteractiveAreaShortcut newShortcut(String key, String customKey, int type) {
        return new InteractiveAreaShortcut(mContext, key, customKey, type);
    }

    @Override
    protected float getScale() {
        // Every position is authored for a 600-unit wide face: a 400 px wide surface gives 0.6667,
        // so design x 105 lands at 70 px. Only the width is used, so vertical positions also scale
        // by width.
        return mWidth / 600.0f;
    }

    @Override
    public void changeSurface() {
        // Sets area positions, stroke widths and text sizes for the current surface size, then
        // lets setType adjust them to the chosen layout.
        Resources resources = mContext.getResources();

        // areas
        mLocker.setAreaParameters(300.0f * mScale, 495.0f * mScale, mScale, TOUCH_AREA_SIZE, 0.8f);

        // The battery areas sit 80 units either side of the centre line at x 300.
        mWBatteryMobile.setAreaParameters(380.0f * mScale, 130.0f * mScale, mScale, TOUCH_AREA_SIZE, ICON_FACTOR);
        mWBatteryWatch.setAreaParameters(220.0f * mScale, 130.0f * mScale, mScale, TOUCH_AREA_SIZE, ICON_FACTOR);

        // Layout 1 positions: a row at y 400 with x 105, 235, 365 and 495, 130 units apart and
        // symmetric around 300; setType repeats these for layout 1 and replaces them for layout 2.
        mWidgetA.setAreaParameters(105.0f * mScale, 400.0f * mScale, mScale, TOUCH_AREA_SIZE, ICON_FACTOR, WIDGET_FULL_PICTURE_SIZE, WIDGET_RANGE_COMPLICATION_SIZE);
        mWidgetB.setAreaParameters(235.0f * mScale, 400.0f * mScale, mScale, TOUCH_AREA_SIZE, ICON_FACTOR,  WIDGET_FULL_PICTURE_SIZE, WIDGET_RANGE_COMPLICATION_SIZE);
        mWidgetC.setAreaParameters(365.0f * mScale, 400.0f * mScale, mScale, TOUCH_AREA_SIZE, ICON_FACTOR,  WIDGET_FULL_PICTURE_SIZE, WIDGET_RANGE_COMPLICATION_SIZE);
        mWidgetD.setAreaParameters(495.0f * mScale, 400.0f * mScale, mScale, TOUCH_AREA_SIZE, ICON_FACTOR, WIDGET_FULL_PICTURE_SIZE, WIDGET_RANGE_COMPLICATION_SIZE);


        // Four design units: on a 400 px surface this gives a stroke of about 2.67 px.
        float bigTickStrokeWidth = 4.0f * mScale;

        mTickAColoredBigPaint.setStrokeWidth(bigTickStrokeWidth);
        mTickAUnColoredBigPaint.setStrokeWidth(bigTickStrokeWidth);

        mTickBColoredBigPaint.setStrokeWidth(bigTickStrokeWidth);
        mTickBUnColoredBigPaint.setStrokeWidth(bigTickStrokeWidth);

        mTickCColoredBigPaint.setStrokeWidth(bigTickStrokeWidth);
        mTickCUnColoredBigPaint.setStrokeWidth(bigTickStrokeWidth);

        mTickDColoredBigPaint.setStrokeWidth(bigTickStrokeWidth);
        mTickDUnColoredBigPaint.setStrokeWidth(bigTickStrokeWidth);

        // text size
        float ratio = mWidth / 320f;
        Logger.d(TAG,"changeSurface: ratio = "+ratio);


        mTwelveTipsPaint.setTextSize(resources.getDimension(R.dimen.mTwelveTipsPaint) * ratio);
        mDigitalSecondsPaint.setTextSize(resources.getDimension(R.dimen.mSecondsPaint) * ratio);

        mTextBatteryPaint.setTextSize(resources.getDimension(R.dimen.mTextBatteryPaint) * ratio);
        mText2BatteryPaint.setTextSize(resources.getDimension(R.dimen.mTextBatteryPaint) * ratio);

        // Overwritten at once by setType, which picks between the layout 1 and layout 2 hour
        // sizes.
        mDigitalHourPaint.setTextSize(resources.getDimension(R.dimen.mHourPaint) * ratio);
        mDigitalHourWithTzPaint.setTextSize(resources.getDimension(R.dimen.mHourWithTzPaint) * ratio);

        mDatePaint.setTextSize(resources.getDimension(R.dimen.mDatePaint) * ratio);
        mTzPaint.setTextSize(resources.getDimension(R.dimen.mTzPaint) * ratio);

        mWidgetATextPaint.setTextSize(resources.getDimension(R.dimen.mWidgetTextPaint) * ratio);
        mWidgetBTextPaint.setTextSize(resources.getDimension(R.dimen.mWidgetTextPaint) * ratio);
        mWidgetCTextPaint.setTextSize(resources.getDimension(R.dimen.mWidgetTextPaint) * ratio);
        mWidgetDTextPaint.setTextSize(resources.getDimension(R.dimen.mWidgetTextPaint) * ratio);

        mTitlePaint.setTextSize(resources.getDimension(R.dimen.mTitlePaint) * ratio);
        mSecondTitlePaint.setTextSize(resources.getDimension(R.dimen.mSecondTitlePaint) * ratio);
        mShortcutPaint.setTextSize(resources.getDimension(R.dimen.mShortcutPaint) * ratio);
        // Must run after the setAreaParameters calls and text sizes above, so that the layout 2
        // positions and hour size replace the layout 1 defaults.
        setType();
    }
    /**
     * Applies only the hour size and the complication positions of the current layout; it runs
     * from changeSurface and whenever the TYPE2 key changes. Layout 2 makes a left column with B
     * (90, 235) over A (90, 365) and a right column with C (510, 235) over D (510, 365).
     */
    private void setType() {
        float ratio = mWidth / 320f;

        Resources resources = mContext.getResources();

        if (mType2) {
            mDigitalHourPaint.setTextSize(resources.getDimension(R.dimen.mHour2Paint) * ratio);
            mWidgetA.setAreaPosition(90.0f * mScale, 365.0f * mScale);
            mWidgetB.setAreaPosition(90.0f * mScale, 235.0f * mScale);
            mWidgetC.setAreaPosition(510.0f * mScale, 235.0f * mScale);
            mWidgetD.setAreaPosition(510.0f * mScale, 365.0f * mScale);
        } else {
            mDigitalHourPaint.setTextSize(resources.getDimension(R.dimen.mHourPaint) * ratio);
            mWidgetA.setAreaPosition(105.0f * mScale, 400.0f * mScale);
            mWidgetB.setAreaPosition(235.0f * mScale, 400.0f * mScale);
            mWidgetC.setAreaPosition(365.0f * mScale, 400.0f * mScale);
            mWidgetD.setAreaPosition(495.0f * mScale, 400.0f * mScale);
        }
    }

    /**
     * Every set*Color helper follows one rule: the user colour applies when not in ambient mode or
     * when ambient-full is 2, and mAmbientColor applies otherwise. They read isInAmbientMode() at
     * call time rather than taking a flag.
     */
    private void setDigitalTextColor() {
        if (!isInAmbientMode() || mConfig.getAmbientFull() == 2) {
            mTwelveTipsPaint.setColor(mDigitalTextColor);
            mDigitalSecondsPaint.setColor(mDigitalTextColor);
            mDigitalHourPaint.setColor(mDigitalTextColor);
            mDigitalHourWithTzPaint.setColor(mDigitalTextColor);
        } else {
            mTwelveTipsPaint.setColor(mAmbientColor);
            mDigitalSecondsPaint.setColor(mAmbientColor);
            mDigitalHourPaint.setColor(mAmbientColor);
            mDigitalHourWithTzPaint.setColor(mAmbientColor);
        }
    }

    /**
     * Date and second time zone text share the date colour.
     */
    private void setDateColor() {
        if (!isInAmbientMode() || mConfig.getAmbientFull() == 2) {
            mDatePaint.setColor(mDateColor);
            mTzPaint.setColor(mDateColor);
        } else {
            mDatePaint.setColor(mAmbientColor);
            mTzPaint.setColor(mAmbientColor);
        }
    }

    /**
     * A new LightingColorFilter is built on each call because the filter stores its colour when
     * constructed; changing mBattColor alone would not retint the icons.
     */
    private void setBattColor() {
        if (!isInAmbientMode() || mConfig.getAmbientFull() == 2) {
            ColorFilter filtBatt= new LightingColorFilter(mBattColor, 0);
            mBattPicPaint.setColorFilter(filtBatt);
            mTextBatteryPaint.setColor(mBattColor);
            mText2BatteryPaint.setColor(mBattColor);
        } else {
            ColorFilter filtBatt = new LightingColorFilter(mAmbientColor, 0);
            mBattPicPaint.setColorFilter(filtBatt);
            mTextBatteryPaint.setColor(mAmbientColor);
            mText2BatteryPaint.setColor(mAmbientColor);
        }
    }

    /**
     * Recolours all four paints of complication A; B, C and D below do the same with their own
     * fields.
     */
    private void setWidgetAColor() {
        if (!isInAmbientMode() || mConfig.getAmbientFull() == 2) {
            ColorFilter filtA = new LightingColorFilter(mWidgetAColor, 0);
            mWidgetAPicPaint.setColorFilter(filtA);
            mWidgetATextPaint.setColor(mWidgetAColor);
            mTickAColoredBigPaint.setColor(mWidgetAColor);
            mTickAUnColoredBigPaint.setColor(mWidgetAColor & 0x88ffffff);
        } else {
            ColorFilter filtA = new LightingColorFilter(mAmbientColor, 0);
            mWidgetATextPaint.setColor(mAmbientColor);
            mWidgetAPicPaint.setColorFilter(filtA);
            mTickAColoredBigPaint.setColor(mAmbientColor);
            // In ambient mode the mask turns white into 0x88FFFFFF, so the uncoloured ticks stay
            // visibly dimmer than the coloured ones.
            mTickAUnColoredBigPaint.setColor(mAmbientColor & 0x88ffffff);
        }
    }

    private void setWidgetBColor() {
        if (!isInAmbientMode() || mConfig.getAmbientFull() == 2) {
            ColorFilter filtB= new LightingColorFilter(mWidgetBColor, 0);
            mWidgetBPicPaint.setColorFilter(filtB);
            mWidgetBTextPaint.setColor(mWidgetBColor);
            mTickBColoredBigPaint.setColor(mWidgetBColor);
            mTickBUnColoredBigPaint.setColor(mWidgetBColor & 0x88ffffff);
        } else {
            ColorFilter filtB= new LightingColorFilter(mAmbientColor, 0);
            mWidgetBTextPaint.setColor(mAmbientColor);
            mWidgetBPicPaint.setColorFilter(filtB);
            mTickBColoredBigPaint.setColor(mAmbientColor);
            mTickBUnColoredBigPaint.setColor(mAmbientColor & 0x88ffffff);
        }
    }

    private void setWidgetCColor() {
        if (!isInAmbientMode() || mConfig.getAmbientFull() == 2) {
            ColorFilter filtC= new LightingColorFilter(mWidgetCColor, 0);
            mWidgetCPicPaint.setColorFilter(filtC);
            mWidgetCTextPaint.setColor(mWidgetCColor);
            mTickCColoredBigPaint.setColor(mWidgetCColor);
            mTickCUnColoredBigPaint.setColor(mWidgetCColor & 0x88ffffff);
        } else {
            ColorFilter filtC= new LightingColorFilter(mAmbientColor, 0);
            mWidgetCTextPaint.setColor(mAmbientColor);
            mWidgetCPicPaint.setColorFilter(filtC);
            mTickCColoredBigPaint.setColor(mAmbientColor);
            mTickCUnColoredBigPaint.setColor(mAmbientColor & 0x88ffffff);
        }
    }

    private void setWidgetDColor() {
        if (!isInAmbientMode() || mConfig.getAmbientFull() == 2) {
            ColorFilter filtD = new LightingColorFilter(mWidgetDColor, 0);
            mWidgetDPicPaint.setColorFilter(filtD);
            mWidgetDTextPaint.setColor(mWidgetDColor);
            mTickDColoredBigPaint.setColor(mWidgetDColor);
            mTickDUnColoredBigPaint.setColor(mWidgetDColor & 0x88ffffff);
        } else {
            ColorFilter filtD = new LightingColorFilter(mAmbientColor, 0);
            mWidgetDTextPaint.setColor(mAmbientColor);
            mWidgetDPicPaint.setColorFilter(filtD);
            mTickDColoredBigPaint.setColor(mAmbientColor);
            mTickDUnColoredBigPaint.setColor(mAmbientColor & 0x88ffffff);
        }
    }

    /**
     * Returns true when this class consumed the key and otherwise defers to the superclass. Colour
     * keys do nothing when the value is unchanged. The battery icons are baked into the cached
     * backgrounds with mBattPicPaint, so a new BATT_COLOR reaches them only after a background is
     * regenerated.
     */
    @Override
    public boolean updateUiForKey(IInteractiveAreaUser iau, String key, int value) {
        if (key.equals("DIGIT_TEXT_COLOR")) {
            if (value != mDigitalTextColor) {
                Logger.d(TAG, "updateUiForKey: mDigitalTextColor value=" + value);
                mDigitalTextColor = value;
                setDigitalTextColor();
            }
            return true;
        } else if (key.equals("WIDGET_A_COLOR")) {
            if (value != mWidgetAColor) {
                Logger.d(TAG, "updateUiForKey: mWidgetAColor value=" + value);
                mWidgetAColor = value;
                setWidgetAColor();
            }
            return true;
        } else if (key.equals("WIDGET_B_COLOR")) {
            if (value != mWidgetBColor) {
                Logger.d(TAG, "updateUiForKey: mWidgetBColor value=" + value);
                mWidgetBColor = value;
                setWidgetBColor();
            }
            return true;
        } else if (key.equals("WIDGET_C_COLOR")) {
            if (value != mWidgetCColor) {
                Logger.d(TAG, "updateUiForKey: mWidgetCColor value=" + value);
                mWidgetCColor = value;
                setWidgetCColor();
            }
            return true;
        } else if (key.equals("WIDGET_D_COLOR")) {
            if (value != mWidgetDColor) {
                Logger.d(TAG, "updateUiForKey: mWidgetDColor value=" + value);
                mWidgetDColor = value;
                setWidgetDColor();
            }
            return true;
        } else if (key.equals("DATE_COLOR")) {
            if (value != mDateColor) {
                Logger.d(TAG, "updateUiForKey: mDateColor value=" + value);
                mDateColor = value;
                setDateColor();
            }
            return true;
        } else if (key.equals("BATT_COLOR")) {
            if (value != mBattColor) {
                Logger.d(TAG, "updateUiForKey: mBattColor value=" + value);
                mBattColor = value;
                setBattColor();
            }
            return true;
        } else if (key.equals("SHORTCUT_TLEFT")) {
            // Changing a shortcut type also asks the area user to recompute the watch face style.
            mShortcutTLeft.setType(value);
            iau.computeWatchFaceStyle();
            return true;
        } else if (key.equals("TYPE2")) {
            // Only a value of 1 selects layout 2, and setType applies the new positions
            // immediately.
            mType2 = (value == 1);
            setType();
            return true;
        } else if (key.equals("LOGO")) {
            // Only a value of 1 shows the logo, which is drawn only when a background bitmap is
            // generated.
            mDisplayLogo = (value == 1);
            return true;
        } else if (key.equals("SHORTCUT_TRIGHT")) {
            mShortcutTRight.setType(value);
            iau.computeWatchFaceStyle();
            return true;
        } else if (key.equals("SHORTCUT_BRIGHT")) {
            mShortcutBRight.setType(value);
            iau.computeWatchFaceStyle();
            return true;
        } else if (key.equals("SHORTCUT_BLEFT")) {
            mShortcutBLeft.setType(value);
            iau.computeWatchFaceStyle();
            return true;
        } else if (!mIsWidget) {
            switch (key) {
                case "WIDGET_A":
                    mWidgetA.setType(value);
                    return true;
                case "WIDGET_B":
                    mWidgetB.setType(value);
                    return true;
                case "WIDGET_C":
                    mWidgetC.setType(value);
                    return true;
                case "WIDGET_D":
                    mWidgetD.setType(value);
                    return true;
                default:
                    break;
            }
        }
        return super.updateUiForKey(iau, key, value);
    }

    @Override
    public void updateForAmbientMode(boolean inAmbientMode) {
        if (inAmbientMode) {
            // With burn-in protection, only the hour text switches to the light font; the other
            // paints keep the bold face.
            if (mBurnIn) {
                // light font against burn-in
                mDigitalHourPaint.setTypeface(mFontAmbient);
                mDigitalHourWithTzPaint.setTypeface(mFontAmbient);
            }
            // Tints the logo and locker with the ambient colour; with white as the multiplier this
            // leaves their pixel colours as they are.
            ColorFilter filtLogo = new LightingColorFilter(mAmbientColor, 0);
            mLogoPaint.setColorFilter(filtLogo);

            setDigitalTextColor();
            setBattColor();
            setDateColor();
            setWidgetAColor();
            setWidgetBColor();
            setWidgetCColor();
            setWidgetDColor();

            mTitlePaint.setColor(mAmbientColor);
            mSecondTitlePaint.setColor(mAmbientColor);
            mShortcutPaint.setColor(mAmbientColor);

            // Low-bit ambient turns anti-aliasing off on every text, tick, picture and background
            // paint listed here; the interactive branch turns it back on unconditionally.
            if (mLowBitAmbient) {
                mTickAColoredBigPaint.setAntiAlias(false);
                mTickAUnColoredBigPaint.setAntiAlias(false);

                mWidgetATextPaint.setAntiAlias(false);
                mWidgetAPicPaint.setAntiAlias(false);

                mTickBColoredBigPaint.setAntiAlias(false);
                mTickBUnColoredBigPaint.setAntiAlias(false);

                mWidgetBTextPaint.setAntiAlias(false);
                mWidgetBPicPaint.setAntiAlias(false);

                mTickCColoredBigPaint.setAntiAlias(false);
                mTickCUnColoredBigPaint.setAntiAlias(false);

                mWidgetCTextPaint.setAntiAlias(false);
                mWidgetCPicPaint.setAntiAlias(false);

                mTickDColoredBigPaint.setAntiAlias(false);
                mTickDUnColoredBigPaint.setAntiAlias(false);

                mWidgetDTextPaint.setAntiAlias(false);
                mWidgetDPicPaint.setAntiAlias(false);

                mBackgroundPaint.setAntiAlias(false);

                mTwelveTipsPaint.setAntiAlias(false);
                mDigitalSecondsPaint.setAntiAlias(false);

                mTextBatteryPaint.setAntiAlias(false);
                mText2BatteryPaint.setAntiAlias(false);

                mDigitalHourPaint.setAntiAlias(false);
                mDigitalHourWithTzPaint.setAntiAlias(false);

                mDatePaint.setAntiAlias(false);
                mTzPaint.setAntiAlias(false);

                mTitlePaint.setAntiAlias(false);
                mSecondTitlePaint.setAntiAlias(false);
                mShortcutPaint.setAntiAlias(false);
            }
        } else {
            // Leaving ambient always restores the bold font and clears the logo filter, whether or
            // not burn-in protection was on.
            mDigitalHourPaint.setTypeface(mFont);
            mDigitalHourWithTzPaint.setTypeface(mFont);
            mLogoPaint.setColorFilter(null);

            setDigitalTextColor();
            setBattColor();
            setDateColor();
            setWidgetAColor();
            setWidgetBColor();
            setWidgetCColor();
            setWidgetDColor();

            // Same values the constructor gives the title paints.
            mTitlePaint.setColor(Color.WHITE);
            mSecondTitlePaint.setColor(Color.WHITE);
            mShortcutPaint.setColor(Color.LTGRAY);

            mTickAColoredBigPaint.setAntiAlias(true);
            mTickAUnColoredBigPaint.setAntiAlias(true);

            mWidgetATextPaint.setAntiAlias(true);
            mWidgetAPicPaint.setAntiAlias(true);

            mTickBColoredBigPaint.setAntiAlias(true);
            mTickBUnColoredBigPaint.setAntiAlias(true);

            mWidgetBTextPaint.setAntiAlias(true);
            mWidgetBPicPaint.setAntiAlias(true);

            mTickCColoredBigPaint.setAntiAlias(true);
            mTickCUnColoredBigPaint.setAntiAlias(true);

            mWidgetCTextPaint.setAntiAlias(true);
            mWidgetCPicPaint.setAntiAlias(true);

            mTickDColoredBigPaint.setAntiAlias(true);
            mTickDUnColoredBigPaint.setAntiAlias(true);

            mWidgetDTextPaint.setAntiAlias(true);
            mWidgetDPicPaint.setAntiAlias(true);
            mBackgroundPaint.setAntiAlias(true);

            mTwelveTipsPaint.setAntiAlias(true);
            mDigitalSecondsPaint.setAntiAlias(true);

            mTextBatteryPaint.setAntiAlias(true);
            mText2BatteryPaint.setAntiAlias(true);

            mDigitalHourPaint.setAntiAlias(true);
            mDigitalHourWithTzPaint.setAntiAlias(true);

            mDatePaint.setAntiAlias(true);
            mTzPaint.setAntiAlias(true);

            mTitlePaint.setAntiAlias(true);
            mSecondTitlePaint.setAntiAlias(true);
            mShortcutPaint.setAntiAlias(true);
        }
    }

    @Override
    public void setRound(boolean round) {
        super.setRound(round);

        if (round) {
            // Round screens put shortcuts 130 units in from the sides and 100 from the top or
            // bottom edge, inside the circle.
            mShortcutTLeft.setAreaParameters(130.0f * mScale, 100.0f * mScale, mScale, TOUCH_AREA_SIZE, ICON_FACTOR);
            // Example: 400 px wide at scale 0.6667 gives top-right x = 400 - 86.67 = 313.33 px.
            mShortcutTRight.setAreaParameters(mWidth - 130.0f * mScale, 100.0f * mScale, mScale, TOUCH_AREA_SIZE, ICON_FACTOR);

            mShortcutBLeft.setAreaParameters(130.0f * mScale, mHeight - 100.0f * mScale, mScale, TOUCH_AREA_SIZE, ICON_FACTOR);
            mShortcutBRight.setAreaParameters(mWidth - 130.0f * mScale, mHeight - 100.0f * mScale, mScale, TOUCH_AREA_SIZE, ICON_FACTOR);
        } else {
            // Square screens put them 79 units from each corner on both axes.
            mShortcutTLeft.setAreaParameters(79.0f * mScale, 79.0f * mScale, mScale, TOUCH_AREA_SIZE, ICON_FACTOR);
            mShortcutTRight.setAreaParameters(mWidth - 79.0f * mScale, 79.0f * mScale, mScale, TOUCH_AREA_SIZE, ICON_FACTOR);

            mShortcutBLeft.setAreaParameters(79.0f * mScale, mHeight - 79.0f * mScale, mScale, TOUCH_AREA_SIZE, ICON_FACTOR);
            mShortcutBRight.setAreaParameters(mWidth - 79.0f * mScale, mHeight - 79.0f * mScale, mScale, TOUCH_AREA_SIZE, ICON_FACTOR);
        }

        Resources resources = mContext.getResources();


        Drawable battmbg = resources.getDrawable(R.drawable.battmbg);
        Drawable battwbg = resources.getDrawable(R.drawable.battwbg);
        Drawable logo = resources.getDrawable(R.drawable.wearos);
        Drawable logo_amb = resources.getDrawable(R.drawable.wearos_amb);


        // Each drawable is cast to BitmapDrawable, so these resources must be bitmaps or the cast
        // throws ClassCastException.
        Bitmap bitmapW = ((BitmapDrawable) battwbg).getBitmap();
        // Scaled by mScale times 1.3: a 40 px source at scale 0.6667 gives (int)(40 × 0.6667 ×
        // 1.3) = 34 px, truncated rather than rounded.
        mBattWOverlayScaledBitmap = Bitmap.createScaledBitmap(bitmapW, (int) (bitmapW.getWidth() * mScale *1.3f), (int) (bitmapW.getHeight() * mScale *1.3f), true);

        Bitmap bitmapM = ((BitmapDrawable) battmbg).getBitmap();
        mBattMOverlayScaledBitmap = Bitmap.createScaledBitmap(bitmapM, (int) (bitmapM.getWidth() * mScale *1.3f), (int) (bitmapM.getHeight() * mScale *1.3f), true);

        Bitmap bitmapL = ((BitmapDrawable) logo).getBitmap();
        // The logo and its ambient variant are scaled by mScale only, with filtering on.
        mWearScaledBitmap = Bitmap.createScaledBitmap(bitmapL, (int) (bitmapL.getWidth() * mScale), (int) (bitmapL.getHeight() * mScale), true);

        Bitmap bitmapLA = ((BitmapDrawable) logo_amb).getBitmap();
        mWearAmbScaledBitmap = Bitmap.createScaledBitmap(bitmapLA, (int) (bitmapLA.getWidth() * mScale), (int) (bitmapLA.getHeight() * mScale), true);

    }

    /**
     * Recycling frees the pixel memory, and nulling the field is what makes drawNow rebuild the
     * bitmap; a recycled bitmap left in place could not be drawn.
     */
    @Override
    public void needGenerateBackgroundAmbient() {
        if (mGenBgAmbient != null) {
            mGenBgAmbient.recycle();
            mGenBgAmbient = null;
        }
    }

    @Override
    public void needGenerateBackgroundInteractive() {
        if (mGenBgInteractive != null) {
            mGenBgInteractive.recycle();
            mGenBgInteractive = null;
        }
    }

    @Override
    protected void drawNow(Canvas canvas) {
        // Ambient-full 2 is treated like interactive for colours and content; 0 hides
        // complications and the mobile battery text in ambient.
        int ambientMode = mConfig.getAmbientFull();
        boolean interactive = !isInAmbientMode();

        if (interactive) {
            if (mGenBgInteractive == null) {
                mGenBgInteractive = generateBackground(true);
            }
            canvas.drawBitmap(mGenBgInteractive, 0, 0, null);
        } else {
            if (mGenBgAmbient == null) {
                // The ambient cache is generated with full content when ambient-full is 2,
                // otherwise with the reduced ambient set.
                mGenBgAmbient = generateBackground(ambientMode == 2);
            }
            canvas.drawBitmap(mGenBgAmbient, 0, 0, null);
        }

        int width = mWidth;
        int height = mHeight;
        float centerX = width / 2f;

        int hour = mTime.getHours(); // 0 -23
        int minute = mTime.getMinutes(); // 0-59
        int second = mTime.getSeconds(); // 0-59

        // Layout 2 puts the hours at y 286 and the minutes at y 414, both centred, with AM or PM
        // and seconds flanking the minutes.
        if (mType2) {
            // MODE 2
            String sHourFormat;
            String sTimeFormat;
            // With leading zero, 9:05 becomes 09:05; minutes are always two digits either way.
            if (mConfig.getLeadingZero()) {
                sHourFormat = "%02d";
                sTimeFormat = "%02d:%02d";
            } else {
                sHourFormat = "%d";
                sTimeFormat = "%d:%02d";
            }

            // Second timezone and date
            Resources resources = mContext.getResources();
            // The date and time zone are shown when interactive, in full ambient mode, or when
            // date-in-ambient is on.
            if (interactive || mConfig.getAmbientFull() == 2 || mConfig.getDateAmb()) {
            	// Zero means no second time zone; a value n selects entry n - 1 of the timezones
            	// array, so 1 picks the first entry.
            	if (mConfig.getSecondTimezone() != 0) {
            		String[] timezones_values = resources.getStringArray(R.array.timezones);
   				    TimeZone timeZone = TimeZone.getTimeZone(timezones_values[mConfig.getSecondTimezone() - 1]);
 	        
   				    Calendar calendar = Calendar.getInstance(timeZone);
                    int hour2 = calendar.get(Calendar.HOUR_OF_DAY);
                    int minute2 = calendar.get(Calendar.MINUTE);
            	
            	    // Uses the last segment of the zone ID with underscores as spaces:
            	    // America/Argentina/Buenos_Aires gives Buenos Aires. An ID without a slash is
            	    // used whole.
            	    String[] zoneIdParts = timeZone.getID().split("/");
		            String city = zoneIdParts[zoneIdParts.length - 1].replace("_", " ");
		     
		     		String second_time;
                	// Twelve-hour conversion: 0 becomes 12 AM, 12 stays 12 PM, and 15 becomes 3
                	// PM; AM is chosen from the original hour below 12.
                	if (mConfig.getTwelveMode()) {
                    	int hour2Twelve = hour2;
                    	if (hour2Twelve == 0) {
                        	hour2Twelve = 12;
                    	} else if (hour2Twelve > 12) {
                        	hour2Twelve -= 12;
                    	}
                    	second_time = String.format(sTimeFormat, hour2Twelve, minute2);
                    	if (hour2 < 12) {
                        	second_time += " AM";
                    	} else {
                        	second_time += " PM";
                    	}
                	} else {
                    	second_time = String.format(sTimeFormat, hour2, minute2);
                	}

		            // Example result: "3:07 PM - BUENOS AIRES".
		            second_time += " - "+city.toUpperCase();

					// Layout 2 places the time zone line at y 170 and the date at y 464, above and
					// below the digits.
					canvas.drawText(second_time, centerX, 170 * mScale, mTzPaint);
				}
                canvas.drawText(Utils.DateFormatter.getFull().getDateAsFormat(mConfig), centerX, 464 * mScale, mDatePaint);
				
            }

            String minuteText;
            // Stays 0 when the digits are hidden in ambient mode; the seconds only draw in
            // interactive mode, where the digits always run.
            float width_number = 0;
            if (interactive || mConfig.getAmbientFull() == 2 || mConfig.getDigitalAmb()) {
            	minuteText = String.format("%02d", minute);
            	String hourText;
            	if (mConfig.getTwelveMode()) {
                	int hourTwelve = hour;
                	if (hourTwelve == 0) {
                    	hourTwelve = 12;
                	} else if (hourTwelve > 12) {
                    	hourTwelve -= 12;
                	}
                	hourText = String.format(sHourFormat, hourTwelve);
                	// The WithTz paint replaces the plain hour paint whenever a second time zone
                	// is set, for both drawing and measuring.
                	if (mConfig.getSecondTimezone() == 0) {
                		canvas.drawText(hourText, centerX, 286 * mScale, mDigitalHourPaint);
                		canvas.drawText(minuteText, centerX, 414 * mScale, mDigitalHourPaint);
                	} else {
                		canvas.drawText(hourText, centerX, 286 * mScale, mDigitalHourWithTzPaint);
                		canvas.drawText(minuteText, centerX, 414 * mScale, mDigitalHourWithTzPaint);
                	}
                	if (mConfig.getSecondTimezone() == 0) {
                		// Minute text width, used to put AM or PM just left of the minutes and the
                		// seconds just right of them.
                		width_number = Utils.getWidthFromString(minuteText, mDigitalHourPaint);
                	} else {
                		width_number = Utils.getWidthFromString(minuteText, mDigitalHourWithTzPaint);
                	}
                	if (hour < 12) {
                    	// Right-aligned at centerX minus half the minute width, so the label ends
                    	// where the centred minutes begin.
                    	canvas.drawText("AM", centerX - width_number / 2, 414 * mScale, mTwelveTipsPaint);
                	} else {
                    	canvas.drawText("PM", centerX - width_number / 2, 414 * mScale, mTwelveTipsPaint);
                	}
            	} else {
                	hourText = String.format(sHourFormat, hour);
                	if (mConfig.getSecondTimezone() == 0) {
                		canvas.drawText(hourText, centerX, 286 * mScale, mDigitalHourPaint);
                		canvas.drawText(minuteText, centerX, 414 * mScale, mDigitalHourPaint);
                	} else {
                		canvas.drawText(hourText, centerX, 286 * mScale, mDigitalHourWithTzPaint);
                		canvas.drawText(minuteText, centerX, 414 * mScale, mDigitalHourWithTzPaint);
                	}
                	if (mConfig.getSecondTimezone() == 0) {
                		width_number = Utils.getWidthFromString(minuteText, mDigitalHourPaint);
                	} else {
                		width_number = Utils.getWidthFromString(minuteText, mDigitalHourWithTzPaint);
                	}
            	}
           }
        
            // draw second if needed
            if (interactive && !mIsWidget && !mConfig.getHideSeconds())
                canvas.drawText(String.format("%02d", second), centerX + width_number / 2, 414 * mScale, mDigitalSecondsPaint);
        } else {
            // MODE 1
            String sTimeFormat = mConfig.getLeadingZero() ? "%02d:%02d" : "%d:%02d";

            // The date sits at y 190, or moves down to 205 when the second time zone line is drawn
            // at y 160 above it.
            float dateY = 190 * mScale;

            // draw date if needed
            if (interactive || (mConfig.getAmbientFull() == 2) || mConfig.getDateAmb()) {

                if (mConfig.getSecondTimezone() != 0) {
				    dateY = 205*mScale;
                
            		String[] timezones_values = mContext.getResources().getStringArray(R.array.timezones);
   				    TimeZone timeZone = TimeZone.getTimeZone(timezones_values[mConfig.getSecondTimezone() - 1]);
 	        
   				    Calendar calendar = Calendar.getInstance(timeZone);
                    int hour2 = calendar.get(Calendar.HOUR_OF_DAY);
                    int minute2 = calendar.get(Calendar.MINUTE);
            	
            	    String[] zoneIdParts = timeZone.getID().split("/");
		            String city = zoneIdParts[zoneIdParts.length - 1].replace("_", " ");
		     
		     		String second_time;
                	if (mConfig.getTwelveMode()) {
                    	int hour2Twelve = hour2;
                    	if (hour2Twelve == 0) {
                        	hour2Twelve = 12;
                    	} else if (hour2Twelve > 12) {
                        	hour2Twelve -= 12;
                    	}
                    	second_time = String.format(sTimeFormat, hour2Twelve, minute2);
                    	if (hour2 < 12) {
                        	second_time += " AM";
                    	} else {
                        	second_time += " PM";
                    	}
                	} else {
                    	second_time = String.format(sTimeFormat, hour2, minute2);
                	}

		            second_time += " - "+city.toUpperCase();

					canvas.drawText(second_time, centerX, 160 * mScale, mTzPaint);
				}
                canvas.drawText(Utils.DateFormatter.getFull().getDateAsFormat(mConfig), centerX, dateY, mDatePaint);
            }

            // draw hour minute if needed
            String hourMinuteText;
            // Width of the whole time string, used to position the AM or PM label and the seconds
            // around it.
            float hourMinuteWidth = 0;
            if (interactive || mConfig.getAmbientFull() == 2 || mConfig.getDigitalAmb()) {
                if (mConfig.getTwelveMode()) {
                    int hourTwelve = hour;
                    if (hourTwelve == 0) {
                        hourTwelve = 12;
                    } else if (hourTwelve > 12) {
                        hourTwelve -= 12;
                    }

                    // The time is one centred string on baseline 323, for example "3:07" in
                    // twelve-hour mode.
                    hourMinuteText = String.format(sTimeFormat, hourTwelve, minute);
                    if (mConfig.getSecondTimezone() == 0) {
                    	hourMinuteWidth = Utils.getWidthFromString(hourMinuteText, mDigitalHourPaint);
                   	} else {
                   		hourMinuteWidth = Utils.getWidthFromString(hourMinuteText, mDigitalHourWithTzPaint);
                   	}
                    if (hour < 12) {
                        // The label ends 2 design units left of where the centred time text
                        // starts.
                        canvas.drawText("AM", centerX - hourMinuteWidth / 2 - 2 * mScale, 323 * mScale, mTwelveTipsPaint);
                    } else {
                        canvas.drawText("PM", centerX - hourMinuteWidth / 2 - 2 * mScale, 323 * mScale, mTwelveTipsPaint);
                    }
                } else {
                    hourMinuteText = String.format(sTimeFormat, hour, minute);
                    if (mConfig.getSecondTimezone() == 0) {
                    	hourMinuteWidth = Utils.getWidthFromString(hourMinuteText, mDigitalHourPaint);
                   	} else {
                   		hourMinuteWidth = Utils.getWidthFromString(hourMinuteText, mDigitalHourWithTzPaint);
                   	}
                }
                // The time is drawn with the same paint that was used to measure it, so the
                // flanking labels line up.
                if (mConfig.getSecondTimezone() == 0) {
                	canvas.drawText(hourMinuteText, centerX, 323 * mScale, mDigitalHourPaint);
                } else {
                	canvas.drawText(hourMinuteText, centerX, 323 * mScale, mDigitalHourWithTzPaint);
                }
            }

            // draw second if needed
            if (interactive && !mIsWidget && !mConfig.getHideSeconds())
                canvas.drawText(String.format("%02d", second), centerX + hourMinuteWidth / 2 + 2 * mScale, 323 * mScale, mDigitalSecondsPaint);

        }

        // draw batteries if needed
        if (interactive || mConfig.getAmbientFull() == 2 || mConfig.getBatteryAmb()) {
        	// Battery text baseline is 139, or 119 when a second time zone is set;
        	// generateBackground moves the icons up by the same 20 units.
        	float battHeight;
        	if (mConfig.getSecondTimezone() == 0) {
        		battHeight = 139*mScale;
        	} else {
        		battHeight = 119*mScale;
        	}
            if (!mConfig.getHideBattW()) {
                canvas.drawText(mWBatteryWatch.getAsText(mWidgetFormatter), 225 * mScale, battHeight, mTextBatteryPaint);
            }
            // Mobile battery text also needs data to be ready and, in ambient mode, ambient-full
            // other than 0.
            if (!mConfig.getHideBattM() && mDataReady.get()) {
            	if (interactive || ambientMode != 0) {
                	canvas.drawText(mWBatteryMobile.getAsText(mWidgetFormatter), 378 * mScale, battHeight, mText2BatteryPaint);
                }
            }
        }
        // Complications are drawn D to A; each receives a full-colour flag that is true when
        // interactive or in full ambient mode.
        if (interactive || ambientMode != 0) {

            // draw complications if needed
            if (!mWidgetD.isNone() && mDataReady.get())
                mWidgetD.display(canvas, mWidgetFormatter, interactive || ambientMode == 2, mWidgetDTextPaint, mWidgetDPicPaint, mTickDUnColoredBigPaint, mTickDColoredBigPaint);
            if (!mWidgetC.isNone() && mDataReady.get())
                mWidgetC.display(canvas, mWidgetFormatter, interactive || ambientMode == 2, mWidgetCTextPaint, mWidgetCPicPaint, mTickCUnColoredBigPaint, mTickCColoredBigPaint);
            if (!mWidgetB.isNone() && mDataReady.get())
                mWidgetB.display(canvas, mWidgetFormatter, interactive || ambientMode == 2, mWidgetBTextPaint, mWidgetBPicPaint, mTickBUnColoredBigPaint, mTickBColoredBigPaint);
            if (!mWidgetA.isNone() && mDataReady.get())
                mWidgetA.display(canvas, mWidgetFormatter, interactive || ambientMode == 2, mWidgetATextPaint, mWidgetAPicPaint, mTickAUnColoredBigPaint, mTickAColoredBigPaint);
        }
        // Shortcut labels are drawn as text along two arcs and rotated into each corner.
        if (!mConfig.getShortcutHide()) {
            if (interactive || mConfig.getAmbientFull() == 2 || mConfig.getAmbientDeco()) {
                float offsetX, offsetY;
                // Round screens inset the arcs: 32 units for the upper labels and 18 for the lower
                // ones. Square screens use negative offsets that push the arcs past the edges
                // toward the corners.
                if (mIsRound) {
                    offsetX = 32f * mScale;
                    offsetY = 18f * mScale;
                } else {
                    offsetX = -10f * mScale;
                    offsetY = -24f * mScale;
                }
                // path1 spans -20 to +20 degrees around the 3 o'clock direction; path2 starts at
                // 200 and sweeps -40 degrees back through 180, around the 9 o'clock direction, in
                // the opposite direction.
                Path path1 = new Path();
                path1.addArc(new RectF(offsetX, offsetX, width - offsetX, width - offsetX), -20, 40);
                Path path2 = new Path();
                path2.addArc(new RectF(offsetY, offsetY, width - offsetY, width - offsetY), 200, -40);
                canvas.save();
                // After -130 degrees, path1 points up-left (top-left label) and path2 points at 50
                // degrees, down-right. A further +80, for a total of -50, moves path1 up-right and
                // path2 to 130 degrees, down-left.
                canvas.rotate(-130f, centerX, height / 2f);
                mShortcutTLeft.displayAsTextOnPath(canvas, path1, 0, 0, mShortcutPaint);
                mShortcutBRight.displayAsTextOnPath(canvas, path2, 0, 0, mShortcutPaint);
                canvas.rotate(80f, centerX, height / 2f);
                mShortcutTRight.displayAsTextOnPath(canvas, path1, 0, 0, mShortcutPaint);
                mShortcutBLeft.displayAsTextOnPath(canvas, path2, 0, 0, mShortcutPaint);
                // Restores the canvas so the locker is drawn unrotated.
                canvas.restore();
            }

        }
        // The locker shares mLogoPaint, so it takes the ambient tint too.
        if (mConfig.getLockerActivated()) {
            mLocker.display(canvas, mLogoPaint);
        }
    }

    /**
     * Its argument is true for interactive or full ambient content. It reads config flags,
     * mDisplayLogo and the bitmaps built in setRound when called, and the result keeps them until
     * a needGenerateBackground* call clears the cache.
     */
    private Bitmap generateBackground(boolean interactive) {
        int width = mWidth;
        int height = mHeight;
        
        // The bitmap matches the surface size so it can be drawn at 0,0 with no scaling.
        Bitmap background = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvasBg = new Canvas(background);

        float centerX = width/2f;

        // Black fill over the whole bitmap, so the parts left undrawn stay black in every mode.
        canvasBg.drawRect(0, 0, canvasBg.getWidth(), canvasBg.getHeight(), mBackgroundPaint);

		// Text baseline and icon top are kept 29 units apart, and both move up 20 units when a
		// second time zone is set.
		float battHeight;
    	if (mConfig.getSecondTimezone() == 0) {
    		battHeight = 139*mScale;
    	} else {
    		battHeight = 119*mScale;
    	}
		float battHeight_pict;
    	if (mConfig.getSecondTimezone() == 0) {
    		battHeight_pict = 110*mScale;
    	} else {
    		battHeight_pict = 90*mScale;
    	}
        if (interactive || mConfig.getAmbientFull() == 2) {
            if (mDisplayLogo) {
                // Logo centred horizontally, with its bottom edge on the battery text baseline.
                canvasBg.drawBitmap(mWearScaledBitmap, centerX - mWearScaledBitmap.getWidth() / 2f, battHeight - mWearScaledBitmap.getHeight(), mLogoPaint);
            }
            if (!mConfig.getHideBattM()) {
                // The mobile icon's left edge is at x 308 and the watch icon's right edge at x
                // 292, leaving 16 units around the centre line at 300; the battery texts sit
                // outside them.
                canvasBg.drawBitmap(mBattMOverlayScaledBitmap, 308 * mScale, battHeight_pict, mBattPicPaint);
            }
            if (!mConfig.getHideBattW()) {
                canvasBg.drawBitmap(mBattWOverlayScaledBitmap, 292 * mScale - mBattWOverlayScaledBitmap.getWidth(), battHeight_pict, mBattPicPaint);
            }
            // Face name at y 545 when the configured name is non-empty, with the second title line
            // at y 572 when the brand option is on.
            if (mConfig.getWfName().length() > 0 ) {
               canvasBg.drawText(mConfig.getWfName(), centerX, 545*mScale, mTitlePaint);
            }
            if (mConfig.getBrandName()) {
                                canvasBg.drawText("by Acme Faces", centerX, 572*mScale, mSecondTitlePaint);
            }
        } else {
            // Reduced ambient content: the ambient logo needs the ambient decoration option, and
            // the battery icons need ambient-full 1 plus battery-in-ambient.
            if (mConfig.getAmbientDeco()) {
                if (mDisplayLogo) {
                    canvasBg.drawBitmap(mWearAmbScaledBitmap, centerX - mWearAmbScaledBitmap.getWidth() / 2f, battHeight - mWearAmbScaledBitmap.getHeight(), mLogoPaint);
                }
            }
            if (mConfig.getAmbientFull()==1) {
                if (mConfig.getBatteryAmb()) {
                    if (!mConfig.getHideBattM()) {
                        canvasBg.drawBitmap(mBattMOverlayScaledBitmap, 308 * mScale, battHeight_pict, mBattPicPaint);
                    }
                    if (!mConfig.getHideBattW()) {
                        canvasBg.drawBitmap(mBattWOverlayScaledBitmap, 292 * mScale - mBattWOverlayScaledBitmap.getWidth(), battHeight_pict, mBattPicPaint);
                    }
                }
            }
        }
        
        return background;
    }
}
