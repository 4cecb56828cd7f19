/*
 * Shows and edits the settings for a training session: a level from 1 to 5 with its matching Bpm
 * figure, an image chosen by index, and a duration. Every value is read from the "NEWSMARTPULSE"
 * shared preferences, and every change is written back at once. onCreateView loads the values,
 * maps the level to a Bpm figure, calls initLocale and then initView. initView binds the views,
 * wires the rating bar, image, start and time buttons, and sizes the text by screen density,
 * screen size and locale. onResume reads the image index again so the picture follows whatever was
 * stored while the fragment was not in front.
 */
package com.fenmedor.rnd.newsmartpulse.Fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.fenmedor.rnd.newsmartpulse.Activity.RsaMeasurementActivity;
import com.fenmedor.rnd.newsmartpulse.Activity.SelectRsaImage;
import com.fenmedor.rnd.newsmartpulse.Activity.SelectUserActivity;
import com.fenmedor.rnd.newsmartpulse.MainActivity;
import com.fenmedor.rnd.newsmartpulse.R;
import com.fenmedor.rnd.newsmartpulse.View.FitTextView;
import com.fenmedor.rnd.newsmartpulse.View.RatingBarView;
import com.fenmedor.rnd.newsmartpulse.View.SeekTurmbView;
import com.fenmedor.rnd.newsmartpulse.connection.DeviceConnector;

import java.util.Locale;

public class FragmentTrainning extends Fragment  {

	/**
	 * Key under which newInstance stores the position in the arguments bundle and onCreateView
	 * reads it back.
	 */
	private static final String ARG_POSITION = "position";

	private int position;
	/**
	 * imageIndex selects one of the drawables rsa_image0 to rsa_image24. grade is the level from 1
	 * to 5. locale is the code set by initLocale. turmbPos holds the stored "XPOS" value. time is
	 * the duration, shown with the st_min string and kept between 2 and 10 by the plus and minus
	 * buttons.
	 */
	public int imageIndex, grade, locale, turmbPos, time;
	/**
	 * Derived from grade as 1→15.0, 2→12.0, 3→10.0, 4→8.0, 5→5.0. For any other grade it keeps its
	 * previous value, which is 0.0 on a new instance.
	 */
	private double bpm;
	RatingBarView ratingBar;
	int ratingBarScore;
	TextView tvBpm, tvTime, timePlus, timeMinus, tvRsaTime, tvImageTitle, tvTimeTitle, tvLevelTitle;
	FitTextView tvSetupRSA,  btnStartRsa,btnLevelEasy , btnLevelNorm, btnLevalHard;
	ImageView rsaImage;
	SeekBar seekBar;
	/**
	 * Static, so it is shared by every instance; this class only reads it, as the "index" extra
	 * for the measurement screen, and it is 0 until something assigns it.
	 */
	public static int selImageIndex;
	/**
	 * One Intent field is reused by both the image listener and the start listener; each click
	 * replaces it with a new one.
	 */
	Intent intent;
	SeekTurmbView tvRsaSetTime;

