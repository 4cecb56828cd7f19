/*
 * Shows a user's stored RSA result records one at a time, with a score, a row of five grade
 * images, values from a matching PPG record and a PSD chart. onCreate loads all result records and
 * a list of PPG records from DBManager and closes the database. It then sizes the buttons, and
 * init binds the views, picks text sizes from screen density and shows the last record through
 * insertData. The left and right buttons move one shared position index across both lists and
 * redraw through insertData. While in front, the activity registers its handler on the shared
 * device connector, so a USB detach message opens a dialog that restarts the app.
 */
package com.fenmedor.rnd.newsmartpulse.Activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenmedor.rnd.newsmartpulse.DB.DBManager;
import com.fenmedor.rnd.newsmartpulse.MainActivity;
import com.fenmedor.rnd.newsmartpulse.R;
import com.fenmedor.rnd.newsmartpulse.VO.Member;
import com.fenmedor.rnd.newsmartpulse.VO.PPGResult;
import com.fenmedor.rnd.newsmartpulse.VO.RSAResult;
import com.fenmedor.rnd.newsmartpulse.connection.DeviceConnector;
import com.fenmedor.rnd.newsmartpulse.View.LeftButton;
import com.fenmedor.rnd.newsmartpulse.View.PsdView;
import com.fenmedor.rnd.newsmartpulse.View.RightButton;
import com.fenmedor.rnd.newsmartpulse.util.Utils;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Depends on static state set elsewhere: SelectUserActivity's connector, connection state and USB
 * callback, and MainActivity's userId, metrics and displayInches must all hold values before this
 * activity is created.
 */
public class RsaResultActivity extends AppCompatActivity {
    private static final String TAG = RsaResultActivity.class.getSimpleName();
    /** 위젯 **/
    TextView realBC, realBCTitle, targetBC, targetBCTitle, grade, gradeTitle, time, timeTitle, maxHrt, maxHrtTitle, minHrt, minHrtTitle, tvScore, tv_name, tvUserName;
    PsdView psd;
    ImageView imgRsa1, imgRsa2, imgRsa3, imgRsa4, imgRsa5;
    LeftButton leftButton;
    RightButton rightButton;
    /**
     * Minimum height for both arrow buttons, one thirteenth of the window height in pixels;
     * getWindowSizeAtProgress must set it before init reads it, or the buttons get a minimum of 0.
     */
    int btnHeight;

