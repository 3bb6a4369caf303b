package fr.beldelin.wear.watch.minimalistpixel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Button;

import com.google.android.gms.wearable.DataMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import fr.beldelin.wear.watch.frameworkmobile.preset.AbstractPresetFragment;

@RunWith(RobolectricTestRunner.class)
@Config(manifest = "mobile/AndroidManifest.xml", application = MobileApplication.class)
public class PresetTest {

    @Test
    public void defaultIsListedAndApplyingItWritesAllItsKeys() {
        WatchFaceCompanionConfigActivity activity = PhoneConfigTest.open(true);
        PhoneConfigTest.row(activity, "Default", Button.class).performClick();
        ShadowLooper.idleMainLooper();

        DataMap config = PhoneConfigTest.stored("");
        assertEquals(23, config.size());
        assertEquals(1, config.getInt("TWELVE_MODE", -1));
        assertEquals(-14043402, config.getInt("BATT_COLOR", 0));
        assertEquals("PIXEL", config.getString("DRIVER_NAME"));
        assertTrue(PhoneConfigTest.preview(activity).getConfig().getTwelveMode());
    }

    @Test
    public void parsingKeepsIntsAsIntsAndTheRestAsText() {
        DataMap map = AbstractPresetFragment.parse("A=1;B=-1754827;NAME=Le Mans 24;C=1.5;broken;=3;");
        assertEquals(4, map.size());
        assertEquals(1, map.get("A"));
        assertEquals(-1754827, map.get("B"));
        assertEquals("Le Mans 24", map.get("NAME"));
        assertEquals("1.5", map.get("C"));
    }
}
