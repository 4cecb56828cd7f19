/*
 * Runs the member-selection screen. It loads members from the database into a filterable
 * single-choice list, lets the user pick one, and passes that member's id to the main screen; an
 * edit button switches the list between two adapter modes. The activity also owns the static
 * DeviceConnector that other screens use. It starts Bluetooth LE scanning through one of three
 * manager objects, chosen by Android version and device model, and a broadcast receiver follows
 * USB and Bluetooth link changes and pushes the status text and icons through setActionBar.
 * onCreate builds the views, receiver and connector; onResume reloads the list and starts the
 * Bluetooth or USB work; onDestroy tears all of it down. A static handler runs a USB refresh loop
 * that keeps going while stopSignal is false.
 */
package com.fenmedor.rnd.newsmartpulse.Activity;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanSettings;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenmedor.rnd.newsmartpulse.Adapter.InfoAdapter;
import com.fenmedor.rnd.newsmartpulse.Adapter.ListViewAdapter;
import com.fenmedor.rnd.newsmartpulse.Adapter.ViewPagerAdapter;
import com.fenmedor.rnd.newsmartpulse.DB.DBManager;
import com.fenmedor.rnd.newsmartpulse.Indicator.CirclePageIndicator;
import com.fenmedor.rnd.newsmartpulse.MainActivity;
import com.fenmedor.rnd.newsmartpulse.R;
import com.fenmedor.rnd.newsmartpulse.VO.Member;
import com.fenmedor.rnd.newsmartpulse.View.FitTextView;
import com.fenmedor.rnd.newsmartpulse.View.InsertUserButton;
import com.fenmedor.rnd.newsmartpulse.View.SelectUserButton;
import com.fenmedor.rnd.newsmartpulse.connection.BLEManagerM;
import com.fenmedor.rnd.newsmartpulse.connection.DeviceConnector;
import com.fenmedor.rnd.newsmartpulse.connection.ReceivedDataLogger;
import com.fenmedor.rnd.newsmartpulse.util.BackPressCloseHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The activity is its own click listener for the retry, settings, Next, edit and user-menu
 * buttons, and its own item listener for the member list; onClick tells them apart by view id.
 */
