/*
 * Launches the app as a device would and reports the first screen for a person to inspect; it
 * asserts nothing. A USB-attached sensor is given a pulse waveform, the package's launcher intent
 * is resolved to its activity class and built, and the main looper runs one second of posted work.
 * The visible texts and any showing alert message are then printed, and the decor view is drawn
 * into a bitmap saved as a PNG. The sensor is detached in a finally block however the run ends.
 */
package com.fenmedor.rnd.newsmartpulse;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import sensor.SensorUsbConnection;
import sensor.SmartPulseSensor;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: Robolectric is the host. Attaches the sensor stand-in over USB, launches the
 * manifest's launcher intent, lets the main looper run, prints the screen's visible texts and
 * writes its picture to target/start-screen.png. Its name keeps it out of the normal test run.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SensorUsbConnection.class, qualifiers = "w400dp-h720dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        AppReset.freshLaunch();
        int[] beats = new int[60];
        // Sixty equal beat values of 850 feed pulseWaveform.
        Arrays.fill(beats, 850);
        SmartPulseSensor sensor = SmartPulseSensor.attachUsb(SmartPulseSensor.pulseWaveform(beats));
        try {
            Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            // The activity class is looked up by name from the launcher intent, so whichever
            // activity the manifest marks as launcher is the one built.
            Activity activity = Robolectric.buildActivity(
                    Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
                    .setup().get();
            // One second of main-looper time lets delayed startup work run before the screen is
            // read.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

            View root = activity.getWindow().getDecorView();
            System.out.println("Screen: " + activity.getClass().getSimpleName());
            printTexts(root);
            android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            // Only a dialog that is still showing is reported.
            if (dialog != null && dialog.isShowing()) {
                System.out.println("Dialog: " + shadowOf(dialog).getMessage());
            }

            // The bitmap takes the laid-out size of the decor view, which the 400×720 dp qualifier
            // determines.
            Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(picture));
            File png = new File("target/start-screen.png");
            // FileOutputStream throws if the target directory does not exist, so the run needs a
            // target folder in its working directory.
            try (FileOutputStream out = new FileOutputStream(png)) {
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Picture: " + png.getAbsolutePath());
        } finally {
            // Detaching in finally releases the sensor even when the launch or the drawing throws.
            sensor.detach();
        }
    }

    private static void printTexts(View view) {
        if (!view.isShown()) {
            // A hidden view ends the walk for its whole subtree.
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // Empty texts are skipped; every shown TextView that has text is printed, in
            // depth-first order.
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
