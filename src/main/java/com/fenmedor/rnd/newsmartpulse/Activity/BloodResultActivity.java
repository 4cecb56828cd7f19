/*
 * Shows the current user's stored pulse-measurement records, one at a time, with buttons to step
 * to the previous or next record. onCreate loads the records and member data from DBManager and
 * computes btnHeight. initUi then binds the views, sizes their text by locale, screen size and
 * density, and ends by calling insertData. insertData redraws everything from
 * ppgResults.get(position): a pie chart of the seven wave-type shares with a weighted score, heart
 * rate, two age- and gender-normalised scores, and text comments. A Handler registered on
 * SelectUserActivity.connector in onResume reacts to a detach message with a dialog that
 * relaunches the app and kills the process.
 */
package com.fenmedor.rnd.newsmartpulse.Activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.github.mikephil.charting.utils.PercentFormatter;
import com.fenmedor.rnd.newsmartpulse.DB.DBManager;
import com.fenmedor.rnd.newsmartpulse.MainActivity;
import com.fenmedor.rnd.newsmartpulse.R;
import com.fenmedor.rnd.newsmartpulse.VO.Member;
import com.fenmedor.rnd.newsmartpulse.VO.PPGResult;
import com.fenmedor.rnd.newsmartpulse.View.FitTextView;
import com.fenmedor.rnd.newsmartpulse.View.LeftButton;
import com.fenmedor.rnd.newsmartpulse.View.PulseView;
import com.fenmedor.rnd.newsmartpulse.View.RightButton;
import com.fenmedor.rnd.newsmartpulse.util.Utils;

import java.io.File;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * All on-screen values come from one list and one index into it. The button listeners change
 * position, and insertData rebuilds every view from the record at that index.
 */
public class BloodResultActivity extends AppCompatActivity
{
    public final static int NEW_MAX_HRT = 105;
    public final static int NEW_MAX_HRT_9AGE = 115;

    /**
     * Reference tables, each eight entries long. GetSPScore reads the BA tables and GetRBVScore
     * reads the DA tables at index gender*4 + age band, so entries 0–3 belong to gender 0 and
     * entries 4–7 to gender 1, each ordered from youngest to oldest band. Each *_MEAN array is
     * paired with the *_SDNN array of the same prefix.
     */
    double[]	PTGINDEX_MEAN = {-0.91, -0.86, -0.57, -0.20, -0.95, -0.64, -0.36, -0.16};
    double[]	PTGINDEX_SDNN = {0.23,   0.28, 0.28,  0.30,  0.31,  0.26,  0.23,  0.27};
    double[]	BA_MEAN	 = {-0.79, -0.81, -0.72, -0.57, -0.80, -0.72, -0.60, -0.54};
    double[]	BA_SDNN	 = {0.08,  0.11,  0.11,  0.13,  0.11,  0.11,  0.11,  0.11};
    double[]	CA_MEAN	= {0.01,  0.01, -0.08, -0.18,  0.07, -0.01, -0.10, -0.20};
    double[]	CA_SDNN	 = {0.13,  0.12,  0.13,  0.11,  0.10,  0.12,  0.07,  0.08};
    double[]	DA_MEAN	 = {-0.10, -0.17, -0.29, -0.38, -0.10, -0.24, -0.30, -0.36};
    double[]	DA_SDNN	= {0.13,  0.15,  0.11,  0.14,  0.16,  0.09,  0.08,  0.12};
    double[]	EA_MEAN	 = {0.21,  0.21,  0.22,  0.19,  0.19,  0.17,  0.17,  0.17};
    double[]	EA_SDNN	 = {0.12,  0.09,  0.08, 0.08,  0.08,  0.05,  0.05,  0.05};

    LinearLayout left,right;

    TextView tvUserName, tvMeanHr, tvAbnormal, tvUserAge, tvUserGender;
    TextView tvVesselInformation,tvHrInformation,tvBloodInfomation,tvBloodInfomationImg,resultTvVesselInformation;

    //progress
    ProgressBar enjectionProgress,remainProgress;

    LeftButton leftButton;
    RightButton rightButton;

    /**
     * Same four values as the REPORT1 constants below.
     */
    public final static int APG_SCORE_HIGH		= 100;
    public final static int APG_SCORE_NORMHIGH	= 70;
    public final static int APG_SCORE_LOWNORM	= 30;
    public final static int APG_SCORE_LOW		= 0;

    /**
     * Score band edges 0, 30, 70 and 100 that DrawRBVScore and GetBpaSPScore use to pick a band.
     * They match the 30 and 70 band splits written directly into GetPtgScore and GetPtgScore2.
     */
    public final static int REPORT1_SCORE_HIGH		= 100;
    public final static int REPORT1_SCORE_NORMHIGH	= 70;
    public final static int REPORT1_SCORE_LOWNORM	= 30;
    public final static int REPORT1_SCORE_LOW		= 0;

    TextView tvType1, tvType2, tvType3, tvType4, tvType5, tvType6, tvType7, tvEjectionResult;
    /**
     * Every stored result for MainActivity.userId, filled once in onCreate. position indexes into
     * it, and it is not reloaded when the activity resumes.
     */
    ArrayList<PPGResult> ppgResults;
    boolean aniFlag = true;
    /**
     * Index of the record on screen. onCreate sets it to the last index, the button listeners keep
     * it within 0..size-1, and insertData and setData read it.
     */
    int     position = 0; // for left, right
    PulseView pulseView;
    Member member;
    DBManager db;
    String resultReport;

    TextView tvRemainBlood,resultTvTotalSummary,resultTvTotalSummaryTitle,resultTvHrtTitle,tv_ejection_result_100;
    TextView resultTvBad,resultTvNormal,resultTvGood,resultTvSympathetic,resultTvParasympathetic,resultVesselTitle;
    TextView resultTvLow,resultTvMiddle,resultTvHigh;//혈류상태
    TextView  resultTvLowBlood,resultTvNormalBlood,resultTvGoodBlood;//혈류속성

    TextView stressResultTvName,tvRemainBlood_100;
    /**
     * Weighted wave-type score. setData writes it and initPieChart reads it right after for the
     * chart's centre text, so the two must run in that order.
     */
    int bloodScore;

    /**
     * Pixel height set by getWindowSizeAtProgress. initUi uses it for the arrow buttons, the pulse
     * view and the progress bars, and insertData passes it to the pulse view, so it must be set
     * before initUi runs.
     */
    int btnHeight;

    TextView resultTvMhrtTry, resultTvAbnormalTry;
    FitTextView resultTvMhrt, resultTvAbnormal;
    /**
     * Base text size from getWindowSize, derived from a view's pixel text size. initUi scales it
     * by a per-locale factor.
     */
    float textFontSize;
    /**
     * Locale code set by initLocale: 1 to 5 for the five recognised locales, 10 for any other.
     */
    int locale = 0;

