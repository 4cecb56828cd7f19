/*
 * Lets the user pick one image in a cover-flow carousel and, on confirm, saves the adapter id of
 * the centered item under "RSAIMAGE" in the "NEWSMARTPULSE" preferences, then closes. While
 * resumed, the activity hands its handler to SelectUserActivity.connector, so connector messages
 * are delivered to it. Message 99 shows a toast and a restart dialog. Confirming that dialog
 * starts the package's launch activity, sends the task back, finishes and kills the process. The
 * action-bar up arrow acts as the back key.
 */
package com.fenmedor.rnd.newsmartpulse.Activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.fenmedor.rnd.newsmartpulse.MainActivity;
import com.fenmedor.rnd.newsmartpulse.R;
import com.fenmedor.rnd.newsmartpulse.View.FitTextView;
import com.fenmedor.rnd.newsmartpulse.coverflow.FancyCoverFlow;
import com.fenmedor.rnd.newsmartpulse.coverflow.FancyCoverFlowSampleAdapter;

public class SelectRsaImage extends AppCompatActivity implements View.OnClickListener, AdapterView.OnItemClickListener{

    private FancyCoverFlow fancyCoverFlow;
    private FitTextView mCancel, mConfirm;
    /**
     * Last confirmed selection; written only by the confirm button, just before the value is saved
     * and the activity ends.
     */
    int curIndex = 0;

    @Override
    protected void onResume() {
        super.onResume();
        // Set again on every resume, so while this screen is in front the connector's messages
        // reach this activity's mHandler.
        SelectUserActivity.connector.setHandler(mHandler);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rsa_coverflow);

        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        this.fancyCoverFlow = (FancyCoverFlow) this.findViewById(R.id.fancycoverflow);

        FancyCoverFlowSampleAdapter adapter = new FancyCoverFlowSampleAdapter();

        this.fancyCoverFlow.setUnselectedAlpha(0.5f);
        this.fancyCoverFlow.setUnselectedSaturation(1.0f);
        this.fancyCoverFlow.setUnselectedScale(0.05f);
        this.fancyCoverFlow.setSpacing(150);
        this.fancyCoverFlow.setMaxRotation(90);
        this.fancyCoverFlow.setScaleDownGravity(0.5f);
        this.fancyCoverFlow.setActionDistance(Integer.MAX_VALUE);

        this.fancyCoverFlow.setAdapter(adapter);
        this.fancyCoverFlow.setOnItemClickListener(this);

        mConfirm = (FitTextView)findViewById(R.id.btn_confirm);
        mConfirm.setOnClickListener(this);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow takes the same path as the back key; every item, handled or not, returns
        // true.
        switch (item.getItemId()){
            case android.R.id.home:
                super.onBackPressed();
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.btn_confirm:
                // The adapter's id of the item currently centered, narrowed from long to int.
                curIndex = (int) fancyCoverFlow.getSelectedItemId();
                Log.i("FregmentTrainning","imageIndex1 : " + curIndex);
                // Read through MainActivity's static context, so that context must already be set
                // when confirm is pressed; any code reading "RSAIMAGE" from the same preferences
                // file sees this value.
                SharedPreferences pref = MainActivity.mainContext.getSharedPreferences("NEWSMARTPULSE", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = pref.edit();
                editor.putInt("RSAIMAGE", curIndex);
                // commit() writes synchronously, so the value is stored before finish() closes the
                // screen.
                editor.commit();
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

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
                default:
                    break;
            }
        }
    };

    private void DialogUSBDetach(){
        // No dialog is built while the activity is finishing, since its window may no longer
        // accept one.
        if(!isFinishing() ) {
            AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);
            // Not cancelable, so the dialog can be left only through the confirmation button.
            alt_bld.setMessage(getString(R.string.st_usb_disconn)).setCancelable(
                    false).setPositiveButton(getString(R.string.st_confirmation),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // The package's launch intent with CLEAR_TOP starts the entry
                            // activity; that start is requested before the task is moved back,
                            // this activity finished and the process killed.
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
     * Same restart dialog as DialogUSBDetach, with the BLE disconnect text and without the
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
