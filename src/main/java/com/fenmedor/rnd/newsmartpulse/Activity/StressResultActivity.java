/*
 * Shows one stored pulse-wave measurement at a time for the current user and can render the same
 * result as a 2048 by 3096 PNG report to share. onCreate loads the mode 2 results and the member
 * and sizes controls from the screen height. initUi then binds views, sets text sizes by display
 * density and calls insertData. The arrow listeners set in onResume move position within bounds
 * and call insertData again, which fills every view from ppgResults.get(position). insertData also
 * calls setData, which builds the seven-type pie data, computes bloodScore and configures both the
 * on-screen chart and an off-screen report chart. The share button runs checkPermission, which
 * draws the report with saveSignature on the main looper, writes it to external storage and sends
 * it through a chooser.
 */
package com.fenmedor.rnd.newsmartpulse.Activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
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
import android.widget.Button;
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
import com.fenmedor.rnd.newsmartpulse.View.ShareButton;
import com.fenmedor.rnd.newsmartpulse.View.StressProgressBarCustom;
import com.fenmedor.rnd.newsmartpulse.View.StressScoreView;
import com.fenmedor.rnd.newsmartpulse.util.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Activity holding the result list, the current index into it and all views of the result screen.
 * Most methods read ppgResults.get(position), so position must stay within 0..size-1 whenever they
 * run.
 */
public class StressResultActivity extends AppCompatActivity {
    /**
     * Mean heart rate above which GetResultComment picks result_c5 instead of the stress table,
     * for ages 9 and up; e.g. mHrt 106 at age 30 exceeds it.
     */
    public static final int NEW_MAX_HRT = 105;
    /**
     * Higher heart-rate limit used by GetResultComment when age is below 9; e.g. mHrt 110 at age 8
     * stays under it and falls through to the SDNN and stress checks.
     */
    public static final int NEW_MAX_HRT_9AGE = 115;

    /**
     * Database handle used only in onCreate; it is closed there once the results and member are
     * loaded.
     */
    DBManager db;
    /**
     * Mode 2 results for the current user, in the order DBManager returns them. position indexes
     * into this list, and every display and report method reads the element at that index.
     */
    ArrayList<PPGResult> ppgResults;
    LeftButton leftButton;
    RightButton rightButton;
    ShareButton shareButton;
    LinearLayout left, right;
    ImageButton btnBefore, btnAfter;
    FitTextView tvBefore, tvAfter;

    PulseView pulseView;

    /*pie chart*/
    private PieChart mChart, reportChart;
    /**
     * Rebuilt on every setData call; pieData feeds the on-screen chart and reportPieData the
     * off-screen report chart, and both share the same entry list.
     */
    public PieData pieData, reportPieData;
    /**
     * Two data sets over one entry list let the screen and report charts use different value text
     * sizes, 15 and 10.
     */
    private PieDataSet dataSet, reportDataSet;
    /*pie chart*/

    private static final int MY_PERMISSION_REQUEST_STORAGE = 0;

    /*result*/
    TextView orHrResultTitle, orApgResultTitle, orPpgResultTitle, orEtcResultTitle;
    TextView orHrResultComment, orApgResultComment, orPpgResultComment, orEtcResultComment;
    TextView resultTvBad, resultTvNormal, resultTvGood;
    TextView resultTvSympathetic, resultTvParasympathetic;
    TextView resultTvLow, resultTvMiddle, resultTvHigh;
    TextView resultTvLowBlood, resultTvNormalBlood, resultTvGoodBlood;
    /**
     * Heights are set to 70% of btnHeight in initUi. Progress values come from lfNorm, SDNN and
     * the two vessel scores in insertData.
     */
    ProgressBar balanceProgress, reactProgress, enjectionProgress, remainProgress;
    TextView tvType1, tvType2, tvType3, tvType4, tvType5, tvType6, tvType7;
    /**
     * Custom bars that receive the truncated PSI and ratio values together with their state codes.
     */
    StressProgressBarCustom msiCustomProgress, psiCustomProgress;
    StressScoreView stressScoreView;
    TextView resultTvBalance, resultTvReact, tvPsiInfo, tvMsiInfo, tvReactAbility, tv_react_ability_result_100, tv_ejection_result_100, tvEjectionResult;
    TextView resultTvArteryElasticity, resultTvPeripheralElasticity, resultTvVesselType, resultTvBalanceInfo, resultTvReactInfo, resultTvStressscoreInfo, resultTvVesselInformation;
    TextView resultTvStresscore;
    TextView stressResultTvName, tvUserName, tvMeanHr, tvUserGender, tvUserAge;
    TextView tvRemainBlood, tvRemainBlood_100;
    TextView tvVesselInformation;
    TextView tvStressScore;
    TextView tvHrInformation, tvStressInfo, tvAbnormal, stressResultInfo, tvBloodInfomation, tvBloodInfomationImg;
    TextView tvPhyStressResultNum;
    TextView tvPhyStressResultNum100;
    TextView tvMeStressResultNum100;
    TextView tvMeStressResultNum;
    TextView tvNerveResultNum, tvNerveResultNum1;
    FitTextView resultTvAbnormal, resultTvMhrt;
    TextView resultVesselTitle, resultTvTotalSummaryTitle, resultTvHrtTitle, resultTvAbnormalTry, resultTvMhrtTry;

    Button btnShare;
    /**
     * Bound to the main looper of MainActivity.mainContext; checkPermission posts the delayed
     * image build and share onto it.
     */
    private Handler uiHandler;

    boolean aniFlag = true;
    Member member;
    /**
     * Index of the displayed result. It starts at the last element and is moved by the arrow
     * listeners, which keep it between 0 and ppgResults.size() - 1.
     */
    int position;

    /**
     * Base height in pixels for buttons, bars and charts, set to one fifteenth of the screen
     * height before initUi runs; e.g. a 1920-pixel-high screen gives 128.
     */
    int btnHeight;
    /**
     * Derived by getWindowSize from the smaller of two FitTextView sizes; the divisor depends on
     * orientation and width.
     */
    float textFontSize;

    /**
     * Weighted vessel-type score computed in setData and shown in the center text of both pie
     * charts. setData sets it before calling initPieChart and resultPieChart, and those two
     * methods rely on that order.
     */
    int bloodScore;

    /**
     * Code set by initLocale: 1 for ko_KR, 2 for en_US, 3 for zh_CN, 4 for ja_JP, 5 for de_DE and
     * 10 for anything else. Codes 1, 3 and 4 get 30-pixel report text, and all others get 27.
     */
    int locale = 0;
    /*scoring*/
    /*Pool*/
    double[] PTGINDEX_MEAN = {-0.91, -0.86, -0.57, -0.20, -0.95, -0.64, -0.36, -0.16};
    /**
     * Standard deviations paired entry for entry with PTGINDEX_MEAN, in the same eight-slot layout
     * (gender times four plus age band) as the tables below.
     */
    double[] PTGINDEX_SDNN = {0.23, 0.28, 0.28, 0.30, 0.31, 0.26, 0.23, 0.27};
    /*Pool*/

    /*BPA*/
    double[] BA_MEAN = {-0.79, -0.81, -0.72, -0.57, -0.80, -0.72, -0.60, -0.54};
    /**
     * Means and deviations for the bpa value, read by GetSPScore at index nGender * 4 + age band;
     * e.g. gender 0 aged 35 uses slot 1, with mean -0.81 and deviation 0.11.
     */
    double[] BA_SDNN = {0.08, 0.11, 0.11, 0.13, 0.11, 0.11, 0.11, 0.11};
    /*BPA*/

    /*CPA*/
    double[] CA_MEAN = {0.01, 0.01, -0.08, -0.18, 0.07, -0.01, -0.10, -0.20};
    /**
     * Tables for the cpa value, read by GetBVTScore with the same slot layout; e.g. gender 1 over
     * 50 uses slot 7, with mean -0.20 and deviation 0.08.
     */
    double[] CA_SDNN = {0.13, 0.12, 0.13, 0.11, 0.10, 0.12, 0.07, 0.08};
    /*CPA*/

    /*DPA*/
    double[] DA_MEAN = {-0.10, -0.17, -0.29, -0.38, -0.10, -0.24, -0.30, -0.36};
    /**
     * Tables for the dpa value, read by GetRBVScore; e.g. gender 0 aged 45 uses slot 2, with mean
     * -0.29 and deviation 0.11.
     */
    double[] DA_SDNN = {0.13, 0.15, 0.11, 0.14, 0.16, 0.09, 0.08, 0.12};
    /*DPA*/

    /*EPA*/
    double[] EA_MEAN = {0.21, 0.21, 0.22, 0.19, 0.19, 0.17, 0.17, 0.17};
    /**
     * Same eight-slot layout as the tables above: four age bands for gender 0, then four for
     * gender 1.
     */
    double[] EA_SDNN = {0.12, 0.09, 0.08, 0.08, 0.08, 0.05, 0.05, 0.05};
    /*EPA*/
    /*scoring*/

    /*정상,기준치초과 comment*/
    String resultReport;
    String resultApg;
    String resultHrt;
    String resultHrv;
    String resultAnalysis;
    /*정상,기준치초과 comment*/

