/*
 * Builds the measurement screen with a blood card and a stress card. When a card is tapped and a
 * device connection exists, it launches the measurement activity for that card. onCreateView
 * inflates the layout and hands it to init. init reads the hidden FitTextView titles and comments,
 * copies their text into plain TextViews, and sizes those TextViews from the screen density in
 * MainActivity.metrics and from MainActivity.displayInches. getWindowSize stores in textFontSize
 * the smaller title size, scaled by the window's physical width and orientation. onClick reads the
 * static DeviceConnector.mConnectionStatus at tap time, so a connection made after the screen was
 * built still lets the tap through.
 */
package com.fenmedor.rnd.newsmartpulse.Fragment;

import android.annotation.SuppressLint;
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

import com.fenmedor.rnd.newsmartpulse.Activity.MeasurementActivity;
import com.fenmedor.rnd.newsmartpulse.MainActivity;
import com.fenmedor.rnd.newsmartpulse.R;
import com.fenmedor.rnd.newsmartpulse.View.FitTextView;
import com.fenmedor.rnd.newsmartpulse.connection.DeviceConnector;

/**
 * One instance listens on both cards, and onClick tells them apart by view id.
 */
@SuppressLint("ValidFragment")
public class FragmentMeasurement extends Fragment implements View.OnClickListener{

    /**
     * Bundle key under which newInstance stores the position.
     */
    private static final String ARG_POSITION = "position";

    /**
     * Tappable card containers; init registers this fragment as their click listener each time the
     * view is built.
     */
    ViewGroup stress3MinCard;
    ViewGroup bloodCard;
    /**
     * Layout-defined views: init reads their text size and text, then hides them, and the Try
     * TextViews show the copies.
     */
    FitTextView stressTitle;
    FitTextView bloodTitle;
    FitTextView trainningTitle;
    FitTextView bloodMeasureComment;
    FitTextView stressMeasureComment;
    /**
     * Plain TextViews that actually show the comments and titles, sized in dip per density bucket
     * in init.
     */
    TextView stressMeasureCommentTry;
    TextView bloodMeasureCommentTry;

    TextView stressTitleTry;
    TextView bloodTitleTry;
    TextView trainningTitleTry;
    /**
     * Set by getWindowSize: the smaller title size divided by a factor chosen from the window's
     * width and orientation.
     */
    float textFontSize;

    /**
     * The position goes into the argument Bundle, which Android restores when it recreates the
     * fragment; constructor fields would be lost.
     */
    public static FragmentMeasurement newInstance(int position) {
        FragmentMeasurement f = new FragmentMeasurement();
        Bundle b = new Bundle();
        b.putInt(ARG_POSITION, position);
        f.setArguments(b);

        return f;
    }