    //Member
    Member member;
    /** DB **/
    DBManager db;
    /**
     * Every RSA result of the user, in the order the DB query returns them; position indexes this
     * list and the last entry is shown first.
     */
    ArrayList<RSAResult> rsaResults;
    /**
     * PPG records indexed by the same position as rsaResults; insertData needs an entry here at
     * every index rsaResults has, or get throws IndexOutOfBoundsException.
     */
    ArrayList<PPGResult> ppgResults;
    /**
     * Index of the displayed record, kept between 0 and rsaResults.size()-1 by the button
     * handlers; insertData needs at least one stored result, since position then indexes the lists
     * directly.
     */
    int position = 0;
    /**
     * Score of the displayed record, either the stored one or one derived in insertData; each call
     * overwrites it.
     */
    double tempScore;
    /**
     * Chart values for the displayed record, rebuilt as a new list on every insertData call and
     * handed to the PSD view.
     */
    ArrayList<Float> psdViewValueArr;
    /**
     * Set only by getWindowSize, from the size passed in and the screen shape.
     */
    float textFontSize;
    Context mContext;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Done on every resume, so each time this screen comes back to the front the shared
        // connector is pointed at mHandler here.
        SelectUserActivity.connector.setHandler(mHandler);
    }
    /**
     * Reads the data and sizes the buttons before init, because init uses btnHeight and insertData
     * reads the lists; all reads go through MainActivity.userId, so that must be set first.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rsa_result);
        Log.d(TAG, "??????");
        //1. 결과를 리스트에 담기
        // Only in connection state 2 is the stop flag cleared and the USB attach callback run
        // again.
        if(SelectUserActivity.m_connectionState ==DeviceConnector.CONNECTED_USB){
            SelectUserActivity.stopSignal = false;
            SelectUserActivity.usbCallback.onAttach();
        }
        //1. DB
        db = DBManager.getInstance(getApplication());
        // Holds every result of the user; with three stored records the screen opens at index 2.
        rsaResults = db.selectAllRSAResult(MainActivity.userId);
        // Mode 3 is passed as the query argument; the returned list is read by index alongside
        // rsaResults, not matched by date.
        ppgResults = db.selectRSAPPGResultWithMode(MainActivity.userId,3);
        member = db.selectMemberInfo(MainActivity.userId);
        position=rsaResults.size()-1;
        // Runs before init so btnHeight already holds its value when init calls setMinimumHeight.
        getWindowSizeAtProgress();
        // Closed once all three reads are done; later paging works only on the lists already in
        // memory, so results stored while this screen is open are not shown.
        db.close();

        init();
    }
    //2. 위젯 초기화
    public void init() {
        // Binds every view, sets text sizes, wires the two arrow buttons and then shows the last
        // record.
        psd=(PsdView)findViewById(R.id.psd);
        tvScore=(TextView)findViewById(R.id.tv_rsa_score);
        tvUserName=(TextView)findViewById(R.id.tv_user_name);
        tv_name=(TextView)findViewById(R.id.tv_name);
        time=(TextView)findViewById(R.id.tv_rsa_time);
        grade=(TextView)findViewById(R.id.tv_rsa_grade);
        targetBC=(TextView)findViewById(R.id.tv_rsa_target_bc);
        minHrt=(TextView)findViewById(R.id.tv_rsa_min_hrt);
        maxHrt=(TextView)findViewById(R.id.tv_rsa_max_hrt);
        imgRsa1=(ImageView)findViewById(R.id.img_rsa_1);
        imgRsa2=(ImageView)findViewById(R.id.img_rsa_2);
        imgRsa3=(ImageView)findViewById(R.id.img_rsa_3);
        imgRsa4=(ImageView)findViewById(R.id.img_rsa_4);
        imgRsa5=(ImageView)findViewById(R.id.img_rsa_5);
        timeTitle=(TextView)findViewById(R.id.tv_rsa_time_title);
        gradeTitle=(TextView)findViewById(R.id.tv_rsa_grade_title);
        targetBCTitle=(TextView)findViewById(R.id.tv_rsa_target_bc_title);
        minHrtTitle=(TextView)findViewById(R.id.tv_rsa_min_hrt_title);
        maxHrtTitle=(TextView)findViewById(R.id.tv_rsa_max_hrt_title);
        leftButton=(LeftButton)findViewById(R.id.btn_left);
        rightButton=(RightButton)findViewById(R.id.btn_right);
        leftButton.setMinimumHeight(btnHeight);
        rightButton.setMinimumHeight(btnHeight);

        // Uses the metrics stored statically in MainActivity, not this window's own; sizes below
        // are in dip, chosen by density bucket. Example: a 320 dpi screen of 6 inches takes the
        // 320 to 479 branch with displayInches not above 8.5, giving 22 for user name, score and
        // name and 17 for the other labels.
        DisplayMetrics metrics = MainActivity.metrics;

        if(metrics.densityDpi<120){
            tvUserName.setTextSize(TypedValue.COMPLEX_UNIT_DIP,33);
            tvScore.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 33);
            tv_name.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 33);
            grade.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);
            targetBC.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);
            minHrt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);
            maxHrt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);
            timeTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);
            gradeTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);
            targetBCTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);
            time.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 33);
            minHrtTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);
            maxHrtTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);
        }else if(metrics.densityDpi>=120 && metrics.densityDpi<160){
            tvUserName.setTextSize(TypedValue.COMPLEX_UNIT_DIP,38);
            tvScore.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 33);
            tv_name.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 33);
            grade.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);
            targetBC.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);
            minHrt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);
            maxHrt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);
            timeTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);
            gradeTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);
            targetBCTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);
            time.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 33);
            minHrtTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);
            maxHrtTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);
        }else if(metrics.densityDpi>=160 && metrics.densityDpi<240){
            // Within the 160 to 479 dpi buckets, a display over 8.5 inches gets larger text than a
            // smaller one of the same density; below 160 dpi and from 480 dpi up, size in inches
            // is not checked.
            if(MainActivity.displayInches > 8.5){
                tvUserName.setTextSize(TypedValue.COMPLEX_UNIT_DIP,33);
                tvScore.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 33);
                tv_name.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 33);
                grade.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);
                targetBC.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);
                minHrt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);
                maxHrt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);
                timeTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);
                gradeTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);
                targetBCTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);
                time.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 35);
                minHrtTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);
                maxHrtTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28);
            }else{
                tvUserName.setTextSize(TypedValue.COMPLEX_UNIT_DIP,26);
                tvScore.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 26);
                tv_name.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 26);
                grade.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 21);
                targetBC.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 21);
                minHrt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 21);
                maxHrt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 21);
                timeTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 21);
                gradeTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 21);
                targetBCTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 21);
                time.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 21);
                minHrtTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 21);
                maxHrtTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 21);
            }
        }else if(metrics.densityDpi>=240 && metrics.densityDpi<320){
            if(MainActivity.displayInches > 8.5) {
                tvUserName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 31);
                tvScore.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 31);
                tv_name.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 31);
                grade.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 26);
                targetBC.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 26);
                minHrt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 26);
                maxHrt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 26);
                timeTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 26);
                gradeTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 26);
                targetBCTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 26);
                time.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 26);
                minHrtTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 26);
                maxHrtTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 26);
            }else{
                tvUserName.setTextSize(TypedValue.COMPLEX_UNIT_DIP,24);
                tvScore.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
                tv_name.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
                grade.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                targetBC.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                minHrt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                maxHrt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                timeTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                gradeTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                targetBCTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                time.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                minHrtTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                maxHrtTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            }
        }else if(metrics.densityDpi>=320 && metrics.densityDpi<480){
            if(MainActivity.displayInches > 8.5) {
                tvUserName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 29);
                tvScore.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 29);
                tv_name.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 29);
                grade.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
                targetBC.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
                minHrt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
                maxHrt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
                timeTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
                gradeTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
                targetBCTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
                time.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
                minHrtTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
                maxHrtTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
            }else{
                tvUserName.setTextSize(TypedValue.COMPLEX_UNIT_DIP,22);
                tvScore.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
                tv_name.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
                grade.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
                targetBC.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
                minHrt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
                maxHrt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
                timeTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
                gradeTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
                targetBCTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
                time.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
                minHrtTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
                maxHrtTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
            }
        }else if(metrics.densityDpi>=480 && metrics.densityDpi<640){
            tvUserName.setTextSize(TypedValue.COMPLEX_UNIT_DIP,20);
            tvScore.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            tv_name.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            grade.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            targetBC.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            minHrt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            maxHrt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            timeTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            gradeTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            targetBCTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            time.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            minHrtTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            maxHrtTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        }else if(metrics.densityDpi>=640){
            tvUserName.setTextSize(TypedValue.COMPLEX_UNIT_DIP,18);
            tvScore.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
            tv_name.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
            grade.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
            targetBC.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
            minHrt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
            maxHrt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
            timeTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
            gradeTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
            targetBCTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
            time.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
            minHrtTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
            maxHrtTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        }

        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap moves one record toward index 0 and redraws; at index 0 a tap does
                // nothing.
                if (position > 0) {
                    position -= 1;
                    insertData();
                }
            }
        });
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops at the last index, so with 3 records position can reach 2 at most.
                if (position < rsaResults.size() - 1) {
                    position += 1;
                    insertData();
                }
            }
        });
        // Position is reset to the last index here as well as in onCreate, so init always opens on
        // the last record of the list.
        position = rsaResults.size()-1;
        insertData();

    }
    //3. 결과 데이터 삽입
    public void insertData() {
        // Redraws every field from rsaResults.get(position) and ppgResults.get(position); the
        // arrows are shown or hidden first, so the first record hides the left one and the last
        // hides the right one, and with a single record both are hidden.
        if (position <= 0) {
            leftButton.setVisibility(View.INVISIBLE);
        } else {
            leftButton.setVisibility(View.VISIBLE);
        }
        if (position >= rsaResults.size() - 1) {
            rightButton.setVisibility(View.INVISIBLE);
        } else {
            rightButton.setVisibility(View.VISIBLE);
        }
        //set name
        tvUserName.setText(member.getEmail());
        //3. 결과 리스트에서 현재 선택된 결과를 가져와서 세팅
        //4. 결과 정보들 셋팅
       //3-1. 타이틀에 현재 측정 날짜 보여주기
        setTitle(""+Utils.ymdhmsDate(rsaResults.get(position).getDate()));
        //3-2. 휴식 시간
        time.setText(rsaResults.get(position).getTime()+getString(R.string.st_min));
        //3-3. 난이도(도전 단계) -> 난이도 구하는 방식
        if (rsaResults.get(position).getMode() <= 2) {
            // Modes up to 2 give the easy label, mode 3 the normal label and higher modes the
            // difficult label; each record gets exactly one of them.
            grade.setText(R.string.st_easy_step);
        }
        else if (rsaResults.get(position).getMode() == 3) {
            grade.setText(R.string.st_normal_step);
        }
        else if (rsaResults.get(position).getMode() >= 3) {
            grade.setText(R.string.st_dificult_step);
        }
        //3-4. 목표 호흡 셋팅해서 가져오기
        targetBC.setText(rsaResults.get(position).getTargetBC() + "");
        //3-4. minHrt, maxHrt 셋팅해서 가져오기
        minHrt.setText(Math.round(ppgResults.get(position).getMinHrt())+"");
        // Minimum and maximum come from the PPG record at the same index and are rounded to whole
        // numbers with Math.round, so 71.5 shows as 72 and 71.4 as 71.
        maxHrt.setText(Math.round(ppgResults.get(position).getMaxHrt())+"");
        //3-6. 점수 셋팅
        if(rsaResults.get(position).getRsaScore()==0){
            // When the stored score is 0, the score is derived from the gap between the target and
            // real values, starting with their absolute difference; target 6 and real 5 give 1.
            tempScore = Math.abs(rsaResults.get(position).getTargetBC() - rsaResults.get(position).getRealBC());
            // The gap as a percentage of the target is subtracted from 100: 100 - (1/6)*100 gives
            // 83.33. A gap larger than the target gives a negative score, so target 6 and real 13
            // give -16.67, which falls to the lowest grade.
            tempScore = (100 - (tempScore / rsaResults.get(position).getTargetBC()) * 100);
            // Rounded to a whole number before grading, so 83.33 becomes 83.0 and lands in the
            // excellent grade.
            tempScore = Math.round(tempScore);
        }else{
            // Any nonzero stored score is used as it is, with no rounding here.
            tempScore = rsaResults.get(position).getRsaScore();
        }

        // All five grade images go back to their off state first, so the previous record's lit
        // image does not stay on after paging; exactly one is turned on below.
        imgRsa1.setImageResource(R.drawable.img_rsa_result1_off);
        imgRsa2.setImageResource(R.drawable.img_rsa_result2_off);
        imgRsa3.setImageResource(R.drawable.img_rsa_result3_off);
        imgRsa4.setImageResource(R.drawable.img_rsa_result4_off);
        imgRsa5.setImageResource(R.drawable.img_rsa_result5_off);
        String rsaScoreText;
        // The grade follows the score rounded to one decimal, as shown: 90.06 gives 90.1 and
        // counts as perfect, 90.04 gives 90.0 and falls to excellent.
        if (Math.round((tempScore*10))/10.0 > 90) {
            // Each grade text joins the label, the score title and tempScore with one decimal,
            // formatted in the device's default locale; only the fifth image is lit in this
            // branch.
            rsaScoreText = getString(R.string.st_rsa_perfect) + " " + getString(R.string.st_rsa_score) + " : " + String.format("%.1f", tempScore);
            imgRsa5.setImageResource(R.drawable.img_rsa_result5);
        } else if (Math.round((tempScore*10))/10.0 > 80) {
            rsaScoreText = getString(R.string.st_rsa_excellent) + " " + getString(R.string.st_rsa_score) + " : " + String.format("%.1f", tempScore);
            imgRsa4.setImageResource(R.drawable.img_rsa_result4);
        } else if (Math.round((tempScore*10))/10.0 > 70) {
            rsaScoreText = getString(R.string.st_rsa_good) + " " + getString(R.string.st_rsa_score) + " : " + String.format("%.1f", tempScore);
            // Bounds are strict, so a rounded score of exactly 80.0 lands here as good rather than
            // excellent.
            imgRsa3.setImageResource(R.drawable.img_rsa_result3);
        } else if (Math.round((tempScore*10))/10.0 > 60) {
            rsaScoreText = getString(R.string.st_rsa_poor) + " " + getString(R.string.st_rsa_score) + " : " + String.format("%.1f", tempScore);
            imgRsa2.setImageResource(R.drawable.img_rsa_result2);
        } else {
            rsaScoreText = getString(R.string.st_rsa_tryagain) + " " + getString(R.string.st_rsa_score) + " : " + String.format("%.1f", tempScore);
            // Scores of 60 and below, including negative derived scores, light the first image.
            imgRsa1.setImageResource(R.drawable.img_rsa_result1);
        }
        tvScore.setText(rsaScoreText + "");
        //3-7. PSD 셋팅
        String psdViewValueStr[] = rsaResults.get(position).getPsdData().split(" ");
        // A fresh list per record, so no values from the previous record remain.
        psdViewValueArr = new ArrayList<Float>();
        // Starts at 1, so the first space-separated token of the stored PSD string is never
        // charted; for "x 0.123 4.567" the chart gets [0.12, 4.57]. Tokens must be numbers
        // separated by single spaces, since the empty token from two spaces makes Float.parseFloat
        // throw NumberFormatException.
        for (int i = 1; i < psdViewValueStr.length; i++) {
            // Rounding to two decimals goes through String.format in Locale.US, so the decimal
            // separator is a dot that Float.parseFloat reads in every device locale.
            String rounded = String.format(Locale.US, "%.2f", Float.parseFloat(psdViewValueStr[i]));
            psdViewValueArr.add(Float.parseFloat(rounded));

        }
        //4. PSDView 그리때 필요한 값들 넘겨주기
        psd.setValue(psdViewValueArr, rsaResults.get(position).getTargetBC() / rsaResults.get(position).getTime(), rsaResults.get(position).getTime());
    }
    //버튼 높이 설정
    public void getWindowSizeAtProgress(){
        // Reads this window's own metrics.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Pixels over dpi give inches, squared here: 1080 pixels at 420 dpi give about 2.57
        // inches, squared about 6.61; x and y are used in the condition and the log line.
        double x = Math.pow(dm.widthPixels / dm.xdpi, 2);
        double y = Math.pow(dm.heightPixels / dm.ydpi, 2);
        int realWidth= dm.widthPixels;
        // realHeight, a fifteenth of the height, only goes to the log line.
        int realHeight= dm.heightPixels/15;
        Log.i(TAG,"realWidth : "+realWidth+", realHeight : "+realHeight+", x : "+x+", y : "+y);

        if (x < y && x < 10) {
            // Integer division: a 1920-pixel-high window gives 147, a 1280-pixel one gives 98.
            btnHeight=dm.heightPixels/13;
        }
        else{

            btnHeight=dm.heightPixels/13;
        }
    }
    /**
     * Only the toolbar home button is handled, as a back press; true is returned for every item,
     * so none is passed on to the superclass.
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
     * Divides smallSize by a factor chosen from screen shape and width and stores the result in
     * textFontSize; x < 10 means a width under about 3.16 inches. Example: a 1080-pixel portrait
     * phone 2.57 inches wide with smallSize 30 gets 30 / 2.5 = 12. Cases no branch matches, such
     * as x equal to y or a landscape screen with x at most 10, keep smallSize unchanged.
     */
    public void getWindowSize(float smallSize){
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        double x = Math.pow(dm.widthPixels / dm.xdpi, 2);
        double y = Math.pow(dm.heightPixels / dm.ydpi, 2);
        if (x < y && x < 10 && dm.widthPixels <= 1080) {
            textFontSize = smallSize / 2.5F;
        } else if (x < y && x < 10 && dm.widthPixels > 1080) {
            textFontSize = smallSize / 3.5F;
        } else if (x > y && x > 10 && dm.widthPixels <= 1080) {
            textFontSize = smallSize / 1.2F;
        } else if (x > y && x > 10 && dm.widthPixels > 1080) {
            textFontSize = smallSize / 1.4F;
        } else {
            textFontSize = smallSize / 1.0F;
        }
    }
    private void DialogUSBDetach() {

        // The dialog is built only while the activity is not finishing, so no dialog is shown for
        // an activity that is already closing.
        if (!this.isFinishing()) {
            AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);
            // Not cancelable, so the back key cannot dismiss it; the confirm button is the only
            // way out.
            alt_bld.setMessage(getString(R.string.st_usb_disconn)).setCancelable(
                    false).setPositiveButton(getString(R.string.st_confirmation),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // Fetches the app's launch intent, starts it with
                            // FLAG_ACTIVITY_CLEAR_TOP, sends this task to the back, finishes and
                            // then kills the current process, so the launch activity is requested
                            // before the process ends.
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
     * Builds the same restart dialog as DialogUSBDetach but with the BLE message, and it runs
     * without an isFinishing check.
     */
    private void DialogBLEDetach() {

        AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);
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
     * Created with the activity on the main thread, so messages are handled there; only what == 99
     * is acted on, and any other message is logged and ignored.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Log.i(TAG, "recv msg = " + msg.what);
            switch (msg.what) {
                // USB detached
                case 99:
                    Toast.makeText(getApplicationContext(),"detach on measurement Activity",Toast.LENGTH_LONG).show();
                    DialogUSBDetach();
                    break;
            }

        }
    };
}
