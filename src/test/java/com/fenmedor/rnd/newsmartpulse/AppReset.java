package com.fenmedor.rnd.newsmartpulse;

import com.fenmedor.rnd.newsmartpulse.Activity.SelectUserActivity;
import com.fenmedor.rnd.newsmartpulse.DB.DBManager;
import com.fenmedor.rnd.newsmartpulse.connection.DeviceConnector;

import java.lang.reflect.Field;

/**
 * The app keeps its connection state and database in statics for the whole process; Robolectric
 * runs every test in one process, so each test starts from a fresh launch with this.
 */
public final class AppReset {
    private AppReset() {
    }

    public static void freshLaunch() {
        try {
            Field instance = DBManager.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        SelectUserActivity.connector = null;
        SelectUserActivity.m_connectionState = 0;
        SelectUserActivity.stopSignal = false;
        SelectUserActivity.bleConnFlag = false;
        SelectUserActivity.oneTime = true;
        SelectUserActivity.connText = true;
        DeviceConnector.mConnectionStatus = DeviceConnector.CONNECTED_NONE;
        DeviceConnector.BLUETOOTH = 0;
        DeviceConnector.device = null;
    }
}