    /**
     * Empty public constructor so the system can recreate the fragment, for example after a
     * configuration change.
     */
    public FragmentMeasurement() {

    }
    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        // Inflated without attaching to the container, because the fragment manager adds the
        // returned view itself.
        View view = inflater.inflate(R.layout.fragment_measurement, null);
        init(view);
        return view;
    }

    void init(View view){
        bloodCard = (ViewGroup) view.findViewById(R.id.blood_card);
        stress3MinCard = (ViewGroup) view.findViewById(R.id.stress_3min_card);
        stressTitle = (FitTextView) view.findViewById(R.id.stress_measurement);
        bloodTitle = (FitTextView) view.findViewById(R.id.blood_title);
        bloodMeasureComment = (FitTextView) view.findViewById(R.id.blood_measure_comment);
        stressMeasureComment = (FitTextView) view.findViewById(R.id.stress_measure_comment);

        stressMeasureCommentTry = (TextView)view.findViewById(R.id.stress_measure_comment_try);
        bloodMeasureCommentTry = (TextView) view.findViewById(R.id.blood_measure_comment_try);

        // Title sizes are read while the FitTextViews still hold their layout sizes. getWindowSize
        // then scales the smaller of the two.
        float smallSize = smallerOf(stressTitle.getTextSize(),bloodTitle.getTextSize());

        getWindowSize(smallSize);
        // INVISIBLE hides the originals but keeps their layout space, unlike GONE.
        bloodMeasureComment.setVisibility(View.INVISIBLE);
        stressMeasureComment.setVisibility(View.INVISIBLE);

        stressTitle.setVisibility(View.INVISIBLE);
        bloodTitle.setVisibility(View.INVISIBLE);

        stressTitleTry = (TextView)view.findViewById(R.id.stress_title_try);
        bloodTitleTry = (TextView)view.findViewById(R.id.blood_title_try);


        float screenDensity = getResources().getDisplayMetrics().density;
        // MainActivity.metrics is read as a static field. It must already be set when this view is
        // created, or reading densityDpi throws a NullPointerException.
        DisplayMetrics metrics = MainActivity.metrics;
        Log.i("density = ", "density = " + screenDensity);
        Log.i("density = ", "density level = " + metrics.densityDpi + ", screenInches : " + MainActivity.displayInches);
        // Text sizes chosen per screen density bucket, larger on tablets (> 8.5 inches)
        if (metrics.densityDpi < 120) {
            bloodTitleTry.setTextSize(TypedValue.COMPLEX_UNIT_DIP,45);
            stressTitleTry.setTextSize(TypedValue.COMPLEX_UNIT_DIP,45);

            stressMeasureCommentTry.setTextSize(TypedValue.COMPLEX_UNIT_DIP,40);
            bloodMeasureCommentTry.setTextSize(TypedValue.COMPLEX_UNIT_DIP,40);

        }
        else if (metrics.densityDpi >= 120 && metrics.densityDpi < 160) {
            bloodTitleTry.setTextSize(TypedValue.COMPLEX_UNIT_DIP,43);
            stressTitleTry.setTextSize(TypedValue.COMPLEX_UNIT_DIP,43);

            stressMeasureCommentTry.setTextSize(TypedValue.COMPLEX_UNIT_DIP,38);
            bloodMeasureCommentTry.setTextSize(TypedValue.COMPLEX_UNIT_DIP,38);
        }
        else if (metrics.densityDpi >= 160 && metrics.densityDpi < 240) {
            // Only the 160–479 dpi buckets split on displayInches; below 160 and from 480 up, the
            // size ignores the physical screen size.
            if(MainActivity.displayInches > 8.5){
                bloodTitleTry.setTextSize(TypedValue.COMPLEX_UNIT_DIP,41);
                stressTitleTry.setTextSize(TypedValue.COMPLEX_UNIT_DIP,41);

                stressMeasureCommentTry.setTextSize(TypedValue.COMPLEX_UNIT_DIP,36);
                bloodMeasureCommentTry.setTextSize(TypedValue.COMPLEX_UNIT_DIP,36);
            }else{
                bloodTitleTry.setTextSize(TypedValue.COMPLEX_UNIT_DIP,32);
                stressTitleTry.setTextSize(TypedValue.COMPLEX_UNIT_DIP,32);

                stressMeasureCommentTry.setTextSize(TypedValue.COMPLEX_UNIT_DIP,27);
                bloodMeasureCommentTry.setTextSize(TypedValue.COMPLEX_UNIT_DIP,27);
            }
        }
        else if (metrics.densityDpi >= 240 && metrics.densityDpi < 320) {
            if(MainActivity.displayInches > 8.5){
                bloodTitleTry.setTextSize(TypedValue.COMPLEX_UNIT_DIP,39);
                stressTitleTry.setTextSize(TypedValue.COMPLEX_UNIT_DIP,39);

                stressMeasureCommentTry.setTextSize(TypedValue.COMPLEX_UNIT_DIP,34);
                bloodMeasureCommentTry.setTextSize(TypedValue.COMPLEX_UNIT_DIP,34);
            }else{
                bloodTitleTry.setTextSize(TypedValue.COMPLEX_UNIT_DIP,25);
                stressTitleTry.setTextSize(TypedValue.COMPLEX_UNIT_DIP,25);

                stressMeasureCommentTry.setTextSize(TypedValue.COMPLEX_UNIT_DIP,20);
                bloodMeasureCommentTry.setTextSize(TypedValue.COMPLEX_UNIT_DIP,20);
            }
        }
        else if (metrics.densityDpi >= 320 && metrics.densityDpi < 480) {
            if(MainActivity.displayInches > 8.5){
                bloodTitleTry.setTextSize(TypedValue.COMPLEX_UNIT_DIP,41);
                stressTitleTry.setTextSize(TypedValue.COMPLEX_UNIT_DIP,41);

                stressMeasureCommentTry.setTextSize(TypedValue.COMPLEX_UNIT_DIP,36);
                bloodMeasureCommentTry.setTextSize(TypedValue.COMPLEX_UNIT_DIP,36);
            }else{
                // Example: densityDpi 420 on a 6-inch phone falls in the 320–479 bucket and is not
                // over 8.5, so titles get 27dip and comments 22dip.
                bloodTitleTry.setTextSize(TypedValue.COMPLEX_UNIT_DIP,27);
                stressTitleTry.setTextSize(TypedValue.COMPLEX_UNIT_DIP,27);

                stressMeasureCommentTry.setTextSize(TypedValue.COMPLEX_UNIT_DIP,22);
                bloodMeasureCommentTry.setTextSize(TypedValue.COMPLEX_UNIT_DIP,22);
            }
        }
        else if (metrics.densityDpi >= 480 && metrics.densityDpi < 640) {

            // From 480 dpi the sizes keep shrinking as density rises: 25/20 here, then 23/18 from
            // 640.
            bloodTitleTry.setTextSize(TypedValue.COMPLEX_UNIT_DIP,25);
            stressTitleTry.setTextSize(TypedValue.COMPLEX_UNIT_DIP,25);

            stressMeasureCommentTry.setTextSize(TypedValue.COMPLEX_UNIT_DIP,20);
            bloodMeasureCommentTry.setTextSize(TypedValue.COMPLEX_UNIT_DIP,20);

        }
        else if(metrics.densityDpi >= 640){

            bloodTitleTry.setTextSize(TypedValue.COMPLEX_UNIT_DIP,23);
            stressTitleTry.setTextSize(TypedValue.COMPLEX_UNIT_DIP,23);

            stressMeasureCommentTry.setTextSize(TypedValue.COMPLEX_UNIT_DIP,18);
            bloodMeasureCommentTry.setTextSize(TypedValue.COMPLEX_UNIT_DIP,18);

        }

        // Text comes from the hidden originals, so the strings are defined once in the layout's
        // FitTextViews and the Try views only mirror them.
        stressTitleTry.setText(stressTitle.getText());
        bloodTitleTry.setText(bloodTitle.getText());

        stressMeasureCommentTry.setText(stressMeasureComment.getText());
        bloodMeasureCommentTry.setText(bloodMeasureComment.getText());

        Log.i("connection",  "connectionState : " + DeviceConnector.mConnectionStatus);

        // Registration happens in init, so it is redone on every view creation.
        bloodCard.setOnClickListener(this);
        stress3MinCard.setOnClickListener(this);
    }

    // Returns the smaller of the two values
    public float smallerOf(float a, float b){
        float result = 0;
        // Equal values return a. A NaN makes the comparison false, so smallerOf(5, NaN) gives 5
        // but smallerOf(NaN, 5) gives NaN.
        if(a > b)
            result = b;
        else
            result = a;
        return result;
    }

    public void getWindowSize(float smallSize){
        DisplayMetrics dm = new DisplayMetrics();
        // getActivity() must be non-null; this runs from onCreateView, while the fragment is
        // attached.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // An int divided by a float gives the width in inches, and widthX and heightX are the
        // squared inch sizes. Example: 1080 px at xdpi 400 gives 2.7 in, so widthX is 7.29.
        double widthX = Math.pow(dm.widthPixels / dm.xdpi, 2);
        double heightX = Math.pow(dm.heightPixels / dm.ydpi, 2);
        Math.sqrt(widthX+heightX);
        // Portrait with widthX under 10 divides by 2.5, or by 3.5 above 1080 px. Landscape with
        // widthX over 10 divides by 1.2 or 1.4. Anything else keeps smallSize. Example: portrait,
        // 1080 px, widthX 7.29 and smallSize 60 give 24.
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
    public void onClick(View v) {
        // Each branch checks the connection when tapped, not when the screen was built.
        switch(v.getId()){
            case R.id.blood_card:
                // With no connection only a toast is shown and no activity starts.
                if(DeviceConnector.mConnectionStatus == DeviceConnector.CONNECTED_NONE)
                    Toast.makeText(getContext(),getString(R.string.st_check_connection), Toast.LENGTH_SHORT).show();
                else {
                    Intent intent = new Intent(getContext(), MeasurementActivity.class);
                    // The blood card sends mode 1 and the stress card mode 2 as the "mode" extra;
                    // FragmentResult opens the result screens with the same numbers.
                    intent.putExtra("mode", 1);
                    startActivity(intent);
                }
                break;

            case R.id.stress_3min_card:
                if(DeviceConnector.mConnectionStatus == DeviceConnector.CONNECTED_NONE)
                    Toast.makeText(getContext(),getString(R.string.st_check_connection), Toast.LENGTH_SHORT).show();
                else {
                    Intent intent = new Intent(getContext(), MeasurementActivity.class);
                    intent.putExtra("mode", 2);
                    startActivity(intent);
                }
                break;

        }
    }
}