	/**
	 * Factory that puts the position into the arguments bundle, which the framework keeps when it
	 * re-creates the fragment; onCreateView depends on this bundle being present.
	 */
	public static FragmentTrainning newInstance (int position){
		FragmentTrainning f = new FragmentTrainning();
		Bundle b = new Bundle();
		b.putInt(ARG_POSITION, position);
		f.setArguments(b);

		return f;
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// getArguments() is only filled when the fragment was made through newInstance; with the
		// bare constructor it would be null here.
		position = getArguments().getInt(ARG_POSITION);
		final View view = inflater.inflate(R.layout.fragment_rsa, null);
		// MainActivity.mainContext must already be set when the view is created, because every
		// preference read and write in this class goes through it.
		SharedPreferences prefs = MainActivity.mainContext.getSharedPreferences("NEWSMARTPULSE", Context.MODE_PRIVATE);
		imageIndex = prefs.getInt("RSAIMAGE", 0);
		// With no stored level, grade defaults to 1, so the label starts at "15.0Bpm".
		grade = prefs.getInt("RSAMODE", 1);
		initLocale();
		Log.i("RsaMeasurement","grade : "+grade);

		// Worked example: a stored RSAMODE of 3 gives bpm 10.0, which initView shows as "10.0Bpm".
		// This table must match the one in the rating listener, or the label would change when the
		// user taps the same level again.
		if (grade==1){
			bpm = 15.0;
		}else if(grade==2){
			bpm = 12.0;
		}else if(grade==3){
			bpm = 10.0;
		}else if(grade==4){
			bpm = 8.0;
		}else if(grade==5){
			bpm = 5.0;
		}
		// Writes the level back right after reading it, so the key exists even on first launch;
		// commit() writes synchronously before continuing.
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("RSAMODE",grade);
		editor.commit();

		// The duration defaults to 2, which equals the lower limit enforced by the minus button.
		time = prefs.getInt("RSATIME", 2);
		turmbPos = prefs.getInt("XPOS",0);

		Log.i("FregmentTrainning","imageIndex : "+imageIndex+", grade : "+grade+", time : "+time);
		initView(view);
		return view;

	}
	/**
	 * Must run after onCreateView has loaded grade, bpm, imageIndex, time and locale, because it
	 * shows those values and sets sizes from them; it also stores the view references that
	 * onResume uses later.
	 */
	public void initView(View view){
		ratingBar = (RatingBarView)view.findViewById(R.id.rating_bar);
		tvBpm = (TextView)view.findViewById(R.id.tv_bpm);
		tvBpm.setText( bpm+"Bpm");
		timePlus = (TextView)view.findViewById(R.id.time_plus);
		timeMinus = (TextView)view.findViewById(R.id.time_minus);
		tvLevelTitle = (TextView)view.findViewById(R.id.tv_level_title);
		tvImageTitle = (TextView)view.findViewById(R.id.tv_image_title);
		tvTimeTitle = (TextView)view.findViewById(R.id.tv_time_title);
		tvRsaTime = (TextView)view.findViewById(R.id.tv_rsa_time);
		btnStartRsa = (FitTextView)view.findViewById(R.id.btn_trainnig_start);
		rsaImage = (ImageView)view.findViewById(R.id.rsa_image);

		// setStar(grade) shows the stored level first, so the rating bar agrees with the bpm label
		// before any tap.
		ratingBar.setmClickable(true);
		ratingBar.setStar(grade);
		ratingBar.setOnRatingListener(new RatingBarView.OnRatingListener() {
			@Override
			public void onRating(Object bindObject, int RatingScore) {
				// Same level-to-Bpm table as in onCreateView. The label is only updated for scores
				// 1 to 5.
				if (RatingScore == 1){
					bpm = 15.0;
					tvBpm.setText( bpm+"Bpm");
				}else if (RatingScore == 2){
					bpm = 12.0;
					tvBpm.setText( bpm+"Bpm");
				}else if (RatingScore == 3){
					bpm = 10.0;
					tvBpm.setText( bpm+"Bpm");
				}else if (RatingScore == 4){
					bpm = 8.0;
					tvBpm.setText( bpm+"Bpm");
				}else if (RatingScore == 5){
					bpm = 5.0;
					tvBpm.setText( bpm+"Bpm");
				}

				// The score is stored even when it is outside 1 to 5, in which case bpm and its
				// label stay unchanged.
				grade = RatingScore;
				SharedPreferences prefs = MainActivity.mainContext.getSharedPreferences("NEWSMARTPULSE", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = prefs.edit();
				editor.putInt("RSAMODE",grade);
				editor.commit();

			}
		});

		// Each check stands on its own; an index outside 0 to 24 sets no image, so the view keeps
		// whatever the layout gave it. onResume repeats the same table, and both places must
		// change together.
		if (imageIndex==0)
			rsaImage.setImageResource(R.drawable.rsa_image0);
		if (imageIndex==1)
			rsaImage.setImageResource(R.drawable.rsa_image1);
		if (imageIndex==2)
			rsaImage.setImageResource(R.drawable.rsa_image2);
		if (imageIndex==3)
			rsaImage.setImageResource(R.drawable.rsa_image3);
		if (imageIndex==4)
			rsaImage.setImageResource(R.drawable.rsa_image4);
		if (imageIndex==5)
			rsaImage.setImageResource(R.drawable.rsa_image5);
		if (imageIndex==6)
			rsaImage.setImageResource(R.drawable.rsa_image6);
		if (imageIndex==7)
			rsaImage.setImageResource(R.drawable.rsa_image7);
		if (imageIndex==8)
			rsaImage.setImageResource(R.drawable.rsa_image8);
		if (imageIndex==9)
			rsaImage.setImageResource(R.drawable.rsa_image9);
		if (imageIndex==10)
			rsaImage.setImageResource(R.drawable.rsa_image10);
		if (imageIndex==11)
			rsaImage.setImageResource(R.drawable.rsa_image11);
		if (imageIndex==12)
			rsaImage.setImageResource(R.drawable.rsa_image12);
		if (imageIndex==13)
			rsaImage.setImageResource(R.drawable.rsa_image13);
		if (imageIndex==14)
			rsaImage.setImageResource(R.drawable.rsa_image14);
		if (imageIndex==15)
			rsaImage.setImageResource(R.drawable.rsa_image15);
		if (imageIndex==16)
			rsaImage.setImageResource(R.drawable.rsa_image16);
		if (imageIndex==17)
			rsaImage.setImageResource(R.drawable.rsa_image17);
		if (imageIndex==18)
			rsaImage.setImageResource(R.drawable.rsa_image18);
		if (imageIndex==19)
			rsaImage.setImageResource(R.drawable.rsa_image19);
		if (imageIndex==20)
			rsaImage.setImageResource(R.drawable.rsa_image20);
		if (imageIndex==21)
			rsaImage.setImageResource(R.drawable.rsa_image21);
		if (imageIndex==22)
			rsaImage.setImageResource(R.drawable.rsa_image22);
		if (imageIndex==23)
			rsaImage.setImageResource(R.drawable.rsa_image23);
		if (imageIndex==24)
			rsaImage.setImageResource(R.drawable.rsa_image24);
		rsaImage.invalidate();

		rsaImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The image picker is started without waiting for a result; the new choice reaches
				// this screen only through the RSAIMAGE preference, which onResume reads again.
				intent = new Intent(v.getContext(), SelectRsaImage.class);
				((Activity) getContext()).startActivity(intent);
			}
		});


		btnStartRsa.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DeviceConnector connector = SelectUserActivity.connector;
				// Starting is allowed whenever the static connection status is anything other than
				// CONNECTED_NONE; otherwise only a toast asks the user to check the connection.
				if (DeviceConnector.mConnectionStatus != DeviceConnector.CONNECTED_NONE){
					intent = new Intent(v.getContext(), RsaMeasurementActivity.class);
					// The "index" extra carries the static selImageIndex, not the imageIndex field
					// loaded from preferences. The duration and level are not put in the intent.
					intent.putExtra("index",selImageIndex);
					((Activity)getContext()).startActivity(intent);
					Log.i("RsaMeasurement","time : "+time);
				}
				else {
					Toast.makeText(getContext(), getString(R.string.st_check_connection), Toast.LENGTH_SHORT).show();
				}
			}
		});

		// The label is the number followed directly by the st_min string, with no space added
		// here.
		tvRsaTime.setText(time+getResources().getString(R.string.st_min));
		timePlus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Raises the duration by one up to 10. Example: 9 becomes 10, while 10 stays 10. A
				// stored value above 10, such as 12, is pulled down to 10 on the first press, and
				// each branch saves the result.
				if (time <10){
					time = time+1;
					tvRsaTime.setText(time+getResources().getString(R.string.st_min));
					SharedPreferences prefs = MainActivity.mainContext.getSharedPreferences("NEWSMARTPULSE",Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = prefs.edit();
					editor.putInt("RSATIME" ,time);
					editor.commit();
					Log.i("RsaMeasurement","time : "+time);
				}else {
					time = 10;
					tvRsaTime.setText(time+getResources().getString(R.string.st_min));
					SharedPreferences prefs = MainActivity.mainContext.getSharedPreferences("NEWSMARTPULSE",Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = prefs.edit();
					editor.putInt("RSATIME" ,time);
					editor.commit();
					Log.i("RsaMeasurement","time : "+time);
				}
			}
		});
		timeMinus.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Lowers the duration by one down to 2. Example: 3 becomes 2, while 2 stays 2. A
				// stored value below 2, such as 0, is raised to 2 on the first press, and each
				// branch saves the result.
				if (time > 2){
					time = time-1;
					tvRsaTime.setText(time+getResources().getString(R.string.st_min));
					SharedPreferences prefs = MainActivity.mainContext.getSharedPreferences("NEWSMARTPULSE",Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = prefs.edit();
					editor.putInt("RSATIME" ,time);
					editor.commit();
					Log.i("RsaMeasurement","time : "+time);
				}else {
					time = 2;
					tvRsaTime.setText(time+getResources().getString(R.string.st_min));
					SharedPreferences prefs = MainActivity.mainContext.getSharedPreferences("NEWSMARTPULSE",Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = prefs.edit();
					editor.putInt("RSATIME" ,time);
					editor.commit();
					Log.i("RsaMeasurement","time : "+time);
				}
			}
		});

		// text sizes chosen by screen density and size, smaller for German labels
		if(MainActivity.metrics.densityDpi < 120) {
			// In every density band the Bpm label is set 10 units smaller than the other texts,
			// for example 35 against 45 here.
			tvBpm.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 35);
			timePlus.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 45);
			timeMinus.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 45);
			tvLevelTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 45);
			tvImageTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 45);
			tvTimeTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 45);
			tvRsaTime.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 45);
			btnStartRsa.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 45);

			// locale 5 is what initLocale sets for de_DE. These calls run after the band's base
			// sizes, so they override them; swapping the order would lose the smaller German
			// sizes.
			if(locale ==5){
				tvRsaTime.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 23);
				tvLevelTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 42);
				tvImageTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 42);
				tvTimeTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 42);
			}
		}else if(MainActivity.metrics.densityDpi >= 120 && MainActivity.metrics.densityDpi < 160) {
			// From 120 up to but not including 160 dpi, the same pattern applies at 33 and 43. The
			// bands are half-open, so 160 dpi falls into the next band.
			tvBpm.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 33);
			timePlus.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 43);
			timeMinus.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 43);
			tvLevelTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 43);
			tvImageTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 43);
			tvTimeTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 43);
			tvRsaTime.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 43);
			btnStartRsa.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 43);
			if(locale ==5){
				tvRsaTime.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 33);
				tvLevelTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 38);
				tvImageTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 38);
				tvTimeTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 38);
			}
		}else if(MainActivity.metrics.densityDpi >= 160 && MainActivity.metrics.densityDpi < 240) {
			// Within a band, a display larger than 8.5 inches gets the bigger sizes. That branch
			// has no German override, so German labels keep the full size on large screens.
			if(MainActivity.displayInches > 8.5) {
				tvBpm.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 31);
				timePlus.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 41);
				timeMinus.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 41);
				tvLevelTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 41);
				tvImageTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 41);
				tvTimeTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 41);
				tvRsaTime.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 41);
				btnStartRsa.setTextSize(TypedValue.COMPLEX_UNIT_DIP,41);
			}else {
				// Worked example: a 200 dpi phone of 5 inches gets 22 for the Bpm label and 32 for
				// the others, or 22 for the time and 27 for the titles under de_DE.
				tvBpm.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
				timePlus.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 32);
				timeMinus.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 32);
				tvLevelTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 32);
				tvImageTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 32);
				tvTimeTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 32);
				tvRsaTime.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 32);
				btnStartRsa.setTextSize(TypedValue.COMPLEX_UNIT_DIP,32);

				if(locale ==5){
					tvRsaTime.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
					tvLevelTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 27);
					tvImageTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 27);
					tvTimeTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 27);
				}
			}
		}else if(MainActivity.metrics.densityDpi >= 240 && MainActivity.metrics.densityDpi < 320) {
			if(MainActivity.displayInches > 8.5) {
				tvBpm.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 29);
				timePlus.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 39);
				timeMinus.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 39);
				tvLevelTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 39);
				tvImageTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 39);
				tvTimeTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 39);
				tvRsaTime.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 39);
				btnStartRsa.setTextSize(TypedValue.COMPLEX_UNIT_DIP,39);
			}else {
				// From 240 up to but not including 320 dpi on smaller screens the sizes are 15 and
				// 25, smaller than the next band's 17 and 27.
				tvBpm.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
				timePlus.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
				timeMinus.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
				tvLevelTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
				tvImageTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
				tvTimeTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
				tvRsaTime.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
				btnStartRsa.setTextSize(TypedValue.COMPLEX_UNIT_DIP,25);

				if(locale ==5){
					tvRsaTime.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
					tvLevelTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 21);
					tvImageTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP,21);
					tvTimeTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP,21);
				}
			}

		}else if(MainActivity.metrics.densityDpi >= 320 && MainActivity.metrics.densityDpi < 480) {
			if(MainActivity.displayInches > 8.5) {
				// From 320 up to but not including 480 dpi, large screens use the same 31 and 41
				// as the 160 to 240 band.
				tvBpm.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 31);
				timePlus.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 41);
				timeMinus.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 41);
				tvLevelTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 41);
				tvImageTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 41);
				tvTimeTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 41);
				tvRsaTime.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 41);
				btnStartRsa.setTextSize(TypedValue.COMPLEX_UNIT_DIP,41);
			}else {
				tvBpm.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
				timePlus.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 27);
				timeMinus.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 27);
				tvLevelTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 27);
				tvImageTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 27);
				tvTimeTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 27);
				tvRsaTime.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 27);
				btnStartRsa.setTextSize(TypedValue.COMPLEX_UNIT_DIP,27);

				if(locale ==5){
					tvRsaTime.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
					tvLevelTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
					tvImageTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
					tvTimeTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
				}
			}

		}else if(MainActivity.metrics.densityDpi >= 480 && MainActivity.metrics.densityDpi < 640) {
			// From 480 up to but not including 640 dpi, screen size is not checked, so every
			// display here gets 15 and 25.
			tvBpm.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
			timePlus.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
			timeMinus.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
			tvLevelTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
			tvImageTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
			tvTimeTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
			tvRsaTime.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
			btnStartRsa.setTextSize(TypedValue.COMPLEX_UNIT_DIP,25);
			if(locale ==5){
				tvRsaTime.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
				tvLevelTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
				tvImageTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
				tvTimeTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
			}
		}
		else if(MainActivity.metrics.densityDpi >= 640) {
			// At 640 dpi and above the smallest sizes apply: 13 for Bpm and the German time label,
			// 23 for the rest, and 18 for German titles.
			tvBpm.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
			timePlus.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 23);
			timeMinus.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 23);
			tvLevelTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 23);
			tvImageTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 23);
			tvTimeTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 23);
			tvRsaTime.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 23);
			btnStartRsa.setTextSize(TypedValue.COMPLEX_UNIT_DIP,23);

			if(locale ==5){
				tvRsaTime.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
				tvLevelTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
				tvImageTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
				tvTimeTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
			}
		}
	}

	/**
	 * Compares the full default locale string exactly, so variants such as "de_AT" or a bare "de"
	 * get 10 rather than 5. Of these codes, only 5 changes anything in this class.
	 */
	void initLocale(){
		// Example: a device set to de_DE gives locale 5, which selects the smaller title and time
		// sizes in initView.
		if(Locale.getDefault().toString().equals("ko_KR")){
			locale = 1;
		}else if(Locale.getDefault().toString().equals("en_US")){
			locale = 2;
		}else if(Locale.getDefault().toString().equals("zh_CN")){
			locale = 3;
		}else if(Locale.getDefault().toString().equals("ja_JP")){
			locale = 4;
		}else if(Locale.getDefault().toString().equals("de_DE")){
			locale = 5;
		}else {
			locale = 10;
		}
	}
	/**
	 * The framework calls onResume after onCreateView, so rsaImage is already bound here. It runs
	 * again each time the fragment comes back to the front.
	 */
	@Override
	public void onResume() {
		super.onResume();

		SharedPreferences prefs = MainActivity.mainContext.getSharedPreferences("NEWSMARTPULSE",Context.MODE_PRIVATE);
		// Only the image index is reread here; level and duration stay as loaded in onCreateView
		// or as changed by this screen's own buttons.
		imageIndex = prefs.getInt("RSAIMAGE", 0);
		// Same index-to-drawable table as in initView, and the same rule: an index outside 0 to 24
		// leaves the current picture in place.
		if (imageIndex==0)
			rsaImage.setImageResource(R.drawable.rsa_image0);
		if (imageIndex==1)
			rsaImage.setImageResource(R.drawable.rsa_image1);
		if (imageIndex==2)
			rsaImage.setImageResource(R.drawable.rsa_image2);
		if (imageIndex==3)
			rsaImage.setImageResource(R.drawable.rsa_image3);
		if (imageIndex==4)
			rsaImage.setImageResource(R.drawable.rsa_image4);
		if (imageIndex==5)
			rsaImage.setImageResource(R.drawable.rsa_image5);
		if (imageIndex==6)
			rsaImage.setImageResource(R.drawable.rsa_image6);
		if (imageIndex==7)
			rsaImage.setImageResource(R.drawable.rsa_image7);
		if (imageIndex==8)
			rsaImage.setImageResource(R.drawable.rsa_image8);
		if (imageIndex==9)
			rsaImage.setImageResource(R.drawable.rsa_image9);
		if (imageIndex==10)
			rsaImage.setImageResource(R.drawable.rsa_image10);
		if (imageIndex==11)
			rsaImage.setImageResource(R.drawable.rsa_image11);
		if (imageIndex==12)
			rsaImage.setImageResource(R.drawable.rsa_image12);
		if (imageIndex==13)
			rsaImage.setImageResource(R.drawable.rsa_image13);
		if (imageIndex==14)
			rsaImage.setImageResource(R.drawable.rsa_image14);
		if (imageIndex==15)
			rsaImage.setImageResource(R.drawable.rsa_image15);
		if (imageIndex==16)
			rsaImage.setImageResource(R.drawable.rsa_image16);
		if (imageIndex==17)
			rsaImage.setImageResource(R.drawable.rsa_image17);
		if (imageIndex==18)
			rsaImage.setImageResource(R.drawable.rsa_image18);
		if (imageIndex==19)
			rsaImage.setImageResource(R.drawable.rsa_image19);
		if (imageIndex==20)
			rsaImage.setImageResource(R.drawable.rsa_image20);
		if (imageIndex==21)
			rsaImage.setImageResource(R.drawable.rsa_image21);
		if (imageIndex==22)
			rsaImage.setImageResource(R.drawable.rsa_image22);
		if (imageIndex==23)
			rsaImage.setImageResource(R.drawable.rsa_image23);
		if (imageIndex==24)
			rsaImage.setImageResource(R.drawable.rsa_image24);
		rsaImage.invalidate();
		rsaImage.invalidate();
	}
}
