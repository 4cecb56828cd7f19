/*
 * Runs one pulse measurement session on Android. It starts the sensor through
 * SelectUserActivity.connector, buffers the incoming samples, replays them onto the graphs, counts
 * beats, and stores a PPGResult before opening a result screen. Samples reach mHandler as message
 * 5 and are queued in allData/allIntData. Once more than 60 are queued, a CountThread replays them
 * every 10 ms as message 1; there butter3, butter and butter2 filter them for plotting, and
 * handleBeatData records them and tracks heart rate. Mode 1 ends after 26 counted beats and mode 2
 * after 15000 samples past skipCount, each through a delayed onMeasurementFinished call. The
 * static started flag, count and the buffers are shared by the UI thread, the replay thread and a
 * watchdog timer.
 */
package com.fenmedor.rnd.newsmartpulse.Activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.fenmedor.rnd.newsmartpulse.DB.DBManager;
import com.fenmedor.rnd.newsmartpulse.MainActivity;
import com.fenmedor.rnd.newsmartpulse.R;
import com.fenmedor.rnd.newsmartpulse.VO.Member;
import com.fenmedor.rnd.newsmartpulse.VO.PPGResult;
import com.fenmedor.rnd.newsmartpulse.View.CircleProgressView;
import com.fenmedor.rnd.newsmartpulse.View.FitTextView;
import com.fenmedor.rnd.newsmartpulse.View.GraphView2;
import com.fenmedor.rnd.newsmartpulse.View.GraphViewHRV;
import com.fenmedor.rnd.newsmartpulse.connection.DeviceConnector;
import com.fenmedor.rnd.newsmartpulse.util.Utils;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.DoubleBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class MeasurementActivity extends AppCompatActivity implements View.OnClickListener{
    private static final String TAG = MeasurementActivity.class.getSimpleName();
    private static final int DRAW_GRAPH = 0x000a;
    /**
     * Message code that mHandler uses to repeat refreshDeviceList every REFRESH_TIMEOUT_MILLIS
     * while SelectUserActivity.stopSignal stays false.
     */
    private static final int MESSAGE_REFRESH = 0x0065;
    /**
     * On this code mHandler dismisses mProgressDialog, so PROGRESSCREATE must have shown it first.
     */
    public static final int TIME_OUT = 1001;
    public static final int PROGRESSCREATE = 1002;
    private static final long REFRESH_TIMEOUT_MILLIS = 900;
    /**
     * Request code passed to requestPermissions by checkPermissionFile.
     */
    private static final int MY_PERMISSION_REQUEST_STORAGE = 0;
    public static final String SAVEFILEPATH = "aaa.ptg";
    public static long startMeasurementTime;
    /**
     * Directory on external storage; fenmedorRawData reads b.ptg from it.
     */
    public static final String STRSAVEPATH = Environment.getExternalStorageDirectory()+"/testRawData/";
    /**
     * Static, so the UI thread, CountThread and the watchdog TimerTask in handleBeatData all read
     * or write it. It is set on start and cleared by a failed start command, the stop button, the
     * watchdog timeout and onMeasurementFinished.
     */
    public static boolean started = false;
    public CircleProgressView cProgress;
    public TextView tvHrt;
    DBManager dbman;
    Member member;
    CheckTypesTask task;

    SharedPreferences mPref;
    SharedPreferences.Editor mEditor;

    GraphView2 pulseGraph;
    GraphViewHRV hrvGraph;

    FitTextView btn_start, btn_stop;
    int endCnt =0;
    /**
     * Counts calls to stopProc so the stop command is spaced out rather than sent on every sample.
     */
    int stopCheckCnt =0;

    /**
     * Guards against scheduling onMeasurementFinished more than once; it is set when the finish
     * condition is first met and nothing in this class sets it back to false.
     */
    boolean isFinishing = false;
    /**
     * Per-filter histories of ORDER entries each. Index 0 holds the newest input or output, higher
     * indices hold older ones.
     */
    double butterInputs[] = new double[4];
    double butterOutputs[] = new double[4];
    double butter2Inputs[] = new double[4];
    double butter2Outputs[] = new double[4];
    double butter3Inputs[] = new double[4];
    double butter3Outputs[] = new double[4];

    /**
     * Queue of raw samples from message 5, written at changeFormCnt and read at count by
     * CountThread. allIntData holds the matching value that is later passed to handleBeatData as
     * the beat interval.
     */
    double[] allData;
    double[] allIntData;

    /**
     * Inverted samples (4096 minus raw) written at index count while started;
     * onMeasurementFinished copies them from skipCount onward. It has 35000 slots, above the 16000
     * that a mode 2 run fills.
     */
    double[] buffer;

    /**
     * In mode 1, the number of beats counted past skipCount. In mode 2, the x position of the next
     * heart-rate point on hrvGraph.
     */
    int hrcount = 0;
    /**
     * Index of the next replayed sample. It is advanced in handleBeatData while started, or
     * directly in mHandler while orientationChanged is true.
     */
    int count = 0;
    /**
     * Number of samples queued by message 5 since the last start; replay stops when count catches
     * up with it.
     */
    int changeFormCnt =0;

    int mode = 0;
    /**
     * Samples before this index are stored but left out of scoring, beat counting and progress.
     */
    int skipCount =1000;
    int originalRotationSetting =0;

    private CountThread mCountThread= null;
    private SoundCountThread soundCountThread = null;
    boolean orientationChanged = false;
    boolean pending = false;
    public int preViewTime = 10000;

    int PPGColor = Color.rgb(224, 12, 49);
    int APPGColor = Color.rgb(4, 123, 232);
    int HRVTColor = Color.rgb(18, 230, 10);

    /**
     * -1 marks that no earlier value exists yet. lastData keeps the previous butter3 output for
     * the first difference, and lastData2 keeps the previous first difference.
     */
    double lastData = -1;
    double lastData2 = -1;
    /**
     * Counts samples that skip plotting while orientationChanged is true.
     */
    double tct = 0;

    public TextView tvChmode;
    int turn = 0;
    int chkval = 0;
    long startTime = 0;
    /**
     * Latest heart rate from a nonzero interval. It stays -1 until the first beat, and mode 2
     * clamps it to 40..140 when plotting.
     */
    int recentHR = -1;
    private SoundPool sound_pool;
    private int sound_beep, sound_ready, sound_start, sound_end;
    private Timer mTimer;
    private TimerTask mTask;
    TextView tvHrtMin, tvHrtMax;

    double smoothing = 0.5;
    double[] smoothed = new double[3];
    double COEFF = 0.001;
    /**
     * Index 0 of each feedback array is 1.0 and is never read, because the feedback loops start at
     * 1.
     */
    double[] feedbackCoeffs = {1.0, -1.6391, 1.0665, -0.24311};
    double[] feedforwardCoeffs = {23.034, 69.101, 69.101, 23.034};
    double COEFF2 = 0.001;
    double[] feedbackCoeffs2 = {1.0, -1.6391, 1.0665, -0.24311};
    double[] feedforwardCoeffs2 = {23.034, 69.101, 69.101, 23.034};

    /**
     * For message 1 this plays the ready clip, pauses 5 s, plays the start clip and pauses 3 s.
     * The sleeps run on the thread of the handler's looper, which is the main thread because this
     * field is created when the activity is constructed.
     */
    Handler soundHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1:
                    try {
                        playSound(2);  // Ready Sound
                        Thread.sleep(5000);
                        playSound(3);  // Start Sound
                        Thread.sleep(3000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };
    /**
     * Lets the default back handling finish the activity, then sends one sensing stop command and
     * waits 100 ms.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        try {
            SelectUserActivity.connector.exec(DeviceConnector.CMD_SENSING_STOP, 0);
            Thread.sleep(100);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    private Window mWindow;
    private WindowManager.LayoutParams moldLp;
    private WindowManager.LayoutParams mnewLp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_measurement);

        mWindow = getWindow();
        moldLp = mWindow.getAttributes();
        mnewLp = mWindow.getAttributes();

        // Keeps the screen on for the whole measurement.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Member looked up by MainActivity.userId; its birth, gender and race values feed
        // putdataWrapper when the result is scored.
        dbman = DBManager.getInstance(getApplication());
        member = dbman.selectMemberInfo(MainActivity.userId);
        dbman.close();

        getIntent();
        initSound();

        cProgress = (CircleProgressView)findViewById(R.id.circleView);
        // A maximum of 150 fits mode 2, where progress is (count - skipCount) / 100 and the run
        // ends at 15000 samples. initGraphs lowers it to 25 for mode 1.
        cProgress.setMaxValue(150);
        cProgress.setValue(0);
        cProgress.setAutoTextSize(false);
        cProgress.setTextSize(100);
        // The progress bar and the spin bar share one color built from three hex components.
        int PROGRESS_01 = Integer.parseInt("00", 16);
        int PROGRESS_02 = Integer.parseInt("54", 16);
        int PROGRESS_03 = Integer.parseInt("ff", 16);
        int progressColor = Color.rgb(PROGRESS_01, PROGRESS_02, PROGRESS_03);
        cProgress.setSpinBarColor(progressColor);
        cProgress.setBarColor(progressColor);

        tvHrt = (TextView)findViewById(R.id.tx_stress_measure_hr);

        pulseGraph = (GraphView2) findViewById(R.id.graphView1);
        hrvGraph = (GraphViewHRV) findViewById(R.id.graphView2);

        btn_start = (FitTextView) findViewById(R.id.btn_start);
        btn_stop = (FitTextView) findViewById(R.id.btn_stop);
        btn_stop.setVisibility(View.INVISIBLE);
        tvChmode = (TextView)findViewById(R.id.tv_chmode);

        tvHrtMax = (TextView)findViewById(R.id.tv_hrt_max);
        tvHrtMin = (TextView)findViewById(R.id.tv_hrt_min);

        // mode 1: blood vessel measurement, mode 2: stress measurement
        mode = getIntent().getIntExtra("mode", 1);

        // Values other than 1 and 2 leave the label text and visibility as the layout sets them.
        if(mode==1){
            tvChmode.setText(getString(R.string.st_accelerated_graph));
            tvHrtMax.setVisibility(View.INVISIBLE);
            tvHrtMin.setVisibility(View.INVISIBLE);

        }
        else if(mode==2){
            tvChmode.setText(getString(R.string.st_heart_rate_variability));
            tvHrtMax.setVisibility(View.VISIBLE);
            tvHrtMin.setVisibility(View.VISIBLE);
        }

        // Both buttons route to onClick, which also installs mHandler on the connector.
        btn_stop.setOnClickListener(this);
        btn_start.setOnClickListener(this);
    }

    /**
     * handleBeatData calls this once per sample after count reaches skipCount + 15000. The first
     * stop command goes out on the 12th call, when stopCheckCnt has reached 11. The counter then
     * restarts at 1, so each later command follows 11 more calls.
     */
    public void stopProc() {
        if(stopCheckCnt > 10){
            SelectUserActivity.connector.exec(DeviceConnector.CMD_SENSING_STOP, 0);
            stopCheckCnt = 0;
        }
        stopCheckCnt++;
    }

    /**
     * Loads every clip into one pool with up to 5 concurrent streams. The finish, ready and start
     * clips are chosen by Locale.getDefault().toString(). ko_KR, en_US, ja_JP and de_DE must match
     * exactly, any tag containing zh_CN matches, and other locales get the same clips as en_US.
     */
    private void initSound() {
        int maxStreams = 5;
        sound_pool = new SoundPool(maxStreams, AudioManager.STREAM_MUSIC, 0);
        sound_pool.load(MainActivity.mainContext, R.raw.beep08b, 1);
        // The beep is loaded with priority 2; the locale clips use 1.
        sound_beep = sound_pool.load(this, R.raw.beep07, 2);
        if(Locale.getDefault().toString().equals("ko_KR")){
            sound_end = sound_pool.load(this, R.raw.sound_finish0, 1);
        }else if(Locale.getDefault().toString().equals("en_US")){
            sound_end = sound_pool.load(this, R.raw.sound_finish1, 1);
        }else if(Locale.getDefault().toString().equals("ja_JP")){
            sound_end = sound_pool.load(this, R.raw.sound_finish3, 1);
        }else if(Locale.getDefault().toString().contains("zh_CN")){
            sound_end = sound_pool.load(this, R.raw.sound_finish2, 1);
        }else if(Locale.getDefault().toString().equals("de_DE")){
            sound_end = sound_pool.load(this, R.raw.sound_finish4, 1);
        }else {
            sound_end = sound_pool.load(this, R.raw.sound_finish1, 1);
        }
        if(Locale.getDefault().toString().equals("ko_KR")){
            sound_ready = sound_pool.load(this, R.raw.sound_info0, 1);
            sound_start = sound_pool.load(this, R.raw.sound_start0, 1);
        }else if(Locale.getDefault().toString().equals("en_US")){
            sound_ready = sound_pool.load(this, R.raw.sound_info1, 1);
            sound_start = sound_pool.load(this, R.raw.sound_start1, 1);
        }else if(Locale.getDefault().toString().equals("ja_JP")){
            sound_ready = sound_pool.load(this, R.raw.sound_info3, 1);
            sound_start = sound_pool.load(this, R.raw.sound_start3, 1);
        }else if(Locale.getDefault().toString().contains("zh_CN")){
            sound_ready = sound_pool.load(this, R.raw.sound_info2, 1);
            sound_start = sound_pool.load(this, R.raw.sound_start2, 1);
        }else if(Locale.getDefault().toString().equals("de_DE")){
            sound_ready = sound_pool.load(this, R.raw.sound_info4, 1);
            sound_start = sound_pool.load(this, R.raw.sound_start4, 1);
        }else{
            sound_ready = sound_pool.load(this, R.raw.sound_info1, 1);
            sound_start = sound_pool.load(this, R.raw.sound_start1, 1);
        }

    }

    /**
     * 1 plays the beep, 2 the ready clip, 3 the start clip and 4 the finish clip; other values
     * play nothing. Each clip plays once at full volume on both channels at normal rate, and
     * exceptions from the pool are swallowed.
     */
    public void playSound(int n) {
        if (n == 1) {
            try {
                sound_pool.play(sound_beep, 1, 1, 0, 0, 1);
            } catch (Exception e) {
            }
        } else if (n == 2) {
            try {
                sound_pool.play(sound_ready, 1, 1, 0, 0, 1);
            } catch (Exception e) {
            }
        } else if (n == 3) {
            try {
                sound_pool.play(sound_start, 1, 1, 0, 0, 1);
            } catch (Exception e) {
            }
        } else if (n == 4) {
            try {
                sound_pool.play(sound_end, 1, 1, 0, 0, 1);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Sets graph bounds for the current mode and allocates fresh 35000-entry buffers. In mode 1
     * the progress maximum becomes 25 and the run ends when hrcount reaches 26, so the bar shows
     * 25 on the last beat. Mode 1 plots the second-difference trace around zero, hence -50..50;
     * mode 2 plots heart rate over 300 points.
     */
    private void initGraphs() {

        if(mode==1){
            cProgress.setMaxValue(25);
        }
        pulseGraph.colorAfterThreshold = PPGColor;
        pulseGraph.lineColors[0] = Color.RED;
        pulseGraph.setBound(0, 250f, 0, 250);
        if(mode==2){
            hrvGraph.setBoundMode(0, 300f, 0, 100f, mode);
        }else{
            hrvGraph.setBound(0, 250f, -50f, 50);
        }
        hrvGraph.colorAfterThreshold = APPGColor;
        hrvGraph.lineColors[0] = HRVTColor;
        buffer = new double[35000];
        allData = new double[35000];
        allIntData = new double[35000];
    }

    /**
     * Sends command 8 through the USB manager; the MESSAGE_REFRESH case calls this repeatedly.
     */
    private void refreshDeviceList() {
        Log.i(TAG, "refreshDeviceList");
        SelectUserActivity.connector.mUsbManager.exec(8, 0);
    }

    /**
     * One filter step with three samples of history. The output is COEFF·Σ
     * feedforwardCoeffs[i]·butterInputs[i] minus Σ feedbackCoeffs[i]·butterOutputs[i] for i ≥ 1;
     * then both histories shift down one slot. butterInputs and butterOutputs must hold ORDER
     * entries. With these coefficients the DC gain is 0.001·184.27 / 0.18429 ≈ 1.0, so a constant
     * input settles to about itself.
     */
    double butter(double x) {
        butterInputs[0] = x;
        butterOutputs[0] = 0;
        int i;
        for (i = 0; i < ORDER; i++)
            butterOutputs[0] += COEFF * feedforwardCoeffs[i] * butterInputs[i];

        for (i = 1; i < ORDER; i++)
            butterOutputs[0] -= feedbackCoeffs[i] * butterOutputs[i];

        for (i = ORDER - 1; i > 0; i--) {
            butterInputs[i] = butterInputs[i - 1];
            butterOutputs[i] = butterOutputs[i - 1];
        }
        return butterOutputs[0];
    }

    final static int ORDER = 4;

    /**
     * Same step as butter, but with its own history in butter2Inputs and butter2Outputs. Each
     * chained filter keeps separate state; sharing history arrays would mix their signals.
     */
    double butter2(double x) {
        butter2Inputs[0] = x;
        butter2Outputs[0] = 0;
        int i;
        for (i = 0; i < ORDER2; i++)
            butter2Outputs[0] += COEFF * feedforwardCoeffs2[i] * butter2Inputs[i];

        for (i = 1; i < ORDER2; i++)
            butter2Outputs[0] -= feedbackCoeffs2[i] * butter2Outputs[i];

        for (i = ORDER2 - 1; i > 0; i--) {
            butter2Inputs[i] = butter2Inputs[i - 1];
            butter2Outputs[i] = butter2Outputs[i - 1];
        }
        return butter2Outputs[0];
    }

    final static int ORDER2 = 4;


    /**
     * Same step as butter2, with history in butter3Inputs and butter3Outputs. It reads COEFF,
     * which equals COEFF2 (both 0.001), and ORDER, which equals ORDER2.
     */
    double butter3(double x) {
        butter3Inputs[0] = x;
        butter3Outputs[0] = 0;
        int i;
        for (i = 0; i < ORDER; i++)
            butter3Outputs[0] += COEFF * feedforwardCoeffs2[i] * butter3Inputs[i];

        for (i = 1; i < ORDER; i++)
            butter3Outputs[0] -= feedbackCoeffs2[i] * butter3Outputs[i];

        for (i = ORDER - 1; i > 0; i--) {
            butter3Inputs[i] = butter3Inputs[i - 1];
            butter3Outputs[i] = butter3Outputs[i - 1];
        }
        return butter3Outputs[0];
    }

    /**
     * Runs on the main thread for each replayed sample with its raw value and interval. It rearms
     * a 5 s watchdog, stores the inverted sample, updates heart rate, progress and hrvGraph,
     * checks the end condition, then advances count. When not started, only the watchdog and the
     * stopProc check run.
     */
    private void handleBeatData(int data, int interval) {
        // Each sample cancels the previous Timer and schedules a new one, so the task below runs
        // only if 5 s pass without another sample.
        if (mTimer != null) {
            mTimer.cancel();
        }
        mTask = new TimerTask() {
            @Override
            public void run() {
                // The UI reset is posted to the main thread, while the flag and thread changes
                // below run on the Timer's own thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                btn_start.setVisibility(View.VISIBLE);
                                btn_stop.setVisibility(View.INVISIBLE);
                                tvHrt.setText("--");
                            }
                        });
                    }
                }).start();
                if (started) { // 작동중간에 신호가 끊길시 대처
                    if(mCountThread!=null&&mCountThread.isPlay) {
                        mCountThread.stopThread();
                    }
                    if(soundCountThread!=null&&soundCountThread.isPlay1) {
                        soundCountThread.stopThread();
                    }
                    started = false;
                }

            }
        };
        mTimer = new Timer();
        mTimer.schedule(mTask, 5000);
        // This check does not depend on started, so every sample at or past the end point keeps
        // calling stopProc.
        if (count >= skipCount + 15000)
        {
            stopProc();
            Log.i(TAG, "stopProc");
        }

        if (started) {

            // Uses the same 4096-minus inversion that mHandler applies before filtering, so buffer
            // has the same orientation as the plotted trace.
            buffer[count] = 4096 - data;
            Log.i("로그", "버퍼 : "+buffer[count]);

            if (interval != 0) {
                // Heart rate from the interval, truncated to an int: an interval of 800 gives
                // 60000 / 800 = 75.
                int hr = (int) (60000.0 / interval);
                recentHR = hr;
                if (count > skipCount) {
                    // Past skipCount, each beat also plays the beep.
                    playSound(1);
                    tvHrt.setText(hr + "");
                } else {
                    tvHrt.setText(hr + "");
                }
                // In mode 1 the progress value is the number of beats counted since skipCount;
                // beats before skipCount are not counted.
                if (mode == 1) {
                    if (count >= skipCount && started) {

                        cProgress.setValue(hrcount);
                    }
                    if (count >= skipCount) {
                        hrcount++;
                    }
                } else {
                    if (count >= skipCount) {

                    }
                }
                invalidate(tvHrt);
            }

            if (mode == 1) {
                // started is still true during the 1 s delay, so count and buffer keep advancing
                // until onMeasurementFinished runs.
                if (hrcount >= 26 && started) {
                    Log.i("measurementActivity", "blood");
                    if (isFinishing == false) {
                        isFinishing = true;
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                onMeasurementFinished();
                                Log.i(TAG, "onMeasurementFinished handler");
                            }
                        }, 1000);
                    }
                }
            } else {
                if (count >= skipCount) {
                    // Logs progress every 1000 samples; each case logs count minus skipCount, so
                    // case 2000 reports 1000.
                    switch (count) {
                        case 2000:
                            Log.i(TAG, "::: 데이터 : 1000개");
                            break;
                        case 3000:
                            Log.i(TAG, "::: 데이터 : 2000개");
                            break;
                        case 4000:
                            Log.i(TAG, "::: 데이터 : 3000개");
                            break;
                        case 5000:
                            Log.i(TAG, "::: 데이터 : 4000개");
                            break;
                        case 6000:
                            Log.i(TAG, "::: 데이터 : 5000개");
                            break;
                        case 7000:
                            Log.i(TAG, "::: 데이터 : 6000개");
                            break;
                        case 8000:
                            Log.i(TAG, "::: 데이터 : 7000개");
                            break;
                        case 9000:
                            Log.i(TAG, "::: 데이터 : 8000개");
                            break;
                        case 10000:
                            Log.i(TAG, "::: 데이터 : 9000개");
                            break;
                        case 11000:
                            Log.i(TAG, "::: 데이터 : 10000개");
                            break;
                        case 12000:
                            Log.i(TAG, "::: 데이터 : 11000개");
                            break;
                        case 13000:
                            Log.i(TAG, "::: 데이터 : 12000개");
                            break;
                        case 14000:
                            Log.i(TAG, "::: 데이터 : 13000개");
                            break;
                        case 15000:
                            Log.i(TAG, "::: 데이터 : 14000개");
                            break;
                        case 16000:
                            Log.i(TAG, "::: 데이터 : 15000개");
                            break;
                    }
                    // Progress in hundreds of samples: count 8500 gives 75 of the 150 maximum.
                    cProgress.setValue((float) ((count - skipCount) / 100.0));
                    // One heart-rate point every 50 samples gives 15000 / 50 = 300 points, the x
                    // range set for hrvGraph in initGraphs. The value is clamped into 40..140, and the
                    // clamped value is written back to recentHR. No point is added until a first
                    // beat has set recentHR.
                    if (count % 50 == 0) {
                        if(recentHR!=-1) {
                            if (recentHR >= 140) {
                                recentHR = 140;
                                hrvGraph.addPoint(hrcount, recentHR);
                            } else if (recentHR <= 40) {
                                recentHR = 40;
                                hrvGraph.addPoint(hrcount, recentHR);
                            } else {
                                hrvGraph.addPoint(hrcount, recentHR);
                            }

                            hrcount++;
                        }
                    }
                }
                // With skipCount 1000 this first holds at count 16000. onMeasurementFinished then
                // runs 1 s later on the main thread.
                if (count >= skipCount + 15000 && started) {
                    Log.i("measurementActivity", "stress, count : "+count);
                    if (isFinishing == false) {
                        Log.i(TAG, "::: 완료 : " + count + " / 나쁜 데이터 : " + DeviceConnector.all);
                        isFinishing = true;
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                onMeasurementFinished();
                            }
                        }, 1000);
                    }
                    Log.i("", "measureTime = " + (System.currentTimeMillis() - startTime));
                }
            }
            invalidate(pulseGraph);
            invalidate(hrvGraph);
            count++;
        }

    }

    /**
     * Posts the redraw to the UI thread, so callers on any thread can use it.
     */
    private void invalidate(final View v) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                v.invalidate();
            }
        });
    }

    /**
     * Runs on the main thread from a delayed Handler post. It clears started, stops replay, sends
     * stop commands and copies the scored samples. It then scores them with
     * MainActivity.putdataWrapper, saves the result, opens the result screen for the mode, sends
     * more stop commands and plays the finish clip. Each stop command is followed by a 100 ms
     * sleep on the main thread.
     */
    private void onMeasurementFinished() {
        started = false;
        if(mCountThread!=null&&mCountThread.isPlay) {
            mCountThread.stopThread();
        }
        // Over BLE, nine stop commands go out here, with 900 ms of sleeping in total.
        if(SelectUserActivity.m_connectionState==DeviceConnector.CONNECTED_BLE) {
            for (int i = 0; i < 9; i++) {
                try {
                    SelectUserActivity.connector.exec(DeviceConnector.CMD_SENSING_STOP, 0);
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        dbman = DBManager.getInstance(getApplication());
        Log.i(TAG, "::: 데이터 갯수 : " + count);
        double[] samples = null;
        // Mode 1 scores every sample from skipCount up to count. count must be at least skipCount,
        // which holds because beats are only counted past it. Mode 2 always takes exactly 15000
        // samples, buffer[1000] through buffer[15999] with the default skipCount.
        if(mode == 1){
            samples = new double[count-skipCount];
            System.arraycopy(buffer, skipCount, samples, 0, count-skipCount);
            Log.i(TAG, "혈관 데이터 : " + samples.length);
        }else {
            samples = new double[15000];
            System.arraycopy(buffer, skipCount, samples, 0, 15000);
        }
        // The third argument is the parsed Utils.yDate value for startTime minus the member's
        // birth value.
        PPGResult result = MainActivity.putdataWrapper(samples, samples.length, Integer.parseInt(Utils.yDate(startTime)) - member.getBirth(), member.getGender(), member.getRace());
        Log.i("measurementActivity", "test before : "+result.toString());
        // The stored date is the finish time, not startTime.
        result.setDate(System.currentTimeMillis());
        result.setMid(MainActivity.userId);
        result.setMode(mode);
        result.setGender(member.getGender());
        dbman.insertPPGResult(result);
        dbman.close();

        // Setting num to 100 lets a running CheckTypesTask leave its wait loop and dismiss its
        // dialog.
        num = 100;
        // finish() only ends the activity after this method returns, so the stop commands and the
        // finish clip below still run.
        if (mode == 1)
        {
            Intent intent = new Intent(this, BloodResultActivity.class);
            startActivityForResult(intent, 0);
            finish();
        } else if (mode == 2)
        {
            Intent intent = new Intent(this, StressResultActivity.class);
            startActivityForResult(intent, 0);
            finish();
        }

        // Nine stop commands go out when USB is not connected, three otherwise, each followed by
        // 100 ms.
        if(SelectUserActivity.connector.mUsbManager.mConnected == false){
            for (int i = 0; i < 9; i++) {
                try {
                    SelectUserActivity.connector.exec(DeviceConnector.CMD_SENSING_STOP, 0);
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }else{
            for (int i = 0; i < 3; i++) {
                SelectUserActivity.connector.exec(DeviceConnector.CMD_SENSING_STOP, 0);
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        playSound(4);
    }

    /**
     * Overwrites an existing file with the given bytes. It returns true whenever the file exists
     * and the content is non-null, even if an IOException during the write is printed. A missing
     * file or null content returns false without writing.
     */
    private boolean writeFile(File file, byte[] file_content){
        boolean result = false;
        if(file!=null&&file.exists()&&file_content!=null){
            try {
                FileOutputStream fos = new FileOutputStream(file);
                try {
                    fos.write(file_content);
                    fos.flush();
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            result = true;
        }
        return result;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home: {
                if(started) {
                    if(mCountThread!=null&&mCountThread.isPlay) {
                        mCountThread.stopThread();
                    }
                    if(SelectUserActivity.connector.mUsbManager.mConnected == false){
                        for (int i = 0; i < 9; i++) {
                            try {
                                SelectUserActivity.connector.exec(DeviceConnector.CMD_SENSING_STOP, 0);
                                Thread.sleep(100);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }else{
                        try {
                            SelectUserActivity.connector.exec(DeviceConnector.CMD_SENSING_STOP, 0);
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                    }
                }
                super.onBackPressed();
            }
            break;
        }

        return true;
    }


    @Override
    public void onClick(View v) {
        // Runs for both buttons; from here on the connector delivers its messages to this
        // activity's mHandler.
        SelectUserActivity.connector.setHandler(mHandler);
        switch (v.getId()) {
            case R.id.btn_start:
                // When DeviceConnector.BLUETOOTH is 2 the start proceeds directly. Otherwise the
                // matching BLE manager first gets three packetSizeChange calls, each followed by
                // 100 ms.
                if(DeviceConnector.BLUETOOTH == 2){
                    // started is set before the start command and cleared again if that returns
                    // false. The screen reset and the start sounds happen either way.
                    started = true;
                    if (SelectUserActivity.connector.exec(DeviceConnector.CMD_SENSING_START, 0) == false) {
                        started = false;
                        Toast.makeText(this, "Please connect to Smart Pulse sensor before measurement.", Toast.LENGTH_SHORT).show();
                    }
                    // Resets for a new run. The graphs are cleared, progress is zeroed, the
                    // buttons are swapped and the start time is recorded. The replay thread is
                    // dropped so message 5 creates a new one once more than 60 samples arrive, and
                    // the counters are zeroed.
                    pulseGraph.removeDots();
                    hrvGraph.removeDots();
                    initGraphs();
                    invalidate(pulseGraph);
                    invalidate(hrvGraph);
                    cProgress.setValue(0);
                    btn_start.setVisibility(View.INVISIBLE);
                    btn_stop.setVisibility(View.VISIBLE);
                    startTime = System.currentTimeMillis();
                    startMeasurementTime = startTime;
                    if(mCountThread!=null&&mCountThread.isPlay){
                        mCountThread.stopThread();
                    }
                    mCountThread = null;
                    // The ready and start clips play on their own thread, so the 5 s gap between
                    // them does not block the UI.
                    soundCountThread = new SoundCountThread();
                    soundCountThread.start();
                    buffer = new double[35000];
                    allData = new double[35000];
                    allIntData = new double[35000];
                    count = 0;
                    hrcount = 0;
                    chkval = 0;
                    changeFormCnt = 0;
                    initGraphs();
                }else {
                    // LG models on API 23+ use mBLEManagerM, API levels below 23 use
                    // mBLEManagerUnderM, and anything else uses mBleManagerGoogle. Each call is
                    // made only while that manager reports mConnected, but the 100 ms sleep
                    // happens either way.
                    if (Build.MODEL.contains("LG") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        try {
                            if(SelectUserActivity.connector.mBLEManagerM.mConnected){
                                SelectUserActivity.connector.mBLEManagerM.packetSizeChange();}
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        try {
                            if(SelectUserActivity.connector.mBLEManagerM.mConnected){
                                SelectUserActivity.connector.mBLEManagerM.packetSizeChange();}
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        try {
                            if(SelectUserActivity.connector.mBLEManagerM.mConnected){
                                SelectUserActivity.connector.mBLEManagerM.packetSizeChange();}
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }

                    } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                        try {
                            if(SelectUserActivity.connector.mBLEManagerUnderM.mConnected){
                                SelectUserActivity.connector.mBLEManagerUnderM.packetSizeChange();}
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        try {
                            if(SelectUserActivity.connector.mBLEManagerUnderM.mConnected){
                                SelectUserActivity.connector.mBLEManagerUnderM.packetSizeChange();}
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        try {
                            if(SelectUserActivity.connector.mBLEManagerUnderM.mConnected){
                                SelectUserActivity.connector.mBLEManagerUnderM.packetSizeChange();}
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }  else {
                        try {
                            if(SelectUserActivity.connector.mBleManagerGoogle.mConnected){
                                SelectUserActivity.connector.mBleManagerGoogle.packetSizeChange();}
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        try {
                            if(SelectUserActivity.connector.mBleManagerGoogle.mConnected){
                                SelectUserActivity.connector.mBleManagerGoogle.packetSizeChange();}
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        try {
                            if(SelectUserActivity.connector.mBleManagerGoogle.mConnected){
                                SelectUserActivity.connector.mBleManagerGoogle.packetSizeChange();
                            }
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    // Same start and reset sequence as the branch above.
                    started = true;
                    if (SelectUserActivity.connector.exec(DeviceConnector.CMD_SENSING_START, 0) == false) {
                        started = false;
                        Toast.makeText(this, "Please connect to Smart Pulse sensor before measurement.", Toast.LENGTH_SHORT).show();
                    }
                    pulseGraph.removeDots();
                    hrvGraph.removeDots();
                    initGraphs();
                    invalidate(pulseGraph);
                    invalidate(hrvGraph);
                    cProgress.setValue(0);
                    btn_start.setVisibility(View.INVISIBLE);
                    btn_stop.setVisibility(View.VISIBLE);
                    startTime = System.currentTimeMillis();
                    startMeasurementTime = startTime;
                    if (mCountThread != null && mCountThread.isPlay) {
                        mCountThread.stopThread();
                    }
                    mCountThread = null;
                    soundCountThread = new SoundCountThread();
                    soundCountThread.start();
                    buffer = new double[35000];
                    allData = new double[35000];
                    allIntData = new double[35000];
                    count = 0;
                    hrcount = 0;
                    chkval = 0;
                    changeFormCnt = 0;
                    initGraphs();
                }
                break;
            case R.id.btn_stop:
                // Cancelling the watchdog keeps its TimerTask from resetting the screen after a
                // manual stop.
                if (mTimer != null) {
                    mTimer.cancel();
                }
                // Both branches run the same steps. Stop commands repeat nine times unless the
                // connection state is CONNECTED_USB, in which case one is sent.
                if(DeviceConnector.BLUETOOTH == 2){
                    btn_start.setVisibility(View.VISIBLE);
                    btn_stop.setVisibility(View.INVISIBLE);
                    if (started) {
                        if (mCountThread != null && mCountThread.isPlay) {
                            mCountThread.stopThread();
                        }
                        if (soundCountThread != null && soundCountThread.isPlay1) {
                            soundCountThread.stopThread();
                        }
                        if (SelectUserActivity.m_connectionState != DeviceConnector.CONNECTED_USB) {
                            for (int i = 0; i < 9; i++) {
                                try {
                                    SelectUserActivity.connector.exec(DeviceConnector.CMD_SENSING_STOP, 0);
                                    Thread.sleep(100);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            try {
                                SelectUserActivity.connector.exec(DeviceConnector.CMD_SENSING_STOP, 0);
                                Thread.sleep(100);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        tvHrt.setText("--");
                        started = false;
                    }
                }else{
                    btn_start.setVisibility(View.VISIBLE);
                    btn_stop.setVisibility(View.INVISIBLE);
                    if (started) {
                        if (mCountThread != null && mCountThread.isPlay) {
                            mCountThread.stopThread();
                        }
                        if (soundCountThread != null && soundCountThread.isPlay1) {
                            soundCountThread.stopThread();
                        }
                        if (SelectUserActivity.m_connectionState != DeviceConnector.CONNECTED_USB) {
                            for (int i = 0; i < 9; i++) {
                                try {
                                    SelectUserActivity.connector.exec(DeviceConnector.CMD_SENSING_STOP, 0);
                                    Thread.sleep(100);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            try {
                                SelectUserActivity.connector.exec(DeviceConnector.CMD_SENSING_STOP, 0);
                                Thread.sleep(100);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                        tvHrt.setText("--");
                        started = false;
                    }
                }
                break;
        }
    }

    /**
     * Volatile because CheckTypesTask's background thread polls it while the main thread writes
     * 100 and onPostExecute writes 0.
     */
    public volatile int num=0;

    /**
     * Shows a spinner dialog until onMeasurementFinished or fenmedorRawData sets num to 100.
     */
    public class CheckTypesTask extends AsyncTask<Void, Void, Void> {
        /**
         * The value of num that ends the background wait.
         */
        public int doneNum = 100;
        public String pmTitle = "";
        public String pmComment = "";

        public ProgressDialog mDlg;
        public Context mContext;

        public CheckTypesTask(Context context) {
            mContext = context;
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            Log.i(TAG, "dialog 1");
            mDlg = new ProgressDialog(mContext);
            pmTitle = getString(R.string.st_progress_t);
            pmComment = getString(R.string.st_progress_m);
            mDlg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mDlg.setTitle(pmTitle);
            mDlg.setMessage(pmComment);
            Log.i(TAG, "dialog 2");
            mDlg.show();
            Log.i(TAG, "dialog 3");
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            while (doneNum != num) {
                // Busy-waits until num is set to 100
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(Void result) {
            // Runs on the main thread after the wait ends; resetting num to 0 makes the next task
            // wait for a new 100.
            super.onPostExecute(result);
            mDlg.dismiss();
            num = 0;
        }
    }

    /**
     * Creates the directory and any missing parents, and returns the File whether or not creation
     * succeeded.
     */
    private File makeDirectory(String dir_path){
        File dir = new File(dir_path);
        if(!dir.exists()){
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * file_path is used as given and not resolved against dir; dir only has to be an existing
     * directory. Creates an empty file if none exists and returns it, or returns null when dir is
     * not a directory.
     */
    private File makeFile(File dir, String file_path){
        File file = null;
        if(dir.isDirectory()) {
            file = new File(file_path);
            if ((file != null) && (!file.exists())) {
                try {
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return file;
    }


    /**
     * Reads the file as big-endian 8-byte doubles. size / 8 gives the count, so an 80-byte file
     * yields 10 values and leftover bytes are ignored. Returns null when the path is not a regular
     * file or reading fails.
     */
    public static double[] load16BitPCMRawDataFileAsDoubleArray(File file) {
        if (file.isFile()) {
            int size = (int) file.length(); // 파일의 크기는 총 바이트수이다.
            try (InputStream in = new FileInputStream(file)) {
                return readStreamAsDoubleArray(in, size / (Double.SIZE / Byte.SIZE));
            } catch (Exception e) {
                Log.e(TAG, "load16BitPCMRawDataFileAsDoubleArray error : " + e);
            }
        }
        return null;
    }
    /**
     * Decodes 8-byte groups in ByteBuffer's default big-endian order. A 20-byte array gives 2
     * values and drops the last 4 bytes.
     */
    public static double[] toDoubleArray(byte[] byteArray){
        int times = Double.SIZE / Byte.SIZE;
        double[] doubles = new double[byteArray.length / times];
        for(int i=0;i<doubles.length;i++){
            doubles[i] = ByteBuffer.wrap(byteArray, i*times, times).getDouble();
            Log.i(TAG, "doubles : "+doubles[i]);
        }
        return doubles;
    }

    /**
     * Reads exactly size doubles; DataInputStream throws EOFException if the stream ends first.
     * The stream is left open for the caller.
     */
    public static double[] readStreamAsDoubleArray(InputStream in, int size)
            throws IOException {
        Log.i(TAG, "in : "+size);
        double[] result = new double[size];
        DataInputStream is = new DataInputStream(in);
        for (int i = 0; i < size; i++) {
            result[i] = is.readDouble();
            Log.i(TAG, "result["+i+"] : "+result[i]);
        }
        return result;
    }


    /**
     * Reads the file with a single read into an array of the file's length and logs each byte.
     * Returns null for a null or missing file, or on any exception.
     */
    private byte[] readFile(File file){
        byte[] result = null;
        if(file!=null&&file.exists()){
            try {
                FileInputStream fis = new FileInputStream(file);
                byte[] file_content = new byte[(int)file.length()];
                fis.read(file_content);
                for(int i=0;i<(int)file.length();i++){
                    Log.d(TAG, file_content[i]+"");
                }
                fis.close();
                result = file_content;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }


    /**
     * Reads the file through its channel 64 bytes at a time and logs each chunk as 8 big-endian
     * doubles. flip before the view and clear after it make each pass refill the buffer from the
     * start.
     */
    public void readFile1(File file){
        FileInputStream inFile = null;
        try {
            inFile = new FileInputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return;
        }
        FileChannel inChannel = inFile.getChannel();
        ByteBuffer buf = ByteBuffer.allocate(64);	// 데이터를 읽기위한 ByteBuffer 64byte 만큼 할당
        double[] primes = new double[8];         // Get Primitive value
        try {
            while(inChannel.read(buf) != -1){
                buf.flip();                     // 파일부터 읽기위해, position 설정
                DoubleBuffer doubleBuffer = buf.asDoubleBuffer();
                doubleBuffer.get(primes);
                for(double prime : primes)
                {
                    Log.i(TAG, "prime : " +prime);
                }
                buf.clear();
            }
            inFile.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * Opens the file, sizes a byte array by available(), and closes the stream without reading
     * into the array.
     */
    public void readFile2(File file){

        FileInputStream fi = null;
        try {
            fi = new FileInputStream(file);
            DataInputStream dis = new DataInputStream(fi);
            try
            {		// available method는 현재 파일의 크기(byte)를 의미한다.
                byte[] byteData = new byte[fi.available()];
                fi.close();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } // 해당 파일 경로의 파일을 읽는다.

    }






    /**
     * Returns true only when storage is mounted read-write; read-only and other states give false.
     * The state string is kept in the state field.
     */
    boolean checkExternalStorage(){
        boolean result = false;
        state = Environment.getExternalStorageState();

        if(Environment.MEDIA_MOUNTED.equals(state)){
            Log.d("test", "외부메모리 읽기 쓰기 모두 가능");
            result = true;
        }else if(Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)){
            Log.d("test", "외부메모리 읽기만 가능");
        }else{
            Log.d("test", "외부메모리 읽기쓰기 모두 안됨 : "+state);
        }

        return result;
    }
    private String state;
    /**
     * Replay loop. While isPlay holds, it posts message 1 with allData[count] and
     * allIntData[count] every 10 ms, but only while started. mHandler stops it when count reaches
     * changeFormCnt.
     */
    class CountThread extends Thread implements Runnable {
        private boolean isPlay = false;

        public CountThread() {
            isPlay = true;
        }

        public void isThreadState(boolean isPlay) {
            this.isPlay = isPlay;
        }

        /**
         * Toggles isPlay rather than clearing it, so callers check isPlay first to be sure it
         * moves from true to false.
         */
        public void stopThread() {
            isPlay = !isPlay;
        }

        @Override
        public void run() {
            super.run();
            while (isPlay) {
                if (started) {
                    mHandler.obtainMessage(1, (int) allData[count], (int) allIntData[count]).sendToTarget();
                }
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * Plays the ready clip, waits 5 s, plays the start clip, and ends after another 10 ms.
     */
    class SoundCountThread extends Thread implements Runnable {
        private boolean isPlay1 = false;

        public SoundCountThread() {
            isPlay1 = true;
        }

        public void isThreadState(boolean isPlay1) {
            this.isPlay1 = isPlay1;
        }

        /**
         * Toggles the flag the same way as CountThread.stopThread.
         */
        public void stopThread() {
            isPlay1 = !isPlay1;
        }

        @Override
        public void run() {
            super.run();
            playSound(2);
            try {
                Thread.sleep(5000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            playSound(3);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Loads a stored run instead of live samples. count is set to 16000, mode is forced to 2, and
     * the rest follows onMeasurementFinished. All 75000 entries of samples are passed, so entries
     * past the file's end stay 0.0. The file must hold at most 75000 ints.
     */
    public void fenmedorRawData(){
        // 16000 equals skipCount + 15000, the mode 2 end point.
        count = 16000;
        double[] samples = new double[75000];
        double data = 0.0;
        String name = "/b.ptg";

        // makeDirectory creates STRSAVEPATH if needed; the file read is that directory plus
        // /b.ptg.
        File rawDataFilePath = makeDirectory(STRSAVEPATH);

        if(name!=null){
            try (DataInputStream din = new DataInputStream(new FileInputStream(rawDataFilePath + name))) {
                int i = 0;
                // reads little-endian ints until the end of the file
                while(true){
                    // Converts each little-endian int: bytes 01 00 00 00 read by readInt as
                    // 0x01000000 become 1 after reverseBytes. The loop ends through the
                    // EOFException caught as IOException.
                    data = Integer.reverseBytes(din.readInt());
                    Log.i(TAG, "data : "+data+", i : "+i);
                    samples[i++] = data;
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        startTime = System.currentTimeMillis();
        mode = 2;
        // The result is scored and saved as in onMeasurementFinished, but without stop commands or
        // the finish clip.
        PPGResult result = MainActivity.putdataWrapper(samples, samples.length, Integer.parseInt(Utils.yDate(startTime)) - member.getBirth(), member.getGender(), member.getRace());
        Log.i("measurementActivity", "test before : "+result.toString());
        result.setDate(System.currentTimeMillis());
        result.setMid(MainActivity.userId);
        result.setMode(mode);
        result.setGender(member.getGender());
        dbman.insertPPGResult(result);
        dbman.close();
        num = 100;
        // mode was set to 2 above, so only the StressResultActivity branch runs.
        if (mode == 1)
        {
            Intent intent = new Intent(this, BloodResultActivity.class);
            startActivityForResult(intent, 0);
            finish();
        } else if (mode == 2)
        {
            Intent intent = new Intent(this, StressResultActivity.class);
            startActivityForResult(intent, 0);
            finish();
        }
    }
    /**
     * The rationale toast depends only on the write permission. The user's answer arrives through
     * the activity's permission result callback with MY_PERMISSION_REQUEST_STORAGE.
     */
    private void checkPermissionFile() {
        // On API 23+ both permissions are requested when either is missing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && (checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED
                || checkSelfPermission("android.permission.READ_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED)) {
            if (shouldShowRequestPermissionRationale("android.permission.WRITE_EXTERNAL_STORAGE")) {
                Toast.makeText(this, "Read/Write external storage", Toast.LENGTH_SHORT).show();
            }
            requestPermissions(new String[]{"android.permission.READ_EXTERNAL_STORAGE",
                    "android.permission.WRITE_EXTERNAL_STORAGE"}, MY_PERMISSION_REQUEST_STORAGE);
        }
    }
    private void DialogUSBDetach() {
        // This calls Activity.isFinishing(), not the isFinishing field, so the dialog appears only
        // while the activity is not finishing. Confirming opens the app's launch intent with
        // CLEAR_TOP, sends this task to the back, finishes and kills the process.
        if(isFinishing()==false) {
            final AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);
            alt_bld.setMessage(getString(R.string.st_usb_disconn)).setCancelable(
                    false).setPositiveButton(getString(R.string.st_confirmation),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            Intent i = getBaseContext().getPackageManager()
                                    .getLaunchIntentForPackage(getBaseContext().getPackageName());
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
     * Same flow as DialogUSBDetach with the BLE message, but shown without the finishing check.
     */
    private void DialogBLEDetach(){
        final AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);
        alt_bld.setMessage(getString(R.string.st_ble_disconn)).setCancelable(
                false).setPositiveButton(getString(R.string.st_confirmation),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Intent i = getBaseContext().getPackageManager()
                                .getLaunchIntentForPackage(getBaseContext().getPackageName());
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

    /**
     * Main-thread dispatcher for connector and replay messages. Message 5 queues a sample and 1
     * processes the next replayed one. 88 and 99 report a detach, MESSAGE_REFRESH repeats the
     * device refresh, and PROGRESSCREATE and TIME_OUT show and dismiss a loading dialog.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // When replay has caught up with the queue, the thread is stopped and dropped;
                    // the next message 5 past 60 samples starts a new one.
                    if(count>=changeFormCnt) {
                        if(mCountThread!=null&&mCountThread.isPlay){
                            mCountThread.stopThread();
                            mCountThread = null;
                        }
                    }
                    // The raw value is inverted and passed through butter3 first; pulseGraph shows
                    // this filtered trace.
                    double filtered = butter3(4096.0f - msg.arg1);
                    // While orientationChanged is true, the sample only updates lastData, tct and
                    // count; plotting, beat handling and buffer are skipped.
                    if (orientationChanged) {
                        tct += 1.0;
                        lastData = filtered;
                        count++;
                        return;
                    }
                    pulseGraph.addPoint(count, (int) filtered);
                    // count != 0 keeps the first sample of each run from differencing against a
                    // value left over from the previous run.
                    if (lastData != -1 && count != 0) {
                        // First difference of the filtered trace, smoothed by butter.
                        double filteredDiff = butter(filtered - lastData);

                        // lastData2 needs one earlier first difference, so the second-difference
                        // trace starts from the third sample. In mode 1 only every other sample is
                        // plotted on hrvGraph.
                        if (lastData2 != -1) {
                            int hrv = (int) butter2(filteredDiff - lastData2);
                            if ((count % 2 == 0) && mode == 1) {
                                hrvGraph.addPoint(count, hrv);
                            }
                        }
                        lastData2 = filteredDiff;
                    }
                    lastData = filtered;
                    // handleBeatData receives the raw sample, not the filtered one.
                    handleBeatData(msg.arg1, msg.arg2);
                    break;

                case 5:
                    allData[changeFormCnt] = msg.arg1;
                    allIntData[changeFormCnt] = msg.arg2;
                    changeFormCnt++;
                    // Replay starts on the 61st queued sample, when changeFormCnt reaches 61, so
                    // playback stays behind arrival.
                    if(changeFormCnt>60) {
                        if (mCountThread == null) {
                            mCountThread = new CountThread();
                            mCountThread.start();
                        }
                    }
                    break;

                case 88:
                    Toast.makeText(getApplicationContext(), "detach on measurement Activity", Toast.LENGTH_LONG).show();
                    break;
                case 99:
                    Toast.makeText(getApplicationContext(), "detach on measurement Activity", Toast.LENGTH_LONG).show();
                    DialogUSBDetach();
                    break;
                case MESSAGE_REFRESH:
                    if (SelectUserActivity.stopSignal == false){
                        refreshDeviceList();
                        mHandler.sendEmptyMessageDelayed(MESSAGE_REFRESH, REFRESH_TIMEOUT_MILLIS);
                    }
                    break;

                case PROGRESSCREATE:
                    mProgressDialog = ProgressDialog.show(MeasurementActivity.this,
                            "",
                            "Loading...");
                    break;
                case TIME_OUT:
                    mProgressDialog.dismiss();
                    break;
                default:
                    break;
            }

        }
    };
    private ArrayList<String> items = new ArrayList<String>();
    private ProgressDialog mProgressDialog;
}
