// Stand-in for the Wearable Support Library's PhoneDeviceType (not served here): the kind of phone paired with
// the watch. There is no paired phone in this process: it answers Android unless a run or a test sets another type.
package android.support.wearable.phone;

import android.content.Context;

public class PhoneDeviceType {
    public static final int DEVICE_TYPE_ANDROID = 1;
    public static final int DEVICE_TYPE_IOS = 2;

    private static int sType = DEVICE_TYPE_ANDROID;

    public static int getPhoneDeviceType(Context context) { return sType; }

    public static void setPhoneDeviceType(int type) { sType = type; }
}
