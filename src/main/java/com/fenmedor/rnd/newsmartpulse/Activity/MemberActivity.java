/*
 * Collects a new member's gender, race, name and birth year on one screen, checks them, and
 * inserts the member through DBManager before handing the new row id to MainActivity. onCreate
 * builds the views through initGui, which also picks text sizes from screen density,
 * MainActivity.displayInches and the locale code set by initLocale, then restores the last race
 * choice from the "smartpulse" preferences. Taps land in onClick, which keeps the selections in
 * the gender and race fields, opens the year dialog, or validates and saves when the finish button
 * is tapped. onResume points SelectUserActivity.connector at mHandler, so message 99 from it opens
 * a dialog whose button relaunches the app and ends the process.
 */
package com.fenmedor.rnd.newsmartpulse.Activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.fenmedor.rnd.newsmartpulse.DB.DBManager;
import com.fenmedor.rnd.newsmartpulse.MainActivity;
import com.fenmedor.rnd.newsmartpulse.R;
import com.fenmedor.rnd.newsmartpulse.VO.Member;
import com.fenmedor.rnd.newsmartpulse.View.FitTextView;
import com.fenmedor.rnd.newsmartpulse.util.Utils;

import java.util.Calendar;
import java.util.Locale;

public class MemberActivity extends AppCompatActivity implements View.OnClickListener {
    private TextView tvTitleBirthTry;
    private TextView tvTitleGenderTry;
    private TextView tvTitleRaceTry;
    private TextView tvTitleNameTry;
    private TextView btnMale, btnFemale;
    private TextView tvAsia, tvWest;
    private FitTextView btnNext;
    private EditText edMemberName;
    private Spinner spinner;
    private DatePicker datePicker;
    private FitTextView tvGender, tvName, tvBirth, tvRace;
    ArrayAdapter<CharSequence> adspin;
    /**
     * Both stay -1 until a choice is tapped, and the finish handler rejects -1; a tap on btn_male
     * or tv_asia gives 0 and a tap on btn_female or tv_west gives 1. race can also start as 0 or 1
     * when onCreate reads it from preferences.
     */
    private int gender = -1, race = -1;
    DBManager db;
    /**
     * Created once in onCreate and reused by every finish tap, so a birth set by the dialog's OK
     * survives a rejected attempt and carries into the next one.
     */
    Member member;
    private Button editBirthday;
    /**
     * Calendar year read in onCreate; it is the picker's maximum, and the minimum is 100 years
     * below it.
     */
    int year;
    /**
     * Year the birthday button shows at start and the picker opens at; it follows every scroll of
     * the picker, and it becomes the member's birth when the dialog's OK was never pressed.
     */
    int defaultYear = 1980;
    SharedPreferences pref;
    /**
     * Replaced by the dialog's picker each time showBirthDayPicker runs; the OK handler reads the
     * value from it.
     */
    NumberPicker numberPicker;
    /**
     * Written only by getWindowSize.
     */
    float textFontSize;
    /**
     * Code set by initLocale: 1 to 5 for the five matched locales, 10 for any other; initGui only
     * tests it for 5.
     */
    int locale = 0;
    /**
     * Set by the dialog's OK; once true, the finish handler stops overwriting birth with
     * defaultYear.
     */
    boolean birthYearConfirmed = false;

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, so this screen's handler replaces whichever
        // handler the shared connector held; mHandler is a field initializer, so it already exists
        // here.
        SelectUserActivity.connector.setHandler(mHandler);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member);
        // Shows the up arrow, whose android.R.id.home click onOptionsItemSelected handles as back.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // db is the shared DBManager instance; member stays empty until the finish button fills
        // it.
        db = DBManager.getInstance(getApplicationContext());
        member = new Member();

        Calendar calendar = Calendar.getInstance();
        year = calendar.get(Calendar.YEAR);

        // initGui has to run before the listeners are attached, since it assigns the views they
        // attach to.
        initGui();
        btnMale.setOnClickListener(this);
        btnFemale.setOnClickListener(this);
        btnNext.setOnClickListener(this);
        editBirthday.setOnClickListener(this);
        tvAsia.setOnClickListener(this);
        tvWest.setOnClickListener(this);

        pref = getSharedPreferences("smartpulse", Context.MODE_PRIVATE);
        // Restores the race stored by the last finish tap; gender is not restored. With -1, either
        // nothing stored yet or a -1 stored by a rejected attempt, neither race label is recolored
        // and the layout colors stay.
        race = pref.getInt("RACE", -1);
        if(race == 0){
            tvAsia.setTextColor(getResources().getColor(R.color.race_sel));
            tvWest.setTextColor(getResources().getColor(R.color.race_non_sel));
        }
        else if(race == 1){
            tvAsia.setTextColor(getResources().getColor(R.color.race_non_sel));
            tvWest.setTextColor(getResources().getColor(R.color.race_sel));
        }
    }


    public void initGui() {
        edMemberName = (EditText) findViewById(R.id.et_editid);
        btnMale = (TextView) findViewById(R.id.btn_male);
        btnFemale = (TextView) findViewById(R.id.btn_female);
        btnNext = (FitTextView) findViewById(R.id.btn_finish_add_member);
        editBirthday = (Button) findViewById(R.id.date_picker);

        tvAsia = (TextView) findViewById(R.id.tv_asia);
        tvWest = (TextView) findViewById(R.id.tv_west);

        String asia = getResources().getString(R.string.st_asia);
        tvAsia.setText(asia);
        String west = getResources().getString(R.string.st_west);
        tvWest.setText(west);

        // The button text starts at defaultYear (1980); Cancel in the year dialog parses this text
        // back with Integer.parseInt, so it has to stay a plain number.
        editBirthday.setText(String.valueOf(defaultYear));
        tvGender = (FitTextView) findViewById(R.id.tv_title_gender);
        tvName = (FitTextView) findViewById(R.id.tv_title_name);
        tvBirth = (FitTextView) findViewById(R.id.tv_title_birth);
        tvRace = (FitTextView) findViewById(R.id.tv_title_race);

        tvTitleBirthTry = (TextView) findViewById(R.id.tv_title_birth_try);
        tvTitleRaceTry = (TextView) findViewById(R.id.tv_title_race_try);
        tvTitleNameTry = (TextView) findViewById(R.id.tv_title_name_try);
        tvTitleGenderTry = (TextView) findViewById(R.id.tv_title_gender_try);

        // initLocale must run here, before the density ladder below, because the smaller fallback
        // sizes depend on locale being 5, the code for de_DE.
        initLocale();

        // The visible "try" labels copy their text from the title FitTextViews, which are made
        // INVISIBLE at the end of this method; INVISIBLE still keeps their layout space.
        tvTitleBirthTry.setText(tvBirth.getText());
        tvTitleRaceTry.setText(tvRace.getText());
        tvTitleNameTry.setText(tvName.getText());
        tvTitleGenderTry.setText(tvGender.getText());

        float density = getResources().getDisplayMetrics().density;
        DisplayMetrics metrics = new DisplayMetrics();
        // Sizes for the twelve labels are chosen by densityDpi band; the bands are half-open, from
        // below DENSITY_LOW (120) up to DENSITY_XXXHIGH (640) and beyond, so values between
        // standard buckets, such as 213 or 400, take the band below them.
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // Below DENSITY_LOW the four FitTextView titles get 43 dip and the other eight labels 45.
        if (metrics.densityDpi < DisplayMetrics.DENSITY_LOW) {
            btnMale.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 45);
            btnFemale.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 45);
            tvTitleBirthTry.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 45);
            tvTitleRaceTry.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 45);
            tvTitleNameTry.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 45);
            tvTitleGenderTry.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 45);
            tvAsia.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 45);
            tvWest.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 45);
            tvGender.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 43);
            tvName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 43);
            tvBirth.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 43);
            tvRace.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 43);
        } else if (metrics.densityDpi >= DisplayMetrics.DENSITY_LOW && metrics.densityDpi < DisplayMetrics.DENSITY_MEDIUM) {
            btnMale.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 43);
            btnFemale.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 43);
            tvTitleBirthTry.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 43);
            tvTitleRaceTry.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 43);
            tvTitleNameTry.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 43);
            tvTitleGenderTry.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 43);
            tvAsia.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 43);
            tvWest.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 43);
            tvGender.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 43);
            tvName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 43);
            tvBirth.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 43);
            tvRace.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 43);
        } else if (metrics.densityDpi >= DisplayMetrics.DENSITY_MEDIUM && metrics.densityDpi < DisplayMetrics.DENSITY_HIGH) {
            // In the 160 to 239 band, screens over 8.5 inches by MainActivity.displayInches get 41
            // dip; smaller ones get 32, reduced to 27 when locale is 5.
            if (MainActivity.displayInches > 8.5) {
                btnMale.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 41);
                btnFemale.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 41);
                tvTitleBirthTry.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 41);
                tvTitleRaceTry.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 41);
                tvTitleNameTry.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 41);
                tvTitleGenderTry.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 41);
                tvAsia.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 41);
                tvWest.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 41);
                tvGender.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 41);
                tvName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 41);
                tvBirth.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 41);
                tvRace.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 41);
            } else {
                btnMale.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 32);
                btnFemale.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 32);
                tvTitleBirthTry.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 32);
                tvTitleRaceTry.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 32);
                tvTitleNameTry.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 32);
                tvTitleGenderTry.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 32);
                tvAsia.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 32);
                tvWest.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 32);
                tvGender.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 32);
                tvName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 32);
                tvBirth.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 32);
                tvRace.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 32);
                if (locale == 5) {
                    btnMale.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 27);
                    btnFemale.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 27);
                    tvTitleBirthTry.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 27);
                    tvTitleRaceTry.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 27);
                    tvTitleNameTry.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 27);
                    tvTitleGenderTry.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 27);
                    tvAsia.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 27);
                    tvWest.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 27);
                    tvGender.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 27);
                    tvName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 27);
                    tvBirth.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 27);
                    tvRace.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 27);
                }
            }
        } else if (metrics.densityDpi >= DisplayMetrics.DENSITY_HIGH && metrics.densityDpi < DisplayMetrics.DENSITY_XHIGH) {
            // In the 240 to 319 band, over 8.5 inches gives 39 dip; otherwise 25, reduced to 20
            // when locale is 5.
            if (MainActivity.displayInches > 8.5) {
                btnMale.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 39);
                btnFemale.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 39);
                tvTitleBirthTry.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 39);
                tvTitleRaceTry.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 39);
                tvTitleNameTry.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 39);
                tvTitleGenderTry.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 39);
                tvAsia.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 39);
                tvWest.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 39);
                tvGender.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 39);
                tvName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 39);
                tvBirth.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 39);
                tvRace.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 39);
            } else {
                btnMale.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
                btnFemale.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
                tvTitleBirthTry.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
                tvTitleRaceTry.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
                tvTitleNameTry.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
                tvTitleGenderTry.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
                tvAsia.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
                tvWest.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
                tvGender.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
                tvName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
                tvBirth.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
                tvRace.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
                if (locale == 5) {
                    btnMale.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                    btnFemale.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                    tvTitleBirthTry.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                    tvTitleRaceTry.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                    tvTitleNameTry.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                    tvTitleGenderTry.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                    tvAsia.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                    tvWest.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                    tvGender.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                    tvName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                    tvBirth.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                    tvRace.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                }
            }
        } else if (metrics.densityDpi >= DisplayMetrics.DENSITY_XHIGH && metrics.densityDpi < DisplayMetrics.DENSITY_XXHIGH) {
            // Example: densityDpi 320 on a 6-inch screen lands here and gets 27 dip, which the
            // locale 5 block below overwrites with 22; on a 10-inch screen it stays 41 whatever
            // the locale.
            if (MainActivity.displayInches > 8.5) {
                btnMale.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 41);
                btnFemale.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 41);
                tvTitleBirthTry.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 41);
                tvTitleRaceTry.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 41);
                tvTitleNameTry.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 41);
                tvTitleGenderTry.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 41);
                tvAsia.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 41);
                tvWest.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 41);
                tvGender.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 41);
                tvName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 41);
                tvBirth.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 41);
                tvRace.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 41);
            } else {
                btnMale.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 27);
                btnFemale.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 27);
                tvTitleBirthTry.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 27);
                tvTitleRaceTry.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 27);
                tvTitleNameTry.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 27);
                tvTitleGenderTry.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 27);
                tvAsia.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 27);
                tvWest.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 27);
                tvGender.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 27);
                tvName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 27);
                tvBirth.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 27);
                tvRace.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 27);

                if(locale == 5) {
                    btnMale.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
                    btnFemale.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
                    tvTitleBirthTry.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
                    tvTitleRaceTry.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
                    tvTitleNameTry.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
                    tvTitleGenderTry.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
                    tvAsia.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
                    tvWest.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
                    tvGender.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
                    tvName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
                    tvBirth.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
                    tvRace.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
                }
            }
        } else if (metrics.densityDpi >= DisplayMetrics.DENSITY_XXHIGH && metrics.densityDpi < DisplayMetrics.DENSITY_XXXHIGH) {
            btnMale.setTextSize(TypedValue.COMPLEX_UNIT_DIP,  25);
            btnFemale.setTextSize(TypedValue.COMPLEX_UNIT_DIP,  25);
            tvTitleBirthTry.setTextSize(TypedValue.COMPLEX_UNIT_DIP,  25);
            tvTitleRaceTry.setTextSize(TypedValue.COMPLEX_UNIT_DIP,  25);
            tvTitleNameTry.setTextSize(TypedValue.COMPLEX_UNIT_DIP,  25);
            tvTitleGenderTry.setTextSize(TypedValue.COMPLEX_UNIT_DIP,  25);
            tvAsia.setTextSize(TypedValue.COMPLEX_UNIT_DIP,  25);
            tvWest.setTextSize(TypedValue.COMPLEX_UNIT_DIP,  25);
            tvGender.setTextSize(TypedValue.COMPLEX_UNIT_DIP,  25);
            tvName.setTextSize(TypedValue.COMPLEX_UNIT_DIP,  25);
            tvBirth.setTextSize(TypedValue.COMPLEX_UNIT_DIP,  25);
            tvRace.setTextSize(TypedValue.COMPLEX_UNIT_DIP,  25);

            if (locale == 5) {
                btnMale.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                btnFemale.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                tvTitleBirthTry.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                tvTitleRaceTry.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                tvTitleNameTry.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                tvTitleGenderTry.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                tvAsia.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                tvWest.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                tvGender.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                tvName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                tvBirth.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
                tvRace.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            }
        } else if (metrics.densityDpi >= DisplayMetrics.DENSITY_XXXHIGH) {
            btnMale.setTextSize(TypedValue.COMPLEX_UNIT_DIP,  23);
            btnFemale.setTextSize(TypedValue.COMPLEX_UNIT_DIP,  23);
            tvTitleBirthTry.setTextSize(TypedValue.COMPLEX_UNIT_DIP,  23);
            tvTitleRaceTry.setTextSize(TypedValue.COMPLEX_UNIT_DIP,  23);
            tvTitleNameTry.setTextSize(TypedValue.COMPLEX_UNIT_DIP,  23);
            tvTitleGenderTry.setTextSize(TypedValue.COMPLEX_UNIT_DIP,  23);
            tvAsia.setTextSize(TypedValue.COMPLEX_UNIT_DIP,  23);
            tvWest.setTextSize(TypedValue.COMPLEX_UNIT_DIP,  23);
            tvGender.setTextSize(TypedValue.COMPLEX_UNIT_DIP,  23);
            tvName.setTextSize(TypedValue.COMPLEX_UNIT_DIP,  23);
            tvBirth.setTextSize(TypedValue.COMPLEX_UNIT_DIP,  23);
            tvRace.setTextSize(TypedValue.COMPLEX_UNIT_DIP,  23);

            if (locale == 5) {
                btnMale.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                btnFemale.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                tvTitleBirthTry.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                tvTitleRaceTry.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                tvTitleNameTry.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                tvTitleGenderTry.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                tvAsia.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                tvWest.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                tvGender.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                tvName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                tvBirth.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                tvRace.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
            }
        }

        // The sized FitTextView titles are hidden and the plain "try" copies shown, so the labels
        // the user reads are the TextViews sized above.
        tvGender.setVisibility(View.INVISIBLE);
        tvName.setVisibility(View.INVISIBLE);
        tvRace.setVisibility(View.INVISIBLE);
        tvBirth.setVisibility(View.INVISIBLE);

        tvTitleBirthTry.setVisibility(View.VISIBLE);
        tvTitleRaceTry.setVisibility(View.VISIBLE);
        tvTitleNameTry.setVisibility(View.VISIBLE);
        tvTitleGenderTry.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Each case works on one view id; only the finish case touches member, preferences or the
        // database.
        switch (v.getId()) {
            case R.id.btn_male:
                // A gender tap changes only the selection value and the two colors; nothing is
                // stored until finish.
                gender = 0;
                btnMale.setTextColor(getResources().getColor(R.color.race_sel));
                btnFemale.setTextColor(getResources().getColor(R.color.race_non_sel));
                break;
            case R.id.btn_female:
                gender = 1;
                btnFemale.setTextColor(getResources().getColor(R.color.race_sel));
                btnMale.setTextColor(getResources().getColor(R.color.race_non_sel));
                break;
            case R.id.date_picker:
                showBirthDayPicker();
                break;
            // A race tap works like the gender taps: the value and the colors change, and
            // preferences are written only by the finish case.
            case R.id.tv_asia:
                race = 0;
                tvAsia.setTextColor(getResources().getColor(R.color.race_sel));
                tvWest.setTextColor(getResources().getColor(R.color.race_non_sel));
                break;
            case R.id.tv_west:
                race = 1;
                tvAsia.setTextColor(getResources().getColor(R.color.race_non_sel));
                tvWest.setTextColor(getResources().getColor(R.color.race_sel));
                break;
            case R.id.btn_finish_add_member:
                // Fields this form does not ask for are reset to 0 or null on every tap, since the
                // same member object is reused between attempts.
                member.setActive(0);
                member.setBmi(0);
                member.setDrink(0);
                member.setEat(0);
                member.setHeight(0);
                member.setWeight(0);
                member.setJob(null);
                member.setSmoke(0);
                member.setSid(0);
                member.setPassword(null);
                member.setNation(0);
                member.setGender(gender);
                member.setRace(race);
                // The typed name is stored through setEmail; the empty check and the duplicate
                // check below read it back with getEmail.
                member.setEmail(edMemberName.getText().toString());
                // If the birthday dialog's OK was never pressed, birth comes from defaultYear.
                // Scrolling the picker changes defaultYear; Cancel puts it back to the shown year.
                if(!birthYearConfirmed)
                    member.setBirth(defaultYear);

                // Race is stored before any validation, so a rejected attempt still saves it, -1
                // included, and the next onCreate restores it; commit writes synchronously.
                SharedPreferences pref = getSharedPreferences("smartpulse", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = pref.edit();
                editor.putInt("RACE", race);
                editor.commit();

                // One builder serves every rejection; both buttons have empty listeners, so either
                // one only closes the dialog and the form keeps its values.
                AlertDialog.Builder  alertDialog = new AlertDialog.Builder(this);
                alertDialog.setPositiveButton(getString(R.string.st_confirmation), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int which) {
                    }
                });
                alertDialog.setNegativeButton(getString(R.string.st_back), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int which) {
                    }
                });

                // Checks run in the order gender, race, name, birth; the first failure shows its
                // title and returns before any insert. The name check catches only an empty
                // string, so a name of spaces passes.
                if (member.getGender() == -1) {
                    alertDialog.setTitle(getString(R.string.i_insufficient_info));
                    alertDialog.show();
                    return;
                }
                if(member.getRace() == -1){
                    alertDialog.setTitle(getString(R.string.i_insufficient_info));
                    alertDialog.show();
                    return;
                }
                if(member.getEmail().equals("")){
                    alertDialog.setTitle(getString(R.string.i_insufficient_info));
                    alertDialog.show();
                    return;
                }
                // defaultYear only ever holds 1980, a picker value or the button text, none of
                // them -1, so this can fire only after OK was pressed with setBirth skipped,
                // leaving whatever birth member already had.
                if (member.getBirth() == -1) {
                    alertDialog.setTitle(getString(R.string.i_insufficient_info));
                    alertDialog.show();
                    return;
                }
                // 이름과 생년이 같은 회원이 이미 있으면 만들지 않는다.
                if(!db.checkUserName(member.getEmail(),member.getBirth())){
                    alertDialog.setTitle(getString(R.string.i_existing_user));
                    alertDialog.show();
                    return;
                }

                // selectRecentMember is called right after the insert, and the id it returns is
                // taken as the new member's id.
                db.insertMember(member);
                int mid = db.selectRecentMember();

                // The database is closed here because the activity finishes right after and makes
                // no further db calls.
                db.close();

                Intent i = new Intent(MemberActivity.this, MainActivity.class);
                // MainActivity gets "index" true and the new id as "id"; finish removes this form,
                // so back from MainActivity does not return to it.
                i.putExtra("index", true);
                i.putExtra("id", mid);
                startActivity(i);
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Opens the birth-year dialog. OK stores the year on member, updates the button text and sets
     * birthYearConfirmed. Cancel closes the dialog and puts defaultYear back to the year the
     * button shows.
     */
    private void showBirthDayPicker() {
        // A title-less Dialog built from dialog_birthday; a new one, with its own picker, is
        // created on every open.
        final Dialog birthDayDialog = new Dialog(this);
        birthDayDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        birthDayDialog.setContentView(R.layout.dialog_birthday);
        Button btnOk = (Button) birthDayDialog.findViewById(R.id.btn_ok);
        Button btnCancel = (Button) birthDayDialog.findViewById(R.id.btn_cancel);

        btnOk.setText(getString(R.string.st_confirmation));
        btnCancel.setText(getString(R.string.st_back));

        numberPicker = (NumberPicker) birthDayDialog.findViewById(R.id.birthday_picker);
        // Range is year-100 to year; setWrapSelectorWheel(false) comes before setValue, so a
        // defaultYear outside the range is clamped to the nearer end instead of wrapped.
        numberPicker.setMinValue(year-100);
        numberPicker.setMaxValue(year);
        // Blocks focus on the picker's inner text field, so the year changes only by scrolling,
        // not typing.
        numberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        numberPicker.setWrapSelectorWheel(false);
        numberPicker.setValue(defaultYear);
        numberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // Every scroll writes defaultYear at once, before OK or Cancel; closing the dialog
                // any way other than its two buttons runs neither handler, so the scrolled year
                // stays in defaultYear, the picker reopens there, and finish uses it if OK was
                // never pressed.
                defaultYear = newVal;
            }
        });

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {

                    // The return value is not used. If this call throws, setBirth is skipped, but
                    // the label text and birthYearConfirmed below still change.
                    Utils.yyyy(String.valueOf(numberPicker.getValue()));
                    int birth = numberPicker.getValue();
                    member.setBirth(birth);

                } catch (Exception e) {

                    e.printStackTrace();
                }

                // This label is the text Cancel later parses back into defaultYear, which keeps
                // the two buttons in step.
                editBirthday.setText(String.valueOf(numberPicker.getValue()));
                birthYearConfirmed = true;
                birthDayDialog.dismiss();
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel undoes scrolling by reading the button text, which holds the last
                // confirmed year or the initial 1980; for example, scrolling to 1990 and then
                // Cancel with the button showing 1980 sets defaultYear back to 1980.
                defaultYear = Integer.parseInt(editBirthday.getText().toString());
                birthDayDialog.dismiss();
            }
        });
        birthDayDialog.show();
    }

    @Override
    public void onBackPressed() {
        // Plain delegation; nothing is saved on leaving, so a partly filled form is dropped.
        super.onBackPressed();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow is handled like back; true is returned for every item, so each selection
        // counts as consumed.
        switch (item.getItemId()) {
            case android.R.id.home:
                super.onBackPressed();
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Sets textFontSize from smallSize by screen shape; x and y are squared width and height in
     * inches, so "x < 10" means a width under about 3.16 inches.
     */
    public void getWindowSize(float smallSize) {
        DisplayMetrics dm = new DisplayMetrics();

        getWindowManager().getDefaultDisplay().getMetrics(dm);

        double x = Math.pow(dm.widthPixels/dm.xdpi, 2);
        double y = Math.pow(dm.heightPixels/dm.ydpi, 2);
        double screenInches = Math.sqrt(x+y);

        // Example: 1080 px at xdpi 420 is 2.57 in, x about 6.6; 1920 px at ydpi 420 is 4.57 in, y
        // about 20.9; portrait, x under 10, width 1080, so smallSize 50 gives 20. Any unmatched
        // case, such as a square screen or a landscape one with x at most 10, keeps smallSize.
        if(x < y && x < 10 && dm.widthPixels <= 1080)
            textFontSize = smallSize / (float)2.5;
        else if(x < y && x < 10 && dm.widthPixels > 1080)
            textFontSize = smallSize / (float)3.5;
        else if(x > y && x > 10 && dm.widthPixels <= 1080)
            textFontSize = smallSize / (float)1.2;
        else if(x > y && x > 10 && dm.widthPixels > 1080)
            textFontSize = smallSize / (float)1.4;
        else
            textFontSize = smallSize;
    }

    void initLocale(){
        // Matches Locale.toString, which joins language and country as in "de_DE"; the same
        // language with another country, such as "de_AT", falls through to 10.
        if (Locale.getDefault().toString().equals("ko_KR")) {
            // 한국으로 고른다.
            locale = 1;
        } else if(Locale.getDefault().toString().equals("en_US")){
            // 미국으로 고른다.
            locale = 2;
        } else if(Locale.getDefault().toString().equals("zh_CN")){
            // 중국으로 고른다.
            locale = 3;
        } else if(Locale.getDefault().toString().equals("ja_JP")) {
            // 일본으로 고른다.
            locale = 4;
        } else if(Locale.getDefault().toString().equals("de_DE")) {
            // 독일을 고른다.
            locale = 5;
        } else {
            // 그 외의 언어
            locale = 10 ;
        }
    }

    /**
     * Returns b only when a is strictly greater; ties return a, and so does a NaN in either
     * argument, since every comparison with NaN is false.
     */
    public float smallerOf(float a, float b){
        float res;
        if(a>b)
            res = b;
        else
            res = a;

        return res;
    }

    /**
     * Built without a Looper argument during field initialization, so it handles messages on the
     * thread that created the activity, the main thread; onResume hands it to the connector.
     */
    Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Log.i("usb", "recv msg = " + msg.what);
            // Every message is logged under the tag "usb" first; only 99 leads to any action.
            switch(msg.what){
                // USB 연결 해제
                case 99:
                    // A fixed English toast comes first, then the dialog.
                    Toast.makeText(getApplicationContext(),"detach on measurement Activity",Toast.LENGTH_LONG).show();
                    DialogUSBDetach();
                    break;
                default:
                    break;
            }
        }
    };

    private void DialogUSBDetach(){

        // No dialog is built once the activity is finishing, for example after the finish button
        // has called finish.
        if (!isFinishing()){
            android.app.AlertDialog.Builder alt_bld = new android.app.AlertDialog.Builder(this);
            // Not cancelable, so the only way out is the confirmation button.
            alt_bld.setMessage(getString(R.string.st_usb_disconn)).setCancelable(
                    false).setPositiveButton(getString(R.string.st_confirmation),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // The button starts the app's launch intent with CLEAR_TOP, sends the
                            // task to the back, finishes this activity and then kills its own
                            // process; the launch request is issued before killProcess ends
                            // everything.
                            Intent i = getBaseContext().getPackageManager()
                                    .getLaunchIntentForPackage(getBaseContext().getPackageName());
                            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(i);

                            moveTaskToBack(true);
                            finish();
                            android.os.Process.killProcess(android.os.Process.myPid());
                        }
                    });
            android.app.AlertDialog alert = alt_bld.create();
            alert.show();
        }
    }

    /**
     * Same flow as DialogUSBDetach, with the st_ble_disconn message and no isFinishing check
     * around the dialog.
     */
    private void DialogBLEDetach() {
        android.app.AlertDialog.Builder alt_bld = new android.app.AlertDialog.Builder(this);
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
        android.app.AlertDialog alert = alt_bld.create();
        alert.show();
    }
}