    /*USB*/
    Handler mHandler = new Handler() {
        // Receives messages from the connector that onResume hands this handler to. The
        // no-argument Handler is bound to the looper of the thread that constructs the activity,
        // the UI thread, so handleMessage may show dialogs.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Log.i("usb", "recv msg = " + msg.what);
            switch (msg.what) {
                // Code 99 is the only message acted on: it shows a toast and then the detach
                // dialog, which restarts the app when confirmed. Other codes are only logged.
                case 99:
                    Toast.makeText(getApplicationContext(), "detach on measurement Activity", Toast.LENGTH_LONG).show();
                    DialogUSBDetach();
                    break;
            }
        }
    };

    /**
     * Defers to the default back handling, which finishes this activity.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }



    /**
     * Re-registers mHandler with the shared connector each time the screen returns to the
     * foreground, so detach messages reach this screen while it is visible; it then attaches the
     * arrow listeners.
     */
    @Override
    protected void onResume() {
        super.onResume();
        SelectUserActivity.connector.setHandler(mHandler);

        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stepping back stops at 0. insertData then redraws every view and hides the left
                // arrow at the first element.
                if (position > 0) {
                    position = position - 1;
                    insertData();
                }
            }
        });

        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stepping forward stops at the last index; e.g. with 5 results, position never
                // exceeds 4.
                if (position < ppgResults.size() - 1) {
                    position = position + 1;
                    insertData();
                }
            }
        });
    }

    /**
     * Order matters here. The list and member must be loaded and btnHeight computed before initUi,
     * because initUi sizes views from btnHeight and ends by calling insertData on the loaded list.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stress_result);

        /*DB접근*/
        db = DBManager.getInstance(getApplication());

        // Reads mode 2 results for the user id held in MainActivity. position is then set to size
        // - 1, so an empty list leaves it at -1, and insertData needs at least one element.
        ppgResults = db.selectAllPPGResultWithModeAsc(MainActivity.userId,2);
        member = db.selectMemberInfo(MainActivity.userId);

        /*DB접근*/
        position = ppgResults.size() - 1;

        // Must run before initUi, since it sets btnHeight, which initUi reads for minimum heights.
        getWindowSizeAtProgress();

        // The connection is not used after this point; all data the screen reads is already in
        // ppgResults and member.
        db.close();

        initUi();
    }

    public void setTextTv() {

    }

    /**
     * Binds every view, scales text to the display, then hands off to insertData and wires the
     * share button. The fields it assigns are read by insertData, so it must run before any call
     * to insertData.
     */
    public void initUi()
    {
        orHrResultComment = (TextView) findViewById(R.id.or_hr_result_comment);
        orApgResultComment = (TextView) findViewById(R.id.or_apg_result_comment);
        orPpgResultComment = (TextView) findViewById(R.id.or_ppg_result_comment);
        orEtcResultComment = (TextView) findViewById(R.id.or_etc_result_comment);

        orHrResultTitle = (TextView) findViewById(R.id.or_hr_result_title);
        orApgResultTitle = (TextView) findViewById(R.id.or_apg_result_title);
        orPpgResultTitle = (TextView) findViewById(R.id.or_ppg_result_title);
        orEtcResultTitle = (TextView) findViewById(R.id.or_etc_result_title);

        resultTvBad = (TextView) findViewById(R.id.result_tv_bad);
        resultTvNormal = (TextView) findViewById(R.id.result_tv_normal);
        resultTvGood = (TextView) findViewById(R.id.result_tv_good);

        resultTvSympathetic = (TextView) findViewById(R.id.result_tv_sympathetic);
        resultTvParasympathetic = (TextView) findViewById(R.id.result_tv_parasympathetic);

        resultTvLow = (TextView) findViewById(R.id.result_tv_low);
        resultTvMiddle = (TextView) findViewById(R.id.result_tv_middle);
        resultTvHigh = (TextView) findViewById(R.id.result_tv_high);

        resultTvLowBlood = (TextView) findViewById(R.id.result_tv_low_blood);
        resultTvNormalBlood = (TextView) findViewById(R.id.result_tv_normal_blood);
        resultTvGoodBlood = (TextView) findViewById(R.id.result_tv_good_blood);

        tvType1 = (TextView) findViewById(R.id.tv_type1);
        tvType2 = (TextView) findViewById(R.id.tv_type2);
        tvType3 = (TextView) findViewById(R.id.tv_type3);
        tvType4 = (TextView) findViewById(R.id.tv_type4);
        tvType5 = (TextView) findViewById(R.id.tv_type5);
        tvType6 = (TextView) findViewById(R.id.tv_type6);
        tvType7 = (TextView) findViewById(R.id.tv_type7);

        leftButton = (LeftButton) findViewById(R.id.btn_left);
        rightButton = (RightButton) findViewById(R.id.btn_right);

        // btnHeight was computed in onCreate; e.g. 128 pixels on a 1920-pixel-high screen.
        leftButton.setMinimumHeight(btnHeight);
        rightButton.setMinimumHeight(btnHeight);

        msiCustomProgress = (StressProgressBarCustom) findViewById(R.id.pbc_msi);
        psiCustomProgress = (StressProgressBarCustom) findViewById(R.id.pbc_psi);

        msiCustomProgress.setMinimumHeight(btnHeight);
        psiCustomProgress.setMinimumHeight(btnHeight);

        stressResultTvName = (TextView) findViewById(R.id.stress_result_tv_name);
        tvUserName = (TextView) findViewById(R.id.tv_user_name);
        tvMeanHr = (TextView) findViewById(R.id.tv_mean_hr);
        tvAbnormal = (TextView) findViewById(R.id.tv_abnormal);

        resultTvAbnormalTry = (TextView) findViewById(R.id.result_tv_abnormal_try);
        resultTvMhrtTry = (TextView) findViewById(R.id.result_tv_mhrt_try);

        resultTvAbnormal = (FitTextView) findViewById(R.id.result_tv_abnormal);
        resultTvMhrt = (FitTextView) findViewById(R.id.result_tv_mhrt);

        // Logged only. The size choice below uses densityDpi from MainActivity.metrics and
        // MainActivity.displayInches, not this density value.
        float density = getResources().getDisplayMetrics().density;
        // The density buckets below read densityDpi from this shared object held by MainActivity
        // rather than from this activity's own display.
        DisplayMetrics metrics = MainActivity.metrics;
        Log.i("density = ", "density = " + density);
        Log.i("density = ", "density level = " + metrics.densityDpi + ", screenInches : " + MainActivity.displayInches);

        stressResultInfo = (TextView) findViewById(R.id.stress_result_info);
        tvBloodInfomation = (TextView) findViewById(R.id.tv_blood_infomation);
        tvHrInformation = (TextView) findViewById(R.id.tv_hr_information);
        resultTvBalanceInfo = (TextView) findViewById(R.id.result_tv_balance_info);
        resultTvReactInfo = (TextView) findViewById(R.id.result_tv_react_info);
        resultTvStressscoreInfo = (TextView) findViewById(R.id.result_tv_stressscore_info);
        resultTvVesselInformation = (TextView) findViewById(R.id.result_tv_vessel_information);

        tvBloodInfomationImg = (TextView) findViewById(R.id.tv_blood_infomation_img);

        resultVesselTitle = (TextView) findViewById(R.id.result_vessel_title);
        resultTvTotalSummaryTitle = (TextView) findViewById(R.id.result_tv_total_summary_title);
        resultTvHrtTitle = (TextView) findViewById(R.id.result_tv_hrt_title);
        tvStressInfo = (TextView) findViewById(R.id.tv_stress_info);

        resultTvStresscore = (TextView) findViewById(R.id.result_tv_stresscore);

        tvPsiInfo = (TextView) findViewById(R.id.tv_psi_info);
        tvMsiInfo = (TextView) findViewById(R.id.tv_msi_info);

        resultTvBalance = (TextView) findViewById(R.id.result_tv_balance);
        resultTvReact = (TextView) findViewById(R.id.result_tv_react);
        tvReactAbility = (TextView) findViewById(R.id.tv_react_ability_result);
        tv_react_ability_result_100 = (TextView) findViewById(R.id.tv_react_ability_result_100);
        tv_ejection_result_100 = (TextView) findViewById(R.id.tv_ejection_result_100);
        tvEjectionResult = (TextView) findViewById(R.id.tv_ejection_result);
        resultTvArteryElasticity = (TextView) findViewById(R.id.result_tv_artery_elasticity);
        resultTvPeripheralElasticity = (TextView) findViewById(R.id.result_tv_peripheral_elasticity);
        resultTvVesselType = (TextView) findViewById(R.id.result_tv_vessel_type);
        tvRemainBlood = (TextView) findViewById(R.id.tv_remain_blood);;
        tvRemainBlood_100 = (TextView) findViewById(R.id.tv_remain_blood_100);
        tvVesselInformation = (TextView) findViewById(R.id.result_tv_vessel_information);

        tvPhyStressResultNum = (TextView) findViewById(R.id.tv_phy_stress_result_num);
        tvPhyStressResultNum100 = (TextView) findViewById(R.id.tv_phy_stress_result_num_100);
        tvMeStressResultNum100 = (TextView) findViewById(R.id.tv_me_stress_result_num_100);
        tvMeStressResultNum = (TextView) findViewById(R.id.tv_me_stress_result_num);

        tvNerveResultNum = (TextView) findViewById(R.id.tv_nerve_result_num);
        tvNerveResultNum1 = (TextView) findViewById(R.id.tv_nerve_result_num1);

        /*Text size dpi 값에 따라 변경*/
        if (metrics.densityDpi < 120) {
            // Below 120 dpi: headings 38 dip, values and labels 33, long comments 24. Sizes are in
            // dip, which the system multiplies by density, so a smaller dip value in a denser
            // bucket can still mean more pixels; e.g. 20 dip at density 3 is 60 pixels, while 33
            // dip at density 1 is 33.
            resultVesselTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 38);
            resultTvTotalSummaryTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 38);
            resultTvHrtTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 38);
            tvStressInfo.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 38);
            tvRemainBlood.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 33);
            tvRemainBlood_100.setTextSize(TypedValue.COMPLEX_UNIT_DIP,33);
            tvVesselInformation.setTextSize(TypedValue.COMPLEX_UNIT_DIP,33);
            tvPhyStressResultNum.setTextSize(TypedValue.COMPLEX_UNIT_DIP,33);
            tvPhyStressResultNum100.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 33);
            tvMeStressResultNum100.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 33);
            tvMeStressResultNum.setTextSize(TypedValue.COMPLEX_UNIT_DIP,33);
            tvNerveResultNum.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 33);
            tvNerveResultNum1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 33);
            resultTvAbnormalTry.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 33);
            resultTvMhrtTry.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 33);
            tvMeanHr.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 33);
            tvAbnormal.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 33);
            stressResultTvName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 33);
            tvUserName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 33);
            resultTvStresscore.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 33);
            tvPsiInfo.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 33);
            tvMsiInfo.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 33);
            resultTvBalance.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 33);
            resultTvReact.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 33);
            tvReactAbility.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 33);
            tv_react_ability_result_100.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 33);
            tv_ejection_result_100.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 33);
            tvEjectionResult.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 33);
            resultTvArteryElasticity.setTextSize(TypedValue.COMPLEX_UNIT_DIP,33);
            resultTvPeripheralElasticity.setTextSize(TypedValue.COMPLEX_UNIT_DIP,33);
            resultTvVesselType.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 33);
            orHrResultTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 33);
            orApgResultTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 33);
            orPpgResultTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 33);
            orEtcResultTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 33);

            orHrResultComment.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
            orApgResultComment.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
            orPpgResultComment.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
            orEtcResultComment.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
            stressResultInfo.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
            tvBloodInfomation.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
            tvHrInformation.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
            resultTvBalanceInfo.setTextSize(TypedValue.COMPLEX_UNIT_DIP,24);
            resultTvReactInfo.setTextSize(TypedValue.COMPLEX_UNIT_DIP,24);
            resultTvStressscoreInfo.setTextSize(TypedValue.COMPLEX_UNIT_DIP,24);
            resultTvVesselInformation.setTextSize(TypedValue.COMPLEX_UNIT_DIP,24);
            tvBloodInfomationImg.setTextSize(TypedValue.COMPLEX_UNIT_DIP,24);

        } else if (metrics.densityDpi >= 120 && metrics.densityDpi < 160) {
            // 120 to 159 dpi uses the same heading, value and comment sizes as the lowest bucket,
            // except orPpgResultTitle, which gets 24.
            resultVesselTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 38);
            resultTvTotalSummaryTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 38);
            resultTvHrtTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 38);
            tvStressInfo.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 38);
            resultTvAbnormalTry.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 33);
            resultTvMhrtTry.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 33);
            tvMeanHr.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 33);
            tvAbnormal.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 33);
            resultTvStresscore.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 33);
            tvPsiInfo.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 33);
            tvMsiInfo.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 33);
            resultTvBalance.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 33);
            resultTvReact.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 33);
            tvReactAbility.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 33);
            tv_react_ability_result_100.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 33);
            tv_ejection_result_100.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 33);
            tvEjectionResult.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 33);
            resultTvArteryElasticity.setTextSize(TypedValue.COMPLEX_UNIT_DIP,33);
            resultTvPeripheralElasticity.setTextSize(TypedValue.COMPLEX_UNIT_DIP,33);
            resultTvVesselType.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 33);
            tvRemainBlood.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 33);
            tvRemainBlood_100.setTextSize(TypedValue.COMPLEX_UNIT_DIP,33);
            tvVesselInformation.setTextSize(TypedValue.COMPLEX_UNIT_DIP,33);
            tvPhyStressResultNum.setTextSize(TypedValue.COMPLEX_UNIT_DIP,33);
            tvPhyStressResultNum100.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 33);
            tvMeStressResultNum100.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 33);
            tvMeStressResultNum.setTextSize(TypedValue.COMPLEX_UNIT_DIP,33);
            tvNerveResultNum.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 33);
            tvNerveResultNum1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 33);
            stressResultTvName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 33);
            tvUserName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 33);
            orHrResultTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 33);
            orApgResultTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 33);
            orPpgResultTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
            orEtcResultTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 33);
            orHrResultComment.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
            orApgResultComment.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
            orPpgResultComment.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
            orEtcResultComment.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
            stressResultInfo.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
            tvBloodInfomation.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
            tvHrInformation.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
            resultTvBalanceInfo.setTextSize(TypedValue.COMPLEX_UNIT_DIP,24);
            resultTvReactInfo.setTextSize(TypedValue.COMPLEX_UNIT_DIP,24);
            resultTvStressscoreInfo.setTextSize(TypedValue.COMPLEX_UNIT_DIP,24);
            resultTvVesselInformation.setTextSize(TypedValue.COMPLEX_UNIT_DIP,24);
            tvBloodInfomationImg.setTextSize(TypedValue.COMPLEX_UNIT_DIP,24);
        } else if (metrics.densityDpi >= 160 && metrics.densityDpi < 240) {
            // From 160 dpi up to 479 dpi, sizes also depend on MainActivity.displayInches, and
            // screens over 8.5 inches get the larger set. In the 160–239 bucket, large screens use
            // 38/33/28 for headings, values and comments.
            if (MainActivity.displayInches > 8.5) {
                resultVesselTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 38);
                resultTvTotalSummaryTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 38);
                resultTvHrtTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 38);
                tvStressInfo.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 38);
                resultTvAbnormalTry.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 33);
                resultTvMhrtTry.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 33);
                tvMeanHr.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 33);
                tvAbnormal.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 33);
                stressResultTvName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 33);
                tvUserName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 33);
                resultTvStresscore.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 33);
                tvPsiInfo.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 33);
                tvMsiInfo.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 33);
                resultTvBalance.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 33);
                resultTvReact.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 33);
                tvReactAbility.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 33);
                tv_react_ability_result_100.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 33);
                tv_ejection_result_100.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 33);
                tvEjectionResult.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 33);
                resultTvArteryElasticity.setTextSize(TypedValue.COMPLEX_UNIT_DIP,33);
                resultTvPeripheralElasticity.setTextSize(TypedValue.COMPLEX_UNIT_DIP,33);
                resultTvVesselType.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 33);
                tvRemainBlood.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 33);
                tvRemainBlood_100.setTextSize(TypedValue.COMPLEX_UNIT_DIP,33);
                tvVesselInformation.setTextSize(TypedValue.COMPLEX_UNIT_DIP,33);
                tvPhyStressResultNum.setTextSize(TypedValue.COMPLEX_UNIT_DIP,33);
                tvPhyStressResultNum100.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 33);
                tvMeStressResultNum100.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 33);
                tvMeStressResultNum.setTextSize(TypedValue.COMPLEX_UNIT_DIP,33);
                tvNerveResultNum.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 33);
                tvNerveResultNum1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 33);
                orHrResultTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 33);
                orApgResultTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 33);
                orPpgResultTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 33);
                orEtcResultTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 33);
                orHrResultComment.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);
                orApgResultComment.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);
                orPpgResultComment.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);
                orEtcResultComment.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);
                stressResultInfo.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);
                tvBloodInfomation.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);
                tvHrInformation.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);
                resultTvBalanceInfo.setTextSize(TypedValue.COMPLEX_UNIT_DIP,28);
                resultTvReactInfo.setTextSize(TypedValue.COMPLEX_UNIT_DIP,28);
                resultTvStressscoreInfo.setTextSize(TypedValue.COMPLEX_UNIT_DIP,28);
                resultTvVesselInformation.setTextSize(TypedValue.COMPLEX_UNIT_DIP,28);
                tvBloodInfomationImg.setTextSize(TypedValue.COMPLEX_UNIT_DIP,28);
            } else {
                // Smaller screens in the 160–239 dpi bucket use 34/29/24; at density 1.0 a 29-dip
                // value is 29 pixels.
                resultVesselTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 34);
                resultTvTotalSummaryTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 34);
                resultTvHrtTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 34);
                tvStressInfo.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 34);
                resultTvAbnormalTry.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 29);
                resultTvMhrtTry.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 29);
                tvMeanHr.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 29);
                tvAbnormal.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 29);
                stressResultTvName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 29);
                tvUserName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 29);
                tvRemainBlood.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 29);
                tvRemainBlood_100.setTextSize(TypedValue.COMPLEX_UNIT_DIP,29);
                tvVesselInformation.setTextSize(TypedValue.COMPLEX_UNIT_DIP,29);
                tvPhyStressResultNum.setTextSize(TypedValue.COMPLEX_UNIT_DIP,29);
                tvPhyStressResultNum100.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 29);
                tvMeStressResultNum100.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 29);
                tvMeStressResultNum.setTextSize(TypedValue.COMPLEX_UNIT_DIP,29);
                tvNerveResultNum.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 29);
                tvNerveResultNum1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 29);
                resultTvStresscore.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 29);
                tvPsiInfo.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 29);
                tvMsiInfo.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 29);
                resultTvBalance.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 29);
                resultTvReact.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 29);
                tvReactAbility.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 29);
                tv_react_ability_result_100.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 29);
                tv_ejection_result_100.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 29);
                tvEjectionResult.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 29);
                resultTvArteryElasticity.setTextSize(TypedValue.COMPLEX_UNIT_DIP,29);
                resultTvPeripheralElasticity.setTextSize(TypedValue.COMPLEX_UNIT_DIP,29);
                resultTvVesselType.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 29);
                orHrResultTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 29);
                orApgResultTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 29);
                orPpgResultTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 29);
                orEtcResultTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 29);
                orHrResultComment.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
                orApgResultComment.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
                orPpgResultComment.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
                orEtcResultComment.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
                stressResultInfo.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
                tvBloodInfomation.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
                tvHrInformation.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
                resultTvBalanceInfo.setTextSize(TypedValue.COMPLEX_UNIT_DIP,24);
                resultTvReactInfo.setTextSize(TypedValue.COMPLEX_UNIT_DIP,24);
                resultTvStressscoreInfo.setTextSize(TypedValue.COMPLEX_UNIT_DIP,24);
                resultTvVesselInformation.setTextSize(TypedValue.COMPLEX_UNIT_DIP,24);
                tvBloodInfomationImg.setTextSize(TypedValue.COMPLEX_UNIT_DIP,24);
            }
        } else if (metrics.densityDpi >= 240 && metrics.densityDpi < 320) {
            // 240–319 dpi: over 8.5 inches uses 36/31/26, otherwise 30/25/20. At density 1.5, a
            // 25-dip value becomes 37.5 pixels.
            if (MainActivity.displayInches > 8.5) {
                resultVesselTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 36);
                resultTvTotalSummaryTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 36);
                resultTvHrtTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 36);
                tvStressInfo.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 36);
                resultTvAbnormalTry.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 31);
                resultTvMhrtTry.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 31);
                tvMeanHr.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 31);
                tvAbnormal.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 31);
                stressResultTvName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 31);
                tvUserName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 31);
                tvRemainBlood.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 31);
                tvRemainBlood_100.setTextSize(TypedValue.COMPLEX_UNIT_DIP,31);
                tvVesselInformation.setTextSize(TypedValue.COMPLEX_UNIT_DIP,31);
                tvPhyStressResultNum.setTextSize(TypedValue.COMPLEX_UNIT_DIP,31);
                tvPhyStressResultNum100.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 31);
                tvMeStressResultNum100.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 31);
                tvMeStressResultNum.setTextSize(TypedValue.COMPLEX_UNIT_DIP,31);
                tvNerveResultNum.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 31);
                tvNerveResultNum1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 31);
                resultTvStresscore.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 31);
                tvPsiInfo.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 31);
                tvMsiInfo.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 31);
                resultTvBalance.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 31);
                resultTvReact.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 31);
                tvReactAbility.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 31);
                tv_react_ability_result_100.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 31);
                tv_ejection_result_100.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 31);
                tvEjectionResult.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 31);
                resultTvArteryElasticity.setTextSize(TypedValue.COMPLEX_UNIT_DIP,31);
                resultTvPeripheralElasticity.setTextSize(TypedValue.COMPLEX_UNIT_DIP,31);
                resultTvVesselType.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 31);
                orHrResultTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 31);
                orApgResultTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 31);
                orPpgResultTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 31);
                orEtcResultTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 31);
                orHrResultComment.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 26);
                orApgResultComment.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 26);
                orPpgResultComment.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 26);
                orEtcResultComment.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 26);
                stressResultInfo.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 26);
                tvBloodInfomation.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 26);
                tvHrInformation.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 26);
                resultTvBalanceInfo.setTextSize(TypedValue.COMPLEX_UNIT_DIP,26);
                resultTvReactInfo.setTextSize(TypedValue.COMPLEX_UNIT_DIP,26);
                resultTvStressscoreInfo.setTextSize(TypedValue.COMPLEX_UNIT_DIP,26);
                resultTvVesselInformation.setTextSize(TypedValue.COMPLEX_UNIT_DIP,26);
                tvBloodInfomationImg.setTextSize(TypedValue.COMPLEX_UNIT_DIP,26);
            } else {
                resultVesselTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
                resultTvTotalSummaryTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
                resultTvHrtTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
                tvStressInfo.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
                resultTvAbnormalTry.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
                resultTvMhrtTry.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
                tvMeanHr.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
                tvAbnormal.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
                stressResultTvName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
                tvUserName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
                tvRemainBlood.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
                tvRemainBlood_100.setTextSize(TypedValue.COMPLEX_UNIT_DIP,25);
                tvVesselInformation.setTextSize(TypedValue.COMPLEX_UNIT_DIP,25);
                tvPhyStressResultNum.setTextSize(TypedValue.COMPLEX_UNIT_DIP,25);
                tvPhyStressResultNum100.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
                tvMeStressResultNum100.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
                tvMeStressResultNum.setTextSize(TypedValue.COMPLEX_UNIT_DIP,25);
                tvNerveResultNum.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
                tvNerveResultNum1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
                resultTvStresscore.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
                tvPsiInfo.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
                tvMsiInfo.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
                resultTvBalance.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
                resultTvReact.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
                tvReactAbility.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
                tv_react_ability_result_100.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
                tv_ejection_result_100.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
                tvEjectionResult.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
                resultTvArteryElasticity.setTextSize(TypedValue.COMPLEX_UNIT_DIP,25);
                resultTvPeripheralElasticity.setTextSize(TypedValue.COMPLEX_UNIT_DIP,25);
                resultTvVesselType.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
                orHrResultTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
                orApgResultTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
                orPpgResultTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
                orEtcResultTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
                orHrResultComment.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                orApgResultComment.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                orPpgResultComment.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                orEtcResultComment.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                stressResultInfo.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                tvBloodInfomation.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                tvHrInformation.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                resultTvBalanceInfo.setTextSize(TypedValue.COMPLEX_UNIT_DIP,20);
                resultTvReactInfo.setTextSize(TypedValue.COMPLEX_UNIT_DIP,20);
                resultTvStressscoreInfo.setTextSize(TypedValue.COMPLEX_UNIT_DIP,20);
                resultTvVesselInformation.setTextSize(TypedValue.COMPLEX_UNIT_DIP,20);
                tvBloodInfomationImg.setTextSize(TypedValue.COMPLEX_UNIT_DIP,20);
            }
        } else if (metrics.densityDpi >= 320 && metrics.densityDpi < 480) {
            // 320–479 dpi: over 8.5 inches uses 34/29/24, otherwise 32/27/22, so the small-screen
            // set here is larger than at 240–319.
            if (MainActivity.displayInches > 8.5) {
                resultVesselTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 34);
                resultTvTotalSummaryTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 34);
                resultTvHrtTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 34);
                tvStressInfo.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 34);
                resultTvAbnormalTry.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 29);
                resultTvMhrtTry.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 29);
                tvMeanHr.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 29);
                tvAbnormal.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 29);
                stressResultTvName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 29);
                tvUserName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 29);
                tvRemainBlood.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 29);
                tvRemainBlood_100.setTextSize(TypedValue.COMPLEX_UNIT_DIP,29);
                tvVesselInformation.setTextSize(TypedValue.COMPLEX_UNIT_DIP,29);
                tvPhyStressResultNum.setTextSize(TypedValue.COMPLEX_UNIT_DIP,29);
                tvPhyStressResultNum100.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 29);
                tvMeStressResultNum100.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 29);
                tvMeStressResultNum.setTextSize(TypedValue.COMPLEX_UNIT_DIP,29);
                tvNerveResultNum.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 29);
                tvNerveResultNum1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 29);
                resultTvStresscore.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 29);
                tvPsiInfo.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 29);
                tvMsiInfo.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 29);
                resultTvBalance.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 29);
                resultTvReact.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 29);
                tvReactAbility.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 29);
                tv_react_ability_result_100.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 29);
                tv_ejection_result_100.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 29);
                tvEjectionResult.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 29);
                resultTvArteryElasticity.setTextSize(TypedValue.COMPLEX_UNIT_DIP,29);
                resultTvPeripheralElasticity.setTextSize(TypedValue.COMPLEX_UNIT_DIP,29);
                resultTvVesselType.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 29);
                orHrResultTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 29);
                orApgResultTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 29);
                orPpgResultTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 29);
                orEtcResultTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 29);
                orHrResultComment.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
                orApgResultComment.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
                orPpgResultComment.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
                orEtcResultComment.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
                stressResultInfo.setTextSize(TypedValue.COMPLEX_UNIT_DIP,24);
                tvBloodInfomation.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
                tvHrInformation.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
                resultTvBalanceInfo.setTextSize(TypedValue.COMPLEX_UNIT_DIP,24);
                resultTvReactInfo.setTextSize(TypedValue.COMPLEX_UNIT_DIP,24);
                resultTvStressscoreInfo.setTextSize(TypedValue.COMPLEX_UNIT_DIP,24);
                resultTvVesselInformation.setTextSize(TypedValue.COMPLEX_UNIT_DIP,24);
                tvBloodInfomationImg.setTextSize(TypedValue.COMPLEX_UNIT_DIP,24);
            } else {
                resultVesselTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 32);
                resultTvTotalSummaryTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 32);
                resultTvHrtTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 32);
                tvStressInfo.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 32);
                resultTvAbnormalTry.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 27);
                resultTvMhrtTry.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 27);
                tvMeanHr.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 27);
                tvAbnormal.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 27);
                stressResultTvName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 27);
                tvUserName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 27);
                tvRemainBlood.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 27);
                tvRemainBlood_100.setTextSize(TypedValue.COMPLEX_UNIT_DIP,27);
                tvVesselInformation.setTextSize(TypedValue.COMPLEX_UNIT_DIP,27);
                tvPhyStressResultNum.setTextSize(TypedValue.COMPLEX_UNIT_DIP,27);
                tvPhyStressResultNum100.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 27);
                tvMeStressResultNum100.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 27);
                tvMeStressResultNum.setTextSize(TypedValue.COMPLEX_UNIT_DIP,27);
                tvNerveResultNum.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 27);
                tvNerveResultNum1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 27);
                resultTvStresscore.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 27);
                tvPsiInfo.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 27);
                tvMsiInfo.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 27);
                resultTvBalance.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 27);
                resultTvReact.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 27);
                tvReactAbility.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 27);
                tv_react_ability_result_100.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 27);
                tv_ejection_result_100.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 27);
                tvEjectionResult.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 27);
                resultTvArteryElasticity.setTextSize(TypedValue.COMPLEX_UNIT_DIP,27);
                resultTvPeripheralElasticity.setTextSize(TypedValue.COMPLEX_UNIT_DIP,27);
                resultTvVesselType.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 27);
                orHrResultTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 27);
                orApgResultTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 27);
                orPpgResultTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 27);
                orEtcResultTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 27);
                orHrResultComment.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
                orApgResultComment.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
                orPpgResultComment.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
                orEtcResultComment.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
                stressResultInfo.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
                tvBloodInfomation.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
                tvHrInformation.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
                resultTvBalanceInfo.setTextSize(TypedValue.COMPLEX_UNIT_DIP,22);
                resultTvReactInfo.setTextSize(TypedValue.COMPLEX_UNIT_DIP,22);
                resultTvStressscoreInfo.setTextSize(TypedValue.COMPLEX_UNIT_DIP,22);
                resultTvVesselInformation.setTextSize(TypedValue.COMPLEX_UNIT_DIP,22);
                tvBloodInfomationImg.setTextSize(TypedValue.COMPLEX_UNIT_DIP,22);
            }
        } else if (metrics.densityDpi >= 480 && metrics.densityDpi < 640) {
            // 480–639 dpi ignores screen size: headings 30, the two try labels 19, values and
            // comments 20, and info texts 18. At density 3.0, 20 dip is 60 pixels.
            resultVesselTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
            resultTvTotalSummaryTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
            resultTvHrtTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
            tvStressInfo.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 30);
            resultTvAbnormalTry.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 19);
            resultTvMhrtTry.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 19);
            tvMeanHr.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            tvAbnormal.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            stressResultTvName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            tvUserName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            tvRemainBlood.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            tvRemainBlood_100.setTextSize(TypedValue.COMPLEX_UNIT_DIP,20);
            tvVesselInformation.setTextSize(TypedValue.COMPLEX_UNIT_DIP,20);
            tvPhyStressResultNum.setTextSize(TypedValue.COMPLEX_UNIT_DIP,20);
            tvPhyStressResultNum100.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            tvMeStressResultNum100.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            tvMeStressResultNum.setTextSize(TypedValue.COMPLEX_UNIT_DIP,20);
            tvNerveResultNum.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            tvNerveResultNum1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            resultTvStresscore.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            tvPsiInfo.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            tvMsiInfo.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            resultTvBalance.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            resultTvReact.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            tvReactAbility.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            tv_react_ability_result_100.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            tv_ejection_result_100.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            tvEjectionResult.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            resultTvArteryElasticity.setTextSize(TypedValue.COMPLEX_UNIT_DIP,20);
            resultTvPeripheralElasticity.setTextSize(TypedValue.COMPLEX_UNIT_DIP,20);
            resultTvVesselType.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            orHrResultTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            orApgResultTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            orPpgResultTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            orEtcResultTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);

            orHrResultComment.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            orApgResultComment.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            orPpgResultComment.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            orEtcResultComment.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            stressResultInfo.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
            tvBloodInfomation.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
            tvHrInformation.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
            resultTvBalanceInfo.setTextSize(TypedValue.COMPLEX_UNIT_DIP,18);
            resultTvReactInfo.setTextSize(TypedValue.COMPLEX_UNIT_DIP,18);
            resultTvStressscoreInfo.setTextSize(TypedValue.COMPLEX_UNIT_DIP,18);
            resultTvVesselInformation.setTextSize(TypedValue.COMPLEX_UNIT_DIP,18);
            tvBloodInfomationImg.setTextSize(TypedValue.COMPLEX_UNIT_DIP,18);
        } else if (metrics.densityDpi >= 640) {
            // 640 dpi and above: headings 28, comments and info texts 18, and the other values as
            // in the 480 bucket.
            resultVesselTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);
            resultTvTotalSummaryTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);
            resultTvHrtTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);
            tvStressInfo.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);
            resultTvAbnormalTry.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 19);
            resultTvMhrtTry.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 19);
            tvMeanHr.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            tvAbnormal.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            stressResultTvName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            tvUserName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            tvRemainBlood.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            tvRemainBlood_100.setTextSize(TypedValue.COMPLEX_UNIT_DIP,20);
            tvVesselInformation.setTextSize(TypedValue.COMPLEX_UNIT_DIP,20);
            tvPhyStressResultNum.setTextSize(TypedValue.COMPLEX_UNIT_DIP,20);
            tvPhyStressResultNum100.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            tvMeStressResultNum100.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            tvMeStressResultNum.setTextSize(TypedValue.COMPLEX_UNIT_DIP,20);
            tvNerveResultNum.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            tvNerveResultNum1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            resultTvStresscore.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            tvPsiInfo.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            tvMsiInfo.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            resultTvBalance.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            resultTvReact.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            tvReactAbility.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            tv_react_ability_result_100.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            tv_ejection_result_100.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            tvEjectionResult.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            resultTvArteryElasticity.setTextSize(TypedValue.COMPLEX_UNIT_DIP,20);
            resultTvPeripheralElasticity.setTextSize(TypedValue.COMPLEX_UNIT_DIP,20);
            resultTvVesselType.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            orHrResultTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            orApgResultTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            orPpgResultTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            orEtcResultTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);

            orHrResultComment.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
            orApgResultComment.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
            orPpgResultComment.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
            orEtcResultComment.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
            stressResultInfo.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
            tvBloodInfomation.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
            tvHrInformation.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
            resultTvBalanceInfo.setTextSize(TypedValue.COMPLEX_UNIT_DIP,18);
            resultTvReactInfo.setTextSize(TypedValue.COMPLEX_UNIT_DIP,18);
            resultTvStressscoreInfo.setTextSize(TypedValue.COMPLEX_UNIT_DIP,18);
            resultTvVesselInformation.setTextSize(TypedValue.COMPLEX_UNIT_DIP,18);
            tvBloodInfomationImg.setTextSize(TypedValue.COMPLEX_UNIT_DIP,18);
        }
        /*Text size dpi 값에 따라 변경*/


        /*글씨 overflow 되면 emosize 줄여 주는 루틴*/
        initLocale();

        // initLocale has just set locale for the report text sizes. The smaller of the two
        // FitTextView text sizes, in pixels, becomes the base for textFontSize.
        float smallSize = smallerOf(resultTvAbnormal.getTextSize(), resultTvMhrt.getTextSize());
        // Stores a reduced size in textFontSize; e.g. smallSize 60 on a portrait phone 1080 pixels
        // wide gives 60 / 2.5 = 24.
        getWindowSize(smallSize);

        // The plain TextViews take whatever text the FitTextViews hold at this point. The next
        // lines hide the FitTextViews and show the copies in their place.
        resultTvAbnormalTry.setText(resultTvAbnormal.getText());
        resultTvMhrtTry.setText(resultTvMhrt.getText());
        /*글씨 overflow 되면 emosize 줄여 주는 루틴*/

        resultTvMhrt.setVisibility(View.INVISIBLE);
        // INVISIBLE rather than GONE keeps the hidden views' space in the layout, so the copies
        // sit in an unchanged arrangement.
        resultTvAbnormal.setVisibility(View.INVISIBLE);

        resultTvAbnormalTry.setVisibility(View.VISIBLE);
        resultTvMhrtTry.setVisibility(View.VISIBLE);

        /*스트레스 점수 차트*/
        pulseView = (PulseView) findViewById(R.id.pulse_view);
        // Chart views get btnHeight as their minimum height, and the stress score view below gets
        // twice that.
        pulseView.setMinimumHeight(btnHeight);

        stressScoreView = (StressScoreView) findViewById(R.id.pb_stress_score);

        stressScoreView.setMinimumHeight(btnHeight * 2);
        /*스트레스 점수 차트*/

        mChart = (PieChart) findViewById(R.id.diet_piechart);
        // Built on MainActivity.mainContext and never added to the layout, so it has no size until
        // loadBitmapFromView lays it out at 700 by 700 for the report image.
        reportChart = new PieChart(MainActivity.mainContext);

        balanceProgress = (ProgressBar) findViewById(R.id.rcp_balance);
        reactProgress = (ProgressBar) findViewById(R.id.rcp_react);
        enjectionProgress = (ProgressBar) findViewById(R.id.pb_enjection);
        remainProgress = (ProgressBar) findViewById(R.id.pb_remain);

        // Bars are 70% of btnHeight; e.g. 128 gives (int) 89.6 = 89 pixels.
        balanceProgress.getLayoutParams().height = (int) (btnHeight * 0.7);
        reactProgress.getLayoutParams().height = (int) (btnHeight * 0.7);
        enjectionProgress.getLayoutParams().height = (int) (btnHeight * 0.7);
        remainProgress.getLayoutParams().height = (int) (btnHeight * 0.7);

        // First fill of all views for the result at position. It needs the charts, progress bars
        // and pulse view bound above.
        insertData();

        /*결과 이미지 만들기*/

        uiHandler = new Handler(MainActivity.mainContext.getMainLooper());

        // Sharing goes through checkPermission, which builds the image and then shares it.
        // uiHandler must be set before this, because the granted path posts to it.
        shareButton = (ShareButton) findViewById(R.id.btn_share);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkPermission();
            }
        });
    }

    /**
     * Pushes the result at position into every on-screen view and rebuilds the pie data. It is
     * called from initUi and after each arrow step, and throws if position is outside the list.
     */
    public void insertData() {
        // Arrows are hidden at the ends of the list, so the listeners in onResume never see an
        // out-of-range step; with a single result, both arrows are hidden.
        if(position <= 0)
        {
            leftButton.setVisibility(View.INVISIBLE);
        }
        else
        {
            leftButton.setVisibility(View.VISIBLE);
        }
        if(position >= ppgResults.size()-1)
        {
            rightButton.setVisibility(View.INVISIBLE);
        }
        else
        {
            rightButton.setVisibility(View.VISIBLE);
        }

        /*파이차트*/
        try {
            // Passing 100 as range makes every slice value equal its rounded type percentage.
            // setData also recomputes bloodScore before the chart center text is set.
            setData(100f+0);
        }catch (ParseException e)
        {
            e.printStackTrace();
        }

        // The member's email is shown as the user name.
        tvUserName.setText(member.getEmail());

        // The activity title shows the measurement date as formatted by Utils.ymdhmsDate.
        setTitle("" + Utils.ymdhmsDate(ppgResults.get(position).getDate()));

        // Mean heart rate is truncated, not rounded, so 72.9 shows as 72.
        tvMeanHr.setText("" + (int) (ppgResults.get(position).getMhrt()));
        // The artifact count is shown unchanged; the same value drives the artifact override in
        // getHrtComment.
        tvAbnormal.setText("" + ppgResults.get(position).getArtifact());

        /*맥박 그래프*/
        pulseView.setData(
                (float)MainActivity.getMinHrtWrapper(ppgResults.get(position).getAge(), ppgResults.get(position).getGender(), member.getRace()) + 11f,
                (float)MainActivity.getMaxHrtWrapper(ppgResults.get(position).getAge(), ppgResults.get(position).getGender(), member.getRace()) + 3f,
                (float) ppgResults.get(position).getMhrt(), 20, btnHeight);

        /*스트레스 프로그래스 바*/
        psiCustomProgress.setData((int) ppgResults.get(position).getPsi(), 20, btnHeight,ppgResults.get(position).getPsiState());
        // PSI and ratio are truncated to int for the custom bars, each passed with its own state
        // code. The pulse view above gets the MainActivity range raised by 11 at the bottom and by
        // 3 at the top, the same adjusted bounds saveSignature draws in green.
        msiCustomProgress.setData((int)ppgResults.get(position).getRatio(), 20, btnHeight,ppgResults.get(position).getMsiState());

        // The balance bar shows lfNorm and the reaction bar shows raw SDNN; a ProgressBar clamps
        // values to its max, while the text view below caps SDNN at 100 itself.
        balanceProgress.setProgress((int) ppgResults.get(position).getLfNorm());
        reactProgress.setProgress((int) ppgResults.get(position).getSdnn());

        Log.i("Result","bpa : "+ppgResults.get(position).getBpa()+", dpa : "+ppgResults.get(position).getDpa()+", gender : "+ppgResults.get(position).getGender()+", age : "+ppgResults.get(position).getAge());
        /*말초 혈관 탄력성*/
        tvRemainBlood.setText("" + (int) GetRBVScore(ppgResults.get(position).getDpa(),ppgResults.get(position).getAge(),ppgResults.get(position).getGender()));
        /*동맥 혈관 탄력성*/
        tvEjectionResult.setText("" + (int) GetSPScore(ppgResults.get(position).getBpa(),ppgResults.get(position).getAge(),ppgResults.get(position).getGender()));

        // The arterial score comes from bpa via GetSPScore and the peripheral score from dpa via
        // GetRBVScore, each 0..100 and truncated, matching the two text views above. E.g. bpa
        // -0.79 for gender 0 aged 25 gives 50.
        enjectionProgress.setProgress((int) GetSPScore(ppgResults.get(position).getBpa(),ppgResults.get(position).getAge(),ppgResults.get(position).getGender()));
        remainProgress.setProgress((int) GetRBVScore(ppgResults.get(position).getDpa(),ppgResults.get(position).getAge(),ppgResults.get(position).getGender()));

        stressScoreView.setData(20, btnHeight, (int) ppgResults.get(position).getStressScore());

        /*확장된 영역 수치변경*/
        tvPhyStressResultNum.setText("" + (int) ppgResults.get(position).getPsi());
        /*확장된 영역 수치변경*/

        tvMeStressResultNum.setText("" + (int)ppgResults.get(position).getRatio());
        // Balance numbers are rounded, unlike PSI and ratio, which are truncated; lfNorm 59.6
        // shows as 60.
        tvNerveResultNum.setText("" + (int) Math.round(ppgResults.get(position).getLfNorm()));
        tvNerveResultNum1.setText("" + (int) Math.round(ppgResults.get(position).getHfNorm()));
        // The display caps SDNN at 100: 134.2 shows as 100, and 87.9 shows as 87.
        if (ppgResults.get(position).getSdnn() > 100) {
            tvReactAbility.setText("" + (100));
        } else {
            tvReactAbility.setText("" + (int) ppgResults.get(position).getSdnn());
        }

        // Joins five comments with CRLF into resultReport, in this order: heart rate, wave type,
        // HRV, analysis and recommendation.
        resultReport = getHrtComment(ppgResults.get(position).getHrtState(),ppgResults.get(position).getAge(), ppgResults.get(position).getArtifact(), 2) +"\r\n" + getApgComment(ppgResults.get(position).getWaveType())+"\r\n" + getHrvComment(ppgResults.get(position).getSdnnState(),ppgResults.get(position).getPsiState(),ppgResults.get(position).getMsiState())+"\r\n" + getOnlyHrvAnalysis(ppgResults.get(position).getSdnnState(),ppgResults.get(position).getPsiState(),ppgResults.get(position).getMsiState())+"\r\n" + GetResultComment(ppgResults.get(position).getPsiState(),ppgResults.get(position).getMsiState(),ppgResults.get(position).getAge(),ppgResults.get(position).getSdnnState(),(int)ppgResults.get(position).getMhrt());

        // Four of those comments also go to their own views. Passing type 2 keeps the artifact
        // override in getHrtComment active.
        orHrResultComment.setText(getHrtComment(ppgResults.get(position).getHrtState(),ppgResults.get(position).getAge(), ppgResults.get(position).getArtifact(), 2));
        orApgResultComment.setText(getApgComment(ppgResults.get(position).getWaveType()));
        getOnlyHrvAnalysis(ppgResults.get(position).getSdnnState(),ppgResults.get(position).getPsiState(),ppgResults.get(position).getMsiState());

        orPpgResultComment.setText(getHrvComment(ppgResults.get(position).getSdnnState(),ppgResults.get(position).getPsiState(),ppgResults.get(position).getMsiState()));
        // GetResultComment receives the raw PSI and MSI states and applies its own shift down by
        // one.
        orEtcResultComment.setText(GetResultComment(ppgResults.get(position).getPsiState(),ppgResults.get(position).getMsiState(),ppgResults.get(position).getAge(),ppgResults.get(position).getSdnnState(),(int)ppgResults.get(position).getMhrt()));

        // setData runs a second time with the same range, rebuilding both data sets and charts for
        // the same position.
        try {
            setData(100f+0);
        }catch (ParseException e)
        {
            e.printStackTrace();
        }
        // Logs the full result for the current position.
        Log.i("recommendation","ppgResult toString : "+ppgResults.get(position).toString());
    }

    /**
     * Configures the on-screen donut chart: values as percentages, a 50% hole with a 54%
     * translucent ring, no rotation or touch, and bloodScore in the center.
     */
    public void initPieChart(final PieData data) throws ParseException {
        mChart.setUsePercentValues(true);
        mChart.setDescription("");

        mChart.setDragDecelerationFrictionCoef(0.95f);

        mChart.setDrawHoleEnabled(true);
        mChart.setHoleColorTransparent(true);

        mChart.setTransparentCircleColor(Color.WHITE);
        mChart.setHoleRadius(50f);
        mChart.setTransparentCircleRadius(54f);

        mChart.setDrawCenterText(true);

        mChart.setRotationAngle(0);

        mChart.setRotationEnabled(false);

        // The center text reads the bloodScore field, so it shows the value computed by the
        // setData call that invoked this method.
        mChart.setCenterText(getApplicationContext().getString(R.string.st_arterial_score)+"\n" + bloodScore + getApplicationContext().getString(R.string.st_point));
        mChart.setCenterTextSize(20f);

        mChart.setData(data);
        /*차트터치 제한*/
        mChart.setTouchEnabled(false);
        /*차트터치 제한*/
        Legend l = mChart.getLegend();
        // Seven colors running from green to red: i = 0 gives rgb(0, 255, 0), i = 3 gives rgb(109,
        // 146, 0) and i = 6 gives rgb(219, 36, 0). The same formula is used in setData and in the
        // report's color key.
        final int[] graphColor = {0, 0, 0, 0, 0, 0, 0};
        for (int i = 0; i < 7; i++) {
            graphColor[i] = Color.rgb((int) (i * 36.5), (int) ((7 - i) * 36.5), 0);
        }

        String[] typeLabels = {getApplicationContext().getString(R.string.type_1), getApplicationContext().getString(R.string.type_2),
                       getApplicationContext().getString(R.string.type_3), getApplicationContext().getString(R.string.type_4),
                       getApplicationContext().getString(R.string.type_5), getApplicationContext().getString(R.string.type_6),
                       getApplicationContext().getString(R.string.type_7)};

        // The custom legend pairs each color with its type label, and setEnabled(false) below then
        // hides it.
        l.setCustom(graphColor, typeLabels);

        l.setPosition(Legend.LegendPosition.BELOW_CHART_CENTER);
        l.setFormSize(8f);
        l.setTextSize(8f);
        l.setYOffset(0f);
        l.setEnabled(false);

        // Forces a redraw with the new data.
        mChart.invalidate();
    }

    /**
     * Same setup as initPieChart for the detached report chart. The center text size is given in
     * pixels, so it stays 45 pixels of the 700-pixel report rendering regardless of screen
     * density.
     */
    public void resultPieChart(final PieData data) throws ParseException {
        reportChart.setUsePercentValues(true);
        reportChart.setDescription("");

        reportChart.setDragDecelerationFrictionCoef(0.95f);

        reportChart.setDrawHoleEnabled(true);
        reportChart.setHoleColorTransparent(true);

        reportChart.setTransparentCircleColor(Color.WHITE);
        reportChart.setHoleRadius(50f);
        reportChart.setTransparentCircleRadius(54f);

        reportChart.setDrawCenterText(true);

        reportChart.setRotationAngle(0);

        reportChart.setRotationEnabled(false);

        reportChart.setCenterText(getApplicationContext().getString(R.string.st_arterial_score)+"\n" + bloodScore + getApplicationContext().getString(R.string.st_point));
        // Every locale branch sets the same 45-pixel center size.
        if( locale == 1 || locale == 3 || locale == 4) {
            reportChart.setCenterTextSizePixels(45f);

            if( locale == 3) {
                reportChart.setCenterTextSizePixels(45f);
            }
        }
        else{
            reportChart.setCenterTextSizePixels(45f);
        }

        reportChart.setData(data);
        /*차트터치 제한*/
        reportChart.setTouchEnabled(false);
        /*차트터치 제한*/
        Legend l = reportChart.getLegend();
        // Same green-to-red gradient as in initPieChart.
        final int[] graphColor = {0, 0, 0, 0, 0, 0, 0};
        for (int i = 0; i < 7; i++) {
            graphColor[i] = Color.rgb((int) (36.5 * i), (int) (36.5 * (7 - i)), 0);
        }

        String[] typeLabels = {getApplicationContext().getString(R.string.type_1), getApplicationContext().getString(R.string.type_2),
                       getApplicationContext().getString(R.string.type_3), getApplicationContext().getString(R.string.type_4),
                       getApplicationContext().getString(R.string.type_5), getApplicationContext().getString(R.string.type_6),
                       getApplicationContext().getString(R.string.type_7)};

        l.setCustom(graphColor, typeLabels);

        l.setPosition(Legend.LegendPosition.BELOW_CHART_CENTER);
        l.setFormSize(8f);
        l.setTextSize(8f);
        l.setYOffset(0f);
        l.setEnabled(false);

        reportChart.invalidate();
    }

    /**
     * The action bar home item acts as back, and every item is reported as handled by returning
     * true.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                super.onBackPressed();
                break;
        }
        return true;
    }

    /**
     * Builds pie entries from the seven type percentages of the current result and normalizes them
     * to a total of 100. It then computes bloodScore, highlights the tvType view matching waveType
     * and configures both charts. range scales the slice values, and every caller passes 100.
     */
    private void setData(float range) throws ParseException {
        ArrayList<Entry> yVals1 = new ArrayList<Entry>();

        // Each type is rounded first, so the total check works on whole percentages.
        double type1 = Math.round(ppgResults.get(position).getType1());
        double type2 = Math.round(ppgResults.get(position).getType2());
        double type3 = Math.round(ppgResults.get(position).getType3());
        double type4 = Math.round(ppgResults.get(position).getType4());
        double type5 = Math.round(ppgResults.get(position).getType5());
        double type6 = Math.round(ppgResults.get(position).getType6());
        double type7 = Math.round(ppgResults.get(position).getType7());

        // Rounding can leave the sum off 100, and the gap is added to or taken from type1. E.g.
        // 30, 25, 20, 10, 8, 5 and 3 sum to 101, so type1 becomes 29.
        double total = type1 + type2 + type3 + type4 + type5 + type6 + type7;
        if (total < 100) {
            type1 = type1 + (100. - total);
        } else if (total > 100) {
            type1 = type1 - (total - 100.);
        }

        // Weights fall by 0.15 per type, from 1.0 down to 0.1. With the example above: 29 + 21.25
        // + 14 + 5.5 + 3.2 + 1.25 + 0.3 = 74.5, truncated to 74; a result that is all type1 scores
        // 100.
        bloodScore = (int) ((1.0) * type1 + (0.85) * type2 + (0.7) * type3 + (0.55) * type4 + (0.4) * type5 + (0.25) * type6 + (0.1) * type7);


        // waveType 0..6 gives the matching tvType1..7 the red background and clears the other six.
        // Any other waveType leaves the backgrounds from the previous result.
        if (ppgResults.get(position).getWaveType() == 0) {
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




        // Same green-to-red gradient as the charts, indexed by type.
        int[] graphColor = {0, 0, 0, 0, 0, 0, 0};

        for (int i = 0; i < 7; i++) {
            graphColor[i] = Color.rgb((int) (36.5 * i), (int) (36.5 * (7 - i)), 0);
        }


        // Zero-percent types get no slice, no label and no color, so entries, labels and colors
        // stay aligned and in type order.
        if ((float) ((range * type1) / 100.) != 0.f) {
            // The second Entry argument is the type number 1..7, used as the x index.
            yVals1.add(new Entry(Math.round((float) ((range * type1) / 100.)), 1));

            // Only slices above 10% get a label; smaller slices get an empty string, so there is
            // still one label per slice. E.g. an 8% slice shows no label.
            if (((range * type1) / 100) > 10) {
                xVals.add(getApplicationContext().getString(R.string.type_1));
            } else {
                xVals.add("");
            }
            colors.add(graphColor[0]);

        }

        if ((float) ((range * type2) / 100.) != 0.f) {
            yVals1.add(new Entry(Math.round((float) ((range * type2) / 100.)), 2));

            if (((range * type2) / 100) > 10) {
                xVals.add(getApplicationContext().getString(R.string.type_2));
            } else {
                xVals.add("");
            }


            colors.add(graphColor[1]);
        }

        if ((float) ((range * type3) / 100.) != 0.f) {
            yVals1.add(new Entry(Math.round((float) ((range * type3) / 100.)), 3));

            if (((range * type3) / 100) > 10) {
                xVals.add(getApplicationContext().getString(R.string.type_3));
            } else {
                xVals.add("");
            }

            colors.add(graphColor[2]);

        }

        if ((float) ((range * type4) / 100.) != 0.f) {
            yVals1.add(new Entry(Math.round((float) ((range * type4) / 100.)), 4));

            if (((range * type4) / 100) > 10) {
                xVals.add(getApplicationContext().getString(R.string.type_4));
            } else {
                xVals.add("");
            }

            colors.add(graphColor[3]);

        }

        if ((float) ((range * type5) / 100.) != 0.f) {
            yVals1.add(new Entry(Math.round((float) ((range * type5) / 100.)), 5));

            if (((range * type5) / 100) > 10) {
                xVals.add(getApplicationContext().getString(R.string.type_5));
            } else {
                xVals.add("");
            }

            colors.add(graphColor[4]);
        }

        if ((float) ((range * type6) / 100.) != 0.f) {
            yVals1.add(new Entry(Math.round((float) ((range * type6) / 100.)), 6));

            if (((range * type6) / 100) > 10) {
                xVals.add(getApplicationContext().getString(R.string.type_6));
            } else {
                xVals.add("");
            }

            colors.add(graphColor[5]);
        }

        if ((float) ((range * type7) / 100.) != 0.f) {
            yVals1.add(new Entry(Math.round((float) ((range * type7) / 100.)), 7));

            if (((range * type7) / 100) > 10) {
                xVals.add(getApplicationContext().getString(R.string.type_7));
            } else {
                xVals.add("");
            }

            colors.add(graphColor[6]);
        }

        // Both data sets wrap the same yVals1 list, so a change to it would change both charts.
        dataSet = new PieDataSet(yVals1, "");
        reportDataSet = new PieDataSet(yVals1, "");

        // ColorTemplate holo blue is appended after the per-type colors.
        colors.add(ColorTemplate.getHoloBlue());

        dataSet.setColors(colors);
        reportDataSet.setColors(colors);

        pieData = new PieData(xVals, dataSet);
        reportPieData = new PieData(xVals, reportDataSet);

        // PercentFormatter adds a percent sign to each value, and setUsePercentValues makes each
        // value a percentage of the total.
        pieData.setValueFormatter(new PercentFormatter());
        reportPieData.setValueFormatter(new PercentFormatter());

        // Value text is 15 on the screen chart and 10 on the 700-pixel report chart.
        dataSet.setValueTextSize(15f);
        reportDataSet.setValueTextSize(10f);

        pieData.setValueTextColor(Color.WHITE);
        reportPieData.setValueTextColor(Color.WHITE);

        // Both charts are configured here, so each setData call also refreshes the report chart
        // that saveSignature renders.
        initPieChart(pieData);
        resultPieChart(reportPieData);
    }

    /**
     * Turns the cpa score from GetBVTScore into a position within its own band. The score is
     * clamped to 2..98, then its band (0–30, 30–70 or 70–100) is stretched to 0..100 and rounded.
     * E.g. 20 gives 67, 50 gives 50 and 85 gives 50.
     */
    public int DrawBVTScore(double cpa, int age, int gender) {
        double dbRangeMin, dbRangeMax;
        double dbBVTScore;
        dbRangeMin = 000;
        dbRangeMax = 100;

        dbBVTScore = GetBVTScore(cpa, age, gender);

        // Clamping keeps the result inside 7..93 at the extremes: 2 maps to 7 and 98 maps to 93.
        if (dbBVTScore < 2) dbBVTScore = 2;
        if (dbBVTScore > 98) dbBVTScore = 98;

        double dbRefScoreMin, dbRefScoreMax;

        // Exactly 30 falls in the middle band and maps to 0; exactly 70 also stays in the middle
        // band and maps to 100.
        if ((dbBVTScore) < 30) {
            dbRefScoreMin = 0;
            dbRefScoreMax = 30;
        } else if ((dbBVTScore) <= 70) {
            dbRefScoreMin = 30;
            dbRefScoreMax = 70;
        } else {
            dbRefScoreMin = 70;
            dbRefScoreMax = 100;
        }

        double dbRangeResult;
        dbRangeResult = (dbRangeMin + ((dbBVTScore - dbRefScoreMin) / (dbRefScoreMax - dbRefScoreMin))
                * (dbRangeMax - dbRangeMin));
        // Adding 0.5 before the int cast rounds non-negative values to the nearest integer.
        return (int) (0.5 + dbRangeResult);

    }

    /**
     * Same band stretch for the dpa score from GetRBVScore, but the lower clamp is 32, so the
     * score lands in the middle or upper band; e.g. a raw 10 becomes 32 and maps to 5.
     */
    public int DrawRBVScore(double dpa, int age, int gender) {
        double dbRangeMin, dbRangeMax;
        double dbRBVScore;

        dbRangeMin = 000;
        dbRangeMax = 100;

        dbRBVScore = GetRBVScore(dpa, age, gender);

        if (dbRBVScore < 32) dbRBVScore = 32;
        if (dbRBVScore > 98) dbRBVScore = 98;

        double dbRefScoreMin, dbRefScoreMax;

        if ((dbRBVScore) < 30) {
            dbRefScoreMin = 0;
            dbRefScoreMax = 30;
        } else if ((dbRBVScore) <= 70) {
            dbRefScoreMin = 30;
            dbRefScoreMax = 70;
        } else {
            dbRefScoreMin = 70;
            dbRefScoreMax = 100;
        }

        double dbRangeResult;
        dbRangeResult = (dbRangeMin + ((dbRBVScore - dbRefScoreMin) / (dbRefScoreMax - dbRefScoreMin))
                * (dbRangeMax - dbRangeMin));
        return (int) (0.5 + dbRangeResult);

    }

    /**
     * Band stretch of the bpa score from GetSPScore, with clamp 2..98, logging the raw and final
     * values; e.g. a raw 50 gives (50 - 30) / 40 * 100 = 50.
     */
    public int GetBpaSPScore(double bpa, int age, int gender) {
        double dbRangeMin, dbRangeMax;
        double dbSPScore;

        dbRangeMin = 000;
        dbRangeMax = 100;

        dbSPScore = GetSPScore(bpa, age, gender);

        Log.i("stressResult", "bpa : " + dbSPScore);
        // Same clamp as DrawBVTScore, keeping the stretched result inside 7..93 at the extremes.
        if (dbSPScore < 2) dbSPScore = 2;
        if (dbSPScore > 98) dbSPScore = 98;

        double dbRefScoreMin, dbRefScoreMax;

        if ((dbSPScore) < 30) {
            dbRefScoreMin = 0;
            dbRefScoreMax = 30;
        } else if ((dbSPScore) <= 70) {
            dbRefScoreMin = 30;
            dbRefScoreMax = 70;
        } else {
            dbRefScoreMin = 70;
            dbRefScoreMax = 100;
        }

        double dbRangeResult;
        int nRangeResult;
        dbRangeResult = (dbRangeMin + ((dbSPScore - dbRefScoreMin) / (dbRefScoreMax - dbRefScoreMin))
                * (dbRangeMax - dbRangeMin));
        nRangeResult = (int) (0.5 + dbRangeResult);
        Log.i("stressResult", "nRangeResult : " + nRangeResult);

        return nRangeResult;
    }

    /*bpa*/
    public double GetSPScore(double value, int nAge, int nGender) {
        // Maps bpa to 0..100 through GetPtgScore2 using the BA tables. Age bands are up to 30,
        // 31–40, 41–50 and over 50, and nGender picks the first or second group of four, so
        // nGender must be 0 or 1.
        int nAgeIndex;
        if (nAge <= 30) {
            nAgeIndex = 0;
        } else if (nAge <= 40) {
            nAgeIndex = 1;
        } else if (nAge <= 50) {
            nAgeIndex = 2;
        } else {
            nAgeIndex = 3;
        }
        // E.g. gender 1 aged 52 reads slot 7, with mean -0.54 and deviation 0.11.
        return GetPtgScore2(value, BA_MEAN[nGender * 4 + nAgeIndex], BA_SDNN[nGender * 4 + nAgeIndex]);
    }

    /**
     * Piecewise-linear score where higher values score lower. Values below mean - sd map onto
     * 100..70, values within one sd onto 70..30 and values above mean + sd onto 30..0, each band
     * linear, and the result is then clamped to 0..100.
     */
    public double GetPtgScore2(double value, double mean, double sdnn) {
        double dlmin, dnmin, dnmax, dhmax;
        double min, max;
        // Band edges sit at one and three deviations; e.g. mean -0.79 and sd 0.08 give -1.03,
        // -0.87, -0.71 and -0.55.
        dlmin = mean - 3 * sdnn;
        dnmin = mean - sdnn;
        dnmax = mean + sdnn;
        dhmax = mean + 3 * sdnn;
        Log.i("stressResult", "mean : " + mean + ", sdnn : " + sdnn);
        double dbScore;
        double dbScoreMin, dbScoreMax;
        if (value < dnmin) {
            min = dlmin;
            max = dnmin;
            dbScoreMin = 70;
            dbScoreMax = 100;
        } else if (value < dnmax) {
            min = dnmin;
            max = dnmax;
            dbScoreMin = 30;
            dbScoreMax = 70;
        } else {
            min = dnmax;
            max = dhmax;
            dbScoreMin = 0;
            dbScoreMax = 30;
        }
        // Middle-band example with those numbers: value -0.79 gives 70 - (0.08 / 0.16) * 40 = 50.
        // Beyond -1.03 or -0.55 the line runs past 100 or 0; e.g. -1.10 gives about 113 and -0.47
        // gives -15, hence the clamp below.
        dbScore = dbScoreMax - ((value - min) / (max - min)) * (dbScoreMax - dbScoreMin);
        if (dbScore < 0) dbScore = 0;
        else if (dbScore > 100) dbScore = 100;

        return dbScore;
    }
    /*bpa*/

    /* DA : rbv */
    public double GetRBVScore(double value, int nAge, int nGender) {
        // Maps dpa to 0..100 through GetPtgScore with the DA tables, using the same age bands and
        // gender slots as GetSPScore.
        int nAgeIndex;
        if (nAge <= 30) {
            nAgeIndex = 0;
        } else if (nAge <= 40) {
            nAgeIndex = 1;
        } else if (nAge <= 50) {
            nAgeIndex = 2;
        } else {
            nAgeIndex = 3;
        }

        // E.g. gender 0 aged 25 reads mean -0.10 and deviation 0.13.
        return GetPtgScore(value, DA_MEAN[nGender * 4 + nAgeIndex], DA_SDNN[nGender * 4 + nAgeIndex]);


    }

    /* CA, DA */
    public double GetPtgScore(double value, double mean, double sdnn) {
        // Like GetPtgScore2 but rising. Values below mean - sd map onto 0..30, values within one
        // sd onto 30..70 and values above onto 70..100, and the result is then clamped.
        double dlmin, dnmin, dnmax, dhmax;
        double min, max;
        dlmin = mean - 3 * sdnn;
        dnmin = mean - sdnn;
        dnmax = mean + sdnn;
        dhmax = mean + 3 * sdnn;

        double dbScore;
        double dbScoreMin, dbScoreMax;
        if (value < dnmin) {
            min = dlmin;
            max = dnmin;
            dbScoreMin = 0;
            dbScoreMax = 30;
        } else if (value < dnmax) {
            min = dnmin;
            max = dnmax;
            dbScoreMin = 30;
            dbScoreMax = 70;
        } else {
            min = dnmax;
            max = dhmax;
            dbScoreMin = 70;
            dbScoreMax = 100;
        }
        // With mean -0.10 and sd 0.13, the edges are -0.49, -0.23, 0.03 and 0.29. Value -0.10
        // gives 30 + (0.13 / 0.26) * 40 = 50, and value 0.16 gives 70 + (0.13 / 0.26) * 30 = 85.
        dbScore = dbScoreMin + ((value - min) / (max - min)) * (dbScoreMax - dbScoreMin);

        // Values beyond three deviations extrapolate past 0 or 100; e.g. 0.42 gives 70 + (0.39 /
        // 0.26) * 30 = 115, which is clamped to 100.
        if (dbScore < 0) dbScore = 0;
        else if (dbScore > 100) dbScore = 100;

        return dbScore;
    }

    /*ca*/
    public double GetBVTScore(double value, int nAge, int nGender) {
        // Maps cpa through GetPtgScore with the CA tables, using the same age bands and gender
        // slots; DrawBVTScore feeds on its result.
        int nAgeIndex;
        if (nAge <= 30) {
            nAgeIndex = 0;
        } else if (nAge <= 40) {
            nAgeIndex = 1;
        } else if (nAge <= 50) {
            nAgeIndex = 2;
        } else {
            nAgeIndex = 3;
        }

        return GetPtgScore(value, CA_MEAN[nGender * 4 + nAgeIndex], CA_SDNN[nGender * 4 + nAgeIndex]);
    }
    /*ca*/

    public void getWindowSizeAtProgress() {
        // Reads the pixel size and dpi of the default display.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        int width = dm.widthPixels;
        int height = dm.heightPixels;

        // x and y are the squared width and height in inches; here they feed only the log and the
        // branch tests.
        double x = Math.pow(dm.widthPixels / dm.xdpi, 2);
        double y = Math.pow(dm.heightPixels / dm.ydpi, 2);

        Log.i("getWindowSize", "realWidth : " + width + ", realHeight : " + height / 15 + ", x : " + x + ", y : " + y);

        // All three branches give heightPixels / 15 with integer division, so the size tests do
        // not change btnHeight; e.g. 2560 gives 170.
        if (x < y && x < 10) {
            btnHeight = dm.heightPixels / 15;
        } else if (x < y && x >= 10) {
            btnHeight = dm.heightPixels / 15;
        } else {
            btnHeight = dm.heightPixels / 15;
        }
    }

    /**
     * Picks the heart-rate comment for hrtstate 0..4 (under, low, normal, high, over). Other
     * states give an empty string unless the artifact rule below replaces it.
     */
    private String getHrtComment(int hrtstate, int age, int ebeats, int type) {
        String r = "";

        Log.i("getHrtComment", "hrtstate : " + hrtstate);
        switch (hrtstate) {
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
        // Artifact override thresholds by age: up to 7 needs 10 or more, 8 to 12 needs 7, and over
        // 12 needs 5. type 1 disables the override, and the callers here pass 2. E.g. age 10 with
        // 7 artifacts shows hrt_artifact whatever hrtstate is.
        if (((age <= 7 && ebeats >= 10)
                || (age <= 12 && ebeats >= 7 && age > 7)
                || (ebeats >= 5 && age > 12)) && type != 1) {
            r = getString(R.string.hrt_artifact);
        }
        // Resource newlines become CRLF, the same separator insertData uses between comments.
        return r.replace("\n", "\r\n");
    }

    /**
     * Picks the recommendation text. A heart rate above the age limit wins first, then SDNN state
     * 0, then a table of PSI state against MSI state.
     */
    private String GetResultComment(int nPSIState, int nMSIState, int age, int sdnnState, int mHrt) {
        String resultcomment = "";

        // States 1..4 shift down to 0..3 while 0 stays 0, so raw states 0 and 1 select the same
        // row or column.
        if (nPSIState > 0) nPSIState--;
        if (nMSIState > 0) nMSIState--;

        // E.g. age 8 with mHrt 112 stays under 115 and moves on to the SDNN check, while age 9
        // with the same rate exceeds 105 and gets result_c5.
        int nMAXHRT = NEW_MAX_HRT;
        if (age < 9) nMAXHRT = NEW_MAX_HRT_9AGE;

        if (mHrt > nMAXHRT) {
            resultcomment += getString(R.string.result_c5);
        } else if (sdnnState == 0) {
            resultcomment += getString(R.string.result_c7);
        } else {
            // Rows are the shifted PSI state and columns the shifted MSI state. A shifted PSI
            // outside 0..3 matches no case and returns an empty string.
            switch (nPSIState) {
                case 0:
                    // Row 0 gives c4 only when MSI is 3, and c1 otherwise. Rows 1 and 2 give c4 at
                    // MSI 3 and c2 at MSI 1 or 2, while MSI 0 gives c1 in row 1 and c3 in row 2.
                    if (nMSIState == 3) {
                        resultcomment = resultcomment + getString(R.string.result_c4);
                    } else {
                        resultcomment = resultcomment + getString(R.string.result_c1);
                    }
                    break;
                case 1:
                    if (nMSIState == 0) {
                        resultcomment = resultcomment + getString(R.string.result_c1);
                    } else if (nMSIState == 3) {
                        resultcomment = resultcomment + getString(R.string.result_c4);
                    } else {
                        resultcomment = resultcomment + getString(R.string.result_c2);
                    }
                    break;
                case 2:
                    if (nMSIState == 0) {
                        resultcomment = resultcomment + getString(R.string.result_c3);
                    } else if (nMSIState == 3) {
                        resultcomment = resultcomment + getString(R.string.result_c4);
                    } else {
                        resultcomment = resultcomment + getString(R.string.result_c2);
                    }
                    break;
                case 3:
                    // Row 3 gives c3 for MSI 0 or 1 and c4 for MSI 2 or 3. E.g. raw PSI 4 and raw
                    // MSI 2 shift to 3 and 1, giving c3.
                    if (nMSIState < 2) {
                        resultcomment = resultcomment + getString(R.string.result_c3);
                    } else {
                        resultcomment = resultcomment + getString(R.string.result_c4);
                    }
                    break;
            }
        }
        return resultcomment;
    }

    /**
     * Wave types 0..4 have their own text, while 5, 6 and any other value share apg_c_07, so r is
     * never null at the return.
     */
    private String getApgComment(int ptype) {
        String r = null;
        switch (ptype) {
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
            case 5:
            case 6:
            default:
                r = getString(R.string.apg_c_07);
                break;
        }
        return r.replace("\n", "\r\n");
    }

    private String getOnlyHrvAnalysis(int nSDNNState, int nPSIState, int nMSIState) {
        String r = "";
        int comment_index = 0;

        switch (nSDNNState) {
            case 1:
                comment_index = nPSIState * 4 + nMSIState + 2;
                break;
            case 2:
                comment_index = nPSIState * 4 + nMSIState + 16 + 2;
                break;
            case 3:
                comment_index = nPSIState * 4 + nMSIState + 32 + 2;
                break;
        }

        return r.replace("\n", "\r\n");
    }

    /**
     * Variant of getHrvComment that uses the PSI and MSI states without the shift down by one;
     * e.g. SDNN state 1 with PSI 1 and MSI 1 gives 1 * 4 + 1 + 2 = 7, which selects st_7.
     */
    private String getOnlyHrvComment(int nSDNNState, int nPSIState, int nMSIState) {
        String r = "";
        int comment_index = 0;

        // SDNN state 0 gives index 1 and state 4 gives 50, while states 1..3 start blocks of
        // sixteen at 2, 18 and 34. An index outside 1..50, e.g. PSI 4 and MSI 4 in state 3 giving
        // 54, leaves the result empty.
        switch (nSDNNState) {
            case 0:
                comment_index = 1;
                break;
            case 1:
                comment_index = nPSIState * 4 + nMSIState + 2;
                break;
            case 2:
                comment_index = nPSIState * 4 + nMSIState + 16 + 2;
                break;
            case 3:
                comment_index = nPSIState * 4 + nMSIState + 32 + 2;
                break;
            case 4:
                comment_index = 50;
                break;
        }
        // Index n selects R.string.st_n directly.
        switch (comment_index) {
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
     * Chooses the stress comment st_1..st_50 from the SDNN state and the PSI and MSI states. It is
     * used for the on-screen HRV text, resultReport and the report image.
     */
    private String getHrvComment(int nSDNNState, int nPSIState, int nMSIState) {
        String r = "";

        int psiState = nPSIState;
        int msiState = nMSIState;

        // States 1..4 shift down to 0..3, so each SDNN block of sixteen covers a 4 by 4 grid;
        // working on copies leaves the parameters unchanged.
        if (psiState > 0) psiState--;
        if (msiState > 0) msiState--;

        int comment_index = 0;
        // Blocks start at 2 for SDNN state 1, at 18 for state 2 and at 34 for state 3; e.g. state
        // 2 with raw PSI 3 and raw MSI 2 gives 2 * 4 + 1 + 16 + 2 = 27. State 0 gives 1, state 4
        // gives 50, and anything else gives 0.
        switch (nSDNNState) {
            case 0:
                comment_index = 1;
                break;
            case 1:
                comment_index = psiState * 4 + msiState + 2;
                break;
            case 2:
                comment_index = psiState * 4 + msiState + 16 + 2;
                break;
            case 3:
                comment_index = psiState * 4 + msiState + 32 + 2;
                break;
            case 4:
                comment_index = 50;
                break;
        }
        // Index n picks R.string.st_n; index 0 matches no case, and the result is then an empty
        // string.
        switch (comment_index) {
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

    /*글씨 overflow 되면 emosize 줄여 주는 기능*/
    public void getWindowSize(float smallSize) {
        // Reads the display size the same way as getWindowSizeAtProgress.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        double x = Math.pow(dm.widthPixels / dm.xdpi, 2);
        double y = Math.pow(dm.heightPixels / dm.ydpi, 2);

        // Portrait screens (x < y) with x below 10, a width under about 3.16 inches, divide by 2.5
        // up to 1080 pixels wide and by 3.5 beyond. Landscape screens with x over 10 divide by 1.2
        // or 1.4, and other cases keep smallSize. E.g. portrait 1440 pixels wide with 70 gives 20.
        if (x < y && x < 10 && dm.widthPixels <= 1080) {
            textFontSize = smallSize / 2.5f;
        } else if (x < y && x < 10 && dm.widthPixels > 1080) {
            textFontSize = smallSize / 3.5f;
        } else if (x > y && x > 10 && dm.widthPixels <= 1080) {
            textFontSize = smallSize / 1.2f;
        } else if (x > y && x > 10 && dm.widthPixels > 1080) {
            textFontSize = smallSize / 1.4f;
        } else {
            textFontSize = smallSize;
        }

    }

    /**
     * Compares the full default locale string, so only exact language_COUNTRY pairs match; e.g.
     * plain ko or en_GB fall through to 10.
     */
    void initLocale() {
        if (Locale.getDefault().toString().equals("ko_KR")) {
            locale = 1;
        } else if (Locale.getDefault().toString().equals("en_US")) {
            locale = 2;
        } else if (Locale.getDefault().toString().equals("zh_CN")) {
            locale = 3;
        } else if (Locale.getDefault().toString().equals("ja_JP")) {
            locale = 4;
        } else if (Locale.getDefault().toString().equals("de_DE")) {
            locale = 5;
        } else {
            locale = 10;
        }
    }

    /* returns the smaller of the two sizes */
    public float smallerOf(float a, float b) {
        // When the two are equal, a is returned, which is the same value.
        if (a > b) {
            return b;
        } else {
            return a;
        }
    }

    /*USB Detach*/
    private void DialogUSBDetach() {
        // Skips the dialog when the activity is already finishing, since a dialog needs a live
        // window to attach to.
        if (!isFinishing()) {
            AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);
            alt_bld.setMessage(getString(R.string.st_usb_disconn))
                   .setCancelable(false)
                   .setPositiveButton(getString(R.string.st_confirmation), new DialogInterface.OnClickListener() {
                       public void onClick(DialogInterface dialog, int id) {


                           // Confirming relaunches the app from its launch intent with CLEAR_TOP,
                           // sends this task to the back, finishes the activity and then ends the
                           // current process.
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

    /*BLE Detach*/
    private void DialogBLEDetach() {
        // Same restart flow as DialogUSBDetach, with the BLE message and without the isFinishing
        // check.
        AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);
        alt_bld.setMessage(getString(R.string.st_ble_disconn))
               .setCancelable(false)
               .setPositiveButton(getString(R.string.st_confirmation), new DialogInterface.OnClickListener() {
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

    /*Draw Result Image*/
    public Bitmap saveSignature() {
        // 2048 * 1.51171875 is exactly 3096, matching the height used for layout below. ARGB_8888
        // takes 4 bytes per pixel, about 25 MB for this bitmap.
        Bitmap bitmap = Bitmap.createBitmap(2048, (int) (2048 * 1.51171875), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();

        // All layout coordinates below are absolute pixels on this 2048 by 3096 canvas; the left
        // column spans roughly 20..1014 and the right column 1034..2028.
        float width = 2048f;
        float height = 3096f;

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        // White fill first, since a new ARGB_8888 bitmap starts fully transparent.
        Rect backgroundRect = new Rect(0, 0, (int) width, (int) height);
        canvas.drawRect(backgroundRect, paint);

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.LTGRAY);
        // The grey title bar stops 640 pixels short of the right edge, leaving room for the logo
        // at 1458..2008.
        canvas.drawRoundRect(new RectF(20, 20, width - 640f, 220), 15, 15, paint);

        Drawable titleLogo = MainActivity.mainContext.getResources().getDrawable(R.drawable.img_main2);
        titleLogo.setBounds((int) width - 590, 20, (int) width - 40, 220);
        titleLogo.draw(canvas);

        paint.setColor(Color.WHITE);

        // Title drawn in white at 80 pixels inside the grey bar; drawRectText sets the paint's
        // size and centers the text.
        drawRectText(MainActivity.mainContext.getResources().getString(R.string.st_result_title), canvas, new Rect(20, 80, (int) (width - 640f), 220), paint, 80);

        /*유저 테이블*/
        Drawable userInfoFrame = MainActivity.mainContext.getResources().getDrawable(R.drawable.topframe);
        /*유저 테이블 (제목)*/
        paint.setColor(Color.BLACK);
        // Three header frames, each (2048 - 80) / 3 = 656 pixels wide with 20-pixel gaps: 20..676,
        // 696..1352 and 1372..2028.
        userInfoFrame.setBounds(20, 240, (int) ((width - 80f) / 3f) + 20, 340);
        userInfoFrame.draw(canvas);

        userInfoFrame.setBounds((int) (40 + ((width - 80f) / 3f)), 240, (int) (40 + ((width - 80f) / 3f) * 2), 340);
        userInfoFrame.draw(canvas);

        userInfoFrame.setBounds((int) (60 + ((width - 80f) / 3f) * 2), 240, (int) (60 + ((width - 80f) / 3f) * 3), 340);
        userInfoFrame.draw(canvas);

        // Each frame holds a label cell in its left half; the matching value cell is drawn in the
        // right half of the same frame.
        drawRectText(MainActivity.mainContext.getResources().getString(R.string.st_name), canvas, new Rect(40, 280, 354, 340), paint, 30);
        drawRectText(MainActivity.mainContext.getResources().getString(R.string.st_gender) + "/" + MainActivity.mainContext.getResources().getString(R.string.st_age), canvas, new Rect(708, 280, 1022, 340), paint, 30);
        drawRectText(MainActivity.mainContext.getResources().getString(R.string.st_time), canvas, new Rect(1376, 280, 1694, 340), paint, 30);

        /*유저 테이블 (정보)*/
        drawRectText(member.getEmail(), canvas, new Rect(354, 280, 668, 340), paint, 30);

        String gender;
        // The gender text comes from the member record, while the age beside it comes from the
        // result.
        if (member.getGender() == 0) {
            gender = MainActivity.mainContext.getResources().getString(R.string.st_male);
        } else {
            gender = MainActivity.mainContext.getResources().getString(R.string.st_female);
        }
        String genderAge = gender + "/" + ppgResults.get(position).getAge();
        drawRectText(genderAge, canvas, new Rect(1022, 280, 1336, 340), paint, 30);
        // The date uses the same formatter as the activity title.
        drawRectText("" + Utils.ymdhmsDate(ppgResults.get(position).getDate()), canvas, new Rect(1690, 280, 2008, 340), paint, 30);

        /*유저 테이블*/

        /*맥박 요약 프레임*/
        Drawable hrtInfoFrame = MainActivity.mainContext.getResources().getDrawable(R.drawable.hrtframe);
        // The heart-rate frame covers 20..1014 horizontally, that is (2048 - 60) / 2 + 20, from y
        // 360 to 560.
        hrtInfoFrame.setBounds(20, 360, (int) ((width - 60f) / 2f) + 20, 560);
        hrtInfoFrame.draw(canvas);

        // Labels are centered in 20..522 at 40 pixels, and the values below are centered in
        // 522..962.
        drawRectText(MainActivity.mainContext.getResources().getString(R.string.st_avg_hrt), canvas, new Rect(20, 380, 522, 460), paint, 40);
        drawRectText(MainActivity.mainContext.getResources().getString(R.string.st_ectopic_hr), canvas, new Rect(20, 480, 522, 580), paint, 40);

        // Values are truncated the same way as on screen.
        drawRectText("" + (int) ppgResults.get(position).getMhrt(), canvas, new Rect(522, 380, 962, 460), paint, 40);
        drawRectText("" + ppgResults.get(position).getArtifact(), canvas, new Rect(522, 480, 962, 580), paint, 40);

        // Scale labels 40 and 140 mark the ends of a 954-pixel track from 1054 to 2008, so each
        // beat per minute is 9.54 pixels.
        drawRectText("40", canvas, new Rect(1034, 380, 1084, 410), paint, 30);
        drawRectText("140", canvas, new Rect(1928, 380, 2008, 410), paint, 30);


        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.LTGRAY);
        canvas.drawRoundRect(new RectF(1054, 400, 2004, 470), 50, 50, paint);

        /*Pool Range Draw*/
        float hrMin = (float) MainActivity.getMinHrtWrapper(ppgResults.get(position).getAge(), ppgResults.get(position).getGender(), member.getRace()) + 11f;
        // Range from MainActivity with the same +11 and +3 adjustments the on-screen pulse view
        // uses.
        float hrtMax = (float) MainActivity.getMaxHrtWrapper(ppgResults.get(position).getAge(), ppgResults.get(position).getGender(), member.getRace()) + 3f;

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.GREEN);
        // Green band from the adjusted minimum to the adjusted maximum; e.g. 60 and 100 span 1054
        // + 20 * 9.54 = 1244.8 to 1054 + 60 * 9.54 = 1626.4. Values outside 40..140 draw beyond
        // the grey track.
        canvas.drawRoundRect(new RectF((float) (1054 + (hrMin - 40f) / 100d * 954), 400, (float) (1054 + (hrtMax - 40f) / 100d * 954), 470), 50, 50, paint);
        /*Pool Range Draw*/

        /*MHRT Draw*/
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.BLUE);
        // Blue 10-pixel marker at the truncated mean rate; e.g. 70 sits at 1054 + 954 * 30 / 100 =
        // 1340.2.
        canvas.drawRoundRect(new RectF((float) (1054 + 954 * ((int) ppgResults.get(position).getMhrt() - 40) / (140 - 40d)) - 5, 395, (float) (1054 + 954 * ((int) ppgResults.get(position).getMhrt() - 40) / (140 - 40d)) + 5, 475), 50, 50, paint);
        /*MHRT Draw*/

        paint.setColor(Color.BLACK);
        // Detached TextViews render wrapped multi-line text onto the canvas. layout gives each one
        // a size, translate moves the origin to where it is drawn, and save and restore undo the
        // translation.
        TextView hrtCommentTextView = new TextView(MainActivity.mainContext);

        hrtCommentTextView.setText(MainActivity.mainContext.getResources().getString(R.string.st_hrt_result));

        // Locales 1, 3 and 4 use 30-pixel text and all others 27; the same rule repeats for each
        // block of text below.
        if( locale == 1 || locale == 3 || locale == 4) {
            hrtCommentTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 30);
        }
        else{
            hrtCommentTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 27);
        }
        hrtCommentTextView.setLines(5);
        hrtCommentTextView.setTextColor(Color.BLACK);
        hrtCommentTextView.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);

        // The layout box sets a width of 954 pixels for wrapping, and the translate below draws
        // the text at y 490, 15 pixels below the layout top.
        hrtCommentTextView.layout(1054, 475, 2008, 560);
        canvas.save();
        canvas.translate(1054, 490);
        hrtCommentTextView.draw(canvas);
        canvas.restore();
        /*맥박 요약 프레임*/

        /*혈관 건강 정보(제목)*/
        Drawable vesselInfoFrame = MainActivity.mainContext.getResources().getDrawable(R.drawable.bloodframe);
        // The right-column frame spans 1034..2028, from y 580 to 2480.
        vesselInfoFrame.setBounds(1034, 580, 2028, 2480);
        vesselInfoFrame.draw(canvas);

        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // Right-column heading at 60 pixels, centered over the whole frame width.
        drawRectText(MainActivity.mainContext.getResources().getString(R.string.st_arterial_health_info), canvas, new Rect(1034, 620, 2028, 720), paint, 60);

        /*혈관 건강 정보(정보)*/
        int sp = (int) GetSPScore(ppgResults.get(position).getBpa(),ppgResults.get(position).getAge(),ppgResults.get(position).getGender());
        // Same truncated scores as the on-screen text, recomputed from bpa and dpa.
        int rbv = (int) GetRBVScore(ppgResults.get(position).getDpa(),ppgResults.get(position).getAge(),ppgResults.get(position).getGender());

        /*동맥 탄력성*/
        drawRectText(MainActivity.mainContext.getResources().getString(R.string.st_arterial_elasticity) + " : " + sp, canvas, new Rect(1034, 730, 2028, 830), paint, 40);
        /*동맥 프로그래스 바*/

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.LTGRAY);
        // Grey track 954 pixels wide. The blue fill length is sp * 9.54; e.g. sp 60 gives 572 and
        // ends at 1626.
        canvas.drawRoundRect(new RectF(1054, 810, 2008, 880), 50, 50, paint);

        // A full score fills the whole rounded track, and a fill under 50 pixels is drawn only as
        // a rounded bar. Otherwise, a square-cornered 50-pixel rect over the right end of the fill
        // squares off its rounded right edge.
        if (sp == 100) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.BLUE);
            canvas.drawRoundRect(new RectF(1054, 810, 2008, 880), 50, 50, paint);
        } else if ((int) (sp * 954 / 100d) < 50) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.BLUE);
            canvas.drawRoundRect(new RectF(1054, 810, (int) (sp * 954 / 100d) + 1054, 880), 50, 50, paint);
        } else {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.BLUE);
            canvas.drawRoundRect(new RectF(1054, 810, (int) (sp * 954 / 100d) + 1054, 880), 50, 50, paint);
            canvas.drawRoundRect(new RectF((int) (sp * 954 / 100d) + 1054 - 50, 810, (int) (sp * 954 / 100d) + 1054, 880), 0, 0, paint);
        }

        /*동맥 프로그래스 바*/

        /*말초혈관 탄력성*/
        paint.setColor(Color.BLACK);
        // This label box extends to y 1020, so its center sits lower than the arterial label's,
        // just above the red track at 950.
        drawRectText(MainActivity.mainContext.getResources().getString(R.string.st_pheripheral_elasticity) + " : " + rbv, canvas, new Rect(1034, 830, 2028, 1020), paint, 40);
        /*말초혈관 프로그래스 바*/

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.LTGRAY);
        canvas.drawRoundRect(new RectF(1054, 950, 2008, 1020), 50, 50, paint);

        // Red peripheral bar with the same three cases as the arterial bar.
        if (rbv == 100) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.RED);
            canvas.drawRoundRect(new RectF(1054, 950, 2008, 1020), 50, 50, paint);
        } else if ((int) (rbv * 954 / 100d) < 50) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.RED);
            canvas.drawRoundRect(new RectF(1054, 950, (int) (rbv * 954 / 100d) + 1054, 1020), 50, 50, paint);
        } else {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.RED);
            canvas.drawRoundRect(new RectF(1054, 950, (int) (rbv * 954 / 100d) + 1054, 1020), 50, 50, paint);
            canvas.drawRoundRect(new RectF((int) (rbv * 954 / 100d) + 1054 - 50, 950, (int) (rbv * 954 / 100d) + 1054, 1020), 0, 0, paint);
        }
        /*말초혈관 프로그래스 바*/
        paint.setColor(Color.BLACK);

        // Measures label widths with the paint's current settings, left at size 40 by the last
        // drawRectText; poolTextWidth sizes the left label box and goodTextWidth the right one.
        Rect poolTextBounds = new Rect();
        paint.getTextBounds(MainActivity.mainContext.getResources().getString(R.string.st_pool_result), 0, MainActivity.mainContext.getResources().getString(R.string.st_pool_result).length(), poolTextBounds);
        Rect goodTextBounds = new Rect();
        paint.getTextBounds(MainActivity.mainContext.getResources().getString(R.string.st_good_result), 0, MainActivity.mainContext.getResources().getString(R.string.st_good_result).length(), goodTextBounds);
        int poolTextWidth = poolTextBounds.width();
        int goodTextWidth = goodTextBounds.width();

        // The left label starts at the track start, the middle label is centered over the column,
        // and the right label ends at the track end.
        drawRectText(MainActivity.mainContext.getResources().getString(R.string.st_low), canvas, new Rect(1054, 1030, poolTextWidth + 1054, 1085), paint, 30);
        drawRectText(MainActivity.mainContext.getResources().getString(R.string.st_normal_result), canvas, new Rect(1034, 1030, 2028, 1085), paint, 30);
        drawRectText(MainActivity.mainContext.getResources().getString(R.string.st_good_result), canvas, new Rect(2008 - goodTextWidth, 1030, 2008, 1085), paint, 30);

        /*혈관 건강 정보(설명)*/

        String vesselInfo = getResources().getString(R.string.st_vessel_elasticity_info);

        // Explanatory text under the bars: five lines of 27 or 30 pixels starting at y 1070.
        TextView vesselCommentTextView = new TextView(MainActivity.mainContext);
        vesselCommentTextView.setText(vesselInfo);
        if( locale == 1 || locale == 3 || locale == 4) {
            vesselCommentTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 30);
        }
        else{
            vesselCommentTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 27);
        }
        vesselCommentTextView.setLines(5);
        vesselCommentTextView.setTextColor(Color.BLACK);
        vesselCommentTextView.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);

        vesselCommentTextView.layout(1054, 1070, 2008, 2200);
        canvas.save();
        canvas.translate(1054, 1070);
        vesselCommentTextView.draw(canvas);
        canvas.restore();

        /*혈관 건강 정보(혈관 위험 단계 차트)*/
        /*혈관 위험 단계 차트*/
        Bitmap pieBitmap = loadBitmapFromView(reportChart, 700, 700);
        // The report chart is laid out and rendered at 700 by 700, then drawn with its top-left
        // corner at (1054, 1200); it holds the data from the last setData call.
        canvas.drawBitmap(pieBitmap, 1054, 1200, paint);

        /*색 설명 write*/
        drawRectText(MainActivity.mainContext.getResources().getString(R.string.st_unit) + " : ( % )", canvas, new Rect(1800, 1200, 2000, 1250), paint, 30);

        paint.setStyle(Paint.Style.FILL);

        // Color key rows sit 87 pixels apart starting at y 1287, each a 50-pixel swatch at x 1800
        // with the type label beside it; the colors use the same green-to-red formula as the
        // charts.
        for (int i = 0; i < 7; i++) {
            int tempColor = Color.rgb((int) (36.5 * i), (int) (36.5 * (7 - i)), 0);

            paint.setColor(tempColor);
            canvas.drawRoundRect(new RectF(1800, (i + 1) * 87 + 1200, 1850, (i + 1) * 87 + 1200 + 50), 5, 5, paint);

            paint.setColor(Color.BLACK);
            switch (i) {
                case 0:
                    drawRectText(MainActivity.mainContext.getResources().getString(R.string.type_1), canvas, new Rect(1870, (i + 1) * 87 + 1200, 2000, (i + 1) * 87 + 1200 + 50), paint, 30);
                    break;
                case 1:
                    drawRectText(MainActivity.mainContext.getResources().getString(R.string.type_2), canvas, new Rect(1870, (i + 1) * 87 + 1200, 2000, (i + 1) * 87 + 1200 + 50), paint, 30);
                    break;
                case 2:
                    drawRectText(MainActivity.mainContext.getResources().getString(R.string.type_3), canvas, new Rect(1870, (i + 1) * 87 + 1200, 2000, (i + 1) * 87 + 1200 + 50), paint, 30);
                    break;
                case 3:
                    drawRectText(MainActivity.mainContext.getResources().getString(R.string.type_4), canvas, new Rect(1870, (i + 1) * 87 + 1200, 2000, (i + 1) * 87 + 1200 + 50), paint, 30);
                    break;
                case 4:
                    drawRectText(MainActivity.mainContext.getResources().getString(R.string.type_5), canvas, new Rect(1870, (i + 1) * 87 + 1200, 2000, (i + 1) * 87 + 1200 + 50), paint, 30);
                    break;
                case 5:
                    drawRectText(MainActivity.mainContext.getResources().getString(R.string.type_6), canvas, new Rect(1870, (i + 1) * 87 + 1200, 2000, (i + 1) * 87 + 1200 + 50), paint, 30);
                    break;
                case 6:
                    drawRectText(MainActivity.mainContext.getResources().getString(R.string.type_7), canvas, new Rect(1870, (i + 1) * 87 + 1200, 2000, (i + 1) * 87 + 1200 + 50), paint, 30);
                    break;
            }
        }


        /*혈관수치*/
        TextView vesselStepCommentTextView = new TextView(MainActivity.mainContext);
        // Vessel score text starts at y 1920, below the chart and the color key.
        vesselStepCommentTextView.setText(MainActivity.mainContext.getResources().getString(R.string.st_blood_score));
        if( locale == 1 || locale == 3 || locale == 4) {
            vesselStepCommentTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 30);
        }
        else{
            vesselStepCommentTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 27);
        }
        vesselStepCommentTextView.setLines(5);
        vesselStepCommentTextView.setTextColor(Color.BLACK);
        vesselStepCommentTextView.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);

        vesselStepCommentTextView.layout(1054, 1920, 2008, 2200);
        canvas.save();
        canvas.translate(1054, 1920);
        vesselStepCommentTextView.draw(canvas);
        canvas.restore();

        // The vessel image spans 1054..2008 and y 2000..2300, with seven label cells under it
        // whose edges the highlight box below reuses.
        Drawable vesselImage = MainActivity.mainContext.getResources().getDrawable(R.drawable.vessel);
        vesselImage.setBounds(1054, 2000, 2008, 2300);
        vesselImage.draw(canvas);

        drawRectText(MainActivity.mainContext.getResources().getString(R.string.type_1), canvas, new Rect(1054, 2300, 1173, 2370), paint, 25);
        drawRectText(MainActivity.mainContext.getResources().getString(R.string.type_2), canvas, new Rect(1173, 2300, 1292, 2370), paint, 25);
        drawRectText(MainActivity.mainContext.getResources().getString(R.string.type_3), canvas, new Rect(1292, 2300, 1411, 2370), paint, 25);
        drawRectText(MainActivity.mainContext.getResources().getString(R.string.type_4), canvas, new Rect(1411, 2300, 1530, 2370), paint, 25);
        drawRectText(MainActivity.mainContext.getResources().getString(R.string.type_5), canvas, new Rect(1530, 2300, 1669, 2370), paint, 25);
        drawRectText(MainActivity.mainContext.getResources().getString(R.string.type_6), canvas, new Rect(1669, 2300, 1792, 2370), paint, 25);
        drawRectText(MainActivity.mainContext.getResources().getString(R.string.type_7), canvas, new Rect(1792, 2300, 1964, 2370), paint, 25);

        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.BLUE);
        paint.setStrokeWidth(3);

        // Blue outline around the cell for waveType 0..6, drawn from y 1995 to 2370 so that it
        // encloses both image and label; any other value draws no outline.
        if (ppgResults.get(position).getWaveType() == 0) {
            canvas.drawRoundRect(new RectF(1054, 1995, 1173, 2370), 10, 10, paint);
        } else if (ppgResults.get(position).getWaveType() == 1) {
            canvas.drawRoundRect(new RectF(1173, 1995, 1292, 2370), 10, 10, paint);
        } else if (ppgResults.get(position).getWaveType() == 2) {
            canvas.drawRoundRect(new RectF(1292, 1995, 1411, 2370), 10, 10, paint);
        } else if (ppgResults.get(position).getWaveType() == 3) {
            canvas.drawRoundRect(new RectF(1411, 1995, 1530, 2370), 10, 10, paint);
        } else if (ppgResults.get(position).getWaveType() == 4) {
            canvas.drawRoundRect(new RectF(1530, 1995, 1669, 2370), 10, 10, paint);
        } else if (ppgResults.get(position).getWaveType() == 5) {
            canvas.drawRoundRect(new RectF(1669, 1995, 1792, 2370), 10, 10, paint);
        } else if (ppgResults.get(position).getWaveType() == 6) {
            canvas.drawRoundRect(new RectF(1792, 1995, 1964, 2370), 10, 10, paint);
        }

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.BLACK);

        // Stage explanation under the image, at y 2380.
        TextView vesselresultCommentTextView = new TextView(MainActivity.mainContext);
        vesselresultCommentTextView.setText(MainActivity.mainContext.getResources().getString(R.string.st_blood_step));
        if( locale == 1 || locale == 3 || locale == 4) {
            vesselresultCommentTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 30);
        }
        else{
            vesselresultCommentTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 27);
        }
        vesselresultCommentTextView.setLines(5);
        vesselresultCommentTextView.setTextColor(Color.BLACK);
        vesselresultCommentTextView.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);

        vesselresultCommentTextView.layout(1054, 2380, 2008, 2600);
        canvas.save();
        canvas.translate(1054, 2380);
        vesselresultCommentTextView.draw(canvas);
        canvas.restore();


        paint.setColor(Color.LTGRAY);
        // Divider line between the elasticity bars and the chart section.
        canvas.drawLine(1034, 1170, 2028, 1170, paint);
        /*혈관 건강 정보(혈관 위험 단계 차트)*/
        /*혈관 건강 정보(설명)*/

        Drawable stressInfoFrame = MainActivity.mainContext.getResources().getDrawable(R.drawable.stressframe);
        // The left-column frame spans 20..1014 (width / 2 - 10), over the same vertical span as
        // the right frame.
        stressInfoFrame.setBounds(20, 580, (int) ((width / 2) - 10), 2480);
        stressInfoFrame.draw(canvas);

        try {
            Thread.sleep(100);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        paint.setColor(Color.BLACK);
        drawRectText(MainActivity.mainContext.getResources().getString(R.string.st_stress_info), canvas, new Rect(20, 620, 1014, 720), paint, 60);
        /*자율신경 균형*/
        if (Locale.getDefault().toString().equals("de_DE")) {
            // German uses a narrower box (20..814) for the balance label. drawRectText trims the
            // text to the box width and centers it, so the narrower box moves the label left.
            drawRectText(MainActivity.mainContext.getResources().getString(R.string.st_balance_result), canvas, new Rect(20, 730, 814, 830), paint, 40);
        } else {
            drawRectText(MainActivity.mainContext.getResources().getString(R.string.st_balance_result), canvas, new Rect(20, 730, 1014, 830), paint, 40);
        }

        // The lfNorm : hfNorm pair is drawn in a box spanning 20..1814, so its center at x 917
        // lands right of the label. Values are rounded; e.g. 59.6 and 40.4 show as "60 : 40".
        drawRectText(String.valueOf(Math.round(ppgResults.get(position).getLfNorm())) + " : " + String.valueOf(Math.round(ppgResults.get(position).getHfNorm())), canvas, new Rect(20, 730, 1814, 830), paint, 40);

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.BLUE);
        // The full blue track pairs with the st_parasympathetic swatch, and the red fill from x 40
        // covers lfNorm percent of 954 pixels; e.g. 60 gives 572.
        canvas.drawRoundRect(new RectF(40, 810, 994, 880), 50, 50, paint);

        // A fill under 50 pixels is drawn only rounded. Otherwise, a square 50-pixel piece squares
        // the fill's right end, so red and blue meet on a straight edge.
        if ((int) (954 * (ppgResults.get(position).getLfNorm()) / 100d) < 50) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.RED);
            canvas.drawRoundRect(new RectF(40, 810, (int) (954 * (ppgResults.get(position).getLfNorm()) / 100d) + 40, 880), 50, 50, paint);
        } else {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.RED);
            canvas.drawRoundRect(new RectF(40, 810, (int) (954 * (ppgResults.get(position).getLfNorm()) / 100d) + 40, 880), 50, 50, paint);
            canvas.drawRoundRect(new RectF((int) (954 * (ppgResults.get(position).getLfNorm()) / 100d) + 40 - 50, 810, (int) (954 * (ppgResults.get(position).getLfNorm()) / 100d) + 40, 880), 0, 0, paint);
        }

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.RED);
        canvas.drawRoundRect(new RectF(50, 890, 100, 940), 5, 5, paint);
        // Sets the paint directly for two plain drawText calls, left-aligned on baseline y 920,
        // beside the swatches at x 50 and x 500.
        paint.setTextSize(30);
        paint.setColor(Color.BLACK);
        paint.setTextAlign(Paint.Align.LEFT);
        canvas.drawText(getResources().getString(R.string.st_sympathetic), 120, 920, paint);
        canvas.drawText(getResources().getString(R.string.st_parasympathetic), 570, 920, paint);

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.BLUE);
        canvas.drawRoundRect(new RectF(500, 890, 550, 940), 5, 5, paint);

        String sNerve = getResources().getString(R.string.st_nerve_balance);
        // Balance explanation: five lines from y 980.
        TextView nerveCommentTextView = new TextView(MainActivity.mainContext);
        nerveCommentTextView.setText(sNerve);
        if( locale == 1 || locale == 3 || locale == 4) {
            nerveCommentTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 30);
        }
        else{
            nerveCommentTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 27);
        }
        nerveCommentTextView.setLines(5);
        nerveCommentTextView.setTextColor(Color.BLACK);
        nerveCommentTextView.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);

        nerveCommentTextView.layout(40, 980, 984, 1220);
        canvas.save();
        canvas.translate(40, 980);
        nerveCommentTextView.draw(canvas);
        canvas.restore();

        /*자율신경 균형 끝*/
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(20, 1100, 1004, 1100, paint);


        /*스트레스 지수 start*/
        Drawable stressCircle = MainActivity.mainContext.getResources().getDrawable(R.drawable.gracircle);
        // Circle graphic centered at (517, 1487) with radius 367; the arcs below share this center
        // with radius 317.
        stressCircle.setBounds(150, 1120, 884, 1854);
        stressCircle.draw(canvas);

        paint.setColor(Color.BLACK);
        // The PSI value sits above its label over the center bar, and the MSI label sits above its
        // value below it.
        drawRectText("" + (int) ppgResults.get(position).getPsi(), canvas, new Rect(307, 1387, 707, 1437), paint, 50);
        drawRectText(getResources().getString(R.string.st_psi_result), canvas, new Rect(307, 1437, 707, 1487), paint, 50);

        drawRectText(getResources().getString(R.string.st_msi_result), canvas, new Rect(307, 1577, 707, 1627), paint, 50);
        drawRectText("" + (int) ppgResults.get(position).getRatio(), canvas, new Rect(307, 1627, 707, 1677), paint, 50);

        paint.setColor(Color.LTGRAY);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(50);
        RectF arcFrameRect = new RectF(200, 1170, 834, 1804);

        // A full grey ring 50 pixels thick forms the track for both arcs.
        canvas.drawArc(arcFrameRect, 0, 360, false, paint);

        paint.setColor(Color.RED);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(50);
        RectF arcRect = new RectF(200, 1170, 834, 1804);

        // Angles count clockwise from 3 o'clock, so a start of 180 runs the red PSI arc from 9
        // o'clock over the top. PSI 50 sweeps 90 degrees to 12 o'clock, and PSI 100 reaches 3
        // o'clock.
        canvas.drawArc(arcRect, 180, (float) ((ppgResults.get(position).getPsi() / 100d) * 180), false, paint);

        paint.setColor(Color.BLUE);
        // The blue MSI arc always ends at 9 o'clock and grows back through the bottom; ratio 50
        // starts at 90 degrees, 6 o'clock, and sweeps to 180.
        canvas.drawArc(arcRect, (float) (180-(ppgResults.get(position).getRatio() / 100d) * 180), (float) ((ppgResults.get(position).getRatio() / 100d) * 180), false, paint);

        Drawable graroundrect = MainActivity.mainContext.getResources().getDrawable(R.drawable.graroundrect);
        // Gradient bar across the middle of the ring, y 1487..1547, between the PSI and MSI texts.
        graroundrect.setBounds(150, 1487, 884, 1547);
        graroundrect.draw(canvas);

        TextView stressCommentTextView = new TextView(MainActivity.mainContext);
        stressCommentTextView.setText(MainActivity.mainContext.getResources().getString(R.string.st_psimsi_bar));
        if( locale == 1 || locale == 3 || locale == 4) {
            stressCommentTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 30);
        }
        else{
            stressCommentTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 27);
        }
        stressCommentTextView.setLines(5);
        stressCommentTextView.setTextColor(Color.BLACK);
        stressCommentTextView.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);

        // Bar explanation at y 1894, below the circle.
        stressCommentTextView.layout(40, 1894, 984, 2100);
        canvas.save();
        canvas.translate(40, 1894);
        stressCommentTextView.draw(canvas);
        canvas.restore();

        paint.setStrokeWidth(3);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(20, 2000, 1004, 2000, paint);
        paint.setColor(Color.BLACK);

        /*저항 점수 bar view*/

        int sdnn = (int) ppgResults.get(position).getSdnn();
        // Clamped copy used for the label and for the over-100 case; the other bar cases below use
        // the raw SDNN.
        if (sdnn > 100) sdnn = 100;

        // The label shows the clamped value, matching the on-screen cap at 100.
        drawRectText(getResources().getString(R.string.st_resistance_result) + " : " + sdnn, canvas, new Rect(40, 2020, 994, 2090), paint, 40);

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.LTGRAY);
        canvas.drawRoundRect(new RectF(40, 2080, 994, 2150), 50, 50, paint);

        // The fill ends at 954 * SDNN / 100 + 20 from a start of 40; e.g. SDNN 50 gives 497. Amber
        // is rgb(255, 187, 0).
        if ((int) (954 * (ppgResults.get(position).getSdnn()) / 100d) < 50) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.rgb(0xff,0xbb,0));
            canvas.drawRoundRect(new RectF(40, 2080, (int) (954 * (ppgResults.get(position).getSdnn()) / 100d) + 20, 2150), 50, 50, paint);
        } else {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.rgb(0xff,0xbb,0));
            // Above 100 the width uses the clamped 100, so the fill ends at 974, and a rounded
            // 90-pixel cap from 904 to 994 reaches the track end.
            if (ppgResults.get(position).getSdnn() > 100) {
                canvas.drawRoundRect(new RectF(40, 2080, (int) (954 * sdnn / 100d) + 20, 2150), 50, 50, paint);
                canvas.drawRoundRect(new RectF((int) (954 * sdnn / 100d) + 40 - 90, 2080, (int) (954 * sdnn / 100d) + 40, 2150), 50, 50, paint);
            } else {
                canvas.drawRoundRect(new RectF(40, 2080, (int) (954 * (ppgResults.get(position).getSdnn()) / 100d) + 20, 2150), 50, 50, paint);
                canvas.drawRoundRect(new RectF((int) (954 * (ppgResults.get(position).getSdnn()) / 100d) + 40 - 50, 2080, (int) (954 * (ppgResults.get(position).getSdnn()) / 100d) + 40, 2150), 0, 0, paint);
            }
        }

        TextView sdnnCommentTextView = new TextView(MainActivity.mainContext);
        sdnnCommentTextView.setText(MainActivity.mainContext.getResources().getString(R.string.st_sdnn_bar));
        if( locale == 1 || locale == 3 || locale == 4) {
            sdnnCommentTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 30);
        }
        else{
            sdnnCommentTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 27);
        }
        sdnnCommentTextView.setLines(5);
        sdnnCommentTextView.setTextColor(Color.BLACK);
        sdnnCommentTextView.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);

        sdnnCommentTextView.layout(40, 2160, 994, 2250);
        canvas.save();
        canvas.translate(40, 2160);
        sdnnCommentTextView.draw(canvas);
        canvas.restore();

        /*스트레스 점수 bar view*/
        paint.setStrokeWidth(3);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(20, 2250, 1004, 2250, paint);
        paint.setColor(Color.BLACK);

        drawRectText(getResources().getString(R.string.st_stressscore) + " : " + (int)ppgResults.get(position).getStressScore(), canvas, new Rect(40, 2270, 994, 2340), paint, 40);

        // Reuses the gradient drawable with new bounds, 40..994 and y 2330..2410; the earlier draw
        // is already on the canvas and is unaffected.
        graroundrect.setBounds(40, 2330, 994, 2410);
        graroundrect.draw(canvas);

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.BLUE);
        // Blue 10-pixel marker over the gradient bar at 40 + score * 9.54, with the score
        // truncated first; e.g. 40 sits at 421.6.
        canvas.drawRoundRect(new RectF((float) (40 + (int) ppgResults.get(position).getStressScore() / 100d * 954) - 5, 2325, (float) (40 + (int) ppgResults.get(position).getStressScore() / 100d * 954) + 5, 2415), 50, 50, paint);
        paint.setColor(Color.BLACK);

        TextView stressScoreCommentTextView = new TextView(MainActivity.mainContext);
        stressScoreCommentTextView.setText(MainActivity.mainContext.getResources().getString(R.string.st_stress_score_info));
        if( locale == 1 || locale == 3 || locale == 4) {
            stressScoreCommentTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 30);
        }
        else{
            stressScoreCommentTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 27);
        }
        stressScoreCommentTextView.setLines(5);
        stressScoreCommentTextView.setTextColor(Color.BLACK);
        stressScoreCommentTextView.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);

        stressScoreCommentTextView.layout(40, 2410, 994, 2500);
        canvas.save();
        canvas.translate(40, 2410);
        stressScoreCommentTextView.draw(canvas);
        canvas.restore();

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.LTGRAY);
        /*종합 분석 영역*/
        Drawable overallInfoFrame = MainActivity.mainContext.getResources().getDrawable(R.drawable.overallframe);
        // The overall frame spans the full width minus 20-pixel margins, from y 2520 to 3076.
        overallInfoFrame.setBounds(20, 2520, (int) (width - 20f), (int) (height - 20f));
        overallInfoFrame.draw(canvas);
        paint.setColor(Color.BLACK);
        drawRectText(MainActivity.mainContext.getResources().getString(R.string.st_overall_result), canvas, new Rect(40, 2520, 420, 2640), paint, 50);

        // Four rows 120 pixels apart from y 2620, each a colored title at x 40 and its comment at
        // x 240 in 25-pixel text, using the same comment methods as the on-screen summary.
        TextView orHrResultTitleReport = new TextView(MainActivity.mainContext);
        orHrResultTitleReport.setText(MainActivity.mainContext.getResources().getString(R.string.st_heartbeat));
        if( locale == 1 || locale == 3 || locale == 4) {
            orHrResultTitleReport.setTextSize(TypedValue.COMPLEX_UNIT_PX, 30);
        }
        else{
            orHrResultTitleReport.setTextSize(TypedValue.COMPLEX_UNIT_PX, 27);
        }
        orHrResultTitleReport.setTextColor(MainActivity.mainContext.getResources().getColor(R.color.avg_hrt_range));
        orHrResultTitleReport.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);

        orHrResultTitleReport.layout(40, 2620, 204, 2740);
        canvas.save();
        canvas.translate(40, 2620);
        orHrResultTitleReport.draw(canvas);
        canvas.restore();

        TextView orHrResultCommentReport = new TextView(MainActivity.mainContext);
        // type 2 keeps the artifact override active, as on screen.
        orHrResultCommentReport.setText(getHrtComment(ppgResults.get(position).getHrtState(), ppgResults.get(position).getAge(), ppgResults.get(position).getArtifact(), 2));

        orHrResultCommentReport.setTextSize(TypedValue.COMPLEX_UNIT_PX, 25);
        orHrResultCommentReport.setTextColor(Color.BLACK);
        orHrResultCommentReport.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);

        orHrResultCommentReport.layout(240, 2620, 2008, 2740);
        canvas.save();
        canvas.translate(240, 2620);
        orHrResultCommentReport.draw(canvas);
        canvas.restore();

        TextView orApgResultTitleReport = new TextView(MainActivity.mainContext);
        orApgResultTitleReport.setText(MainActivity.mainContext.getResources().getString(R.string.st_arterial));
        if( locale == 1 || locale == 3 || locale == 4) {
            orApgResultTitleReport.setTextSize(TypedValue.COMPLEX_UNIT_PX, 30);
        }
        else{
            orApgResultTitleReport.setTextSize(TypedValue.COMPLEX_UNIT_PX, 27);
        }
        orApgResultTitleReport.setTextColor(MainActivity.mainContext.getResources().getColor(R.color.rsa_diff_sel));
        orApgResultTitleReport.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);

        orApgResultTitleReport.layout(40, 2740, 204, 2860);
        canvas.save();
        canvas.translate(40, 2740);
        orApgResultTitleReport.draw(canvas);
        canvas.restore();

        TextView orApgResultCommentReport = new TextView(MainActivity.mainContext);
        orApgResultCommentReport.setText(getApgComment(ppgResults.get(position).getWaveType()));
        orApgResultCommentReport.setTextSize(TypedValue.COMPLEX_UNIT_PX, 25);
        orApgResultCommentReport.setTextColor(Color.BLACK);
        orApgResultCommentReport.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);

        orApgResultCommentReport.layout(240, 2740, 2008, 2860);
        canvas.save();
        canvas.translate(240, 2740);
        orApgResultCommentReport.draw(canvas);
        canvas.restore();

        /*ppg*/
        TextView orPpgResultTitleReport = new TextView(MainActivity.mainContext);
        orPpgResultTitleReport.setText(MainActivity.mainContext.getResources().getString(R.string.st_stress));
        if( locale == 1 || locale == 3 || locale == 4) {
            orPpgResultTitleReport.setTextSize(TypedValue.COMPLEX_UNIT_PX, 30);
        }
        else{
            orPpgResultTitleReport.setTextSize(TypedValue.COMPLEX_UNIT_PX, 27);
        }
        orPpgResultTitleReport.setTextColor(MainActivity.mainContext.getResources().getColor(R.color.measure_btn));
        orPpgResultTitleReport.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);

        orPpgResultTitleReport.layout(40, 2860, 204, 2980);
        canvas.save();
        canvas.translate(40, 2860);
        orPpgResultTitleReport.draw(canvas);
        canvas.restore();

        TextView orPpgResultCommentReport = new TextView(MainActivity.mainContext);
        // Same HRV comment as orPpgResultComment.
        orPpgResultCommentReport.setText(getHrvComment(ppgResults.get(position).getSdnnState(),ppgResults.get(position).getPsiState(),ppgResults.get(position).getMsiState()));
        orPpgResultCommentReport.setTextSize(TypedValue.COMPLEX_UNIT_PX, 25);
        orPpgResultCommentReport.setTextColor(Color.BLACK);
        orPpgResultCommentReport.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);

        orPpgResultCommentReport.layout(240, 2860, 2008, 2980);
        canvas.save();
        canvas.translate(240, 2860);
        orPpgResultCommentReport.draw(canvas);
        canvas.restore();

        /*etc*/
        TextView orEtcResultTitleReport = new TextView(MainActivity.mainContext);
        orEtcResultTitleReport.setText(MainActivity.mainContext.getResources().getString(R.string.st_recommendation));
        if( locale == 1 || locale == 3 || locale == 4) {
            orEtcResultTitleReport.setTextSize(TypedValue.COMPLEX_UNIT_PX, 30);
        }
        else{
            orEtcResultTitleReport.setTextSize(TypedValue.COMPLEX_UNIT_PX, 27);
        }
        orEtcResultTitleReport.setTextColor(MainActivity.mainContext.getResources().getColor(R.color.sdnn));
        orEtcResultTitleReport.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);

        orEtcResultTitleReport.layout(40, 2980, 204, 3100);
        canvas.save();
        canvas.translate(40, 2980);
        orEtcResultTitleReport.draw(canvas);
        canvas.restore();

        TextView orEtcResultCommentReport = new TextView(MainActivity.mainContext);
        // Same recommendation as orEtcResultComment, computed from the raw states.
        orEtcResultCommentReport.setText(GetResultComment(ppgResults.get(position).getPsiState(),ppgResults.get(position).getMsiState(),ppgResults.get(position).getAge(),ppgResults.get(position).getSdnnState(),(int)ppgResults.get(position).getMhrt()));
        orEtcResultCommentReport.setTextSize(TypedValue.COMPLEX_UNIT_PX, 25);
        orEtcResultCommentReport.setTextColor(Color.BLACK);
        orEtcResultCommentReport.setTextAlignment(View.TEXT_ALIGNMENT_VIEW_START);

        orEtcResultCommentReport.layout(240, 2980, 2008, 3100);
        canvas.save();
        canvas.translate(240, 2980);
        orEtcResultCommentReport.draw(canvas);
        canvas.restore();


        // Fixed path in the external storage root. shareImage reads this same path, so the image
        // must be written before shareImage runs.
        File file = new File(Environment.getExternalStorageDirectory() + "/sign.png");

        // try-with-resources closes the stream even when compress fails. Failures are only logged,
        // and the bitmap is still returned.
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            e.printStackTrace();
        }


        // makeResultImage discards the returned bitmap and relies on the written file.
        return bitmap;
    }


    /**
     * Renders any view off-screen: layout gives it the requested size, and it then draws into a
     * fresh bitmap of that size.
     */
    public static Bitmap loadBitmapFromView(View v, int w, int h) {
        // Needed for views never attached to a window, such as reportChart, which otherwise have
        // zero size and draw nothing.
        v.layout(0, 0, w, h);

        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);

        v.draw(c);

        return b;
    }

    /**
     * Draws one line of text centered in r. Text wider than r loses characters equally from both
     * ends instead of wrapping.
     */
    private void drawRectText(String text, Canvas canvas, Rect r, Paint paint, float size) {
        paint.setTextSize(size);
        paint.setTextAlign(Paint.Align.CENTER);
        // breakText counts how many characters from the start fit in the width; e.g. for 20
        // characters of which 14 fit, it returns 14.
        int numOfChars = paint.breakText(text, true, r.width(), null);
        // Moves that window to the middle: (20 - 14) / 2 = 3, so characters 3..16 are drawn.
        int start = (text.length() - numOfChars) / 2;
        // x is the center because the paint is center-aligned; y is the baseline, so the text sits
        // just above the vertical center. The paint keeps this size and CENTER alignment for later
        // calls.
        canvas.drawText(text, start, start + numOfChars, r.exactCenterX(), r.exactCenterY(), paint);
    }

    /**
     * Builds and writes the report image for the result at position.
     */
    public void makeResultImage() {
        saveSignature();
    }

    /**
     * Sends the PNG written by saveSignature through the system chooser as a file Uri.
     */
    public void shareImage() {

        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/png");
        String imagePath = Environment.getExternalStorageDirectory() + "/sign.png";

        File imageFileToShare = new File(imagePath);

        Uri uri = Uri.fromFile(imageFileToShare);
        share.putExtra(Intent.EXTRA_STREAM, uri);

        // The chooser title is fixed English text.
        startActivity(Intent.createChooser(share, "Share Result!"));
    }

    /**
     * Builds and shares the report once storage access is available. Before Android 6.0
     * permissions are granted at install, so it proceeds directly; later versions first check both
     * storage permissions at runtime.
     */
    private void checkPermission() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // The dialog is created already shown, dismissed at once, then shown again from a
            // posted runnable. The image work is posted 500 ms later on the main looper and
            // dismisses the dialog when done.
            ProgressDialog progressDialog = ProgressDialog.show(this, "Image making…", "Wait!");
            progressDialog.dismiss();
            // new Handler() binds to the current thread's looper, here the UI thread.
            Handler pHandler = new Handler();
            pHandler.post(new Runnable() {

                @Override
                public void run() {
                    progressDialog.show();
                }
            });

            // Drawing, writing and sharing all run on the main thread after the delay. The calls
            // run in sequence, so makeResultImage finishes writing the file before shareImage
            // reads it.
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    makeResultImage();
                    shareImage();
                    progressDialog.dismiss();
                }
            }, 500);
        } else {
            // Both read and write permissions must be granted for the direct path.
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                    checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                ProgressDialog progressDialog = ProgressDialog.show(this, "Image making…", "Wait!");
                progressDialog.dismiss();
                Handler pHandler = new Handler();
                pHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        progressDialog.show();
                    }
                });

                uiHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        makeResultImage();
                        shareImage();
                        progressDialog.dismiss();
                    }
                }, 500);
            } else {
                // Shows a short toast when the system reports that a rationale is due, then
                // requests both permissions with code MY_PERMISSION_REQUEST_STORAGE.
                if (shouldShowRequestPermissionRationale
                        (Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    Toast.makeText(this, "Read/Write external storage",
                            Toast.LENGTH_SHORT).show();
                }
                requestPermissions(new String[]{Manifest.permission
                                .READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        MY_PERMISSION_REQUEST_STORAGE);
            }
        }
    }
}
