/*
 * Shows result cards for blood, stress and training, and opens the matching result activity only
 * when stored results of that kind exist. init, called from onCreateView, copies the text of
 * hidden FitTextView titles and comments into plain TextViews sized by density and display size,
 * and also sets a locale code and textFontSize. onResume reloads three result lists from DBManager
 * for MainActivity.userId and then attaches the click listeners. onClick chooses between launching
 * an activity and showing a no-data toast by checking the size of the matching list. The lists are
 * the state shared by onResume and onClick.
 */
package com.fenmedor.rnd.newsmartpulse.Fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.fenmedor.rnd.newsmartpulse.Activity.BloodResultActivity;
import com.fenmedor.rnd.newsmartpulse.Activity.RsaResultActivity;
import com.fenmedor.rnd.newsmartpulse.Activity.StressResultActivity;
import com.fenmedor.rnd.newsmartpulse.DB.DBManager;
import com.fenmedor.rnd.newsmartpulse.MainActivity;
import com.fenmedor.rnd.newsmartpulse.R;
import com.fenmedor.rnd.newsmartpulse.VO.PPGResult;
import com.fenmedor.rnd.newsmartpulse.VO.RSAResult;
import com.fenmedor.rnd.newsmartpulse.View.FitTextView;

import java.util.ArrayList;
import java.util.Locale;

/**
 * One instance listens on all three cards, and onClick tells them apart by view id.
 */
public class FragmentResult extends Fragment implements View.OnClickListener{

    /**
     * Bundle key under which newInstance stores the position.
     */
    private static final String ARG_POSITION = "position";

    /**
     * Declared but not assigned in this class; calls use getContext() instead.
     */
    Context mContext;

    ViewGroup stressResultCard;
    ViewGroup trainningResultCard;
    ViewGroup bloodResultCard;

    FitTextView bloodTitle;
    FitTextView stressTitle;
    FitTextView trainningTitle;

    FitTextView bloodResultComment;
    FitTextView stressResultComment;
    FitTextView rsaResultComment;

    TextView bloodResultCommentTry;
    TextView stressResultCommentTry;
    TextView rsaResultCommentTry;

    TextView trainningTitleTry;
    TextView stressTitleTry;
    TextView bloodTitleTry;

    /**
     * Refilled on every onResume; onClick reads only their sizes.
     */
    ArrayList<PPGResult> ppgStressResults;
    ArrayList<PPGResult> ppgBloodResults;
    ArrayList<RSAResult> rsaResults;

    /**
     * Set by getWindowSize from the smallest of the three title sizes.
     */
    float textFontSize;
    boolean dataIndex = false;

    /**
     * The position goes into the argument Bundle, which survives fragment recreation.
     */
    public static FragmentResult newInstance(int position) {
        FragmentResult f = new FragmentResult();
        Bundle b = new Bundle();
        b.putInt(ARG_POSITION, position);
        f.setArguments(b);

        return f;
    }


