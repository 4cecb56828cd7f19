/*
 * Runs a paced-breathing session with live pulse capture. After the start button sends a
 * sensing-start command, the connector posts one message per sample to mHandler. mHandler drives
 * the inhale/exhale cue (image animation, voice, remaining-breath label) and passes the raw value
 * and beat interval to handleBeatData. handleBeatData stores inverted samples in buffer, plots a
 * clamped heart rate and re-arms a 5-second no-data watchdog; once datasize samples past skipCount
 * have arrived, it shows a progress dialog and schedules onMeasurementFinished. That method stops
 * the sensor, passes the samples to MainActivity's analysis wrappers, scores the PSD power near
 * the paced breathing frequency, saves a PPGResult and an RSAResult through DBManager and opens
 * RsaResultActivity. Sample counts treat the stream as 100 samples per second.
 */
package com.fenmedor.rnd.newsmartpulse.Activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenmedor.rnd.newsmartpulse.DB.DBManager;
import com.fenmedor.rnd.newsmartpulse.MainActivity;
import com.fenmedor.rnd.newsmartpulse.R;
import com.fenmedor.rnd.newsmartpulse.VO.Member;
import com.fenmedor.rnd.newsmartpulse.VO.PPGResult;
import com.fenmedor.rnd.newsmartpulse.VO.RSAResult;
import com.fenmedor.rnd.newsmartpulse.View.FitTextView;
import com.fenmedor.rnd.newsmartpulse.View.GraphViewHRV;
import com.fenmedor.rnd.newsmartpulse.View.RatingBarView;
import com.fenmedor.rnd.newsmartpulse.connection.DeviceConnector;
import com.fenmedor.rnd.newsmartpulse.util.Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class RsaMeasurementActivity extends AppCompatActivity implements View.OnClickListener {

    private static final int DATA_SIZE = 90000;
    public boolean initialize = false;
    private static final String TAG =RsaMeasurementActivity.class.getSimpleName();
    /**
     * Calls to stopProc since the last stop command it sent; see stopProc for when it wraps.
     */
    int stopCheckCnt = 0;

    GraphViewHRV hrvGraph;
    int PPGColor = Color.rgb(224, 12, 49);
    int APPGColor = Color.rgb(4, 123, 232);
    int HRVTColor = Color.rgb(18, 230, 10);


    private Timer mTimer;
    private TimerTask mTask;

    FitTextView btnStart;
    FitTextView btnStop;
    TextView tx_time, tx_bpm, tx_rbc, tx_tbc;

    ImageButton btn_start;
    ImageButton btn_setting;
    private Intent intent;

    /**
     * Evaluated once when the class loads, from the external storage root.
     */
    public static final String STRSAVEPATH = Environment.getExternalStorageDirectory()+"/SMARTPULSE/TEST/";
    public static String SAVEFILEPATH = "MyFile.txt";

    boolean started = false;
    boolean IsPlay = false;

    /**
     * Copy of bpm taken each time the rhythm cue fires in handleBeatData, shown in tx_bpm with one
     * decimal.
     */
    double curBpm = 10;
    private static List<Double> acclist;
    private static List<Double> difflist;
    private static List<Double> inputlist;
    private static List<Double> ptglist;
    private static List<Double> inputRealList;
    static double[] filteredData;
    public static double[] realIntervalData;
    static int[] realPpgIntervalList;
    static int[] realIntervalList;
    static int[] intervalIndexList;

    static int RealBC = 0;
    int sound;
    private SoundPool sound_pool;
    private int sound_guide_voice_in;
    private int sound_guide_voice_out;
    private int sound_guide_rhythm;
    /**
     * Handshake with CheckTypesTask: onMeasurementFinished sets it to 100 to release the task's
     * wait loop, and onPostExecute puts it back to 0. It is volatile so the background thread sees
     * the write.
     */
    public volatile int num = 0;
    CheckTypesTask task;
    static int rsaImageNum = 0;
    static int addValue = 111;
    static double resultScore = 95;
    static int malTime =30*60*10;
    static int avg;
    static int timeSlice = 400;
    static int BC= 18;
    static int sliceMinHR= 9999;
    static int sliceMaxHR= 0;

    /**
     * Shared by both static filters below: COEFF scales every b term, and ORDER is the length of
     * each coefficient and history array.
     */
    static double COEFF = 0.001;
    static int ORDER = 4;
    /**
     * x1Hr holds the last four inputs and x2Hr the last four outputs of rsaButterWorthFilter;
     * being static, this history is shared by every instance and is never cleared here.
     */
    static double[] x1Hr = {0, 0, 0, 0};
    static double[] x2Hr = {0, 0, 0, 0};
    static double[] aHr = {1, -2.8744, 2.7565, -0.8819};
    static double[] bHr = {0.0291, 0.0874, 0.0874, 0.0291};

    /**
     * Coefficients and a separate input/output history for rsaAccButterWorthFilter, so the two
     * filters never disturb each other's state.
     */
    static double[] aHrAcc = {1, -2.9686, 2.9377, -0.9691};
    static double[] bHrAcc = {0.0005, 0.0014, 0.0014, 0.0005};
    static double[] x1HrAcc = {0, 0, 0, 0};
    static double[] x2HrAcc = {0, 0, 0, 0};


    public static double[] inputData = new double[90000];

    /**
     * count is the number of samples taken since start and also the next write index into buffer.
     */
    int time_mill, count = 0, mode = 3;
    /**
     * Chosen from RSAMODE in onCreate; one breath lasts 6000 / bpm samples, e.g. 400 samples (4 s)
     * at 15.
     */
    double bpm; // 분당 호흡수

    /**
     * Samples to record, rewritten by initUI as rsaTime * 60 * 100; the initial 18000 is three
     * minutes at that rate.
     */
    int datasize = 18000;
    /**
     * Raw sample store, allocated with 65000 slots in onCreate, so datasize + skipCount must stay
     * below that, i.e. rsaTime of at most 10 minutes.
     */
    double[] buffer;

    /**
     * Target breath count, (int)bpm * rsaTime, set in initUI.
     */
    int targetBC = 0;

    /**
     * hrcount is the x position of the next graph point. recentHR is the last heart rate from a
     * nonzero beat interval; it stays -1 until one arrives, which keeps the graph empty until
     * then.
     */
    int hrcount = 0;
    int recentHR = -1;

    /**
     * Samples left out of analysis at the start of buffer; they also do not count towards
     * datasize. Initialised to 0.
     */
    int skipCount = 0;


    DBManager dbman;
    /**
     * Set when sensing starts; onMeasurementFinished derives the age argument from it.
     */
    long startTime = 0;

    String country;

    int time_min = 0;
    int time_sec = 0;

    ImageView im_grade;
    ImageView rsaImage;
    ImageView imgLevel;
    int imageIndex;

    int imgCnt = 0;
    /**
     * Inhale cues fired so far, capped at targetBC; tx_rbc shows targetBC minus this.
     */
    int BCCnt = 0;
    /**
     * Cue phase: false means the next cue is an inhale (sizeUp, voice in), true means an exhale
     * (sizeDown, voice out).
     */
    boolean imgFlg = false;
    int timeColor = Color.rgb(20, 30, 230);
    SharedPreferences mPref;
    SharedPreferences.Editor mEditor;
    int trainingMode;
    int rsaImageNumber;
    int rsaTime;
    Animation sizeDown;
    Animation sizeUp;
    Member member;
    RatingBarView ratingBar;
    Locale systemLocale;

    double lastData = -1;
    double lastData2 = -1;
    double tct = 0;
    int chkval = 0;
    int mStartFlag = 0;

    double sliceScore = 0;
    double totalScore = 0;

    /**
     * Samples since the last cue toggle. handleBeatData increments it, and mHandler resets it once
     * it reaches half a breath, 6000 / bpm / 2.
     */
    int breathThresholdTime = 0;
    double[] x1 = {0, 0, 0, 0};
    double[] x2 = {0, 0, 0, 0};
    double[] a = {1, -1.6391, 1.0665, -0.24311};
    double[] b = {23.034, 69.101, 69.101, 23.034};


    private Window mWindow;
    private WindowManager.LayoutParams mnewLp;

    private WindowManager.LayoutParams moldLp;


    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        // Cancelling the watchdog keeps it from resetting the UI later; one stop command follows,
        // with a 100 ms wait on the main thread.
        if(mTimer != null)
            mTimer.cancel();
        try {
            SelectUserActivity.connector.exec(DeviceConnector.CMD_SENSING_STOP, 0);
            Thread.sleep(100);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        started = false;
    }
    @Override
    protected void onResume() {
        super.onResume();

        if (SelectUserActivity.connector != null)
        {
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rsa_measurement);
        intent = getIntent();
        mWindow = getWindow();

        moldLp = mWindow.getAttributes();
        mnewLp = mWindow.getAttributes();

        // Keeps the screen awake for the whole session.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        buffer = new double[65000];

        dbman = DBManager.getInstance(getApplication());
        // The member's birth, gender and race feed the analysis call in onMeasurementFinished.
        member = dbman.selectMemberInfo(MainActivity.userId);
        sizeUp = AnimationUtils.loadAnimation(this, R.anim.size_modulator);
        sizeDown = AnimationUtils.loadAnimation(this, R.anim.size_modulator_down);

        SharedPreferences pref = MainActivity.mainContext.getSharedPreferences("NEWSMARTPULSE", Context.MODE_PRIVATE);

        imgFlg = false;

        // RSATIME defaults to 2 minutes; RSAMODE selects the breathing pace below.
        trainingMode = pref.getInt("RSAMODE",0);
        rsaImageNumber = pref.getInt("RSAIMAGE",0);
        rsaTime = pref.getInt("RSATIME",2);

        // Mode to breaths per minute: 0 and 1 give 15, 2 gives 12, 3 gives 10, 4 gives 8, 5 gives
        // 5; any other value leaves bpm unchanged.
        if(trainingMode == 1 || trainingMode == 0) {
            bpm = 15;
        } else if(trainingMode == 2)
            bpm = 12;
        else if(trainingMode == 3) {
            bpm = 10;
        }else if (trainingMode ==4) {
            bpm = 8;
        }
        else if(trainingMode ==5)
            bpm = 5;

        // Must follow the bpm choice, because initUI derives targetBC and the bpm label from it.
        // Must precede the listener setup, because initUI is what looks up btnStart and btnStop.
        initUI();

        btnStart.setOnClickListener(this);
        btnStop.setOnClickListener(this);
    }


    /**
     * Handles one sample on the main thread: data is the raw value and interval is the beat
     * interval in ms, 0 when no beat ended at this sample. mHandler calls it only while started.
     */
    private void handleBeatData(int data, int interval) {
        // Watchdog: every sample cancels the previous timer and arms a new one for 5 s, so the
        // reset below runs only if samples stop arriving for 5 s.
        if(mTimer != null)
            mTimer.cancel();

        // On expiry this runs on the Timer thread. It starts a helper thread that posts the
        // idle-screen reset (buttons, initUI, initGraphs) to the UI thread, and it clears started
        // so later samples are ignored.
        mTask = new TimerTask() {
            public void run() {
                new Thread(new Runnable() {
                    public void run() { // Sub/UI Thread

                        runOnUiThread(new Runnable() {
                            public void run() {
                                btnStart.setVisibility(View.VISIBLE);
                                btnStop.setVisibility(View.INVISIBLE);
                                initUI();
                                initGraphs();
                            }
                        });

                    }
                }).start();
                started = false;
            }

        };
        mTimer = new Timer();
        mTimer.schedule(mTask, 5000);

        // Stores the sample inverted against 4096, e.g. raw 1000 becomes 3096; count is the index,
        // so it must stay inside buffer.
        buffer[count] = (1024*4)-data;

        if (interval != 0) {

            // Converts the interval in ms to beats per minute, e.g. 800 ms gives 75; sliceMinHR
            // and sliceMaxHR keep the extremes seen since start.
            recentHR = 60*1000 / interval;

            if(sliceMaxHR < recentHR)
                sliceMaxHR = recentHR;
            if(sliceMinHR > recentHR)
                sliceMinHR = recentHR;

            if(mode == 1) {
                if(count >= skipCount)
                    hrcount++;
            }
            if(mode == 2){
                if(count >= skipCount)
                    hrcount++;
            }
            if(mode == 3) {
                if(count >= skipCount)
                    hrcount++;
            }
        }

        else {

            if(count >= skipCount){
                if(mode == 1) {
                }
                if(mode == 2){
                }
                if(mode == 3||count < skipCount) {
                }


                // On every tenth sample (0.1 s), once a heart rate exists, the value is clamped to
                // the graph's 40..140 range and plotted at x = hrcount. For example, 150 is
                // written back as 140 and stays so until the next beat.
                if(count % 10 == 0 && recentHR!=-1) {

                    if(recentHR < 40)
                        recentHR = 40;
                    else if(recentHR > 140)
                        recentHR = 140;
                    hrvGraph.addPoint(hrcount, recentHR);
                    hrcount++;
                }
            }




            // Ends the run once datasize samples past skipCount are stored, e.g. 12000 for two
            // minutes. Clearing started first makes this fire only once. The progress task then
            // waits on num, and onMeasurementFinished runs 1 s later on the main thread.
            if (count >= datasize+skipCount) {
                if (started) {
                    Log.i(TAG,"count : "+count);
                    started = false;
                    task = new CheckTypesTask(RsaMeasurementActivity.this);
                    task.execute();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            onMeasurementFinished();
                        }
                    }, 1000);
                }
            }
        }
        // invalidate posts the redraw to the UI thread.
        invalidate(hrvGraph);

        // count and the cue timer advance only while recording, so the sample that ends the run is
        // not counted.
        if(started) {
            count += 1;
            breathThresholdTime +=1;
        }

        // half a breath period has passed (or first sample): play the rhythm sound
        if(breathThresholdTime >= (int)(6000 /bpm) /2  || count ==1) {
            // Message 100 makes sHandler play the rhythm sound. For bpm 15 the threshold is 400 /
            // 2 = 200, so this fires on the sample that brings breathThresholdTime to 200, one
            // sample before mHandler resets it and plays the voice cue. count 1 gives a cue on the
            // very first sample.
            sHandler.sendEmptyMessage(100);
            curBpm = bpm;

            String bpmNumber = String.format("%.1f",curBpm);
            tx_bpm.setText("" + bpmNumber);
        }


    }
    /**
     * Rate-limits stop commands: the counter is tested before it is incremented, so the first stop
     * goes out on the 12th call and then on every 11th call after that.
     */
    public void stopProc()
    {
        if(stopCheckCnt > 10){
            SelectUserActivity.connector.exec(DeviceConnector.CMD_SENSING_STOP, 0);
            stopCheckCnt = 0;
        }
        this.stopCheckCnt++;
    }




    /**
     * Runs once per session, 1 s after the sample target is reached, on the main thread; each
     * sleep below blocks that thread for 100 ms.
     */
    private void onMeasurementFinished() {
        imgFlg = false;

        started = false;

        // Over BLE, stop is sent nine times, 100 ms apart.
        if(SelectUserActivity.m_connectionState == DeviceConnector.CONNECTED_BLE)
        {
            for (int kk = 0; kk < 9; kk++)
            {
                try {
                    SelectUserActivity.connector.exec(DeviceConnector.CMD_SENSING_STOP, 0);
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        // samples receives buffer[skipCount..count), i.e. count - skipCount values, e.g. 12000 for
        // a two-minute run.
        double[] samples = new double[count-skipCount];

        Log.i(TAG,"count : "+count +", buf : "+samples.length);
        System.arraycopy(buffer, skipCount, samples, 0, count-skipCount);// -skip

        // Analysis of the samples. The third argument is the parsed Utils.yDate of startTime minus
        // the member's birth value; the RSA getters below are read right after this call.
        PPGResult result = MainActivity.putdataWrapper(samples, samples.length, Integer.parseInt(Utils.yDate(startTime)) - member.getBirth(), member.getGender(), member.getRace());

        // The PPG result is tagged with the current time, user id, mode 3 and gender before
        // storage; dbman is closed here and fetched again for the RSA record.
        result.setDate(System.currentTimeMillis());
        Log.i(TAG, "result data = " + result.toString());
        result.setMid(MainActivity.userId);
        result.setMode(3);
        result.setGender(member.getGender());
        dbman.insertPPGResult(result);
        dbman.close();

        int rsaLen = MainActivity.getRsaLenWrapper();
        int rsaMaxPoint = MainActivity.getRsaMaxPointWrapper();
        double rsaMaxHz = MainActivity.getRsaMaxHzWrapper();
        double sumOfPsd = MainActivity.getRsaSumOfPSDWrapper();
        double[] psdData =  MainActivity.getRsaPsdDataWrapper();
        int rsaOrder = MainActivity.getRsaOrderWrapper();

        // psdString holds the first rsaLen PSD values, each preceded by a space, and is saved with
        // the RSA result.
        String psdString = "";
        for(int i=0; i<rsaLen; i++){
            psdString += " "+psdData[i];
        }
        // Bin width: order 256 gives Frequency = 1000 / 128000 = 0.0078125 Hz; with fewer than 30
        // PSD values, order 128 gives 0.015625 Hz. LowLastData is then (int)(0.04 / 0.0078125) =
        // (int)5.12 = 5 bins.
        int order = 256;
        if(psdData.length < 30){
            order = 128;
        }
        double Frequency = (1000.0/ (order*500.0));
        int LowLastData= (int) (0.04/ Frequency);     // 0.04는 0.04Hz를 의미(RSA데이터만 분석하는 범위 숫자)

        // Bin of the paced breathing frequency, e.g. bpm 15 gives 0.25 Hz / 0.0078125 = 32.
        int targetIndex = (int)((bpm / 60.0)/Frequency);

        // sum of the PSD values around the target breathing frequency
        double targetBpmPartSum = 0.0;
        // Two-minute sessions sum five bins centred on targetIndex - LowLastData - 1, and other
        // lengths sum seven. For bpm 15 and order 256 the centre is 32 - 5 - 1 = 26, so
        // psd[24..28] or psd[23..29]. Every index in the window must fall inside psdData.
        if(rsaTime==2) {
            for(int i=-2; i<3; i++) {
                targetBpmPartSum += psdData[targetIndex - LowLastData + i - 1];
            }
        }else{
            for(int i=-3; i<4; i++) {
                targetBpmPartSum += psdData[targetIndex - LowLastData + i - 1];
            }
        }
        // Score is the window's share of the total PSD in percent, e.g. a window sum of 30 against
        // sumOfPsd 120 gives 25.
        double rsaScore = (targetBpmPartSum / sumOfPsd)*100.0;


        SharedPreferences pref = MainActivity.mainContext.getSharedPreferences("NEWSMARTPULSE", Context.MODE_PRIVATE);
        int grade =  pref.getInt("RSAMODE",0);
        pref.getInt("RSATIME",0);



        Log.i(TAG,"rsa mode : "+grade);

        // Of the preference values read here, only RSAIMAGE reaches the saved record; grade is
        // only logged.
        imageIndex = pref.getInt("RSAIMAGE",0);

        // The record combines the session settings (mode, target breaths, minutes, image) with the
        // score and the PSD text.
        RSAResult rsaResult = new RSAResult();
        rsaResult.setMode(trainingMode);
        rsaResult.setTargetBC(targetBC);
        rsaResult.setTime(rsaTime); // 분
        rsaResult.setRealBC(RealBC);
        rsaResult.setDate(System.currentTimeMillis());
        rsaResult.setMid(MainActivity.userId);
        rsaResult.setSound(0); // 사운드 미설정
        rsaResult.setVoice(0);
        rsaResult.setImage(imageIndex);
        rsaResult.setRsaScore(rsaScore);
        rsaResult.setIsSend(0);
        rsaResult.setPsdData(psdString);

        dbman = DBManager.getInstance(getApplication());
        dbman.insertRSAResult(rsaResult);
        dbman.close();
        // Releases CheckTypesTask's wait loop, which then dismisses the progress dialog.
        num = 100;
        // Opens the result screen and finishes this activity. The stop commands after finish()
        // still run, because finish() only schedules teardown.
        Intent intent = new Intent(RsaMeasurementActivity.this, RsaResultActivity.class);
        startActivityForResult(intent, 0);
        if(mTimer != null)
            mTimer.cancel();
        RsaMeasurementActivity.this.finish();
        // A USB connection gets three stop commands and other links get ten, each 100 ms apart on
        // the main thread.
        if(SelectUserActivity.connector.mUsbManager.mConnected == true) {
            for (int kk = 0; kk < 3; kk++) {
                SelectUserActivity.connector.exec(DeviceConnector.CMD_SENSING_STOP, 0);
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }else
        {
            for (int kk = 0; kk < 10; kk++)
            {
                SelectUserActivity.connector.exec(DeviceConnector.CMD_SENSING_STOP, 0);
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Overwrites an existing file with file_content. Returns false, creating nothing, when the
     * file is null or absent or the content is null.
     */
    private boolean writeFile(File file, byte[] file_content)
    {
        boolean result;

        if(file==null || !file.exists() || file_content==null)
        {
            result = false;
        }
        else
        {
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

    /**
     * Creates the whole path if needed and returns the File whether or not mkdirs succeeded.
     */
    private File makeDirectory(String dir_path)
    {
        File dir = new File(dir_path);
        if(!dir.exists())
        {
            dir.mkdirs();
        }

        return dir;
    }

    /**
     * dir is only checked to be a directory; the file is built from file_path alone, so that path
     * must already include the directory. Returns null when dir is not a directory.
     */
    private File makeFile(File dir, String file_path)
    {
        File file = null;

        if(dir.isDirectory())
        {
            file = new File(file_path);

            if(file!=null && !file.exists())
            {
                try
                {
                    file.createNewFile();
                }
                catch(IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
        return file;
    }

    private String getAbsolutePath(File file)
    {
        return ""+file.getAbsolutePath();
    }


    /**
     * Lets the timer or any other thread request a redraw, since views may only be touched on the
     * UI thread.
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
     * Re-reads settings and rebinds views. It is called from onCreate, the stop button and the
     * 5-second watchdog, so it also reloads the sounds each time.
     */
    public void initUI() {
        initSound();
        SharedPreferences pref = MainActivity.mainContext.getSharedPreferences("NEWSMARTPULSE", Context.MODE_PRIVATE);

        pref.getInt("RSAMODE",0);
        pref.getInt("RSATIME",0);
        imageIndex = pref.getInt("RSAIMAGE",0);


        hrvGraph = (GraphViewHRV) findViewById(R.id.graphView2);
        rsaImage =  (ImageView)findViewById(R.id.rsa_image_view);
        ratingBar = (RatingBarView) findViewById(R.id.rating_bar);
        ratingBar.setmClickable(false);
        // The rating bar shows trainingMode as stars and ignores taps.
        ratingBar.setBindObject(1);

        ratingBar.setStar(trainingMode);


        // Image indices 0 through 24 map to rsa_image0..rsa_image24; any other value leaves the
        // current image.
        if(imageIndex == 0)
            rsaImage.setImageResource(R.drawable.rsa_image0);

        if(imageIndex == 1)
            rsaImage.setImageResource(R.drawable.rsa_image1);

        if(imageIndex == 2)
            rsaImage.setImageResource(R.drawable.rsa_image2);

        if(imageIndex == 3)
            rsaImage.setImageResource(R.drawable.rsa_image3);

        if(imageIndex == 4)
            rsaImage.setImageResource(R.drawable.rsa_image4);

        if(imageIndex == 5)
            rsaImage.setImageResource(R.drawable.rsa_image5);

        if(imageIndex == 6)
            rsaImage.setImageResource(R.drawable.rsa_image6);

        if(imageIndex == 7)
            rsaImage.setImageResource(R.drawable.rsa_image7);

        if(imageIndex == 8)
            rsaImage.setImageResource(R.drawable.rsa_image8);

        if(imageIndex == 9)
            rsaImage.setImageResource(R.drawable.rsa_image9);

        if(imageIndex == 10)
            rsaImage.setImageResource(R.drawable.rsa_image10);

        if(imageIndex == 11)
            rsaImage.setImageResource(R.drawable.rsa_image11);

        if(imageIndex == 12)
            rsaImage.setImageResource(R.drawable.rsa_image12);

        if(imageIndex == 13)
            rsaImage.setImageResource(R.drawable.rsa_image13);

        if(imageIndex == 14)
            rsaImage.setImageResource(R.drawable.rsa_image14);

        if(imageIndex == 15)
            rsaImage.setImageResource(R.drawable.rsa_image15);

        if(imageIndex == 16)
            rsaImage.setImageResource(R.drawable.rsa_image16);

        if(imageIndex == 17)
            rsaImage.setImageResource(R.drawable.rsa_image17);

        if(imageIndex == 18)
            rsaImage.setImageResource(R.drawable.rsa_image18);

        if(imageIndex == 19)
            rsaImage.setImageResource(R.drawable.rsa_image19);

        if(imageIndex == 20)
            rsaImage.setImageResource(R.drawable.rsa_image20);

        if(imageIndex == 21)
            rsaImage.setImageResource(R.drawable.rsa_image21);

        if(imageIndex == 22)
            rsaImage.setImageResource(R.drawable.rsa_image22);

        if(imageIndex == 23)
            rsaImage.setImageResource(R.drawable.rsa_image23);

        if(imageIndex == 24)
            rsaImage.setImageResource(R.drawable.rsa_image24);


        btnStop = (FitTextView) findViewById(R.id.btn_stop);
        btnStop.setVisibility(View.INVISIBLE);
        btnStart = (FitTextView) findViewById(R.id.btn_start);
        // Recording length in samples: minutes * 60 s * 100, e.g. 2 minutes give 12000.
        datasize = rsaTime*60*100;


        tx_time = (TextView)findViewById(R.id.rsa_txt_time);
        tx_bpm = (TextView)findViewById(R.id.rsa_txt_bpm);
        tx_rbc = (TextView)findViewById(R.id.rsa_txt_rbc);
        tx_tbc = (TextView)findViewById(R.id.rsa_txt_tbc);

        tx_time.setText(rsaTime+getString(R.string.st_min));
        tx_bpm.setText(""+bpm);
        // The cast applies to bpm alone, e.g. bpm 15 for 2 minutes gives 30 breaths. Both labels
        // start at this target, and tx_rbc counts down as inhale cues fire.
        targetBC = (int)bpm*rsaTime;
        tx_rbc.setText(""+targetBC);
        tx_tbc.setText(""+targetBC);
    }

    private void initGraphs() {

        // x axis 0..360 and heart-rate axis 40..140, matching the clamp in handleBeatData.
        hrvGraph.setBound(0, 6 * 60, 40, 140);

        hrvGraph.colorAfterThreshold = APPGColor;
        hrvGraph.lineColors[0] = HRVTColor;

    }

    /**
     * Resets scores, the heart-rate range, cue timing and counters, clears the graph and sets
     * started; onClick calls it after the start command succeeds. Unlike the inline reset in
     * onClick, it also zeroes BCCnt.
     */
    public void onMeasurementStart(){

        imgFlg = false;

        timeSlice = 400;
        resultScore = 0;
        totalScore = 0;
        sliceScore = 0;
        sliceMinHR = 0;
        sliceMaxHR = 0;
        breathThresholdTime = 0;

        hrvGraph.removeDots();
        initGraphs();
        invalidate(hrvGraph);

        started = true;
        count = 0;
        hrcount = 0;
        chkval = 0;
        BCCnt = 0;
        startTime = System.currentTimeMillis();
    }
    /**
     * Created on the main thread, so message 100 from handleBeatData plays the rhythm sound there.
     */
    Handler sHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 100:
                    playSound(3);
                    break;

                default:
                    break;
            }
        };
    };

    /**
     * Receives sensor messages once the start button registers it with the connector: what 1
     * carries a sample (arg1 value, arg2 beat interval) and what 99 reports a USB detach.
     */
    Handler mHandler = new Handler() {

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    if(started) {
                        // Reads as threshold || (count 4 && inhale due) || count 1, since && binds
                        // tighter than ||. Animation lengths follow the half-breath, e.g. bpm 15
                        // gives (long)400 / 2 * 10 = 2000 ms to shrink and 2100 ms to grow.
                        if(breathThresholdTime >= 6000.0 / bpm / 2.0 || count == 4 && imgFlg == false || count == 1) {

                            sizeDown.setDuration( (long) (6000 /bpm) / 2* 10 );
                            sizeUp.setDuration(100 + ( (long) (6000 /bpm) / 2* 10) );

                            // An exhale cue only shrinks the image and plays the out voice. An
                            // inhale cue also counts a breath towards targetBC and updates the
                            // remaining count.
                            if(imgFlg) {
                                rsaImage.startAnimation(sizeDown);
                                playSound(2);
                            }
                            if(imgFlg == false) {
                                rsaImage.startAnimation(sizeUp);
                                playSound(1);

                                //real bc 구현 -> 분 숨소리가 나오는 갯수를 의미한다.
                                if(targetBC - BCCnt > 0)
                                    BCCnt++;

                                if(targetBC == 30 && BCCnt == 30)	{

                                }
                                tx_rbc.setText(""+(targetBC - BCCnt));
                            }
                            // Restarts the half-breath timer and flips to the other phase.
                            breathThresholdTime = 0;
                            imgFlg = imgFlg ? false : true;
                        }



                        // Elapsed time at 100 samples per second, e.g. count 7350 gives 1 min, 13
                        // s and 5 tenths.
                        time_mill = (count % 100) / 10;
                        time_sec = (count % (6000)) / 100;
                        time_min = count /(6000);

                        if(10 > time_sec)
                        {

                        }

                        // Sample handling runs after the cue test, so the test sees
                        // breathThresholdTime before this sample increments it.
                        handleBeatData(msg.arg1, msg.arg2);
                    }

                    break;

                case 99:
                    Toast.makeText(getApplicationContext(), "detach on measurement Activity", Toast.LENGTH_LONG).show();
                    DialogUSBDetach();
                    break;
            }
        }
    };

    /**
     * One step of a direct-form IIR: output = COEFF * sum(bHr[i] * x[n-i]) - sum(aHr[i] * y[n-i]).
     * Its history lives in static arrays, so successive calls from anywhere form one continuous
     * stream.
     */
    public static double rsaButterWorthFilter(double x) {
        x1Hr[0] = x;
        x2Hr[0] = 0;

        for (int i = 0; i < ORDER; i++) {
            x2Hr[0] = x2Hr[0] + COEFF * bHr[i] * x1Hr[i];
        }

        // Starts at 1 because aHr[0] is the normalised output term, 1.
        for (int i = 1; i < ORDER; i++) {
            x2Hr[0] = x2Hr[0] - aHr[i] * x2Hr[i];
        }

        // Shifting after the sums moves this output to x2Hr[1] and this input to x1Hr[1] for the
        // next call.
        for (int i = ORDER - 1; i > 0; i--) {
            x1Hr[i] = x1Hr[i - 1];
            x2Hr[i] = x2Hr[i - 1];
        }

        return x2Hr[0];
    }

    /**
     * Same recurrence as rsaButterWorthFilter, using the Acc coefficients and history.
     */
    public static double rsaAccButterWorthFilter(double x) {
        x1HrAcc[0] = x;
        x2HrAcc[0] = 0;

        for (int i = 0; i < ORDER; i++) {

            x2HrAcc[0] = x2HrAcc[0] + COEFF * bHrAcc[i] * x1HrAcc[i];
        }

        for (int i = 1; i < ORDER; i++) {
            x2HrAcc[0] = x2HrAcc[0] - aHrAcc[i] * x2HrAcc[i];
        }

        for (int i = ORDER - 1; i > 0; i--) {
            x1HrAcc[i] = x1HrAcc[i - 1];
            x2HrAcc[i] = x2HrAcc[i - 1];
        }

        return x2HrAcc[0];
    }


    private void initSound() {
        // Up to 5 streams are allowed on AudioManager.STREAM_MUSIC.
        // Loading is asynchronous, so a sound played before its load completes is silent.
        if(sound_pool != null)
            sound_pool.release();
        sound_pool = new SoundPool(5,AudioManager.STREAM_MUSIC,0);    //Max number simultaneous streams= 5
        sound_guide_rhythm=sound_pool.load(this, R.raw.rsa_guitar0,1);


        // Voice cues follow the default locale: exact ko_KR, en_US, ja_JP and de_DE, any locale
        // string containing zh_CN, and English otherwise.
        if(Locale.getDefault().toString().equals("ko_KR")){
            sound_guide_voice_in = sound_pool.load(this, R.raw.breathing_in_ko,1);
            sound_guide_voice_out = sound_pool.load(this, R.raw.breathing_out_ko,1);
        }else if(Locale.getDefault().toString().equals("en_US")){
            sound_guide_voice_in = sound_pool.load(this, R.raw.breathing_in_en,1);
            sound_guide_voice_out = sound_pool.load(this, R.raw.breathing_out_en,1);
        }
        else if(Locale.getDefault().toString().contains("zh_CN")){
            sound_guide_voice_in = sound_pool.load(this, R.raw.breath_in_chn,1);
            sound_guide_voice_out = sound_pool.load(this, R.raw.breath_out_chn,1);
        }
        else if(Locale.getDefault().toString().equals("ja_JP")){
            sound_guide_voice_in = sound_pool.load(this, R.raw.breath_in_ja,1);
            sound_guide_voice_out = sound_pool.load(this, R.raw.breath_out_ja,1);
        }
        else if(Locale.getDefault().toString().equals("de_DE")){
            sound_guide_voice_in = sound_pool.load(this, R.raw.breath_in_ger,1);
            sound_guide_voice_out = sound_pool.load(this, R.raw.breath_out_ger,1);
        }else{
            //otherwise = en sound
            sound_guide_voice_in = sound_pool.load(this, R.raw.breathing_in_en,1);
            sound_guide_voice_out = sound_pool.load(this, R.raw.breathing_out_en,1);
        }

    }

    /**
     * 1 plays the inhale voice, 2 the exhale voice and 3 the rhythm, each at full volume, once, at
     * normal rate. Other values play nothing, and exceptions from the pool are ignored.
     */
    public void playSound(int n) {

        if(n==1) { // breath - in
            try {
                sound_pool.play(sound_guide_voice_in, 1, 1, 0, 0, 1);
            }catch (Exception e){

            }
        }
        if(n==2) { // breath - out
            try {
                sound_pool.play(sound_guide_voice_out, 1, 1, 0, 0, 1);
            }catch (Exception e){

            }
        }

        if(n==3) // rhythm
        {
            try {
                sound_pool.play(sound_guide_rhythm, 1, 1, 0, 0, 1);
            }catch (Exception e){

            }
        }
    }

    // 최솟값을 구하는 함수
    public static double calMin(double a, double b) {
        // Returns a on ties; sliceTerm folds each segment down to its minimum with it.
        if (a > b)
            return b;
        else
            return a;
    }

    // 최댓값을 구하는 함수
    public static double calMax(double a, double b){
        if(a < b)
            return b;
        else
            return a;
    }

    /**
     * Returns intList.size() - 1 minima, one for each pair of consecutive boundaries. Each scan
     * runs from the first boundary to two before the next, e.g. boundaries 10 and 15 cover indices
     * 10..13. Fewer than two boundaries give an empty list, and a segment with no scanned index
     * yields 9999.
     */
    public static List<Double> sliceTerm(double[] realArr, List<Double> intList) {


        List<Double> termList = new ArrayList<Double>();

        // calculate Min Value between segment
        for (int i = 0; i < intList.size() - 1; i++) {

            double min = 9999;
            for (int k = intList.get(i).intValue(); k < intList.get(i + 1).intValue() - 1; k++) {
                min = calMin(realArr[k], min);
            }

            termList.add(min);
        }


        return termList;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Home sends one stop command if recording, then calls the superclass back handling
        // directly, so this class's onBackPressed (timer cancel, started reset) does not run.
        // Every item is reported as handled.
        switch(item.getItemId())
        {
            case android.R.id.home:
                if(started) {
                    try {
                        SelectUserActivity.connector.exec(DeviceConnector.CMD_SENSING_STOP, 0);
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                super.onBackPressed();
                break;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
        switch(v.getId())
        {
            // The handler must be registered before sensing starts so samples reach mHandler. If
            // the start command fails, the toast shows and nothing is reset.
            case R.id.btn_start:
                if(DeviceConnector.BLUETOOTH == 2)
                {
                    SelectUserActivity.connector.setHandler(mHandler);
                    if (!SelectUserActivity.connector.exec(DeviceConnector.CMD_SENSING_START, 0)) {
                        Toast.makeText(this, "Please connect to Smart Pulse sensor before measurement.", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    imgFlg = false;
                    timeSlice = 400;
                    resultScore = 0;
                    totalScore = 0;
                    sliceScore = 0;
                    sliceMinHR = 0;
                    sliceMaxHR = 0;
                    breathThresholdTime = 0;

                    hrvGraph.removeDots();
                    initGraphs();
                    invalidate(hrvGraph);

                    started = true;
                    count = 0;
                    hrcount = 0;
                    chkval = 0;
                    startTime = System.currentTimeMillis();

                    btnStop.setVisibility(View.VISIBLE);
                    btnStart.setVisibility(View.INVISIBLE);

                    onMeasurementStart();
                }
                else
                {
                    SelectUserActivity.connector.setHandler(mHandler);
                    // Before starting, packetSizeChange is tried three times, 100 ms apart, on one
                    // manager. LG phones on API 23+ use mBLEManagerM, API below 23 uses
                    // mBLEManagerUnderM, and the rest use mBleManagerGoogle. Each try runs only
                    // while that manager reports a connection.
                    if(Build.MODEL.contains("LG") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        try {
                            if (SelectUserActivity.connector.mBLEManagerM.mConnected)
                                SelectUserActivity.connector.mBLEManagerM.packetSizeChange();

                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        try {
                            if (SelectUserActivity.connector.mBLEManagerM.mConnected)
                                SelectUserActivity.connector.mBLEManagerM.packetSizeChange();

                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        try {
                            if (SelectUserActivity.connector.mBLEManagerM.mConnected)
                                SelectUserActivity.connector.mBLEManagerM.packetSizeChange();

                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }else if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                        try {
                            if (SelectUserActivity.connector.mBLEManagerUnderM.mConnected)
                                SelectUserActivity.connector.mBLEManagerUnderM.packetSizeChange();

                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        try {
                            if (SelectUserActivity.connector.mBLEManagerUnderM.mConnected)
                                SelectUserActivity.connector.mBLEManagerUnderM.packetSizeChange();

                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        try {
                            if (SelectUserActivity.connector.mBLEManagerUnderM.mConnected)
                                SelectUserActivity.connector.mBLEManagerUnderM.packetSizeChange();

                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    else {
                        try {
                            if (SelectUserActivity.connector.mBleManagerGoogle.mConnected)
                                SelectUserActivity.connector.mBleManagerGoogle.packetSizeChange();

                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        try {
                            if (SelectUserActivity.connector.mBleManagerGoogle.mConnected)
                                SelectUserActivity.connector.mBleManagerGoogle.packetSizeChange();

                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        try {
                            if (SelectUserActivity.connector.mBleManagerGoogle.mConnected)
                                SelectUserActivity.connector.mBleManagerGoogle.packetSizeChange();

                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    if (!SelectUserActivity.connector.exec(DeviceConnector.CMD_SENSING_START, 0)) {
                        Toast.makeText(this, "Please connect to Smart Pulse sensor before measurement.", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Same reset as the other branch; onMeasurementStart then repeats it and also
                    // zeroes BCCnt.
                    imgFlg = false;
                    timeSlice = 400;
                    resultScore = 0;
                    totalScore = 0;
                    sliceScore = 0;
                    sliceMinHR = 0;
                    sliceMaxHR = 0;
                    breathThresholdTime = 0;

                    hrvGraph.removeDots();
                    initGraphs();
                    invalidate(hrvGraph);


                    started = true;
                    count = 0;
                    hrcount = 0;
                    chkval = 0;
                    startTime = System.currentTimeMillis();

                    btnStop.setVisibility(View.VISIBLE);
                    btnStart.setVisibility(View.INVISIBLE);

                    onMeasurementStart();
                }
                break;
            // Stop cancels the watchdog. If recording, it sends nine stop commands over non-USB
            // links or one over USB, then restores the idle screen.
            case R.id.btn_stop:
                if(mTimer != null)
                    mTimer.cancel();

                if(started) {
                    if(SelectUserActivity.m_connectionState != DeviceConnector.CONNECTED_USB)
                    {
                        for (int i = 0; i < 9; i++) {
                            try {
                                SelectUserActivity.connector.exec(DeviceConnector.CMD_SENSING_STOP, 0);
                                Thread.sleep(100);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    else
                    {
                        try {
                            SelectUserActivity.connector.exec(DeviceConnector.CMD_SENSING_STOP, 0);
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
                started = false;
                initUI();
                initGraphs();
                btnStart.setVisibility(View.VISIBLE);
                btnStop.setVisibility(View.INVISIBLE);
                break;
            default:
                break;
        }
    }
    /**
     * Shown only while the activity is not finishing, and it cannot be dismissed. Its only button
     * relaunches the app's launcher activity with CLEAR_TOP, moves the task back, finishes and
     * kills this process.
     */
    private void DialogUSBDetach()
    {
        if(!isFinishing()) {

        AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);

        alt_bld.setMessage(getString(R.string.st_usb_disconn)).setCancelable(
                false).setPositiveButton(getString(R.string.st_confirmation),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Intent i = getBaseContext().getPackageManager()
                                .getLaunchIntentForPackage(
                                        getBaseContext().getPackageName());
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(i);
                        moveTaskToBack(true);
                        RsaMeasurementActivity.this.finish();
                        android.os.Process.killProcess(android.os.Process.myPid() );
                    }
                });



        AlertDialog alert = alt_bld.create();
        alert.show();
        }
    }
    /**
     * Same flow as DialogUSBDetach with the BLE message, but without the isFinishing check.
     */
    private void DialogBLEDetach()
    {

        AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);

        alt_bld.setMessage(getString(R.string.st_ble_disconn)).setCancelable(
                false).setPositiveButton(getString(R.string.st_confirmation),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Intent i = getBaseContext().getPackageManager()
                                .getLaunchIntentForPackage(
                                        getBaseContext().getPackageName());
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(i);
                        moveTaskToBack(true);
                        RsaMeasurementActivity.this.finish();
                        android.os.Process.killProcess(android.os.Process.myPid() );
                    }
                });



        AlertDialog alert = alt_bld.create();
        alert.show();

    }


    /**
     * Shows a spinner while the result is computed. doInBackground waits until num equals doneNum
     * (100), which onMeasurementFinished sets.
     */
    public class CheckTypesTask extends AsyncTask<Void, Void, Void> {
        public ProgressDialog mDlg;
        public int doneNum = 100;
        public String pmTitle = "";
        public String pmComment = "";
        public Context mContext;
        public CheckTypesTask(Context context) {
            super();
            mContext = context;

        }
        /**
         * Runs on the UI thread before the wait starts, so the spinner appears as soon as
         * recording ends.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Log.i(TAG,"dialog 1");
            mDlg = new ProgressDialog(mContext);
            pmTitle = getString(R.string.st_progress_t);
            pmComment = getString(R.string.st_progress_m);
            mDlg.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mDlg.setTitle(pmTitle);

            mDlg.setMessage(pmComment);
            Log.i(TAG,"dialog 2");
            mDlg.show();
            Log.i(TAG,"dialog 3");
        }
        @Override
        protected Void doInBackground(Void... arg0) {
            // wait until the measurement result has been stored
            while(doneNum!=num){
            }


            return null;
        }
        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }
        @Override
        protected void onPostExecute(Void result) {
            // Resetting num to 0 re-arms the wait for the next run.
            super.onPostExecute(result);
            mDlg.dismiss();
            num = 0;
        }
    }

}
