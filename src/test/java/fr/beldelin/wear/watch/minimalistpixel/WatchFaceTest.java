package fr.beldelin.wear.watch.minimalistpixel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.os.Bundle;
import android.support.wearable.watchface.CanvasWatchFaceService;

import com.google.android.gms.wearable.DataMap;

import fr.beldelin.wear.watch.framework.utils.Utils;

import org.junit.Test;

import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;

public class WatchFaceTest extends WatchHost {

    @Test
    public void faceDrawsTimeDateSecondZoneBatteriesWidgetsShortcutsAndLocker() {
        CanvasWatchFaceService.Engine engine = engine("TWELVE_MODE=1,LEADING_ZERO=1,TIMEZONE=1,DATE_FORMAT=2,LOCKER=1");
        setLocalTime(15, 7);
        Frame frame = draw(engine);
        assertTrue(frame.texts.stream().anyMatch(t -> t.startsWith("03:")));
        assertTrue(frame.texts.contains("PM"));
        assertTrue(frame.texts.contains(Utils.DateFormatter.getFull().format(Calendar.getInstance(), 2, false, false)));
        // TIMEZONE n is entry n-1 of R.array.timezones
        assertTrue(frame.texts.stream().anyMatch(t -> t.endsWith(" - NEW YORK")));
        assertTrue(frame.texts.containsAll(java.util.Arrays.asList("CALENDAR", "SETTINGS", "WATCH FACE SETTINGS", "--")));
        assertNotEquals(Color.BLACK, frame.bitmap.getPixel(200, 330)); // locker icon
        assertNotEquals(Color.BLACK, frame.bitmap.getPixel(200, 62)); // logo
    }

    @Test
    public void twelveHourClockAndHiddenSeconds() {
        CanvasWatchFaceService.Engine engine = engine("TWELVE_MODE=1,TYPE2=1");
        setLocalTime(0, 20);
        Frame midnight = draw(engine);
        assertTrue(midnight.texts.contains("12") && midnight.texts.contains("AM"));
        assertEquals(2, midnight.texts.stream().filter(t -> t.matches("\\d\\d")).count() - (midnight.texts.contains("12") ? 1 : 0));
        setLocalTime(12, 20);
        assertTrue(draw(engine).texts.containsAll(java.util.Arrays.asList("12", "PM")));
        put("HIDE_SECONDS=1");
        setLocalTime(13, 20);
        Frame afternoon = draw(engine);
        assertTrue(afternoon.texts.containsAll(java.util.Arrays.asList("1", "PM")));
        assertEquals(1, afternoon.texts.stream().filter(t -> t.matches("\\d\\d")).count());
    }

    @Test
    public void ambientUsesAmbientColourWithoutAntialiasAndInteractiveRestores() {
        int grey = 0xFF777777;
        CanvasWatchFaceService.Engine engine = engine("AMBIENT_DECO=0,AMBIENT_LUMINOSITY=" + grey);
        Bundle properties = new Bundle();
        properties.putBoolean(CanvasWatchFaceService.PROPERTY_LOW_BIT_AMBIENT, true);
        engine.onPropertiesChanged(properties);
        engine.onAmbientModeChanged(true);
        Frame ambient = draw(engine);
        Set<Integer> colours = new HashSet<>();
        for (int x = 0; x < SIZE; x++) {
            for (int y = 0; y < SIZE; y++) {
                colours.add(ambient.bitmap.getPixel(x, y));
            }
        }
        assertEquals(Set.of(Color.BLACK, grey), colours);
        assertFalse(ambient.texts.contains("SETTINGS"));

        put("AMBIENT_FULL=2");
        assertTrue(draw(engine).count(0xFF1E88E5) > 20); // widget A keeps its colour
        engine.onAmbientModeChanged(false);
        Frame interactive = draw(engine);
        assertTrue(interactive.count(Color.WHITE) > 500 && interactive.count(grey) < ambient.count(grey) / 20);
        assertTrue(interactive.texts.contains("SETTINGS"));
    }

    @Test
    public void configGetsDefaultsKeepsStoredValuesAndAppliesChanges() {
        CanvasWatchFaceService.Engine engine = engine("WIDGET_A=2,LOGO=0");
        DataMap config = stored();
        assertEquals(2, config.getInt("WIDGET_A"));
        assertEquals(0, config.getInt("LOGO"));
        assertEquals(0, config.getInt("WIDGET_B", -1));
        assertEquals(2, config.getInt("INTERACTIV_MODE"));
        assertEquals(mApp.getString(R.string.app_name_wf_short), config.getString("DRIVER_NAME"));
        setLocalTime(9, 41);
        Frame before = draw(engine);
        assertEquals(Color.BLACK, before.bitmap.getPixel(200, 62));
        assertTrue(before.texts.contains(String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_MONTH))));
        engine.takeInvalidated();

        put("LOGO=1,TYPE2=1");
        assertTrue(engine.takeInvalidated());
        Frame after = draw(engine);
        assertNotEquals(Color.BLACK, after.bitmap.getPixel(200, 62));
        assertTrue(after.texts.contains("9") && after.texts.contains("41"));
    }
}