    /**
     * Empty public constructor so the system can recreate the fragment.
     */
    public FragmentResult() {

    }
    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        // Inflated without attaching, because the fragment manager adds the returned view to the
        // container.
        View view = inflater.inflate(R.layout.fragment_result, null);
        init(view);
        return view;
    }

    /**
     * Code set by initLocale from the default locale; it stays 0 until init runs.
     */
    int locale = 0;
    void initLocale(){
        // Each test compares the whole default locale string exactly: ko_KR gives 1, en_US 2,
        // zh_CN 3, ja_JP 4 and de_DE 5. A language alone such as "en", another country such as
        // "en_GB", or a string with a script or variant part falls through to 10.
        if(Locale.getDefault().toString().equals("ko_KR")){
            locale = 1;
        }
        else if(Locale.getDefault().toString().equals("en_US")){
            locale = 2;
        }
        else if(Locale.getDefault().toString().equals("zh_CN")){
            locale = 3;
        }
        else if(Locale.getDefault().toString().equals("ja_JP")){
            locale = 4;
        }
        else if(Locale.getDefault().toString().equals("de_DE")){
            locale = 5;
        }else{
            locale = 10;
        }
    }

    void init(View view){
        stressResultCard = (ViewGroup) view.findViewById(R.id.card_stress_result);
        trainningResultCard = (ViewGroup) view.findViewById(R.id.card_trainning_result);
        bloodResultCard = (ViewGroup) view.findViewById(R.id.card_blood_result);

        bloodTitle = (FitTextView) view.findViewById(R.id.blood_title);
        stressTitle = (FitTextView) view.findViewById(R.id.stress_title);
        trainningTitle = (FitTextView) view.findViewById(R.id.trainning_title);

        bloodResultComment = (FitTextView) view.findViewById(R.id.blood_result_comment);
        stressResultComment = (FitTextView) view.findViewById(R.id.stress_result_comment);
        rsaResultComment = (FitTextView) view.findViewById(R.id.rsa_result_comment);

        bloodResultCommentTry = (TextView) view.findViewById(R.id.blood_result_comment_try);
        stressResultCommentTry = (TextView) view.findViewById(R.id.stress_result_comment_try);
        rsaResultCommentTry = (TextView) view.findViewById(R.id.rsa_result_comment_try);
        // Runs on every view creation, so the code reflects the default locale at that moment; a
        // later change is seen only when the view is rebuilt.
        initLocale();
        Log.i("memberActivity", "locale : " + locale);

        // Sizes are read before the titles are hidden below.
        float stressSize = stressTitle.getTextSize();
        float bloodSize = bloodTitle.getTextSize();
        float trainningSize = trainningTitle.getTextSize();
        // Nested calls give the smallest of the three. Example: 48, 42 and 45 give smallerOf(42,
        // 45) = 42.
        float smallSize = smallerOf(smallerOf(stressSize, bloodSize), trainningSize);

        Log.i("fragmentResult", "stressTitle.getTextScaleX() : " + stressTitle.getTextScaleX() + ", bloodTitle.getTextScaleX() : " + bloodTitle.getTextScaleX() +", trainningTitle.getTextScaleX() : " + trainningTitle.getTextScaleX());
        getWindowSize(smallSize);

        trainningTitleTry = (TextView)view.findViewById(R.id.trainning_title_try);
        stressTitleTry = (TextView)view.findViewById(R.id.stress_title_try);
        bloodTitleTry = (TextView)view.findViewById(R.id.blood_title_try);

        // INVISIBLE keeps each original's layout space while only the Try copies are seen.
        trainningTitle.setVisibility(View.INVISIBLE);
        stressTitle.setVisibility(View.INVISIBLE);
        bloodTitle.setVisibility(View.INVISIBLE);

        bloodResultComment.setVisibility(View.INVISIBLE);
        stressResultComment.setVisibility(View.INVISIBLE);
        rsaResultComment.setVisibility(View.INVISIBLE);

        // Text is copied, not shared, so a later change to a FitTextView is not reflected in its
        // Try view.
        bloodResultCommentTry.setText(bloodResultComment.getText());
        stressResultCommentTry.setText(stressResultComment.getText());
        rsaResultCommentTry.setText(rsaResultComment.getText());

        stressTitleTry.setText(stressTitle.getText());
        bloodTitleTry.setText(bloodTitle.getText());
        trainningTitleTry.setText(trainningTitle.getText());


        // Read as a static field; it must be set before this fragment's view is built, or
        // densityDpi throws a NullPointerException.
        DisplayMetrics metrics = MainActivity.metrics;

        // Text sizes chosen per screen density bucket, larger on tablets (> 8.5 inches)
        if (metrics.densityDpi < 120) {
            bloodTitleTry.setTextSize(TypedValue.COMPLEX_UNIT_DIP,40);
            stressTitleTry.setTextSize(TypedValue.COMPLEX_UNIT_DIP,40);
            trainningTitleTry.setTextSize(TypedValue.COMPLEX_UNIT_DIP,40);

            bloodResultCommentTry.setTextSize(TypedValue.COMPLEX_UNIT_DIP,35);
            stressResultCommentTry.setTextSize(TypedValue.COMPLEX_UNIT_DIP,35);
            rsaResultCommentTry.setTextSize(TypedValue.COMPLEX_UNIT_DIP,35);
        }
        else if (metrics.densityDpi >= 120 && metrics.densityDpi < 160) {
            bloodTitleTry.setTextSize(TypedValue.COMPLEX_UNIT_DIP,38);
            stressTitleTry.setTextSize(TypedValue.COMPLEX_UNIT_DIP,38);
            trainningTitleTry.setTextSize(TypedValue.COMPLEX_UNIT_DIP,38);

            bloodResultCommentTry.setTextSize(TypedValue.COMPLEX_UNIT_DIP,33);
            stressResultCommentTry.setTextSize(TypedValue.COMPLEX_UNIT_DIP,33);
            rsaResultCommentTry.setTextSize(TypedValue.COMPLEX_UNIT_DIP,33);
        }
        else if (metrics.densityDpi >= 160 && metrics.densityDpi < 240) {
            // In the 160–479 dpi buckets, a display over 8.5 inches gets larger text than a
            // smaller screen at the same density.
            if(MainActivity.displayInches > 8.5){

                bloodTitleTry.setTextSize(TypedValue.COMPLEX_UNIT_DIP,33);
                stressTitleTry.setTextSize(TypedValue.COMPLEX_UNIT_DIP,33);
                trainningTitleTry.setTextSize(TypedValue.COMPLEX_UNIT_DIP,33);

                bloodResultCommentTry.setTextSize(TypedValue.COMPLEX_UNIT_DIP,28);
                stressResultCommentTry.setTextSize(TypedValue.COMPLEX_UNIT_DIP,28);
                rsaResultCommentTry.setTextSize(TypedValue.COMPLEX_UNIT_DIP,28);
            }else{
                bloodTitleTry.setTextSize(TypedValue.COMPLEX_UNIT_DIP,24);
                stressTitleTry.setTextSize(TypedValue.COMPLEX_UNIT_DIP,24);
                trainningTitleTry.setTextSize(TypedValue.COMPLEX_UNIT_DIP,24);

                bloodResultCommentTry.setTextSize(TypedValue.COMPLEX_UNIT_DIP,19);
                stressResultCommentTry.setTextSize(TypedValue.COMPLEX_UNIT_DIP,19);
                rsaResultCommentTry.setTextSize(TypedValue.COMPLEX_UNIT_DIP,19);
            }
        }
        else if (metrics.densityDpi >= 240 && metrics.densityDpi < 320) {
            if(MainActivity.displayInches > 8.5){

                bloodTitleTry.setTextSize(TypedValue.COMPLEX_UNIT_DIP,29);
                stressTitleTry.setTextSize(TypedValue.COMPLEX_UNIT_DIP,29);
                trainningTitleTry.setTextSize(TypedValue.COMPLEX_UNIT_DIP,29);

                bloodResultCommentTry.setTextSize(TypedValue.COMPLEX_UNIT_DIP,24);
                stressResultCommentTry.setTextSize(TypedValue.COMPLEX_UNIT_DIP,24);
                rsaResultCommentTry.setTextSize(TypedValue.COMPLEX_UNIT_DIP,24);
            }else{
                bloodTitleTry.setTextSize(TypedValue.COMPLEX_UNIT_DIP,22);
                stressTitleTry.setTextSize(TypedValue.COMPLEX_UNIT_DIP,22);
                trainningTitleTry.setTextSize(TypedValue.COMPLEX_UNIT_DIP,22);

                bloodResultCommentTry.setTextSize(TypedValue.COMPLEX_UNIT_DIP,17);
                stressResultCommentTry.setTextSize(TypedValue.COMPLEX_UNIT_DIP,17);
                rsaResultCommentTry.setTextSize(TypedValue.COMPLEX_UNIT_DIP,17);
            }

        }
        else if (metrics.densityDpi >= 320 && metrics.densityDpi < 480) {
            if(MainActivity.displayInches > 8.5){

                bloodTitleTry.setTextSize(TypedValue.COMPLEX_UNIT_DIP,27);
                stressTitleTry.setTextSize(TypedValue.COMPLEX_UNIT_DIP,27);
                trainningTitleTry.setTextSize(TypedValue.COMPLEX_UNIT_DIP,27);

                bloodResultCommentTry.setTextSize(TypedValue.COMPLEX_UNIT_DIP,22);
                stressResultCommentTry.setTextSize(TypedValue.COMPLEX_UNIT_DIP,22);
                rsaResultCommentTry.setTextSize(TypedValue.COMPLEX_UNIT_DIP,22);
            }else{
                // Example: densityDpi 420 on a 6-inch display gives 20dip titles and 15dip
                // comments, smaller than the 27 and 22 the measurement screen uses on the same
                // device.
                bloodTitleTry.setTextSize(TypedValue.COMPLEX_UNIT_DIP,20);
                stressTitleTry.setTextSize(TypedValue.COMPLEX_UNIT_DIP,20);
                trainningTitleTry.setTextSize(TypedValue.COMPLEX_UNIT_DIP,20);

                bloodResultCommentTry.setTextSize(TypedValue.COMPLEX_UNIT_DIP,15);
                stressResultCommentTry.setTextSize(TypedValue.COMPLEX_UNIT_DIP,15);
                rsaResultCommentTry.setTextSize(TypedValue.COMPLEX_UNIT_DIP,15);
            }

        }
        else if (metrics.densityDpi >= 480 && metrics.densityDpi < 640) {

            // The two highest buckets use the same 21/18 sizes here.
            bloodTitleTry.setTextSize(TypedValue.COMPLEX_UNIT_DIP,21);
            stressTitleTry.setTextSize(TypedValue.COMPLEX_UNIT_DIP,21);
            trainningTitleTry.setTextSize(TypedValue.COMPLEX_UNIT_DIP,21);

            bloodResultCommentTry.setTextSize(TypedValue.COMPLEX_UNIT_DIP,18);
            stressResultCommentTry.setTextSize(TypedValue.COMPLEX_UNIT_DIP,18);
            rsaResultCommentTry.setTextSize(TypedValue.COMPLEX_UNIT_DIP,18);

        }
        else if(metrics.densityDpi >= 640){

            bloodTitleTry.setTextSize(TypedValue.COMPLEX_UNIT_DIP,21);
            stressTitleTry.setTextSize(TypedValue.COMPLEX_UNIT_DIP,21);
            trainningTitleTry.setTextSize(TypedValue.COMPLEX_UNIT_DIP,21);

            bloodResultCommentTry.setTextSize(TypedValue.COMPLEX_UNIT_DIP,18);
            stressResultCommentTry.setTextSize(TypedValue.COMPLEX_UNIT_DIP,18);
            rsaResultCommentTry.setTextSize(TypedValue.COMPLEX_UNIT_DIP,18);

        }


        // These log the hidden originals' sizes, not the sizes just set on the Try views.
        Log.i("fragmentResult", "trainning size : " + trainningTitle.getTextSize());
        Log.i("fragmentResult", "stress size : " + stressTitle.getTextSize());
        Log.i("fragmentResult", "blood size : " + bloodTitle.getTextSize());
    }

    // Returns the smaller of the two values
    public float smallerOf(float a, float b){
        float result = 0;
        // A tie returns a, and so does a NaN in b, because the comparison is then false.
        if(a > b)
            result = b;
        else
            result = a;
        return result;
    }

    public void getWindowSize(float smallSize){
        DisplayMetrics dm = new DisplayMetrics();
        // getActivity() must be non-null; this is reached from onCreateView, while the fragment is
        // attached.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Float division gives inches, and squaring gives widthX and heightX. Their sum is the
        // squared diagonal.
        double widthX = Math.pow(dm.widthPixels / dm.xdpi, 2);
        double heightX = Math.pow(dm.heightPixels / dm.ydpi, 2);
        Math.sqrt(widthX+heightX);
        Log.i("windowsSize", "x : " + widthX + ", y : " + heightX + ", dm.width : " + dm.widthPixels+", dm.height : " + dm.heightPixels);
        // Example: landscape 2560 x 1600 px at 320 dpi is 8 x 5 in, so widthX 64 exceeds both
        // heightX 25 and 10. Because it is wider than 1080 px, the divisor is 1.4 and a smallSize
        // of 42 gives 30.
        if(widthX < heightX && widthX < 10 && dm.widthPixels <= 1080)
            textFontSize = smallSize/(float)2.5;
        else if(widthX < heightX && widthX < 10 && dm.widthPixels > 1080)
            textFontSize = smallSize/(float)3.5;
        else if(widthX > heightX && widthX > 10 && dm.widthPixels <= 1080)
            textFontSize = smallSize/(float)1.2;
        else if(widthX > heightX && widthX > 10 && dm.widthPixels > 1080)
            textFontSize = smallSize/(float)1.4;
        else
            textFontSize = smallSize;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The queries run on every resume, so results saved while a measurement screen was in
        // front are counted when the user returns.
        DBManager db = DBManager.getInstance(getContext());
        // Both PPG queries pass 2 as the second argument; the stress and blood lists differ only
        // in which DBManager method fills them.
        ppgStressResults = db.selectAllPPGResultWithModeStress(MainActivity.userId, 2);
        ppgBloodResults = db.selectAllPPGResultWithMode(MainActivity.userId, 2);
        rsaResults = db.selectAllRSAResult(MainActivity.userId);
        db.close();

        // Listeners are attached only after the three lists are assigned, so a tap cannot reach
        // onClick before this resume's lists are set.
        stressResultCard.setOnClickListener(this);
        trainningResultCard.setOnClickListener(this);
        bloodResultCard.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.card_stress_result:
                // An empty stress list only shows the no-data toast, and no activity starts.
                if(ppgStressResults.size() > 0) {
                    Intent intent = new Intent(getContext(), StressResultActivity.class);
                    // The stress card sends mode 2, blood mode 1 and training mode 3. Stress and
                    // blood use the same numbers as FragmentMeasurement.
                    intent.putExtra("mode", 2);
                    startActivity(intent);
                }else {
                    Toast.makeText(getContext(), getString(R.string.st_no_data), Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.card_blood_result:
                if(ppgBloodResults.size() > 0) {
                    Intent intent = new Intent(getContext(), BloodResultActivity.class);
                    intent.putExtra("mode", 1);
                    startActivity(intent);
                }else {
                    Toast.makeText(getContext(), getString(R.string.st_no_data), Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.card_trainning_result:
                // The training card depends on the RSA list, not on either PPG list.
                if(rsaResults.size() > 0) {
                    Intent intent = new Intent(getContext(), RsaResultActivity.class);
                    intent.putExtra("mode", 3);
                    startActivity(intent);
                }else {
                    Toast.makeText(getContext(), getString(R.string.st_no_data), Toast.LENGTH_SHORT).show();
                }
                break;

        }
    }
}
