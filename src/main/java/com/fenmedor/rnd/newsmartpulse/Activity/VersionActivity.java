/*
 * Shows the version screen and otherwise only reacts to connector messages. While resumed it hands
 * its handler to SelectUserActivity.connector. Message 99 from it shows a toast and a
 * non-cancelable dialog whose button restarts the app: it starts the package's launch activity,
 * moves the task back, finishes and kills the process.
 */
package com.fenmedor.rnd.newsmartpulse.Activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.Toast;

import com.fenmedor.rnd.newsmartpulse.R;

public class VersionActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_version);


    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-registered on every resume so that, after another screen such as SelectRsaImage set
        // its own handler, messages come back to this one.
        SelectUserActivity.connector.setHandler(mHandler);
    }
    /* Handles messages from the USB connector; 99 signals a USB detach. */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Log.i("usb", "recv msg = "+msg.what);
            switch (msg.what) {

                case 99:
                    Toast.makeText(getApplicationContext(), "detach on measurement Activity", Toast.LENGTH_LONG).show();
                    DialogUSBDetach();
                    break;
                // Any message other than 99 is only logged.
                default:
                    break;
            }
        }
    };

    private void DialogUSBDetach(){
        // Skipped once the activity is finishing, since its window may no longer accept a dialog.
        if(!isFinishing() ) {
            AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);
            // setCancelable(false) leaves the confirmation button as the only way out of the
            // dialog.
            alt_bld.setMessage(getString(R.string.st_usb_disconn)).setCancelable(
                    false).setPositiveButton(getString(R.string.st_confirmation),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // CLEAR_TOP on the launch intent starts the app's entry activity; that
                            // start is requested before moveTaskToBack, finish and killProcess end
                            // this process.
                            final Intent i = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
                            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(i);

                            moveTaskToBack(true);
                            finish();
                            android.os.Process.killProcess(android.os.Process.myPid());
                        }
                    });
            AlertDialog alert = alt_bld.create();

            alert.show();
        }
    }

    /**
     * BLE counterpart of DialogUSBDetach: same restart button, BLE disconnect text, and no
     * isFinishing check.
     */
    private void DialogBLEDetach(){
        AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);
        alt_bld.setMessage(getString(R.string.st_ble_disconn)).setCancelable(
                false).setPositiveButton(getString(R.string.st_confirmation),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        final Intent i = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(i);

                        moveTaskToBack(true);
                        finish();
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }
                });
        AlertDialog alert = alt_bld.create();

        alert.show();
    }
}