public class SelectUserActivity extends AppCompatActivity implements  View.OnClickListener,
        AdapterView.OnItemClickListener {

    /**
     * Binds pref to the private preferences file "smartpulse". This is a different file from
     * "NEWSMARTPULSE", which onCreate and onResume read for the one-time flags.
     */
    public void init() {
        pref = getSharedPreferences("smartpulse", Context.MODE_PRIVATE);
    }

    /**
     * Looks up the list, search and button views and attaches their listeners, so it must run
     * after setContentView. memberAdapter is still null at that point because onResume builds it,
     * which is why the query listener checks for null.
     */
    public void initView() {

        selectUserButton = (SelectUserButton) findViewById(R.id.btn_user_select);
        insertUserButton = (InsertUserButton) findViewById(R.id.btn_user_insert);
        linearLayoutUserMenu = (LinearLayout) findViewById(R.id.linear_layout_user_menu);

        selectUserButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides the user menu again; the btn_user_menu branch of onClick is what makes it
                // visible.
                linearLayoutUserMenu.setVisibility(View.INVISIBLE);
            }
        });
        insertUserButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the member screen. When the user comes back, onResume reloads every member
                // from the database, so a member added there shows up in the list.
                Intent i = new Intent(SelectUserActivity.this, MemberActivity.class);
                startActivity(i);
                overridePendingTransition(android.R.anim.slide_in_left, R.anim.slide_out_left);
            }
        });

        btnNext = (FitTextView) findViewById(R.id.select_user_btn_next);
        btnEdit = (FitTextView) findViewById(R.id.btn_edit);
        btnUserMenu = (ImageButton)findViewById(R.id.btn_user_menu);
        btnNext.setOnClickListener(this);
        btnEdit.setOnClickListener(this);
        btnUserMenu.setOnClickListener(this);

        searchView = (SearchView) findViewById(R.id.searchview_find_user);

         // Sets the inactive look for Next; onItemClick swaps in button_next1 once a member has
         // been picked.
         btnNext.setBackground(getResources().getDrawable(R.drawable.button_next));

        listView = (ListView) findViewById(R.id.listview);
        // Single choice matches the single userId that Next sends. Text filtering works with the
        // adapter filter that the query listener drives.
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setTextFilterEnabled(true);

        searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
            }
        });

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Filters through the adapter that is current at that moment. onResume and the
                // edit button both replace memberAdapter, so typed text applies only to whichever
                // adapter is live. Returning false lets SearchView keep its default handling.
                if (memberAdapter != null) {
                    memberAdapter.getFilter().filter(s);
                }
                return false;
            }
        });


    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Chooses a manager by platform. Below M it uses mBLEManagerUnderM; on M and later it uses
     * mBLEManagerM when Build.MODEL contains "LG" and mBleManagerGoogle otherwise. In each case,
     * if the adapter is off, it asks the system to enable it under request code
     * MY_BLUETOOTH_ADMIN. If the adapter is on, it gives the manager mHandler and starts the scan.
     * mBTEnable is only ever set to true here, so one activity instance shows the enable prompt at
     * most once.
     */
    public void initBlueTooth() {
        // Ask to enable Bluetooth if it is off, otherwise start scanning
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            connector.mBLEManagerUnderM.initBTAdapter();
            if (!(connector.mBLEManagerUnderM.mBTAdapter.isEnabled())) {
                if (!mBTEnable) {
                    mBTEnable = true;
                    Intent enableBtIntent = new Intent(
                            BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    startActivityForResult(enableBtIntent, MY_BLUETOOTH_ADMIN);
                } else {
                    Log.i("selectuseractivity", "ble3");
                }
            } else {
                // The handler is assigned before startBLEScan so that the manager holds it from
                // the moment scanning begins.
                connector.mBLEManagerUnderM.mHandler = mHandler;
                Log.i("selectuseractivity", "ble2");
                connector.startBLEScan();
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){

            if (Build.MODEL.contains("LG")) {
                connector.mBLEManagerM.initBTAdapter();
                if (!(connector.mBLEManagerM.mBTAdapter.isEnabled())) {
                    if (!mBTEnable) {
                        mBTEnable = true;
                        Intent enableBtIntent = new Intent(
                                BluetoothAdapter.ACTION_REQUEST_ENABLE);
                        startActivityForResult(enableBtIntent, MY_BLUETOOTH_ADMIN);
                        Log.i("selectuseractivity", "ble1");
                    } else {
                        Log.i("selectuseractivity", "ble3");
                    }
                } else {
                    connector.mBLEManagerM.mHandler = mHandler;
                    Log.i("selectuseractivity", "ble2");
                    connector.startBLEScan();
                }

            }else{
                connector.mBleManagerGoogle.initBTAdapter();
                if (!(connector.mBleManagerGoogle.mBTAdapter.isEnabled())) {
                    if (!mBTEnable) {
                        mBTEnable = true;

                        Intent enableBtIntent = new Intent(
                                BluetoothAdapter.ACTION_REQUEST_ENABLE);
                        startActivityForResult(enableBtIntent, MY_BLUETOOTH_ADMIN);
                        Log.i("selectuseractivity", "ble1");
                    } else {
                        Log.i("selectuseractivity", "ble3");
                    }
                } else {
                    connector.mBleManagerGoogle.mHandler = mHandler;
                    Log.i("selectuseractivity", "ble2");
                    connector.startBLEScan();

                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Retry resets the status area to its connecting state: the spinner shows, both Bluetooth
        // icons are hidden, and the retry button is hidden. It then restarts the BLE scan on the
        // shared connector.
        if(view.getId() ==  R.id.retry_imbtn) {
            retry_imbtn.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            bluetooth_stop.setVisibility(View.GONE);
            bluetooth.setVisibility(View.GONE);
            state_txt.setText(getResources().getString(R.string.st_connecting));
            connector.startBLEScan();
        }

        if(view.getId() == R.id.setting_imbtn) {
            Intent intent = new Intent(SelectUserActivity.this, SettingActivity.class);
            startActivity(intent);
        }

        // Next works only after a row is picked. onItemClick sets memberPicked and onResume clears
        // it. It passes "index" = false and the chosen member id.
        if (memberPicked && view.getId() == R.id.select_user_btn_next) {
            Intent i = new Intent(SelectUserActivity.this, MainActivity.class);
            i.putExtra("index", false);
            i.putExtra("id", userId);
            startActivity(i);
            overridePendingTransition(android.R.anim.slide_in_left , R.anim.slide_out_left);
        }

        // Each tap increments editFlagNum, and its parity selects the mode. For example, 0 becomes
        // 1 (odd), so the button reads cancel; 1 becomes 2 (even), so it reads delete again. The
        // list is read fresh from the database and handed to a new InfoAdapter together with the
        // counter. memberPicked and userId are left unchanged.
        if(view.getId() == R.id.btn_edit) {
            editFlagNum++;

            // The DBManager is closed right after the read, so each reload opens and closes it
            // again.
            db = DBManager.getInstance(getApplicationContext());
            members = db.selectAllMemberInfo();
            db.close();

            if (editFlagNum % 2 == 1) {
                btnEdit.setText(R.string.st_cancle);
                btnEdit.setBackground(getResources().getDrawable(R.drawable.backward_btn));
            }
            if (editFlagNum % 2 == 0) {
                btnEdit.setText(R.string.st_delete);
                btnEdit.setBackground(getResources().getDrawable(R.drawable.delete_btn));
            }

            // Replacing the adapter also drops whatever filter the search view had applied to the
            // previous adapter.
            memberAdapter = new InfoAdapter(this, R.layout.user_list_layout, members, editFlagNum);
            listView.setAdapter(memberAdapter);
        }
        if (view.getId() == R.id.btn_user_menu) {

            linearLayoutUserMenu.setVisibility(View.VISIBLE);

        }
    }

    @Override
    protected void onRestart() {

        super.onRestart();
    }

    @Override
    public void onBackPressed() {
        // Back handling is delegated entirely to BackPressCloseHandler, which was created in
        // onCreate with this activity.
        backPressCloseHandler.onBackPressed();
    }

    @Override
    protected void onResume() {


        super.onResume();
        // Each return to this screen reloads the members, puts the edit counter back to 0 and
        // clears memberPicked. The user therefore has to pick a row again before Next does
        // anything.
        db = DBManager.getInstance(getApplicationContext());
        members = db.selectAllMemberInfo();
        db.close();
        editFlagNum = 0;
        memberPicked = false;
        memberAdapter = new InfoAdapter(this, R.layout.user_list_layout, members, editFlagNum);
        listView.setAdapter(memberAdapter);
        listView.setOnItemClickListener(this);


        // When nothing is connected, initBlueTooth runs once, provided at least one of the three
        // managers exists; all three branches call the same method. A BLE link needs nothing here.
        // A USB link refreshes the connector and shows the connected status with the USB icon.
        if(connector.mConnectionStatus == DeviceConnector.CONNECTED_NONE) {
            if (connector.mBleManagerGoogle != null) {
                initBlueTooth();
            } else if (connector.mBLEManagerUnderM != null) {
                initBlueTooth();
            } else if (connector.mBLEManagerM != null) {
                initBlueTooth();
            }
        }else if(connector.mConnectionStatus == DeviceConnector.CONNECTED_BLE){

        }else if(connector.mConnectionStatus == DeviceConnector.CONNECTED_USB){
            String temp = getResources().getString(R.string.st_connected);

            Log.i("Serial", "usb2");
            connector.refresh();

            mainActionBar.setTitle(temp);

            setActionBar(temp);


        }

        // Only shows a message; the Bluetooth work above has already been attempted either way.
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            Toast.makeText(this, R.string.ble_not_supported, Toast.LENGTH_SHORT).show();
        }

        Intent intent = getIntent();
        UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);

        Log.i(TAG, "stopSignal : " + stopSignal + ", device : " + (device == null) + ", mConnection State : " + connector.mConnectionStatus);
        // Starts the USB refresh loop when USB is connected and stopSignal is false. Pending
        // MESSAGE_REFRESH messages are removed first, so only one chain of delayed refreshes stays
        // alive.
        if(!stopSignal && connector.mConnectionStatus == DeviceConnector.CONNECTED_USB) {
            signalHandler.removeMessages(MESSAGE_REFRESH);
            signalHandler.sendEmptyMessage(MESSAGE_REFRESH);
        }

        // One-time notice. "newapp" defaults to true, and it is written as false before the dialog
        // is shown, so the dialog appears once for each set of stored preferences. apply writes
        // asynchronously.
        SharedPreferences pref = getSharedPreferences("NEWSMARTPULSE", Context.MODE_PRIVATE);

        boolean isNewApp = pref.getBoolean("newapp",true);

        if (isNewApp)
        {
            pref.edit().putBoolean("newapp",false).apply();

            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(SelectUserActivity.this);

            alertDialogBuilder.setMessage(getString(R.string.st_newapp));

            // The dialog cannot be dismissed by back or by touching outside it. The positive
            // button opens a market: details URI through ACTION_VIEW, and the negative button only
            // closes the dialog.
            alertDialogBuilder.setCancelable(false).setPositiveButton(getString(R.string.st_download), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("market://details?id=com.example.heartapp"));
                    startActivity(intent);
                }
            }).setNegativeButton(getString(R.string.st_cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    dialog.cancel();
                }
            });

            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();
        }

    }

    /**
     * A static form of refreshDeviceList, so that the static signalHandler can call it without an
     * activity instance. It runs exec(7, 0), waits 100 ms, runs exec(8, 0), and then posts
     * MESSAGE_REFRESH again after 900 ms, which closes the loop. The sleep blocks whichever thread
     * delivers the message. If it is interrupted, the trace is printed and exec(8, 0) still runs.
     */
    private static void refreshDeviceListApp(){
        Log.i(TAG,"refreshDeviceList");
        try {
            connector.mUsbManager.exec(7, 0);
            Thread.sleep(100L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        connector.mUsbManager.exec(8, 0);

        signalHandler.sendEmptyMessageDelayed(MESSAGE_REFRESH, REFRESH_TIMEOUT_MILLIS);

    }
    /**
     * Performs the same steps as refreshDeviceListApp, but from an instance.
     */
    private void refreshDeviceList(){
        Log.i(TAG,"refreshDeviceList");
        try {
            connector.mUsbManager.exec(7, 0);
            Thread.sleep(100L);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        connector.mUsbManager.exec(8, 0);

        signalHandler.sendEmptyMessageDelayed(MESSAGE_REFRESH, REFRESH_TIMEOUT_MILLIS);

    }

    /**
     * A hook for USB attach and detach. The instance built in onCreate restarts the refresh loop
     * on attach and only logs on detach.
     */
    public interface UsbCallback{
        public void onAttach();
        public void onDettach();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_user);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        state_txt = (TextView) findViewById(R.id.state_txt);
        setting_imbtn = (ImageButton) findViewById(R.id.setting_imbtn);
        setting_imbtn.setOnClickListener(this);

        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        bluetooth = (ImageView) findViewById(R.id.bluetooth);
        bluetooth_stop = (ImageView) findViewById(R.id.bluetooth_stop);
        usb = (ImageView) findViewById(R.id.usb);

        retry_imbtn = (ImageButton) findViewById(R.id.retry_imbtn);
        retry_imbtn.setOnClickListener(this);

        // Stored in a static field so that code outside this activity can reach it. onAttach
        // applies the same check as onResume: it restarts the refresh loop only when stopSignal is
        // false and USB is connected.
        usbCallback = new UsbCallback() {
            @Override
            public void onAttach() {

                UsbDevice device = getIntent().getParcelableExtra(UsbManager.EXTRA_DEVICE);
                Log.i(TAG, "onAttach() , " + stopSignal + ", device = " + (device == null));
                if(!stopSignal && connector.mConnectionStatus == DeviceConnector.CONNECTED_USB){
                    signalHandler.removeMessages(MESSAGE_REFRESH);
                    signalHandler.sendEmptyMessage(MESSAGE_REFRESH);
                }
            }

            @Override
            public void onDettach() {
                Log.i(TAG, "UsbManager is null? " + (connector.mUsbManager == null));
            }
        };

        Log.i("SelectUserActivity","time : " + System.currentTimeMillis());
        Log.i("SelectUserActivity","mConnection State : "+m_connectionState);

        // On M and later, coarse location is requested first. Fine location is requested only once
        // coarse is granted, and when both are already granted a toast is shown.
        // onRequestPermissionsResult handles only the coarse request code.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                        MY_ACCESS_COARSE_LOCATION);
            } else if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        MY_ACCESS_FINE_LOCATION);
            } else {
                Toast.makeText(this, "어플리케이션의 원활한 사용을 위해선 위치 사용 권한이 필요합니다.", Toast.LENGTH_SHORT).show();
            }
        }

        // A single receiver handles USB attach and detach, sensor ACL connect and disconnect,
        // adapter state and bond state. It is unregistered in onDestroy.
        filter = new IntentFilter();

        // Paired with ReceivedDataLogger.destroy in onDestroy.
        ReceivedDataLogger.initialize();

        filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);

        registerReceiver(intentReceiver, filter);

        // A one-time database step. A missing "UPDATEDB" reads as -1, so isRsaResult and
        // isPpgResult run once and 1 is stored. commit writes synchronously, so the flag is saved
        // before onCreate continues.
        if (getSharedPreferences("NEWSMARTPULSE", Context.MODE_PRIVATE).getInt("UPDATEDB",
                -1) == -1) {
            DBManager db = DBManager.getInstance(getApplicationContext());
            db.isRsaResult();
            db.isPpgResult();
            db.close();
            SharedPreferences.Editor editor = getApplicationContext()
                    .getSharedPreferences("NEWSMARTPULSE", Context.MODE_PRIVATE)
                    .edit();
            editor.putInt("UPDATEDB", 1);
            editor.commit();
        }

        // The action bar gets titles throughout the receiver but is hidden at the end of onCreate.
        // The status the user actually sees comes from state_txt and the icons that setActionBar
        // sets.
        mainActionBar = getSupportActionBar();

        mainActionBar.setElevation(0);

        Log.i("SelectUserActivity", "version 1");

        // connector is static: the other screens reach the link through it. onDestroy destroys and
        // clears it, so a re-created activity builds a new one bound to itself.
        if(connector == null){
            Log.i("SelectUserActivity", "connector init");
            connector = new DeviceConnector(this, this);

        }

        // The connector must already exist here, because setActionBar reads
        // connector.mConnectionStatus to choose between the USB and Bluetooth icons.
        if(connector.mConnectionStatus == DeviceConnector.CONNECTED_NONE){
            mainActionBar.setTitle(getString(R.string.st_connecting));
            setActionBar(getString(R.string.st_connecting));
        }else{
            mainActionBar.setTitle(getString(R.string.st_connected));
            setActionBar(getString(R.string.st_connected));
        }

        Log.i("SelectUserActivity", "version : "+Build.VERSION.SDK_INT + ", lol : " + Build.VERSION_CODES.LOLLIPOP);

        initView();

        // The pager has noofsize (3) pages, and the timer below loops over them.
        ViewPagerAdapter adapter = new ViewPagerAdapter(this, noofsize);
        myPager = (ViewPager) findViewById(R.id.reviewpager);
        myPager.setAdapter(adapter);
        myPager.setCurrentItem(0);

        CirclePageIndicator indicator = (CirclePageIndicator) findViewById(R.id.indicator);
        indicator.setViewPager(myPager);

        // Auto-advances the pager: first after 500 ms, then every 3000 ms. count runs 0, 1, 2 (one
        // per page) and then goes back to 0. The timer thread posts through runOnUiThread because
        // ViewPager must be touched on the UI thread. It is cancelled in onDestroy.
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Traced from count 2: that tick shows page 2 and count becomes 3. The
                        // next tick resets count to 0 and shows page 0, and the tick after that
                        // shows page 0 again before count becomes 1.
                        if(count < noofsize){
                            myPager.setCurrentItem(count);
                            count++;
                        }else{
                            count = 0;
                            myPager.setCurrentItem(count);
                        }
                    }
                });
            }
        }, 500, 3000);

        backPressCloseHandler = new BackPressCloseHandler(this);

        // Hidden after its title has been set; later setTitle calls still run but are not visible.
        mainActionBar.hide();
    }

    /**
     * Each action is checked in its own if statement, so one broadcast runs only the block that
     * matches its action. The ACL blocks also require sensorLink.
     */
    BroadcastReceiver intentReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            String mAction = intent.getAction();

            UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
            // The ACL events below concern the sensor ("Smart Pulse #00", BLUETOOTH 1) alone, not
            // another Bluetooth device such as a headset.
            BluetoothDevice btDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            // Calling equals on the literal means a null name cannot throw; a null device or a
            // null name counts as not the sensor.
            boolean sensorLink = btDevice != null && "Smart Pulse #00".equals(btDevice.getName());

            if(UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(mAction)){
                Log.i("intentReceiver", "action : " + mAction);

                // USBConnectionFlag starts at 0 in each instance, so the first attach broadcast
                // exits the process. After a detach sets the flag to 1, an attach marks USB as
                // connected and sets it to 2.
                if(USBConnectionFlag == 0){
                    System.exit(0);
                }else {
                    Log.i("intentReceiver", "usb1");
                    String temp = getResources().getString(R.string.st_connected);

                    // The connector status is set before setActionBar because that method reads it
                    // to show the USB icon instead of the Bluetooth one.
                    connector.mConnectionStatus = DeviceConnector.CONNECTED_USB;

                    m_connectionState = DeviceConnector.CONNECTED_USB;
                    mainActionBar.setTitle(temp);
                    setActionBar(temp);
                    USBConnectionFlag = 2;
                    stopSignal = false;
                }
            }

            if(UsbManager.ACTION_USB_DEVICE_DETACHED.equals(mAction)){
                Log.i("intentReceiver", "action : " + mAction);
                Toast.makeText(getApplicationContext(), "USB disconnected !!!!", Toast.LENGTH_SHORT).show();
                // On detach, the USB manager is destroyed, both status fields are cleared and the
                // flag becomes 1. stopSignal is set to false, but DialogUSBDetach then sets it to
                // true (unless the activity is finishing), which stops the refresh loop. The
                // connector detaches and the callback is notified last.
                connector.mUsbManager.destroy();

                connector.mConnectionStatus = DeviceConnector.CONNECTED_NONE;
                m_connectionState = DeviceConnector.CONNECTED_NONE;
                USBConnectionFlag = 1;
                String temp = getResources().getString(R.string.st_connecting);
                mainActionBar.setTitle(temp);

                setActionBar(temp);
                stopSignal = false;
                DialogUSBDetach();
                connector.detachDevice();
                usbCallback.onDettach();
            }

            // Only runs when the sensor link drops and connector.BLUETOOTH is 1. Each branch
            // mirrors the split in initBlueTooth: it resets the status to connecting, destroys and
            // clears the active manager, replaces the static connector through initConnector, and
            // scans again if the adapter is on. Below M this happens only if the link was
            // CONNECTED_BLE. On API 22, which is above LOLLIPOP but below M, only the status is
            // reset and the manager and connector are kept.
            if(BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(mAction) && sensorLink){

                if(connector.BLUETOOTH == 1) {

                    if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && Build.MODEL.contains("LG")) {
                        Log.i(TAG, "action : " + mAction);
                        Log.i(TAG, "연결 끊는 브로드캐스터 : ");
                        connector.mBLEManagerM.mBTAdapter = null;
                        m_connectionState = DeviceConnector.CONNECTED_NONE;
                        connector.mConnectionStatus = DeviceConnector.CONNECTED_NONE;
                        String temp = getResources().getString(R.string.st_connecting);
                        mainActionBar.setTitle(temp);
                        setActionBar(temp);
                        connector.mBLEManagerM.destroy();
                        connector.mBLEManagerM = null;
                        // Clearing the static before initConnector means every screen that reads
                        // SelectUserActivity.connector afterwards gets the rebuilt instance, which
                        // is bound to this activity.
                        connector = null;

                        initConnector();

                        // The new connector scans right away only if the adapter is fully on.
                        if (BluetoothAdapter.getDefaultAdapter().getState() == BluetoothAdapter.STATE_ON) {
                            Log.i(TAG, "startBLEScan");
                            connector.startBLEScan();
                        }
                    }else if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.M){
                        if(connector.mConnectionStatus == DeviceConnector.CONNECTED_BLE){
                            Log.i(TAG, "action 1 : " + mAction);
                            connector.mBLEManagerUnderM.mBTAdapter = null;
                            m_connectionState = DeviceConnector.CONNECTED_NONE;
                            connector.mConnectionStatus = DeviceConnector.CONNECTED_NONE;
                            String temp = getResources().getString(R.string.st_connecting);
                            mainActionBar.setTitle(temp);
                            setActionBar(temp);
                            if(android.os.Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP) {
                                connector.mBLEManagerUnderM.destroy();
                                connector.mBLEManagerUnderM = null;
                                connector = null;
                                initConnector();
                                if (BluetoothAdapter.getDefaultAdapter().getState() == BluetoothAdapter.STATE_ON) {
                                    Log.i(TAG, "startBLEScan");
                                    connector.startBLEScan();
                                }
                            }else if(android.os.Build.VERSION.SDK_INT <  Build.VERSION_CODES.LOLLIPOP){
                                connector.mBLEManagerUnderM.destroy();
                                connector.mBLEManagerUnderM = null;
                                connector = null;
                                initConnector();
                                if (BluetoothAdapter.getDefaultAdapter().getState() == BluetoothAdapter.STATE_ON) {
                                    Log.i(TAG, "startBLEScan");
                                    connector.startBLEScan();
                                }
                            }
                        }
                    }else {
                        Log.i(TAG, "action 1 : " + mAction);
                        m_connectionState = DeviceConnector.CONNECTED_NONE;
                        connector.mConnectionStatus = DeviceConnector.CONNECTED_NONE;
                        String temp = getResources().getString(R.string.st_connecting);
                        mainActionBar.setTitle(temp);
                        setActionBar(temp);
                        connector.mBleManagerGoogle.destroy();
                        connector.mBleManagerGoogle = null;
                        connector = null;
                        initConnector();
                        if (BluetoothAdapter.getDefaultAdapter().getState() == BluetoothAdapter.STATE_ON) {
                            Log.i(TAG, "startBLEScan");
                            connector.startBLEScan();
                        }
                    }
                }
                Log.i(TAG, "disconnected connection State : " + m_connectionState);
            }

            // A sensor connection sets stopSignal to true, which stops the USB refresh loop. On LG
            // devices with M or later, the link counts as connected only once
            // mBLEManagerM.intervalChangeFlag is set, and bleConnFlag is also raised. On other
            // M-or-later devices, since this block runs only when BLUETOOTH is 1, the test reduces
            // to marking the link connected only when connText is false.
            if(BluetoothDevice.ACTION_ACL_CONNECTED.equals(mAction) && sensorLink){

                if(connector.BLUETOOTH == 1) {

                    Log.i(TAG, "action : " + mAction);
                    stopSignal = true;
                    // 블루투스 연결 신호 수신
                    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                        if (android.os.Build.MODEL.contains("LG") && android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (connector.mBLEManagerM.intervalChangeFlag) {
                                Log.i(TAG, "연결 한 브로드캐스터 : ");
                                Log.i(TAG, "connection");
                                String temp = getResources().getString(R.string.st_connected);
                                mainActionBar.setTitle(temp);
                                setActionBar(temp);

                                connector.mConnectionStatus = DeviceConnector.CONNECTED_BLE;
                                m_connectionState = DeviceConnector.CONNECTED_BLE;
                                bleConnFlag = true;
                            }
                        } else if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                                Log.i(TAG, "connection");
                                String temp = getResources().getString(R.string.st_connected);
                                mainActionBar.setTitle(temp);
                                setActionBar(temp);
                                connector.mConnectionStatus = DeviceConnector.CONNECTED_BLE;
                                m_connectionState = DeviceConnector.CONNECTED_BLE;
                        }else {
                            if (!(connText && connector.BLUETOOTH != 2)) {
                                Log.i(TAG, "connection");
                                String temp = getResources().getString(R.string.st_connected);
                                mainActionBar.setTitle(temp);
                                setActionBar(temp);
                                connector.mConnectionStatus = DeviceConnector.CONNECTED_BLE;
                                m_connectionState = DeviceConnector.CONNECTED_BLE;
                            }
                        }
                    } else {
                            // Below M, the ACL event alone marks the link connected. Below
                            // LOLLIPOP it also clears BLEManagerM.offDevice.
                            Log.i(TAG, "connection under m");
                            String temp = getResources().getString(R.string.st_connected);
                            mainActionBar.setTitle(temp);
                            setActionBar(temp);
                            connector.mConnectionStatus = DeviceConnector.CONNECTED_BLE;
                            m_connectionState = DeviceConnector.CONNECTED_BLE;
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                                BLEManagerM.offDevice = false;
                            }
                    }

                }
            }
            // Ignored when connector.BLUETOOTH is 2. The state is taken from the default adapter
            // rather than from the intent extra. Only the turning-on state changes anything, and
            // only on M or later non-LG devices: it clears the Google manager's interval and
            // characteristic flags and sets oneTime and connText to true. Because connText is now
            // true, the next ACL connect there no longer marks the link connected. The other
            // states only log.
            if(BluetoothAdapter.ACTION_STATE_CHANGED.equals(mAction)){

                if(connector.BLUETOOTH != 2) {

                    if (BluetoothAdapter.getDefaultAdapter().getState() == BluetoothAdapter.STATE_TURNING_ON) {

                        Log.i(TAG, "action : " + mAction + " state_turning_on");
                        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !android.os.Build.MODEL.contains("LG")) {
                            connector.mBleManagerGoogle.intervalChangeFlag = false;
                            connector.mBleManagerGoogle.intervalSettingChangeFlag = false;
                            connector.mBleManagerGoogle.characteristicFlag = false;
                            oneTime = true;
                            connText = true;
                            Log.i(TAG, "intervalChangeFlag set false");

                            // The state is read again here, so a scan starts only if the adapter
                            // has already reached ON by this point.
                            if (BluetoothAdapter.getDefaultAdapter().getState() == BluetoothAdapter.STATE_ON) {
                                Log.i(TAG, "startBLEScan");
                                connector.startBLEScan();
                            }
                        }

                    } else if (BluetoothAdapter.getDefaultAdapter().getState() == BluetoothAdapter.STATE_ON) {

                        Log.i(TAG, "action : " + mAction + " state_on");
                        if(android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP){
                        }

                    } else if (BluetoothAdapter.getDefaultAdapter().getState() == BluetoothAdapter.STATE_OFF) {

                        Log.i(TAG, "action : " + mAction + " state_off");
                        if(android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP){
                        }

                    } else if (BluetoothAdapter.getDefaultAdapter().getState() == BluetoothAdapter.STATE_TURNING_OFF) {

                        Log.i(TAG, "action : " + mAction + " state_turning_off");
                        if(android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP){
                        }
                    }
                }
            }
        }
    };

    /**
     * Writes temp to state_txt and chooses the icons. A USB status hides the spinner and the
     * Bluetooth icon and shows the USB icon. Otherwise temp is compared with the st_connected
     * string: an exact match shows the Bluetooth icon, and any other text shows the spinner.
     * Callers therefore have to pass that exact resource string to get the connected look.
     */
    public void setActionBar(String temp){

        state_txt.setText(temp);

        if(connector.mConnectionStatus == DeviceConnector.CONNECTED_USB){

            progressBar.setVisibility(View.GONE);
            bluetooth.setVisibility(View.GONE);
            usb.setVisibility(View.VISIBLE);

        }else{

            if (temp.equals(getResources().getString(R.string.st_connected))) {

                progressBar.setVisibility(View.GONE);
                bluetooth.setVisibility(View.VISIBLE);
            } else {

                progressBar.setVisibility(View.VISIBLE);
                bluetooth.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Replaces the static connector with a new DeviceConnector bound to this activity. It does not
     * destroy the previous connector; the receiver destroys the active manager before calling
     * this.
     */
    public void initConnector(){
        Log.i("SelectUserActivity", "connector : " + (connector == null));
        if(connector != null){
            connector = null;
        }
        connector = new DeviceConnector(this, this);
    }

    /**
     * Skipped while the activity is finishing. Otherwise it shows a dialog that cannot be
     * cancelled, whose only button sends the task to the back, finishes the activity and kills the
     * process. stopSignal is set to true as soon as the dialog is shown.
     */
    private void DialogUSBDetach(){
        if(!SelectUserActivity.this.isFinishing()) {
            AlertDialog.Builder alt_bld = new AlertDialog.Builder(SelectUserActivity.this);

            alt_bld.setMessage(getString(R.string.st_usb_disconn)).setCancelable(false).setPositiveButton(getString(R.string.st_confirmation),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            // Action for 'Yes' Button
                            SelectUserActivity.this.moveTaskToBack(true);
                            SelectUserActivity.this.finish();
                            android.os.Process.killProcess(android.os.Process.myPid());

                        }
                    });
            AlertDialog alert = alt_bld.create();
            alert.show();

            stopSignal = true;
        }
    }

    /**
     * Shows a dialog that cannot be cancelled. Its button starts the package's launch intent with
     * CLEAR_TOP, then sends the task to the back, finishes the activity and kills this process.
     */
    private void DialogBLEDetach(){
            AlertDialog.Builder alt_bld = new AlertDialog.Builder(SelectUserActivity.this);

        alt_bld.setMessage(getString(R.string.st_ble_disconn)).setCancelable(false).setPositiveButton(getString(R.string.st_confirmation),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            // Action for 'Yes' Button: restart the app

                            Intent i = SelectUserActivity.this.getBaseContext().getPackageManager()
                                    .getLaunchIntentForPackage( SelectUserActivity.this.getBaseContext().getPackageName() );
                            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            SelectUserActivity.this.startActivity(i);

                            SelectUserActivity.this.moveTaskToBack(true);
                            SelectUserActivity.this.finish();
                            android.os.Process.killProcess(android.os.Process.myPid());

                        }
                    });
            AlertDialog alert = alt_bld.create();

            alert.show();

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Tears down what onCreate set up. Cancelling the timer stops the pager ticks, and
        // removing MESSAGE_REFRESH ends the USB loop. The connector is destroyed and the static is
        // cleared, so the next onCreate builds a fresh one. The receiver is then unregistered and
        // its reference dropped.
        super.onDestroy();

        Log.i("SelectUserActivity", "onDestroy");

        timer.cancel();
        ReceivedDataLogger.destroy();
        signalHandler.removeMessages(MESSAGE_REFRESH);
        connector.destroy();
        connector = null;

        Log.i("SelectUserActivity", "unregisterReceiver : " + "unregisterReceiver");
        unregisterReceiver(intentReceiver);
        intentReceiver = null;
    }
    /**
     * Reads the top activity of the first running task. If its class name is the measurement
     * screen, a new MeasurementActivity object is created and its mHandler is set as the
     * connector's handler.
     */
    void getRunActivity(){

        ActivityManager mngr = (ActivityManager) getSystemService( ACTIVITY_SERVICE );

        List<ActivityManager.RunningTaskInfo>taskList = mngr.getRunningTasks(9999 );

        ActivityManager.RunningTaskInfo ar= taskList.get(0);
        String top =ar.topActivity.getClassName();

        if(top.equals("com.fenmedor.rnd.newsmartpulse.Activity.MeasurementActivity")) {
            MeasurementActivity ma = new MeasurementActivity();
            connector.setHandler(ma.mHandler);
            Log.i("SelectUserActivity","mHandler setting reset");
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return super.onCreateOptionsMenu(menu);
    }
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        switch (requestCode) {
            // Only the coarse-location code is handled here; the fine-location code matches no
            // case and returns without doing anything.
            case MY_ACCESS_COARSE_LOCATION: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    Log.d(TAG, "coarse location permission granted");
                } else {
                    Toast.makeText(getApplicationContext(), "어플리케이션의 원활한 사용을 위해선 위치 사용 권한이 필요합니다.", Toast.LENGTH_SHORT).show();
                }
                return;
            }
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The settings item opens the same screen as setting_imbtn, and the item is still passed
        // on to super.
        if (id == R.id.action_settings) {

            Intent intent = new Intent(SelectUserActivity.this, SettingActivity.class);
            startActivity(intent);
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The Member is read from listView rather than from the members list, so the position
        // refers to the row as currently shown, including when a search filter is active. Setting
        // memberPicked and userId is what enables the Next branch of onClick, and the Next
        // background switches to its active look.
        memberAdapter.setSelectable(position);
        preSelectedMember = position;
        memberPicked = true;
        mSelectedMember = (Member) listView.getItemAtPosition(position);
        userId = mSelectedMember.getId();
        btnNext.setBackground(getResources().getDrawable(R.drawable.button_next1));
    }

    ImageButton btnUserMenu;
    LinearLayout linearLayoutUserMenu;

    SelectUserButton selectUserButton;
    InsertUserButton insertUserButton;
    FitTextView btnNext, btnEdit;
    Button btnRe;
    Button bleOn, bleOff;
    SharedPreferences pref;
    ListView listView;
    ImageView imageView;

    SearchView searchView;

    Member member, mSelectedMember;
    ArrayList<Member> members;
    SharedPreferences.Editor mEditor;
    int recordnumber;
    InfoAdapter memberAdapter;
    DBManager db;

    boolean editFlag = false;
    boolean selected;
    /**
     * The id of the picked member; Next sends it as the "id" extra. It holds its value until
     * another row is picked.
     */
    int userId;
    int connection = -1;
    int exPosition = 1;
    /**
     * Its parity selects the edit mode (odd means editing). onResume resets it to 0 and it is
     * passed into InfoAdapter.
     */
    int editFlagNum = 0;

    private BackPressCloseHandler backPressCloseHandler;

    /**
     * The number of pager pages. The timer wraps count once it reaches this value.
     */
    int noofsize = 3;
    ViewPager myPager = null;
    int count = 0;
    Timer timer = null;
    public static Toolbar toolbar;
    public static TextView state_txt;
    public static ProgressBar progressBar;
    public static ImageView bluetooth, bluetooth_stop, usb;
    public static ImageButton retry_imbtn;
    public static ImageButton setting_imbtn;
    public static ActionBar mainActionBar;

    private static final int MY_PERMISSION_REQUEST_STORAGE = 0;
    public static final String TAG = "SelectUserActivity";

    /**
     * The one link object shared by the other screens. onCreate creates it, initConnector replaces
     * it after a sensor disconnect, and onDestroy clears it.
     */
    public static DeviceConnector connector;


    public static boolean bleConnFlag = false;
    /**
     * A static mirror of connector.mConnectionStatus, updated wherever the receiver changes the
     * connector's status.
     */
    public static int m_connectionState = DeviceConnector.CONNECTED_NONE;
    public static int referenceType = 0;
    public static boolean bleFlag = false;
    public static boolean bleEnable = false;
    public static boolean changeBle = false;
    /**
     * Controls the USB refresh loop. A sensor ACL connect or the USB detach dialog sets it to
     * true, which stops the loop; a USB attach sets it to false.
     */
    public static boolean stopSignal = false;
    public static boolean disConnUsb = false;

    public static UsbCallback usbCallback;

    IntentFilter filter;
    /**
     * Request codes for permission and activity results. They only need to differ from each other
     * within this activity.
     */
    private static final int MY_ACCESS_COARSE_LOCATION = 1;
    private static final int MY_ACCESS_FINE_LOCATION = 2;
    private static final int MY_BLUETOOTH_ADMIN = 3;
    private static final int MY_BLUETOOTH = 4;

    /**
     * The message code for the refresh loop. With the 900 ms delay below and the 100 ms sleep, one
     * cycle takes about 1 s plus the time the two exec calls take.
     */
    private static final int MESSAGE_REFRESH = 101;
    private static final long REFRESH_TIMEOUT_MILLIS = 900L;


    private static final int REQUEST_ENABLE_BT = 1;
    private static final long SCAN_PERIOD = 5000;
    ListViewAdapter mAdapter;
    private boolean mScanning;
    private Handler mHandler;
    private boolean enabled;
    public ScanSettings.Builder setCallbackType;

    /**
     * Static, so the static refreshDeviceListApp can post to it. A Handler built without a Looper
     * argument binds to the looper of the thread that initializes this class. It refreshes only
     * while stopSignal is false; if it skips a refresh, no new message is posted and the loop
     * ends.
     */
    public static Handler signalHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Log.i(TAG,"signalHandler : handleMessage + " + msg.what);
            switch (msg.what) {

                case MESSAGE_REFRESH: {

                    if(!stopSignal) {
                        refreshDeviceListApp();
                    }

                    break;
                }

                default:
                    super.handleMessage(msg);
                    break;
            }
        }
    };

    /**
     * 0 means no detach has been seen yet in this instance (an attach then exits), 1 means after a
     * detach, and 2 means after an attach that followed a detach.
     */
    private int USBConnectionFlag = 0;
    /**
     * Set by onItemClick and cleared by onResume; Next does nothing while it is false.
     */
    private boolean memberPicked = false;
    public static boolean oneTime = true;
    /**
     * Set to true when the adapter is turning on, on M or later non-LG devices. While it is true,
     * an ACL connect on those devices does not mark the link connected.
     */
    public static boolean connText = true;
    public int preSelectedMember = 0;
    /**
     * Once true, initBlueTooth stops showing the enable prompt and only logs.
     */
    public boolean mBTEnable = false;
    public boolean disConnBle = false;

}
