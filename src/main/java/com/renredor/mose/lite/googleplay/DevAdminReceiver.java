package com.renredor.mose.lite.googleplay;

import android.app.admin.DeviceAdminReceiver;

/**
 * Device administrator of the anti-theft protection; its policies are in res/xml/device_admin.xml.
 */
public class DevAdminReceiver extends DeviceAdminReceiver {
}