    ImageButton btnAfter, btnBefore;
    TextView resultTvArteryElasticity,resultTvPeripheralElasticity,resultTvVesselType,tvFlexibilityResult;

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }
    @Override
    protected void onResume()
    {
        super.onResume();

        // The handler is registered again on every resume, so after returning from another screen
        // the connector's messages come back to this activity's mHandler.
        SelectUserActivity.connector.setHandler(mHandler);
        // Listeners are attached in onResume, which runs after onCreate, so leftButton and
        // rightButton are already bound by initUi.
        leftButton.setOnClickListener(new View.OnClickListener()
        {//왼쪽 버튼 이벤트
            @Override
            public void onClick(View v)
            {
                // Guard at the first record: a tap there does nothing. insertData also hides this
                // button at position 0.
                if(position > 0)
                {
                    position--;

                    // Redraws the whole screen for the new position: chart, scores, comments,
                    // title and button visibility.
                    insertData();
                }
            }
        });

        rightButton.setOnClickListener(new View.OnClickListener()
        {//오른쪽 버튼 이벤트
            @Override
            public void onClick(View v)
            {
                // Guard at the last record, mirroring the left button, so position never goes past
                // size - 1.
                if(position < ppgResults.size() - 1)
                {
                    position++;

                    insertData();

                }
            }
        });
    }

    /**
     * Only the action-bar home item is handled; it goes back in the same way as the hardware back
     * key.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId())
        {
            case android.R.id.home:
                super.onBackPressed();
                break;
        }
        // Returns true for every item, including ones not matched above, so the menu treats each
        // item as handled.
        return true;
    }

    /**
     * Pie chart for the wave-type shares. initUi binds it and setData/initPieChart fill it.
     */
    private PieChart mChart;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blood_result);

        db = DBManager.getInstance(getApplication());
        // Reads all results and the member row before db.close() below. Everything later reads
        // only these in-memory copies.
        ppgResults = db.selectAllPPGResult(MainActivity.userId);
        for(int i=0; i<ppgResults.size(); i++)
        {
            Log.i("BloodResult ppgresult","date : "+ Utils.ymdDate(ppgResults.get(i).getDate()));
        }
        member = db.selectMemberInfo(MainActivity.userId);

        Log.i("data", "데이터 : " + ppgResults);
        // Starts at the last record. At least one result is required: with an empty list position
        // becomes -1, and insertData's ppgResults.get(-1) throws IndexOutOfBoundsException.
        position = ppgResults.size() - 1;

        // Must run before initUi because initUi reads btnHeight for view heights.
        getWindowSizeAtProgress();
        // Closed right after the two queries. No database access happens later in this activity.
        db.close();
        // Binds views and ends by calling insertData, so the first record is shown by the end of
        // onCreate.
        initUi();
    }

    TextView orHrResultTitle,orApgResultTitle,orHrResultComment,orApgResultComment;
    /**
     * Binds every view, sets heights from btnHeight, applies text sizes in three passes (locale
     * factor, then density bracket), and finally calls insertData. Several views are looked up
     * more than once. findViewById returns the same view each time, so the repeated lookups only
     * reassign the same references.
     */
    public void initUi()
    {
        // These four are bound first because the density block further down sets their text sizes.
        orHrResultTitle = (TextView)findViewById(R.id.or_hr_result_title);
        orApgResultTitle = (TextView)findViewById(R.id.or_apg_result_title);
        orHrResultComment = (TextView)findViewById(R.id.or_hr_result_comment);
        orApgResultComment = (TextView)findViewById(R.id.or_apg_result_comment);

        leftButton = (LeftButton) findViewById(R.id.btn_left);
        rightButton = (RightButton) findViewById(R.id.btn_right);
        // Uses btnHeight, so getWindowSizeAtProgress must already have run. For a 1920-pixel-tall
        // display this is 1920 / 13 = 147 pixels.
        leftButton.setMinimumHeight(btnHeight);
        rightButton.setMinimumHeight(btnHeight);

        tvUserName 				=	(TextView) 	findViewById(R.id.tv_user_name);
        tvMeanHr 				= 	(TextView) 	findViewById(R.id.tv_mean_hr);
        tvAbnormal 				=	(TextView) 	findViewById(R.id.tv_abnormal);
        tvHrInformation         =   (TextView)  findViewById(R.id.tv_hr_information);
        tvEjectionResult        =   (TextView)  findViewById(R.id.tv_ejection_result);
        tvRemainBlood           =   (TextView)  findViewById(R.id.tv_remain_blood);
        tvVesselInformation     =   (TextView)  findViewById(R.id.result_tv_vessel_information);
        tvType1                 =   (TextView)  findViewById(R.id.tv_type1);
        tvType2                 =   (TextView)  findViewById(R.id.tv_type2);
        tvType3                 =   (TextView)  findViewById(R.id.tv_type3);
        tvType4                 =   (TextView)  findViewById(R.id.tv_type4);
        tvType5                 =   (TextView)  findViewById(R.id.tv_type5);
        tvType6                 =   (TextView)  findViewById(R.id.tv_type6);
        tvType7                 =   (TextView)  findViewById(R.id.tv_type7);
        pulseView = (PulseView) findViewById(R.id.pulse_view);
        pulseView.setMinimumHeight(btnHeight);
        enjectionProgress = (ProgressBar) findViewById(R.id.pb_enjection);
        resultTvAbnormalTry =   (TextView) 	findViewById(R.id.result_tv_abnormal_try);
        resultTvMhrtTry = (TextView) 	findViewById(R.id.result_tv_mhrt_try);

        resultTvAbnormal =	(FitTextView) 	findViewById(R.id.result_tv_abnormal);
        resultTvMhrt =		(FitTextView) 	findViewById(R.id.result_tv_mhrt);

        // Sets locale, which picks the scale factor a few lines down.
        initLocale();
        // getTextSize returns pixels. The smaller of the two fit-to-size views' sizes becomes the
        // base passed to getWindowSize.
        float smallSize = smallerOf(resultTvAbnormal.getTextSize(), resultTvMhrt.getTextSize());

        getWindowSize(smallSize);

        // The plain TextView copies show the same text as the FitTextViews. The FitTextViews are
        // hidden below and the copies are shown instead.
        resultTvAbnormalTry.setText(resultTvAbnormal.getText());
        resultTvMhrtTry.setText(resultTvMhrt.getText());

        // Locales 2 and 5 and unrecognised locales use half of textFontSize; locales 1, 3 and 4
        // use 0.8. The single-argument setTextSize takes scaled-pixel units, while textFontSize
        // came from a pixel size. Every density bracket below sets these two views again, so these
        // values are replaced before the screen is drawn.
        if(locale == 2 || locale == 5)
        {
            resultTvAbnormalTry.setTextSize(textFontSize * 0.5f);
            resultTvMhrtTry.setTextSize(textFontSize * 0.5f);
        }
        else if(locale == 1 || locale == 3 || locale == 4)
        {
            resultTvAbnormalTry.setTextSize(textFontSize * 0.8f);
            resultTvMhrtTry.setTextSize(textFontSize * 0.8f);
        }
        else
        {
            resultTvAbnormalTry.setTextSize(textFontSize * 0.5f);
            resultTvMhrtTry.setTextSize(textFontSize * 0.5f);
        }

        resultTvMhrt.setVisibility(View.INVISIBLE);
        resultTvAbnormal.setVisibility(View.INVISIBLE);

        resultTvAbnormalTry.setVisibility(View.VISIBLE);
        resultTvMhrtTry.setVisibility(View.VISIBLE);
        remainProgress = (ProgressBar) findViewById(R.id.pb_remain);
        // The progress bars get 70% of btnHeight, truncated to an int: 147 * 0.70 = 102.9, which
        // becomes 102 pixels.
        enjectionProgress.getLayoutParams().height = (int)(btnHeight*0.70);
        remainProgress.getLayoutParams().height = (int)(btnHeight*0.70);

        mChart = (PieChart) findViewById(R.id.diet_piechart);

        resultTvBad = (TextView)findViewById(R.id.result_tv_bad);
        resultTvNormal = (TextView)findViewById(R.id.result_tv_normal);
        resultTvGood = (TextView)findViewById(R.id.result_tv_good);
        resultTvSympathetic = (TextView)findViewById(R.id.result_tv_sympathetic);
        resultTvParasympathetic = (TextView)findViewById(R.id.result_tv_parasympathetic);
        resultTvLow = (TextView)findViewById(R.id.result_tv_low);
        resultTvMiddle = (TextView)findViewById(R.id.result_tv_middle);
        resultTvHigh = (TextView)findViewById(R.id.result_tv_high);
        resultTvLowBlood = (TextView)findViewById(R.id.result_tv_low_blood);
        resultTvNormalBlood = (TextView)findViewById(R.id.result_tv_normal_blood);
        resultTvGoodBlood = (TextView)findViewById(R.id.result_tv_good_blood);


        tvType1 = (TextView) findViewById(R.id.tv_type1);
        tvType2 = (TextView) findViewById(R.id.tv_type2);
        tvType3 = (TextView) findViewById(R.id.tv_type3);
        tvType4 = (TextView) findViewById(R.id.tv_type4);
        tvType5 = (TextView) findViewById(R.id.tv_type5);
        tvType6 = (TextView) findViewById(R.id.tv_type6);
        tvType7 = (TextView) findViewById(R.id.tv_type7);

        leftButton = (LeftButton) findViewById(R.id.btn_left);
        rightButton = (RightButton) findViewById(R.id.btn_right);
        leftButton.setMinimumHeight(btnHeight);
        rightButton.setMinimumHeight(btnHeight);

        stressResultTvName      =   (TextView)  findViewById(R.id.stress_result_tv_name);

        tvUserName              =	(TextView) 	findViewById(R.id.tv_user_name);
        tvMeanHr                = 	(TextView) 	findViewById(R.id.tv_mean_hr);
        tvAbnormal              =	(TextView) 	findViewById(R.id.tv_abnormal);
        resultTvAbnormalTry     =   (TextView)  findViewById(R.id.result_tv_abnormal_try);
        resultTvMhrtTry         =   (TextView)  findViewById(R.id.result_tv_mhrt_try);
        resultTvAbnormal        =	(FitTextView) 	findViewById(R.id.result_tv_abnormal);
        resultTvMhrt            =		(FitTextView) 	findViewById(R.id.result_tv_mhrt);

        // density is only logged. The bracket choice below uses MainActivity.metrics.densityDpi.
        float density = this.getResources().getDisplayMetrics().density;

        // Reads static display data held by MainActivity, so MainActivity must have filled metrics
        // and displayInches before this screen opens.
        DisplayMetrics metrics = MainActivity.metrics;
        Log.i("density = ", "density = "+density);
        Log.i("density = ", "density level = "+metrics.densityDpi+", screenInches : "+MainActivity.displayInches);

        tvBloodInfomation = (TextView)findViewById(R.id.tv_blood_infomation);
        tvHrInformation = (TextView) findViewById(R.id.tv_hr_information);
        resultTvVesselInformation = (TextView) findViewById(R.id.result_tv_vessel_information);
        tvBloodInfomationImg = (TextView)findViewById(R.id.tv_blood_infomation_img);

        resultVesselTitle               					=   (TextView)      findViewById(R.id.result_vessel_title);
        resultTvTotalSummaryTitle                           =   (TextView)      findViewById(R.id.result_tv_total_summary_title);
        resultTvHrtTitle              						=   (TextView)      findViewById(R.id.result_tv_hrt_title);

        tv_ejection_result_100          = (TextView) findViewById(R.id.tv_ejection_result_100);
        tvEjectionResult = (TextView) findViewById(R.id.tv_ejection_result);

        resultTvArteryElasticity 							=   (TextView)      findViewById(R.id.result_tv_artery_elasticity);
        resultTvPeripheralElasticity 						=   (TextView)      findViewById(R.id.result_tv_peripheral_elasticity);
        resultTvVesselType                					=   (TextView)      findViewById(R.id.result_tv_vessel_type);

        tvRemainBlood                                       =   (TextView)      findViewById(R.id.tv_remain_blood);
        tvRemainBlood_100                                   =   (TextView)      findViewById(R.id.tv_remain_blood_100);
        tvVesselInformation                                 =   (TextView)      findViewById(R.id.result_tv_vessel_information);

        // text sizes by screen density and size
        if(metrics.densityDpi < 120)
        {
            // The brackets (<120, 120–159, 160–239, 240–319, 320–479, 480–639, ≥640) cover every
            // densityDpi value, so exactly one runs. In each, titles get the largest size, values
            // and labels a middle size, and the information paragraphs and comments the smallest,
            // all in dp.
            resultVesselTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP,38);
            resultTvTotalSummaryTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP,38);
            resultTvHrtTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP,38);

            tvRemainBlood.setTextSize(TypedValue.COMPLEX_UNIT_DIP,33);
            tvRemainBlood_100.setTextSize(TypedValue.COMPLEX_UNIT_DIP,33);
            tvVesselInformation.setTextSize(TypedValue.COMPLEX_UNIT_DIP,33);
            resultTvAbnormalTry.setTextSize(TypedValue.COMPLEX_UNIT_DIP,33);
            resultTvMhrtTry.setTextSize(TypedValue.COMPLEX_UNIT_DIP,33);

            tvMeanHr.setTextSize(TypedValue.COMPLEX_UNIT_DIP,33);
            tvAbnormal.setTextSize(TypedValue.COMPLEX_UNIT_DIP,33);
            stressResultTvName.setTextSize(TypedValue.COMPLEX_UNIT_DIP,33);
            tvUserName.setTextSize(TypedValue.COMPLEX_UNIT_DIP,33);

            tv_ejection_result_100.setTextSize(TypedValue.COMPLEX_UNIT_DIP,33);
            tvEjectionResult.setTextSize(TypedValue.COMPLEX_UNIT_DIP,33);
            resultTvArteryElasticity.setTextSize(TypedValue.COMPLEX_UNIT_DIP,33);
            resultTvPeripheralElasticity.setTextSize(TypedValue.COMPLEX_UNIT_DIP,33);

            resultTvVesselType.setTextSize(TypedValue.COMPLEX_UNIT_DIP,33);

            orHrResultTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP,33);
            orApgResultTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP,33);
            tvBloodInfomation.setTextSize(TypedValue.COMPLEX_UNIT_DIP,24);
            tvHrInformation.setTextSize(TypedValue.COMPLEX_UNIT_DIP,24);
            resultTvVesselInformation.setTextSize(TypedValue.COMPLEX_UNIT_DIP,24);
            tvBloodInfomationImg.setTextSize(TypedValue.COMPLEX_UNIT_DIP,24);
            orHrResultComment.setTextSize(TypedValue.COMPLEX_UNIT_DIP,24);
            orApgResultComment.setTextSize(TypedValue.COMPLEX_UNIT_DIP,24);
        }
        else if(metrics.densityDpi >= 120 && metrics.densityDpi < 160)
        {
            resultVesselTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP,38);
            resultTvTotalSummaryTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP,38);
            resultTvHrtTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP,38);
            resultTvAbnormalTry.setTextSize(TypedValue.COMPLEX_UNIT_DIP,33);
            resultTvMhrtTry.setTextSize(TypedValue.COMPLEX_UNIT_DIP,33);
            tvMeanHr.setTextSize(TypedValue.COMPLEX_UNIT_DIP,33);

            tvAbnormal.setTextSize(TypedValue.COMPLEX_UNIT_DIP,33);
            tv_ejection_result_100.setTextSize(TypedValue.COMPLEX_UNIT_DIP,33);
            tvEjectionResult.setTextSize(TypedValue.COMPLEX_UNIT_DIP,33);
            resultTvArteryElasticity.setTextSize(TypedValue.COMPLEX_UNIT_DIP,33);
            resultTvPeripheralElasticity.setTextSize(TypedValue.COMPLEX_UNIT_DIP,33);
            resultTvVesselType.setTextSize(TypedValue.COMPLEX_UNIT_DIP,33);

            tvRemainBlood.setTextSize(TypedValue.COMPLEX_UNIT_DIP,33);
            tvRemainBlood_100.setTextSize(TypedValue.COMPLEX_UNIT_DIP,33);
            tvVesselInformation.setTextSize(TypedValue.COMPLEX_UNIT_DIP,33);

            stressResultTvName.setTextSize(TypedValue.COMPLEX_UNIT_DIP,33);
            tvUserName.setTextSize(TypedValue.COMPLEX_UNIT_DIP,33);
            orHrResultTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP,33);
            orApgResultTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP,33);
            tvBloodInfomation.setTextSize(TypedValue.COMPLEX_UNIT_DIP,24);
            tvHrInformation.setTextSize(TypedValue.COMPLEX_UNIT_DIP,24);
            resultTvVesselInformation.setTextSize(TypedValue.COMPLEX_UNIT_DIP,24);
            tvBloodInfomationImg.setTextSize(TypedValue.COMPLEX_UNIT_DIP,24);
            orHrResultComment.setTextSize(TypedValue.COMPLEX_UNIT_DIP,24);
            orApgResultComment.setTextSize(TypedValue.COMPLEX_UNIT_DIP,24);
        }
        else if(metrics.densityDpi >= 160 && metrics.densityDpi < 240)
        {
            // Within the 160–239, 240–319 and 320–479 brackets, displays over 8.5 inches
            // (MainActivity.displayInches) get larger sizes. For example, at 240–319 dpi the
            // titles are 36 dp instead of 30.
            if(MainActivity.displayInches > 8.5)
            {
                resultVesselTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP,38);
                resultTvTotalSummaryTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP,38);
                resultTvHrtTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP,38);
                resultTvAbnormalTry.setTextSize(TypedValue.COMPLEX_UNIT_DIP,33);
                resultTvMhrtTry.setTextSize(TypedValue.COMPLEX_UNIT_DIP,33);
                tvMeanHr.setTextSize(TypedValue.COMPLEX_UNIT_DIP,33);
                tvAbnormal.setTextSize(TypedValue.COMPLEX_UNIT_DIP,33);
                stressResultTvName.setTextSize(TypedValue.COMPLEX_UNIT_DIP,33);
                tvUserName.setTextSize(TypedValue.COMPLEX_UNIT_DIP,33);


                tv_ejection_result_100.setTextSize(TypedValue.COMPLEX_UNIT_DIP,33);
                tvEjectionResult.setTextSize(TypedValue.COMPLEX_UNIT_DIP,33);
                resultTvArteryElasticity.setTextSize(TypedValue.COMPLEX_UNIT_DIP,33);
                resultTvPeripheralElasticity.setTextSize(TypedValue.COMPLEX_UNIT_DIP,33);
                resultTvVesselType.setTextSize(TypedValue.COMPLEX_UNIT_DIP,33);

                tvRemainBlood.setTextSize(TypedValue.COMPLEX_UNIT_DIP,33);
                tvRemainBlood_100.setTextSize(TypedValue.COMPLEX_UNIT_DIP,33);
                tvVesselInformation.setTextSize(TypedValue.COMPLEX_UNIT_DIP,33);

                orHrResultTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP,33);
                orApgResultTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP,33);
                tvBloodInfomation.setTextSize(TypedValue.COMPLEX_UNIT_DIP,28);
                tvHrInformation.setTextSize(TypedValue.COMPLEX_UNIT_DIP,28);
                resultTvVesselInformation.setTextSize(TypedValue.COMPLEX_UNIT_DIP,28);
                tvBloodInfomationImg.setTextSize(TypedValue.COMPLEX_UNIT_DIP,28);
                orHrResultComment.setTextSize(TypedValue.COMPLEX_UNIT_DIP,28);
                orApgResultComment.setTextSize(TypedValue.COMPLEX_UNIT_DIP,28);
            }
            else
            {
                resultVesselTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP,34);
                resultTvTotalSummaryTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP,34);
                resultTvHrtTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP,34);
                resultTvAbnormalTry.setTextSize(TypedValue.COMPLEX_UNIT_DIP,29);
                resultTvMhrtTry.setTextSize(TypedValue.COMPLEX_UNIT_DIP,29);
                tvMeanHr.setTextSize(TypedValue.COMPLEX_UNIT_DIP,29);

                tvAbnormal.setTextSize(TypedValue.COMPLEX_UNIT_DIP,29);
                stressResultTvName.setTextSize(TypedValue.COMPLEX_UNIT_DIP,29);
                tvUserName.setTextSize(TypedValue.COMPLEX_UNIT_DIP,29);

                tvRemainBlood.setTextSize(TypedValue.COMPLEX_UNIT_DIP,29);
                tvRemainBlood_100.setTextSize(TypedValue.COMPLEX_UNIT_DIP,29);
                tvVesselInformation.setTextSize(TypedValue.COMPLEX_UNIT_DIP,29);


                tv_ejection_result_100.setTextSize(TypedValue.COMPLEX_UNIT_DIP,29);
                tvEjectionResult.setTextSize(TypedValue.COMPLEX_UNIT_DIP,29);
                resultTvArteryElasticity.setTextSize(TypedValue.COMPLEX_UNIT_DIP,29);
                resultTvPeripheralElasticity.setTextSize(TypedValue.COMPLEX_UNIT_DIP,29);
                resultTvVesselType.setTextSize(TypedValue.COMPLEX_UNIT_DIP,29);

                orHrResultTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP,29);
                orApgResultTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP,29);
                tvBloodInfomation.setTextSize(TypedValue.COMPLEX_UNIT_DIP,24);
                tvHrInformation.setTextSize(TypedValue.COMPLEX_UNIT_DIP,24);
                resultTvVesselInformation.setTextSize(TypedValue.COMPLEX_UNIT_DIP,24);
                tvBloodInfomationImg.setTextSize(TypedValue.COMPLEX_UNIT_DIP,24);
                orHrResultComment.setTextSize(TypedValue.COMPLEX_UNIT_DIP,24);
                orApgResultComment.setTextSize(TypedValue.COMPLEX_UNIT_DIP,24);
            }
        }
        else if(metrics.densityDpi >= 240 && metrics.densityDpi < 320)
        {
            if(MainActivity.displayInches > 8.5)
            {
                resultVesselTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP,36);
                resultTvTotalSummaryTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP,36);
                resultTvHrtTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP,36);
                resultTvAbnormalTry.setTextSize(TypedValue.COMPLEX_UNIT_DIP,31);
                resultTvMhrtTry.setTextSize(TypedValue.COMPLEX_UNIT_DIP,31);
                tvMeanHr.setTextSize(TypedValue.COMPLEX_UNIT_DIP,31);
                tvAbnormal.setTextSize(TypedValue.COMPLEX_UNIT_DIP,31);

                stressResultTvName.setTextSize(TypedValue.COMPLEX_UNIT_DIP,31);
                tvUserName.setTextSize(TypedValue.COMPLEX_UNIT_DIP,31);

                tvRemainBlood.setTextSize(TypedValue.COMPLEX_UNIT_DIP,31);
                tvRemainBlood_100.setTextSize(TypedValue.COMPLEX_UNIT_DIP,31);
                tvVesselInformation.setTextSize(TypedValue.COMPLEX_UNIT_DIP,31);


                tv_ejection_result_100.setTextSize(TypedValue.COMPLEX_UNIT_DIP,31);
                tvEjectionResult.setTextSize(TypedValue.COMPLEX_UNIT_DIP,31);
                resultTvArteryElasticity.setTextSize(TypedValue.COMPLEX_UNIT_DIP,31);
                resultTvPeripheralElasticity.setTextSize(TypedValue.COMPLEX_UNIT_DIP,31);
                resultTvVesselType.setTextSize(TypedValue.COMPLEX_UNIT_DIP,31);

                orHrResultTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP,31);
                orApgResultTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP,31);
                tvBloodInfomation.setTextSize(TypedValue.COMPLEX_UNIT_DIP,26);
                tvHrInformation.setTextSize(TypedValue.COMPLEX_UNIT_DIP,26);
                resultTvVesselInformation.setTextSize(TypedValue.COMPLEX_UNIT_DIP,26);
                tvBloodInfomationImg.setTextSize(TypedValue.COMPLEX_UNIT_DIP,26);
                orHrResultComment.setTextSize(TypedValue.COMPLEX_UNIT_DIP,26);
                orApgResultComment.setTextSize(TypedValue.COMPLEX_UNIT_DIP,26);
            }
            else
            {
                resultVesselTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP,30);
                resultTvTotalSummaryTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP,30);
                resultTvHrtTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP,30);
                resultTvAbnormalTry.setTextSize(TypedValue.COMPLEX_UNIT_DIP,25);
                resultTvMhrtTry.setTextSize(TypedValue.COMPLEX_UNIT_DIP,25);
                tvMeanHr.setTextSize(TypedValue.COMPLEX_UNIT_DIP,25);
                tvAbnormal.setTextSize(TypedValue.COMPLEX_UNIT_DIP,25);
                stressResultTvName.setTextSize(TypedValue.COMPLEX_UNIT_DIP,25);
                tvUserName.setTextSize(TypedValue.COMPLEX_UNIT_DIP,25);

                tvRemainBlood.setTextSize(TypedValue.COMPLEX_UNIT_DIP,25);
                tvRemainBlood_100.setTextSize(TypedValue.COMPLEX_UNIT_DIP,25);
                tvVesselInformation.setTextSize(TypedValue.COMPLEX_UNIT_DIP,25);


                tv_ejection_result_100.setTextSize(TypedValue.COMPLEX_UNIT_DIP,25);
                tvEjectionResult.setTextSize(TypedValue.COMPLEX_UNIT_DIP,25);
                resultTvArteryElasticity.setTextSize(TypedValue.COMPLEX_UNIT_DIP,25);
                resultTvPeripheralElasticity.setTextSize(TypedValue.COMPLEX_UNIT_DIP,25);
                resultTvVesselType.setTextSize(TypedValue.COMPLEX_UNIT_DIP,25);

                orHrResultTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP,25);
                orApgResultTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP,25);
                tvBloodInfomation.setTextSize(TypedValue.COMPLEX_UNIT_DIP,20);
                tvHrInformation.setTextSize(TypedValue.COMPLEX_UNIT_DIP,20);
                resultTvVesselInformation.setTextSize(TypedValue.COMPLEX_UNIT_DIP,20);
                tvBloodInfomationImg.setTextSize(TypedValue.COMPLEX_UNIT_DIP,20);
                orHrResultComment.setTextSize(TypedValue.COMPLEX_UNIT_DIP,20);
                orApgResultComment.setTextSize(TypedValue.COMPLEX_UNIT_DIP,20);
            }
        }
        else if(metrics.densityDpi >= 320 && metrics.densityDpi < 480)
        {
            if(MainActivity.displayInches > 8.5)
            {
                resultVesselTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP,34);
                resultTvTotalSummaryTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP,34);
                resultTvHrtTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP,34);
                resultTvAbnormalTry.setTextSize(TypedValue.COMPLEX_UNIT_DIP,29);
                resultTvMhrtTry.setTextSize(TypedValue.COMPLEX_UNIT_DIP,29);
                tvMeanHr.setTextSize(TypedValue.COMPLEX_UNIT_DIP,29);
                tvAbnormal.setTextSize(TypedValue.COMPLEX_UNIT_DIP,29);

                stressResultTvName.setTextSize(TypedValue.COMPLEX_UNIT_DIP,29);
                tvUserName.setTextSize(TypedValue.COMPLEX_UNIT_DIP,29);


                tvRemainBlood.setTextSize(TypedValue.COMPLEX_UNIT_DIP,29);
                tvRemainBlood_100.setTextSize(TypedValue.COMPLEX_UNIT_DIP,29);
                tvVesselInformation.setTextSize(TypedValue.COMPLEX_UNIT_DIP,29);


                tv_ejection_result_100.setTextSize(TypedValue.COMPLEX_UNIT_DIP,29);
                tvEjectionResult.setTextSize(TypedValue.COMPLEX_UNIT_DIP,29);

                resultTvArteryElasticity.setTextSize(TypedValue.COMPLEX_UNIT_DIP,29);
                resultTvPeripheralElasticity.setTextSize(TypedValue.COMPLEX_UNIT_DIP,29);

                resultTvVesselType.setTextSize(TypedValue.COMPLEX_UNIT_DIP,29);

                orHrResultTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP,29);
                orApgResultTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP,29);
                tvBloodInfomation.setTextSize(TypedValue.COMPLEX_UNIT_DIP,24);
                tvHrInformation.setTextSize(TypedValue.COMPLEX_UNIT_DIP,24);
                resultTvVesselInformation.setTextSize(TypedValue.COMPLEX_UNIT_DIP,24);
                tvBloodInfomationImg.setTextSize(TypedValue.COMPLEX_UNIT_DIP,24);
                orHrResultComment.setTextSize(TypedValue.COMPLEX_UNIT_DIP,24);
                orApgResultComment.setTextSize(TypedValue.COMPLEX_UNIT_DIP,24);
            }
            else
            {
                resultVesselTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP,32);
                resultTvTotalSummaryTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP,32);
                resultTvHrtTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP,32);
                resultTvAbnormalTry.setTextSize(TypedValue.COMPLEX_UNIT_DIP,27);
                resultTvMhrtTry.setTextSize(TypedValue.COMPLEX_UNIT_DIP,27);
                tvMeanHr.setTextSize(TypedValue.COMPLEX_UNIT_DIP,27);
                tvAbnormal.setTextSize(TypedValue.COMPLEX_UNIT_DIP,27);
                stressResultTvName.setTextSize(TypedValue.COMPLEX_UNIT_DIP,27);
                tvUserName.setTextSize(TypedValue.COMPLEX_UNIT_DIP,27);

                tvRemainBlood.setTextSize(TypedValue.COMPLEX_UNIT_DIP,27);
                tvRemainBlood_100.setTextSize(TypedValue.COMPLEX_UNIT_DIP,27);
                tvVesselInformation.setTextSize(TypedValue.COMPLEX_UNIT_DIP,27);


                tv_ejection_result_100.setTextSize(TypedValue.COMPLEX_UNIT_DIP,27);
                tvEjectionResult.setTextSize(TypedValue.COMPLEX_UNIT_DIP,27);
                resultTvArteryElasticity.setTextSize(TypedValue.COMPLEX_UNIT_DIP,27);
                resultTvPeripheralElasticity.setTextSize(TypedValue.COMPLEX_UNIT_DIP,27);
                resultTvVesselType.setTextSize(TypedValue.COMPLEX_UNIT_DIP,27);

                orHrResultTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP,27);
                orApgResultTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP,27);
                tvBloodInfomation.setTextSize(TypedValue.COMPLEX_UNIT_DIP,22);
                tvHrInformation.setTextSize(TypedValue.COMPLEX_UNIT_DIP,22);
                resultTvVesselInformation.setTextSize(TypedValue.COMPLEX_UNIT_DIP,22);
                tvBloodInfomationImg.setTextSize(TypedValue.COMPLEX_UNIT_DIP,22);
                orHrResultComment.setTextSize(TypedValue.COMPLEX_UNIT_DIP,22);
                orApgResultComment.setTextSize(TypedValue.COMPLEX_UNIT_DIP,22);
            }
        }
        else if(metrics.densityDpi >= 480 && metrics.densityDpi < 640)
        {
            // The two highest brackets ignore display size and use the smallest sizes: 30 or 28 dp
            // titles, 20 or 19 dp values, 18 dp paragraphs.
            resultVesselTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP,30);
            resultTvTotalSummaryTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP,30);
            resultTvHrtTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP,30);
            resultTvAbnormalTry.setTextSize(TypedValue.COMPLEX_UNIT_DIP,20);
            resultTvMhrtTry.setTextSize(TypedValue.COMPLEX_UNIT_DIP,20);
            tvMeanHr.setTextSize(TypedValue.COMPLEX_UNIT_DIP,20);
            tvAbnormal.setTextSize(TypedValue.COMPLEX_UNIT_DIP,20);
            stressResultTvName.setTextSize(TypedValue.COMPLEX_UNIT_DIP,20);
            tvUserName.setTextSize(TypedValue.COMPLEX_UNIT_DIP,20);

            tvRemainBlood.setTextSize(TypedValue.COMPLEX_UNIT_DIP,20);
            tvRemainBlood_100.setTextSize(TypedValue.COMPLEX_UNIT_DIP,20);
            tvVesselInformation.setTextSize(TypedValue.COMPLEX_UNIT_DIP,20);


            tv_ejection_result_100.setTextSize(TypedValue.COMPLEX_UNIT_DIP,20);
            tvEjectionResult.setTextSize(TypedValue.COMPLEX_UNIT_DIP,20);
            resultTvArteryElasticity.setTextSize(TypedValue.COMPLEX_UNIT_DIP,20);
            resultTvPeripheralElasticity.setTextSize(TypedValue.COMPLEX_UNIT_DIP,20);
            resultTvVesselType.setTextSize(TypedValue.COMPLEX_UNIT_DIP,20);

            orHrResultTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP,20);
            orApgResultTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP,20);
            tvBloodInfomation.setTextSize(TypedValue.COMPLEX_UNIT_DIP,18);
            tvHrInformation.setTextSize(TypedValue.COMPLEX_UNIT_DIP,18);
            resultTvVesselInformation.setTextSize(TypedValue.COMPLEX_UNIT_DIP,18);
            tvBloodInfomationImg.setTextSize(TypedValue.COMPLEX_UNIT_DIP,18);
            orHrResultComment.setTextSize(TypedValue.COMPLEX_UNIT_DIP,18);
            orApgResultComment.setTextSize(TypedValue.COMPLEX_UNIT_DIP,18);
        }
        else if(metrics.densityDpi >= 640)
        {
            resultVesselTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP,28);
            resultTvTotalSummaryTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP,28);
            resultTvHrtTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP,28);
            resultTvAbnormalTry.setTextSize(TypedValue.COMPLEX_UNIT_DIP,19);
            resultTvMhrtTry.setTextSize(TypedValue.COMPLEX_UNIT_DIP,19);
            tvMeanHr.setTextSize(TypedValue.COMPLEX_UNIT_DIP,20);
            tvAbnormal.setTextSize(TypedValue.COMPLEX_UNIT_DIP,20);
            stressResultTvName.setTextSize(TypedValue.COMPLEX_UNIT_DIP,20);
            tvUserName.setTextSize(TypedValue.COMPLEX_UNIT_DIP,20);

            tvRemainBlood.setTextSize(TypedValue.COMPLEX_UNIT_DIP,20);
            tvRemainBlood_100.setTextSize(TypedValue.COMPLEX_UNIT_DIP,20);
            tvVesselInformation.setTextSize(TypedValue.COMPLEX_UNIT_DIP,20);


            tv_ejection_result_100.setTextSize(TypedValue.COMPLEX_UNIT_DIP,20);
            tvEjectionResult.setTextSize(TypedValue.COMPLEX_UNIT_DIP,20);
            resultTvArteryElasticity.setTextSize(TypedValue.COMPLEX_UNIT_DIP,20);
            resultTvPeripheralElasticity.setTextSize(TypedValue.COMPLEX_UNIT_DIP,20);
            resultTvVesselType.setTextSize(TypedValue.COMPLEX_UNIT_DIP,20);

            orHrResultTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP,20);
            orApgResultTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP,20);
            tvBloodInfomation.setTextSize(TypedValue.COMPLEX_UNIT_DIP,18);
            tvHrInformation.setTextSize(TypedValue.COMPLEX_UNIT_DIP,18);
            resultTvVesselInformation.setTextSize(TypedValue.COMPLEX_UNIT_DIP,18);
            tvBloodInfomationImg.setTextSize(TypedValue.COMPLEX_UNIT_DIP,18);
            orHrResultComment.setTextSize(TypedValue.COMPLEX_UNIT_DIP,18);
            orApgResultComment.setTextSize(TypedValue.COMPLEX_UNIT_DIP,18);
        }


        // First draw of the record at position, done after all text sizes are set.
        insertData();
    }

    //자동측정 결과 데이터

    public void insertData()
    {
        // Hides the arrow that would step past either end. With a single record both are hidden,
        // since position 0 is both first and last.
        if(position <= 0)
        {
            leftButton.setVisibility(View.INVISIBLE);
        }
        else
        {
            leftButton.setVisibility(View.VISIBLE);
        }

        if(position >= ppgResults.size() - 1)
        {
            rightButton.setVisibility(View.INVISIBLE);
        }
        else
        {
            rightButton.setVisibility(View.VISIBLE);
        }

        // The name field shows the member's email from the member row, not a name.
        tvUserName.setText(member.getEmail());
        try
        {
            // Builds the pie chart and sets bloodScore for the chart's centre text. A
            // ParseException is only printed, and the rest of the record still shows.
            setData(100.0f);
        } catch (ParseException e)
        {
            e.printStackTrace();
        }

        // The action-bar title is the record's timestamp formatted by Utils.ymdhmsDate.
        setTitle(""+ Utils.ymdhmsDate(ppgResults.get(position).getDate()));

        // The (int) cast truncates the mean heart rate: 72.9 shows as "72".
        tvMeanHr.setText(""+(int)ppgResults.get(position).getMhrt());
        tvAbnormal.setText(""+ppgResults.get(position).getArtifact());

        Log.i("result", "race : " + member.getRace());
        // The pulse view gets the values from MainActivity.getMinHrtWrapper and getMaxHrtWrapper
        // for this record's age and gender and the member's race, raised by 11 and by 3, plus the
        // measured mean rate, the constant 20 and btnHeight.
        pulseView.setData((float) MainActivity.getMinHrtWrapper(ppgResults.get(position).getAge(), ppgResults.get(position).getGender(),member.getRace()) + 11,
                (float) MainActivity.getMaxHrtWrapper(ppgResults.get(position).getAge(), ppgResults.get(position).getGender(),member.getRace()) + 3, (float) ppgResults.get(position).getMhrt(), 20, btnHeight);

        // dpa feeds the DA-table score and bpa the BA-table score. The (int) cast truncates, so
        // 49.9 shows as "49". Each scorer is called again for the progress bar below with the same
        // inputs, so text and bar agree.
        tvRemainBlood.setText(""+(int)GetRBVScore(ppgResults.get(position).getDpa(),ppgResults.get(position).getAge(), ppgResults.get(position).getGender()));
        tvEjectionResult.setText(""+(int)GetSPScore(ppgResults.get(position).getBpa(),ppgResults.get(position).getAge(), ppgResults.get(position).getGender()));

        // Scores fall within 0–100 after GetPtgScore/GetPtgScore2 clamp them.
        enjectionProgress.setProgress((int)GetSPScore(ppgResults.get(position).getBpa(),ppgResults.get(position).getAge(), ppgResults.get(position).getGender()));
        remainProgress.setProgress((int)GetRBVScore(ppgResults.get(position).getDpa(),ppgResults.get(position).getAge(), ppgResults.get(position).getGender()));

        // The last argument 1 turns off getHrtComment's artifact override, so the heart-rate
        // comment here depends only on hrtState.
        orHrResultComment.setText(getHrtComment(ppgResults.get(position).getHrtState(), ppgResults.get(position).getAge(), ppgResults.get(position).getArtifact(), 1));
        // The wave-type comment comes from the same waveType value that setData uses to highlight
        // one of tvType1–tvType7.
        orApgResultComment.setText(getApgComment(ppgResults.get(position).getWaveType()));

    }

    //차트 메소드등

    public void initPieChart(PieData data) throws ParseException
    {
        // With percent values on and PercentFormatter set in setData, each slice is labelled with
        // its share of the total, not its raw value.
        mChart.setUsePercentValues(true);
        mChart.setDescription("");

        mChart.setDragDecelerationFrictionCoef(0.95f);

        mChart.setDrawHoleEnabled(true);
        mChart.setHoleColorTransparent(true);

        mChart.setTransparentCircleColor(Color.WHITE);
        // The hole takes 50% of the radius and the translucent ring reaches 54%, leaving room for
        // the two-line centre text.
        mChart.setHoleRadius(50f);
        mChart.setTransparentCircleRadius(54f);

        mChart.setDrawCenterText(true);

        mChart.setRotationAngle(0);
        mChart.setRotationEnabled(false);
        // bloodScore must already be computed; setData sets it before calling this method.
        mChart.setCenterText(getApplicationContext().getString(R.string.st_arterial_score)+"\n"+bloodScore);
        mChart.setCenterTextSize(20f);

        mChart.setData(data);
        // Touch is off, as is rotation above, so the chart is display-only.
        mChart.setTouchEnabled(false);

        Legend l = mChart.getLegend();
        // Same green-to-red ramp as setData, here for a custom legend. The legend is disabled at
        // the end, so none of these legend settings are shown.
        int[] graphColor = {0,0,0,0,0,0,0};
        for (int i = 0; i < 7; i++) {
            graphColor[i] = Color.rgb((int)(i*36.5), (int)((7-i)*36.5), 0);
        }
        String[] typeLabels ={getApplicationContext().getString(R.string.type_1), getApplicationContext().getString(R.string.type_2),  getApplicationContext().getString(R.string.type_3),
                getApplicationContext().getString(R.string.type_4), getApplicationContext().getString(R.string.type_5),  getApplicationContext().getString(R.string.type_6),  getApplicationContext().getString(R.string.type_7)};
        l.setCustom(graphColor,typeLabels);
        l.setPosition(Legend.LegendPosition.BELOW_CHART_CENTER);
        l.setFormSize(8f);
        l.setTextSize(8f);
        l.setYOffset(0f);
        l.setEnabled (false);

        // Forces a redraw so a new record's data replaces the old chart.
        mChart.invalidate();
    }

    private void setData(float range) throws ParseException
    {
        ArrayList<Entry> yVals1 = new ArrayList<Entry>();
        // Math.round returns a long, so every typeN holds a whole number, and the share tests
        // below only ever see integers.
        double type1 = Math.round(ppgResults.get(position).getType1());
        double type2 = Math.round(ppgResults.get(position).getType2());
        double type3 = Math.round(ppgResults.get(position).getType3());
        double type4 = Math.round(ppgResults.get(position).getType4());
        double type5 = Math.round(ppgResults.get(position).getType5());
        double type6 = Math.round(ppgResults.get(position).getType6());
        double type7 = Math.round(ppgResults.get(position).getType7());
        // Types 1–7 are weighted from 1 down to 0.10 in steps of 0.15. With type1 = 60, type2 = 40
        // and the rest 0, this gives 60 + 34 = 94. The pie chart centre shows this value.
        bloodScore = (int)(1*type1+0.85*type2+0.70*type3+0.55*type4+0.40*type5+0.25*type6+type7*0.10);

        // highlight the measured wave type
        if (ppgResults.get(position).getWaveType() == 0) {
            // waveType 0–6 selects tvType1–tvType7, and each branch clears the other six so only
            // one highlight remains. A value outside 0–6 matches no branch and leaves the previous
            // record's highlights in place.
            tvType1.setBackground(getResources().getDrawable(R.drawable.custom_background_red));
            tvType2.setBackground(null);
            tvType3.setBackground(null);
            tvType4.setBackground(null);
            tvType5.setBackground(null);
            tvType6.setBackground(null);
            tvType7.setBackground(null);
        }
        if (ppgResults.get(position).getWaveType() == 1) {
            tvType2.setBackground(getResources().getDrawable(R.drawable.custom_background_red));
            tvType1.setBackground(null);
            tvType3.setBackground(null);
            tvType4.setBackground(null);
            tvType5.setBackground(null);
            tvType6.setBackground(null);
            tvType7.setBackground(null);
        }
        if (ppgResults.get(position).getWaveType() == 2) {
            tvType3.setBackground(getResources().getDrawable(R.drawable.custom_background_red));
            tvType2.setBackground(null);
            tvType1.setBackground(null);
            tvType4.setBackground(null);
            tvType5.setBackground(null);
            tvType6.setBackground(null);
            tvType7.setBackground(null);
        }
        if (ppgResults.get(position).getWaveType() == 3) {
            tvType4.setBackground(getResources().getDrawable(R.drawable.custom_background_red));
            tvType2.setBackground(null);
            tvType3.setBackground(null);
            tvType1.setBackground(null);
            tvType5.setBackground(null);
            tvType6.setBackground(null);
            tvType7.setBackground(null);
        }
        if (ppgResults.get(position).getWaveType() == 4) {
            tvType5.setBackground(getResources().getDrawable(R.drawable.custom_background_red));
            tvType2.setBackground(null);
            tvType3.setBackground(null);
            tvType4.setBackground(null);
            tvType1.setBackground(null);
            tvType6.setBackground(null);
            tvType7.setBackground(null);
        }
        if (ppgResults.get(position).getWaveType() == 5) {
            tvType6.setBackground(getResources().getDrawable(R.drawable.custom_background_red));
            tvType2.setBackground(null);
            tvType3.setBackground(null);
            tvType4.setBackground(null);
            tvType5.setBackground(null);
            tvType1.setBackground(null);
            tvType7.setBackground(null);
        }
        if (ppgResults.get(position).getWaveType() == 6) {
            tvType7.setBackground(getResources().getDrawable(R.drawable.custom_background_red));
            tvType2.setBackground(null);
            tvType3.setBackground(null);
            tvType4.setBackground(null);
            tvType5.setBackground(null);
            tvType6.setBackground(null);
            tvType1.setBackground(null);
        }
        ArrayList<String> xVals = new ArrayList<String>();
        ArrayList<Integer> colors = new ArrayList<Integer>();

        // Each step adds 36.5 to red and takes 36.5 from green: i = 0 gives rgb(0, 255, 0) (7 *
        // 36.5 = 255.5, truncated to 255), and i = 6 gives rgb(219, 36, 0).
        int[] graphColor = {0,0,0,0,0,0,0};
        for (int i = 0; i < 7; i++) {
            graphColor[i] = Color.rgb((int)(i*36.5), (int)((7-i)*36.5), 0);
        }

        // With range 100, range * typeN / 100 equals typeN. A zero share adds no entry, label or
        // color, so zero types drop out of all three lists together. A share of 10 or less gets an
        // empty label, so small slices show no name.
        if ((float) (range * type1 / 100) != 0) {
            // Type 1 gets a slice only when its share is at least 1. Its label and color are added
            // whenever the share is nonzero.
            if ((range * type1 / 100) >= 1)
                yVals1.add(new
                        Entry(Math.round((float) (range * type1 / 100)), 1));
            if ((range * type1 / 100) > 10)
                xVals.add(getApplicationContext().getString(R.string.type_1));
            else
                xVals.add("");
            colors.add(graphColor[0]);
        }

        if ((float) (range * type2 / 100) != 0) {
            if ((range * type2 / 100) < 1)
                yVals1.add(new
                        Entry(Math.round((float) 0), 2));
            else
                yVals1.add(new
                        Entry(Math.round((float) (range * type2 / 100)), 2));
            if ((range * type2 / 100) > 10)
                xVals.add(getApplicationContext().getString(R.string.type_2));
            else
                xVals.add("");
            colors.add(graphColor[1]);
        }
        if ((float) (range * type3 / 100) != 0) {
            if ((range * type3 / 100) < 1)
                yVals1.add(new
                        Entry(Math.round((float) 0), 3));
            else
                yVals1.add(new
                        Entry(Math.round((float) (range * type3 / 100)), 3));
            if ((range * type3 / 100) > 10)
                xVals.add(getApplicationContext().getString(R.string.type_3));
            else
                xVals.add("");
            colors.add(graphColor[2]);
        }
        if ((float) (range * type4 / 100) != 0) {
            if ((range * type4 / 100) < 1)
                yVals1.add(new
                        Entry(Math.round((float) 0), 4));
            else
                yVals1.add(new
                        Entry(Math.round((float) (range * type4 / 100)), 4));
            if ((range * type4 / 100) > 10)
                xVals.add(getApplicationContext().getString(R.string.type_4));
            else
                xVals.add("");
            colors.add(graphColor[3]);
        }

        if ((float) (range * type5 / 100) != 0) {
            if ((range * type5 / 100) < 1)
                yVals1.add(new
                        Entry(Math.round((float) 0), 5));
            else
                yVals1.add(new
                        Entry(Math.round((float) (range * type5 / 100)), 5));
            if ((range * type5 / 100) > 10)
                xVals.add(getApplicationContext().getString(R.string.type_5));
            else
                xVals.add("");
            colors.add(graphColor[4]);
        }
        if ((float) (range * type6 / 100) != 0) {
            if ((range * type6 / 100) < 1)
                yVals1.add(new
                        Entry(Math.round((float) 0), 6));
            yVals1.add(new
                    Entry(Math.round((float) (range * type6 / 100)), 6));
            if ((range * type6 / 100) > 10)
                xVals.add(getApplicationContext().getString(R.string.type_6));
            else
                xVals.add("");
            colors.add(graphColor[5]);
        }
        if ((float) (range * type7 / 100) != 0) {
            if ((range * type7 / 100) < 1)
                yVals1.add(new
                        Entry(Math.round((float) 0), 7));
            yVals1.add(new
                    Entry(Math.round((float) (range * type7 / 100)), 7));
            if ((range * type7 / 100) > 10)
                xVals.add(getApplicationContext().getString(R.string.type_7));
            else
                xVals.add("");
            colors.add(graphColor[6]);
        }

        // The empty label sets no data-set title.
        PieDataSet dataSet = new PieDataSet(yVals1, "");
        // Adds one color after the per-type colors, so the list is one longer than the number of
        // types that were added.
        colors.add(ColorTemplate.getHoloBlue());

        dataSet.setColors(colors);
        // xVals holds a label (often "") for each nonzero type, in type order, matching the order
        // their entries and colors were added.
        PieData data = new PieData(xVals, dataSet);

        dataSet.setValueTextSize(15f);

        // Slice values are drawn in white at 15 sp (set above) and formatted as percentages.
        data.setValueFormatter(new PercentFormatter());
        data.setValueTextColor(Color.WHITE);
        // Must come last so bloodScore and the data are ready when the chart is set up and
        // invalidated.
        initPieChart(data);

    }


    /**
     * Converts the raw GetRBVScore result into a position within its own band. The score is
     * clamped to 2–98, the band it falls in (0–30, 30–70 or 70–100) is found, and the score's
     * place in that band is stretched to 0–100 and rounded.
     */
    public int DrawRBVScore(double dpa,int age, int gender)
    {
        double dbRangeMin = 0;
        double dbRangeMax = 100;
        double dbRBVScore = GetRBVScore(dpa,age,gender);

        // Clamping keeps the result away from the band ends: 0 becomes 2, which maps to 2/30*100 =
        // 6.67 and rounds to 7, and 100 becomes 98, which maps to 28/30*100 = 93.3 and rounds to
        // 93.
        if(dbRBVScore < 2) dbRBVScore = 2;
        if(dbRBVScore > 98)dbRBVScore = 98;

        double dbRefScoreMin;
        double dbRefScoreMax;
        // Band edges: a score below 30 uses 0–30, a score from 30 to 70 inclusive uses 30–70, and
        // anything above 70 uses 70–100. Exactly 30 gives 0 and exactly 70 gives 100, both in the
        // middle band.
        if(dbRBVScore < REPORT1_SCORE_LOWNORM)
        {
            dbRefScoreMin = REPORT1_SCORE_LOW;
            dbRefScoreMax = REPORT1_SCORE_LOWNORM;
        }
        else if(dbRBVScore <= REPORT1_SCORE_NORMHIGH)
        {
            dbRefScoreMin = REPORT1_SCORE_LOWNORM;
            dbRefScoreMax = REPORT1_SCORE_NORMHIGH;
        }
        else
        {
            dbRefScoreMin = REPORT1_SCORE_NORMHIGH;
            dbRefScoreMax = REPORT1_SCORE_HIGH;
        }
        // Each band is stretched to the full range on its own. 50 gives (50-30)/40*100 = 50, 20
        // gives 20/30*100 = 66.7, and 80 gives 10/30*100 = 33.3, so scores from different bands
        // can land near the same number.
        double dbRangeResult = dbRangeMin + ((dbRBVScore - dbRefScoreMin)/(dbRefScoreMax - dbRefScoreMin)) * (dbRangeMax - dbRangeMin);
        // Adding 0.5 before the int cast rounds to the nearest whole number for these non-negative
        // results: 66.7 gives 67 and 33.3 gives 33.
        return (int)(0.5 + dbRangeResult);
    }

    /**
     * Same band stretching as DrawRBVScore, applied to GetSPScore: clamp to 2–98, find the 0–30,
     * 30–70 or 70–100 band, map to 0–100 and round.
     */
    public int GetBpaSPScore(double bpa,int age, int gender)
    {
        double dbRangeMin = 0;
        double dbRangeMax = 100;
        double dbSPScore = GetSPScore(bpa,age,gender);

        if(dbSPScore < 2) dbSPScore = 2;
        if(dbSPScore > 98)dbSPScore = 98;

        double dbRefScoreMin;
        double dbRefScoreMax;
        if(dbSPScore < REPORT1_SCORE_LOWNORM)
        {
            dbRefScoreMin = REPORT1_SCORE_LOW;
            dbRefScoreMax = REPORT1_SCORE_LOWNORM;
        }
        else if(dbSPScore <= REPORT1_SCORE_NORMHIGH)
        {
            dbRefScoreMin = REPORT1_SCORE_LOWNORM;
            dbRefScoreMax = REPORT1_SCORE_NORMHIGH;
        }
        else
        {
            dbRefScoreMin = REPORT1_SCORE_NORMHIGH;
            dbRefScoreMax = REPORT1_SCORE_HIGH;
        }
        double dbRangeResult = dbRangeMin + ((dbSPScore - dbRefScoreMin)/(dbRefScoreMax - dbRefScoreMin)) * (dbRangeMax - dbRangeMin);
        return (int)(0.5 + dbRangeResult);
    }

    /**
     * Scores a bpa value against the BA reference mean and spread for the given age and gender.
     * GetPtgScore2 maps it to 0–100 with lower values scoring higher.
     */
    public double GetSPScore(double value,int nAge,int nGender)
    {
        int nAgeIndex;
        // Age bands: up to 30 is 0, 31–40 is 1, 41–50 is 2, above 50 is 3. Ages of zero or below
        // fall into band 0.
        if(nAge <= 30) nAgeIndex = 0;
        else if(nAge <= 40)	nAgeIndex = 1;
        else if(nAge <= 50)	nAgeIndex = 2;
        else 				nAgeIndex = 3;

        // nGender must be 0 or 1. Any other value gives an index outside the eight-entry arrays
        // and throws ArrayIndexOutOfBoundsException. Example: age 35, gender 1 reads index 5, mean
        // -0.72, spread 0.11.
        return GetPtgScore2(value, BA_MEAN[nGender*4+nAgeIndex], BA_SDNN[nGender*4+nAgeIndex]);
    }

    /**
     * Piecewise-linear score that falls as value rises. Values from 3 to 1 spreads below the mean
     * map to 100–70, within one spread map to 70–30, and from 1 to 3 spreads above map to 30–0.
     * Values beyond 3 spreads are clamped at 100 or 0.
     */
    public double GetPtgScore2(double value,double mean,double sdnn)
    {
        // Four cut points at the mean -3, -1, +1 and +3 spreads. With mean -0.79 and spread 0.08
        // they are -1.03, -0.87, -0.71 and -0.55.
        double dlmin = mean - 3.0*sdnn;
        double dnmin = mean - 1.0*sdnn;
        double dnmax = mean + 1.0*sdnn;
        double dhmax = mean + 3.0*sdnn;

        double min;			//백분위 해당 구간:min
        double max;			//백분위 해당 구간:max
        double dbScoreMin;	//백분위 구간 min
        double dbScoreMax;	//백분위 구간 max
        // A value exactly at mean - 1 spread is not below dnmin, so it falls in the middle band
        // and scores 70 there.
        if(value < dnmin)
        {
            min = dlmin;
            max = dnmin;
            dbScoreMin = 70.0;
            dbScoreMax = 100.0;
        }
        else if(value < dnmax)
        {
            min = dnmin;
            max = dnmax;
            dbScoreMin = 30.0;
            dbScoreMax = 70.0;
        }
        else
        {
            min = dnmax;
            max = dhmax;
            dbScoreMin = 0.0;
            dbScoreMax = 30.0;
        }

        // Measured down from dbScoreMax. With mean -0.79 and spread 0.08, value -0.79 lies in
        // -0.87..-0.71 and scores 70 - (0.08/0.16)*40 = 50, while -1.03 scores 100 - 0 = 100.
        double dbScore = dbScoreMax - ((value - min)/(max - min))*(dbScoreMax - dbScoreMin);
        // Only the outer bands can leave 0–100: a value below mean - 3 spreads gives more than 100
        // and one above mean + 3 spreads gives less than 0, so both are clamped.
        if(dbScore < 0) dbScore = 0;
        else if(dbScore > 100) dbScore = 100;

        return dbScore;
    }

    /**
     * Scores a dpa value against the DA reference tables, using the same age bands and gender
     * index rule as GetSPScore. GetPtgScore maps it so that higher values score higher.
     */
    public double GetRBVScore(double value,int nAge,int nGender)
    {
        int nAgeIndex;
        if(nAge <= 30) nAgeIndex = 0;
        else if(nAge <= 40)	nAgeIndex = 1;
        else if(nAge <= 50)	nAgeIndex = 2;
        else nAgeIndex = 3;

        // Example: age 35, gender 0 reads index 1, mean -0.17, spread 0.15. gender must be 0 or 1,
        // as in GetSPScore.
        return GetPtgScore(value, DA_MEAN[nGender*4+nAgeIndex], DA_SDNN[nGender*4+nAgeIndex]);
    }

    /**
     * Mirror image of GetPtgScore2: values from 3 to 1 spreads below the mean map to 0–30, within
     * one spread map to 30–70, and from 1 to 3 spreads above map to 70–100, so the score rises
     * with value.
     */
    public double GetPtgScore(double value,double mean,double sdnn)
    {
        double dlmin = mean - 3.0*sdnn;
        double dnmin = mean - 1.0*sdnn;
        double dnmax = mean + 1.0*sdnn;
        double dhmax = mean + 3.0*sdnn;

        double min;			//백분위 해당 구간:min
        double max;			//백분위 해당 구간:max
        double dbScoreMin;	//백분위 구간 min
        double dbScoreMax;	//백분위 구간 max
        if(value < dnmin)
        {
            min = dlmin;
            max = dnmin;
            dbScoreMin = 0.0;
            dbScoreMax = 30.0;
        }
        else if(value < dnmax)
        {
            min = dnmin;
            max = dnmax;
            dbScoreMin = 30.0;
            dbScoreMax = 70.0;
        }
        else
        {
            min = dnmax;
            max = dhmax;
            dbScoreMin = 70.0;
            dbScoreMax = 100.0;
        }

        // With mean -0.17 and spread 0.15 the middle band is -0.32..-0.02, so value -0.17 scores
        // 30 + (0.15/0.30)*40 = 50, and value -0.32 scores exactly 30.
        double dbScore = dbScoreMin + ((value - min)/(max - min))*(dbScoreMax - dbScoreMin);
        if(dbScore < 0) dbScore = 0;
        else if(dbScore > 100) dbScore = 100;

        return dbScore;
    }

    /**
     * Sets btnHeight from the default display's metrics. Both branches of the test below give
     * heightPixels / 13, so a 1920-pixel-tall display gives 147 whatever its shape.
     */
    public void getWindowSizeAtProgress(){
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        int width = dm.widthPixels;
        int height = dm.heightPixels;

        // x and y are the squared physical width and height in inches. widthPixels/xdpi divides an
        // int by a float, so the result is not truncated.
        double x = Math.pow(dm.widthPixels/dm.xdpi, 2);
        double y = Math.pow(dm.heightPixels/dm.ydpi, 2);
        Log.i("getWindowSize", "realWidth : "+dm.widthPixels+", realHeight : "+dm.heightPixels/15+", x : "+x+", y : "+y+", width : "+width+", heught : "+height);
        if (x < y && x < 10)
        {
            btnHeight = dm.heightPixels / 13;
        } else
        {
            btnHeight = dm.heightPixels / 13;
        }

    }


    /**
     * Picks a heart-rate comment from hrtstate 0–4. Any other state leaves the empty string. The
     * artifact comment replaces it when the ebeats count passes an age-based limit, unless type is
     * 1.
     */
    private String getHrtComment(int hrtstate, int age, int ebeats, int type)
    {
        Log.i("getHrtComment", " hrtState : "+hrtstate+", ebeats : "+ebeats);
        String r = "";
        switch(hrtstate)
        {
            case 0:
                r = getString(R.string.hrt_under);
                break;
            case 1:
                r = getString(R.string.hrt_low);
                break;
            case 2:
                r = getString(R.string.hrt_normal);
                break;
            case 3:
                r = getString(R.string.hrt_high);
                break;
            case 4:
                r = getString(R.string.hrt_over);
                break;
        }

        // Limits: ages up to 7 need 10 or more, ages 8–12 need 7 or more, and ages above 12 need 5
        // or more. Example: age 10 with 8 ebeats and type 0 gives the artifact comment, while the
        // same record with type 1 keeps the state comment.
        if(((age <= 7 && ebeats >= 10) || (age <= 12 && ebeats >= 7 && age > 7) || (ebeats >= 5 && age > 12)) && (type != 1))
        {
            r = getString(R.string.hrt_artifact);
        }
        // Converts line breaks to CRLF. The same conversion is applied by each comment builder
        // here.
        return r.replace("\n", "\r\n");
    }

    /**
     * Maps wave type 0–4 to apg_c_01..apg_c_05. Any other value, including 5 and 6, gets apg_c_07.
     */
    private String getApgComment(int ptype)
    {
        String r;
        switch(ptype)
        {
            case 0:
                r = getString(R.string.apg_c_01);
                break;
            case 1:
                r = getString(R.string.apg_c_02);
                break;
            case 2:
                r = getString(R.string.apg_c_03);
                break;
            case 3:
                r = getString(R.string.apg_c_04);
                break;
            case 4:
                r = getString(R.string.apg_c_05);
                break;
            default:
                r = getString(R.string.apg_c_07);
                break;
        }

        return r.replace("\n", "\r\n");
    }


    private String getOnlyHrvAnalysis(int nSDNNState, int nPSIState, int nMSIState)
    {
        String r = "";
        switch(nSDNNState)
        {
            case 0:
                break;
            case 1:
                int comment_index = nPSIState * 4 + nMSIState + 3 - 1;
                break;
            case 2:
                comment_index = nPSIState * 4 + nMSIState + 16 + 3 - 1;
                break;
            case 3:
                comment_index = nPSIState * 4 + nMSIState + 32 + 3 - 1;
                break;
            case 4:
                break;
        }

        return r.replace("\n", "\r\n");
    }

    /**
     * Turns three state values into an index 1–50 and returns the matching st_N string. An index
     * outside 1–50, including the initial 0 when nSDNNState is not 0–4, gives an empty string.
     */
    private String getOnlyHrvComment(int nSDNNState, int nPSIState, int nMSIState)
    {
        String r = "";
        int comment_index = 0;

        // State 0 gives 1 and state 4 gives 50. States 1, 2 and 3 give nPSIState*4 + nMSIState
        // plus 2, 18 or 34. With both inputs in 0..3, state 1 covers 2–17, state 2 covers 18–33
        // and state 3 covers 34–49. Example: nSDNNState 2, nPSIState 1, nMSIState 2 gives 4 + 2 +
        // 18 = 24, which is st_24.
        switch(nSDNNState)
        {
            case 0:
                comment_index = 1;
                break;
            case 1:
                comment_index = nPSIState * 4 + nMSIState + 4-2;
                break;
            case 2:
                comment_index = nPSIState * 4 + nMSIState + 16 + 4-2;
                break;
            case 3:
                comment_index = nPSIState * 4 + nMSIState + 32 + 4-2;
                break;
            case 4:
                comment_index = 50;
                break;
        }

        // Each index n reads st_n. r starts empty, so += returns just that one string.
        switch(comment_index)
        {
            case 1:
                r += getString(R.string.st_1);
                break;
            case 2:
                r += getString(R.string.st_2);
                break;
            case 3:
                r += getString(R.string.st_3);
                break;
            case 4:
                r += getString(R.string.st_4);
                break;
            case 5:
                r += getString(R.string.st_5);
                break;
            case 6:
                r += getString(R.string.st_6);
                break;
            case 7:
                r += getString(R.string.st_7);
                break;
            case 8:
                r += getString(R.string.st_8);
                break;
            case 9:
                r += getString(R.string.st_9);
                break;
            case 10:
                r += getString(R.string.st_10);
                break;
            case 11:
                r += getString(R.string.st_11);
                break;
            case 12:
                r += getString(R.string.st_12);
                break;
            case 13:
                r += getString(R.string.st_13);
                break;
            case 14:
                r += getString(R.string.st_14);
                break;
            case 15:
                r += getString(R.string.st_15);
                break;
            case 16:
                r += getString(R.string.st_16);
                break;
            case 17:
                r += getString(R.string.st_17);
                break;
            case 18:
                r += getString(R.string.st_18);
                break;
            case 19:
                r += getString(R.string.st_19);
                break;
            case 20:
                r += getString(R.string.st_20);
                break;
            case 21:
                r += getString(R.string.st_21);
                break;
            case 22:
                r += getString(R.string.st_22);
                break;
            case 23:
                r += getString(R.string.st_23);
                break;
            case 24:
                r += getString(R.string.st_24);
                break;
            case 25:
                r += getString(R.string.st_25);
                break;
            case 26:
                r += getString(R.string.st_26);
                break;
            case 27:
                r += getString(R.string.st_27);
                break;
            case 28:
                r += getString(R.string.st_28);
                break;
            case 29:
                r += getString(R.string.st_29);
                break;
            case 30:
                r += getString(R.string.st_30);
                break;
            case 31:
                r += getString(R.string.st_31);
                break;
            case 32:
                r += getString(R.string.st_32);
                break;
            case 33:
                r += getString(R.string.st_33);
                break;
            case 34:
                r += getString(R.string.st_34);
                break;
            case 35:
                r += getString(R.string.st_35);
                break;
            case 36:
                r += getString(R.string.st_36);
                break;
            case 37:
                r += getString(R.string.st_37);
                break;
            case 38:
                r += getString(R.string.st_38);
                break;
            case 39:
                r += getString(R.string.st_39);
                break;
            case 40:
                r += getString(R.string.st_40);
                break;
            case 41:
                r += getString(R.string.st_41);
                break;
            case 42:
                r += getString(R.string.st_42);
                break;
            case 43:
                r += getString(R.string.st_43);
                break;
            case 44:
                r += getString(R.string.st_44);
                break;
            case 45:
                r += getString(R.string.st_45);
                break;
            case 46:
                r += getString(R.string.st_46);
                break;
            case 47:
                r += getString(R.string.st_47);
                break;
            case 48:
                r += getString(R.string.st_48);
                break;
            case 49:
                r += getString(R.string.st_49);
                break;
            case 50:
                r += getString(R.string.st_50);
                break;
        }

        return r.replace("\n", "\r\n");
    }

    /**
     * Same index arithmetic and st_N lookup as getOnlyHrvComment: state 0 gives st_1, state 4
     * gives st_50, and states 1–3 give nPSIState*4 + nMSIState plus 2, 18 or 34.
     */
    private String getHrvComment(int nSDNNState, int nPSIState, int nMSIState) {

        String r = "";
        int comment_index = 0;

        switch(nSDNNState)
        {
            case 0:
                comment_index = 1;
                break;
            case 1:
                comment_index = nPSIState * 4 + nMSIState + 4-2;
                break;
            case 2:
                comment_index = nPSIState * 4 + nMSIState + 16 + 4-2;
                break;
            case 3:
                comment_index = nPSIState * 4 + nMSIState + 32 + 4-2;
                break;
            case 4:
                comment_index = 50;
                break;
        }
        switch(comment_index)
        {
            case 1:
                r += getString(R.string.st_1);
                break;
            case 2:
                r += getString(R.string.st_2);
                break;
            case 3:
                r += getString(R.string.st_3);
                break;
            case 4:
                r += getString(R.string.st_4);
                break;
            case 5:
                r += getString(R.string.st_5);
                break;
            case 6:
                r += getString(R.string.st_6);
                break;
            case 7:
                r += getString(R.string.st_7);
                break;
            case 8:
                r += getString(R.string.st_8);
                break;
            case 9:
                r += getString(R.string.st_9);
                break;
            case 10:
                r += getString(R.string.st_10);
                break;
            case 11:
                r += getString(R.string.st_11);
                break;
            case 12:
                r += getString(R.string.st_12);
                break;
            case 13:
                r += getString(R.string.st_13);
                break;
            case 14:
                r += getString(R.string.st_14);
                break;
            case 15:
                r += getString(R.string.st_15);
                break;
            case 16:
                r += getString(R.string.st_16);
                break;
            case 17:
                r += getString(R.string.st_17);
                break;
            case 18:
                r += getString(R.string.st_18);
                break;
            case 19:
                r += getString(R.string.st_19);
                break;
            case 20:
                r += getString(R.string.st_20);
                break;
            case 21:
                r += getString(R.string.st_21);
                break;
            case 22:
                r += getString(R.string.st_22);
                break;
            case 23:
                r += getString(R.string.st_23);
                break;
            case 24:
                r += getString(R.string.st_24);
                break;
            case 25:
                r += getString(R.string.st_25);
                break;
            case 26:
                r += getString(R.string.st_26);
                break;
            case 27:
                r += getString(R.string.st_27);
                break;
            case 28:
                r += getString(R.string.st_28);
                break;
            case 29:
                r += getString(R.string.st_29);
                break;
            case 30:
                r += getString(R.string.st_30);
                break;
            case 31:
                r += getString(R.string.st_31);
                break;
            case 32:
                r += getString(R.string.st_32);
                break;
            case 33:
                r += getString(R.string.st_33);
                break;
            case 34:
                r += getString(R.string.st_34);
                break;
            case 35:
                r += getString(R.string.st_35);
                break;
            case 36:
                r += getString(R.string.st_36);
                break;
            case 37:
                r += getString(R.string.st_37);
                break;
            case 38:
                r += getString(R.string.st_38);
                break;
            case 39:
                r += getString(R.string.st_39);
                break;
            case 40:
                r += getString(R.string.st_40);
                break;
            case 41:
                r += getString(R.string.st_41);
                break;
            case 42:
                r += getString(R.string.st_42);
                break;
            case 43:
                r += getString(R.string.st_43);
                break;
            case 44:
                r += getString(R.string.st_44);
                break;
            case 45:
                r += getString(R.string.st_45);
                break;
            case 46:
                r += getString(R.string.st_46);
                break;
            case 47:
                r += getString(R.string.st_47);
                break;
            case 48:
                r += getString(R.string.st_48);
                break;
            case 49:
                r += getString(R.string.st_49);
                break;
            case 50:
                r += getString(R.string.st_50);
                break;
        }

        return r.replace("\n", "\r\n");
    }

    /**
     * Sets textFontSize by dividing smallSize by a factor chosen from the display's shape,
     * physical width and pixel width. Example: a 1080x1920 screen at 420 dpi has x = 2.57² = 6.6
     * and y = 4.57² = 20.9, so the first branch applies, and a smallSize of 60 gives 24.
     */
    public void getWindowSize(float smallSize){
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        double x = Math.pow(dm.widthPixels/dm.xdpi, 2);
        double y = Math.pow(dm.heightPixels/dm.ydpi, 2);

        // Narrow portrait screens (x below y and x under 10, that is, width under about 3.16
        // inches) divide by 2.5, or by 3.5 when wider than 1080 pixels. Wide landscape screens (x
        // above y and x over 10) divide by 1.2, or by 1.4 above 1080 pixels.
        if (x < y && x < 10&&dm.widthPixels<=1080)
        {
            textFontSize = smallSize/2.5f;
        }
        else if (x < y && x <10&&dm.widthPixels>1080)	{
            textFontSize = smallSize/3.5f;
        }else if (x > y && x > 10&&dm.widthPixels<=1080)	{
            textFontSize = smallSize/1.2f;
        }else if (x > y && x > 10&&dm.widthPixels>1080)	{
            textFontSize = smallSize/1.4f;
        }else{
            // Any other case keeps smallSize unchanged, for example x equal to y, or a portrait
            // screen with x of 10 or more.
            textFontSize = smallSize;
        }
    }

    /**
     * Compares Locale.getDefault().toString() exactly, so only the five listed language_country
     * strings get codes 1–5. Any other form, such as a bare language or a different country, gives
     * 10.
     */
    void initLocale()
    {
        //ko_KR, en_US, zh_CN, ja_JP, de_DE
        if(Locale.getDefault().toString().equals("ko_KR"))
        {
            locale = 1;
        }
        else if(Locale.getDefault().toString().equals("en_US"))
        {
            locale = 2;
        }
        else if(Locale.getDefault().toString().equals("zh_CN"))
        {
            locale = 3;
        }
        else if(Locale.getDefault().toString().equals("ja_JP"))
        {
            locale = 4;
        }
        else if(Locale.getDefault().toString().equals("de_DE"))
        {
            locale = 5;
        }
        else
        {
            locale = 10;
        }
    }

    // returns the smaller of the two values
    public float smallerOf(float a, float b)
    {
        // When a equals b, a is returned.
        return !(a > b)? a : b;
    }

    private void sendShare()
    {
        // Shares an image resource from this app's own package through an android.resource URI
        // that points at the drawable named app_icon.
        Uri screenshotUri = Uri.parse("android.resource://"+this.getPackageName() + "/drawable/" + "app_icon");

        Intent i = new Intent(Intent.ACTION_SEND);
        i.addCategory(Intent.CATEGORY_DEFAULT);
        i.putExtra(Intent.EXTRA_STREAM, screenshotUri);
        i.setType("image/*");
        // Grants the receiving app read access to the URI in the intent.
        i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(i, "공유하기"));
    }

    /**
     * Shares a JPEG saved earlier under external storage, named from the it3_name intent extra. If
     * no such file exists it shows a toast instead of the chooser.
     */
    public void sharedResult()
    {
        // If the extra is absent, str_name is null and string concatenation turns the file name
        // into "null-.jpeg".
        String str_name=getIntent().getStringExtra("it3_name");

        File fileRoute = Environment.getExternalStorageDirectory();

        // The path is <external storage>/temp/<name>-.jpeg. The "-" before the extension is part
        // of the name being looked up.
        File imageFile = new File(fileRoute,"/temp/"+str_name+"-.jpeg");

        // The file must already exist. Nothing here creates or saves it.
        if(imageFile.exists())
        {
            Intent intentSend = new Intent(android.content.Intent.ACTION_SEND);
            intentSend.setType("image/*");
            intentSend.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(imageFile));
            startActivity(Intent.createChooser(intentSend, "공유"));
        }
        else
        {
            Toast.makeText(getApplicationContext(), "저장을 먼저 해주세요", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Looks for an app that can receive an image/jpeg ACTION_SEND and whose package or activity
     * name contains type. The first match is set as the target and a chooser is opened. With no
     * match, or no receivers at all, nothing starts.
     */
    private void initShareIntent(String type) {
        boolean found = false;
        Intent share = new Intent(android.content.Intent.ACTION_SEND);
        share.setType("image/jpeg");

        // gets the list of intents that can be loaded.
        List<ResolveInfo> resInfo = getPackageManager().queryIntentActivities(share, 0);
        if (!resInfo.isEmpty()){
            for (ResolveInfo info : resInfo) {
                // Both names are lowercased before contains, so type must be given in lowercase to
                // match.
                if (info.activityInfo.packageName.toLowerCase().contains(type) ||
                        info.activityInfo.name.toLowerCase().contains(type) ) {
                    share.putExtra(Intent.EXTRA_SUBJECT,"subject");
                    share.putExtra(Intent.EXTRA_TEXT,"your text");
                    // Setting the package limits the chooser to that one app. The subject and text
                    // extras are only attached once a match is found.
                    share.setPackage(info.activityInfo.packageName);
                    found = true;
                    break;
                }
            }
            if (!found)
                return;

            startActivity(Intent.createChooser(share, "Select"));
        }
    }


    /**
     * Draws centred white text on a black 2480x3508 ARGB_8888 bitmap held in a local variable.
     */
    public void createResultImage() {
        Bitmap bitmap;
        int width = 2480;
        int height = 3508;
        Bitmap.Config conf = Bitmap.Config.ARGB_8888;
        // At 4 bytes per pixel this allocates 2480 * 3508 * 4 = 34,799,360 bytes, about 33 MB.
        bitmap = Bitmap.createBitmap(width, height, conf);

        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawPaint(paint);

        // new antialiased Paint
        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);

        paint.setTextSize(14);
        paint.setTextAlign(Paint.Align.CENTER);
        // The text is drawn at 14 pixels. drawText's y is the baseline, so the text sits just
        // above the vertical centre.
        canvas.drawText("Hello Android!", width/2f, height/2f, paint);
    }


    /**
     * Shows a non-cancelable disconnect notice, only while the activity is not finishing. Its
     * single button relaunches the app and ends the process.
     */
    private void DialogUSBDetach() {
        if (!isFinishing()) {
            AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);
            alt_bld.setMessage(getString(R.string.st_usb_disconn))
                    .setCancelable(false)
                    .setPositiveButton(getString(R.string.st_confirmation),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int id) {
                                    // The button builds the app's launch intent with CLEAR_TOP,
                                    // starts it, moves the task to the back, finishes this
                                    // activity and kills the process.
                                    Intent i = getBaseContext()
                                            .getPackageManager()
                                            .getLaunchIntentForPackage(
                                                    getBaseContext()
                                                            .getPackageName());
                                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(i);
                                    moveTaskToBack(true);
                                    finish();
                                    android.os.Process
                                            .killProcess(android.os.Process
                                                    .myPid());
                                }
                            });
            AlertDialog alert = alt_bld.create();
            alert.show();
        }
    }

    /**
     * Same relaunch-and-kill dialog as DialogUSBDetach, with a different message and no
     * isFinishing check before showing.
     */
    private void DialogBLEDetach() {
        AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);
        alt_bld.setMessage(getString(R.string.st_ble_disconn))
                .setCancelable(false)
                .setPositiveButton(getString(R.string.st_confirmation),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int id) {
                                Intent i = getBaseContext()
                                        .getPackageManager()
                                        .getLaunchIntentForPackage(
                                                getBaseContext()
                                                        .getPackageName());
                                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(i);
                                moveTaskToBack(true);
                                finish();
                                android.os.Process
                                        .killProcess(android.os.Process
                                                .myPid());
                            }
                        });
        AlertDialog alert = alt_bld.create();
        alert.show();
    }

    /**
     * Created during activity construction with the no-argument Handler constructor, so it runs on
     * the main thread's Looper. onResume hands it to SelectUserActivity.connector so the
     * connector's messages reach this screen.
     */
    Handler mHandler = new Handler() {
        /* 핸들러에서 메시지가 날라왔을때 처리를 해주는 부분이다. */
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Log.i("usb", "recv msg = " + msg.what);
            // Only message code 99 is acted on: it shows a toast and the USB disconnect dialog.
            // Other codes are only logged.
            switch (msg.what) {
                case 99:
                    Toast.makeText(getApplicationContext(),
                            "detach on measurement Activity", Toast.LENGTH_LONG)
                            .show();
                    DialogUSBDetach();
                    break;
            }
        }
    };
}
