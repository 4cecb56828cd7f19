/*
 * Shows three history charts for the current user on one screen, each made of a GraphView of
 * averaged values, a DateView of date labels and a text field with the mean of the plotted values.
 * initUI sizes the three panels from the screen density, gives each chart a spinner of week, month
 * and year terms, and draws the first charts. After that, onResume and each spinner selection
 * redraw through refreshStressGraph, refreshBloodGraph and refreshGraph. Each refresh takes the
 * DBManager singleton into the shared db field, reads the user's first and last record dates, and
 * steps back from the last date in buckets of a day, a week or 30 days. It asks the database for
 * one average per bucket, then closes the database and invalidates the views. The user comes from
 * the static MainActivity.userId, so the charts follow whatever user that field holds when a
 * refresh runs.
 */
package com.fenmedor.rnd.newsmartpulse.Fragment;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.fenmedor.rnd.newsmartpulse.DB.DBManager;
import com.fenmedor.rnd.newsmartpulse.MainActivity;
import com.fenmedor.rnd.newsmartpulse.R;
import com.fenmedor.rnd.newsmartpulse.VO.Member;
import com.fenmedor.rnd.newsmartpulse.VO.PPGResult;
import com.fenmedor.rnd.newsmartpulse.VO.RSAResult;
import com.fenmedor.rnd.newsmartpulse.View.DateView;
import com.fenmedor.rnd.newsmartpulse.View.FitTextView;
import com.fenmedor.rnd.newsmartpulse.View.GraphView;
import com.fenmedor.rnd.newsmartpulse.util.Utils;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Instances are made through newInstance, which stores the position argument that onCreateView
 * reads back; the lint check on fragment constructors is silenced here.
 */
@SuppressLint("ValidFragment")
public class FragmentUser extends Fragment{

	/**
	 * Panels that initUI resizes together; all three are given the same LayoutParams object, so
	 * they share height and margins.
	 */
	ViewGroup layoutArterial, layoutStress, layoutTraining;
	/**
	 * In order: the chart drawn by refreshGraph from the mhrt averages, the stress chart, and the
	 * blood chart.
	 */
	GraphView trinning_graph_view, stressGraphView,graph_view;
	/**
	 * Positions 0, 1 and 2 stand for week, month and year and are passed unchanged to the refresh
	 * methods as term.
	 */
	Spinner tranningSpinner, stressSpinner, bloodSpinner;
	Button restart;
	Button back;
	ImageButton left;
	ImageButton right;
	boolean orientationChanged = false;
	TextView title;
	LinearLayout meterialView;
    /**
     * The mean shown under each chart; tvAvgRsa is the one written by refreshGraph.
     */
    FitTextView tvAvgBlood;
    FitTextView tvAvgRsa;
    FitTextView tvAvgStress;
    /**
     * Same value as the key literal that newInstance writes and onCreateView reads.
     */
    private static final String ARG_POSITION = "position";

    private int position;
	
	
	Member m;
	
	// paint for the inner dotted lines.
	Paint dotLinesPaint;
    public boolean flag = false;

	// color for the inner dotted lines and the background.
	int dotLineColor;
	/**
	 * Label strips under the blood, stress and mhrt charts; each refresh clears them and adds date
	 * labels at chosen slots.
	 */
	DateView dv, stressDv;
	DateView trinningDv;
	GestureDetector mGestureDetector;

    /**
     * Shared by all three refresh methods: each reassigns it from DBManager.getInstance and closes
     * it before returning, so one refresh must finish before the next starts.
     */
    DBManager	db;
    ArrayList<PPGResult> stressResults;
    ArrayList<PPGResult> results;
    ArrayList<RSAResult> rsaResults;
    ArrayList<PPGResult> mhrtResults;
	/**
	 * Blood date range in epoch milliseconds. These are fields, not locals: when a date fails to
	 * parse, the range from the previous refresh, or 0 before any, is used.
	 */
	long maxDate, minDate, middleBloodDate, middleBloodMaxDate;
	/**
	 * mode is passed as the mode argument of every date and stress query below.
	 */
	int mode = 2, currentPos = 0;
    ArrayAdapter<String> adapterTermType,adapterTermType1;
    /**
     * Stress date range, kept between calls like the blood range.
     */
    long stressMinDate,stressMaxDate, middleStressDate, middleStressMaxDate;

    /**
     * Range for the chart drawn by refreshGraph; it is filled from the stress date queries, not
     * from mhrt ones.
     */
    long mhrtMinDate,mhrtMaxDate, middleMhrtDate, middleMhrtMaxDate;

    long  traningMinDate, traningMaxDate;

    /**
     * Read from MainActivity.mainContext when the object is built, so that context must be set
     * before any instance exists; the order week, month, year fixes the term numbers.
     */
    String[] termType = {MainActivity.mainContext.getResources().getString(R.string.st_week),MainActivity.mainContext.getResources().getString(R.string.st_month),MainActivity.mainContext.getResources().getString(R.string.st_year)};
    /**
     * Set only by the stress spinner's listener.
     */
    int termNum = 0;

	public FragmentUser() {
	}

    /**
     * Stores position under the "position" key; this is the construction path that makes
     * getArguments() non-null in onCreateView.
     */
    public static FragmentUser newInstance(int position) {
        FragmentUser f = new FragmentUser();
        Bundle b = new Bundle();
        b.putInt("position", position);
        f.setArguments(b);
        return f;
    }

    /**
     * getArguments() is null when the fragment is built with the bare constructor, and the first
     * line would then throw. The layout is inflated with no parent, so the layout params of its
     * root are not applied; initUI sets the panel sizes itself.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        position = getArguments().getInt("position");

        View view = inflater.inflate(R.layout.fragment_user, null);
        initUI(view);

        return view;
    }

	public void init(View view) {
	}

    int trinningMode = 3;

    /**
     * Needs onCreateView to have run first, since it reads the spinners that initUI binds; the
     * selected positions keep each chart on its term across pauses.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Every resume redraws all three graphs in the term each spinner shows.
        refreshGraph(tranningSpinner.getSelectedItemPosition());
        refreshBloodGraph(bloodSpinner.getSelectedItemPosition());
        refreshStressGraph(stressSpinner.getSelectedItemPosition());
    }

    /**
     * Must run before any refresh, because it looks up every view the refresh methods write to. It
     * draws the stress and mhrt charts once for the week term; the blood chart is first drawn by
     * onResume or its spinner's listener.
     */
    public void initUI(View view) {


		// 심박동 , 스트레스, 인지반응테스트 어레이
		layoutArterial = (ViewGroup) view.findViewById(R.id.layout_arterial);
		layoutStress = (ViewGroup) view.findViewById(R.id.layout_stress);
		layoutTraining = (ViewGroup) view.findViewById(R.id.layout_training);

		// Relies on MainActivity.metrics and MainActivity.displayInches having been set.
		DisplayMetrics metrics = MainActivity.metrics;
		// color for the inner dotted lines and the background.
		dotLineColor = Color.WHITE;

		// paint for the inner dotted lines.
		dotLinesPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// One LayoutParams object for all three panels. Every density band below 640 dpi gives a
		// third of the screen height, whichever way the 8.5-inch test goes, and only the margins
		// change: 5 px below 480 dpi, 7 px from 480, 9 px from 640. For example, 1920 px tall at
		// 480 dpi gives panels 640 px high with 7 px margins.
		LinearLayout.LayoutParams lparam = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		if (metrics.densityDpi < 120) {
			lparam.height = (metrics.heightPixels / 3);
			lparam.setMargins(5, 5, 5, 5);
		} else if (metrics.densityDpi >= 120 && (metrics.densityDpi) < 160) {
			lparam.height = (metrics.heightPixels / 3 );

			lparam.setMargins(5, 5, 5, 5);
		} else if (metrics.densityDpi >= 160 && metrics.densityDpi < 240) {
			if (MainActivity.displayInches > 8.5) {
				lparam.height = (metrics.heightPixels / 3);

				lparam.setMargins(5, 5, 5, 5);
			} else {
				lparam.height = (metrics.heightPixels / 3 );
				lparam.setMargins(5, 5, 5, 5);
			}
		} else if (metrics.densityDpi >= 240 && metrics.densityDpi < 320) {
			if (MainActivity.displayInches > 8.5) {
				lparam.height = (metrics.heightPixels / 3 );
				lparam.setMargins(5, 5, 5, 5);
			} else {
				lparam.height = (metrics.heightPixels / 3 );
				lparam.setMargins(5, 5, 5, 5);
			}

		} else if (metrics.densityDpi >= 320 && metrics.densityDpi < 480) {
			if (MainActivity.displayInches > 8.5) {
				lparam.height = (metrics.heightPixels / 3 );
				lparam.setMargins(5, 5, 5, 5);
			} else {
				lparam.height = (metrics.heightPixels / 3 );
				lparam.setMargins(5, 5, 5, 5);
			}
		} else if (metrics.densityDpi >= 480 && metrics.densityDpi < 640) {
			lparam.height = (metrics.heightPixels / 3);
			lparam.setMargins(7, 7, 7, 7);
		} else if (metrics.densityDpi >= 640) {
			// Panels get taller from 640 dpi: 1920 / 2.8 = 685.7, truncated to 685 px.
			lparam.height = (int) ((metrics.heightPixels / 2.8f));
			lparam.setMargins(9, 9, 9, 9);
		}



		layoutArterial.setLayoutParams(lparam);
		layoutStress.setLayoutParams(lparam);
		layoutTraining.setLayoutParams(lparam);

		// Logged before any layout pass, when a view's height is normally still 0.
		Log.i("FragmentUser", "initUi : " + layoutArterial.getHeight());
		/** 스트레스 차트 */
		tvAvgStress = (FitTextView) view.findViewById(R.id.tv_stress_avg);
		stressGraphView = (GraphView) view.findViewById(R.id.stress_graph_view1);
        stressSpinner = (Spinner)view.findViewById(R.id.sp_stress_term);

        // Each spinner gets its own adapter instance; the field ends up holding the last one.
        adapterTermType = new ArrayAdapter<String>(getContext(), R.layout.spinner_item, termType);
        adapterTermType.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        stressSpinner.setAdapter(adapterTermType);

		stressGraphView.setColor(Color.rgb(255, 228, 0), Color.rgb(250, 237, 125));
		stressDv = (DateView) view.findViewById(R.id.stress_date_view1);
		// Draws the week term at once, before the listener is attached.
		refreshStressGraph(0);

        stressSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long l) {
                // pos and getSelectedItemPosition() hold the same index here; only the stress
                // spinner records it in termNum.
                termNum = adapterView.getSelectedItemPosition();
                refreshStressGraph(pos);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


        /** 혈압차트 */
        tvAvgBlood = (FitTextView) view.findViewById(R.id.tv_blood_avg);
        graph_view = (GraphView) view.findViewById(R.id.graph_view1);
        bloodSpinner = (Spinner)view.findViewById(R.id.sp_term);

        adapterTermType = new ArrayAdapter<String>(getContext(), R.layout.spinner_item, termType);
        adapterTermType.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        bloodSpinner.setAdapter(adapterTermType);

        graph_view.setColor(Color.rgb(255, 228, 0), Color.rgb(250, 237, 125));
        dv = (DateView)view.findViewById(R.id.date_view1);

        bloodSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long l) {

                refreshBloodGraph(pos);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

		/** 인지반응 테스트 차트 */
        tvAvgRsa = (FitTextView) view.findViewById(R.id.tv_rsa_avg);
		trinning_graph_view = (GraphView) view.findViewById(R.id.trainning_graph_view1);
		tranningSpinner = (Spinner)view.findViewById(R.id.trinning_sp_term);

        adapterTermType = new ArrayAdapter<String>(getContext(), R.layout.spinner_item, termType);
        adapterTermType.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        tranningSpinner.setAdapter(adapterTermType);

		trinning_graph_view.setColor(Color.rgb(255, 228, 0), Color.rgb(250, 237, 125));
		trinningDv = (DateView)view.findViewById(R.id.trainning_date_view1);
		refreshGraph(0);

        tranningSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long l) {

                refreshGraph(pos);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

    }

	/**
	 * Formats in the device's default time zone as yy-MM-dd with zero padding: 7 March 2019 gives
	 * "19-03-07". Only years after 2000 lose 2000, so the year 2000 itself prints as "2000".
	 */
	private String longToTimeString(long timestamp) {
    	Calendar c = Calendar.getInstance();
    	c.setTimeInMillis(timestamp);
    	int m = c.get(Calendar.MONTH) + 1;
    	int d = c.get(Calendar.DAY_OF_MONTH);
    	int y = c.get(Calendar.YEAR);
    	if(y>2000)y-=2000;
    	return (y>9?y:"0"+y)+"-"+(m>9?m:("0"+m))+"-"+(d>9?d:("0"+d));
    }

    private int max(int x, int y) {
        return (x > y) ? x : y;
    }

    private int min(int x, int y) {
        return (x > y) ? y : x;
    }

    public void invalidateText() {
        title.invalidate();
    }

	// Refresh the graph and the date view
	private void refreshStressGraph(int term) {
		// Term 0 draws 11 daily buckets, term 1 five weekly ones, term 2 twelve 30-day ones, each
		// ending at the last stress record; any other term changes nothing. The chart and labels
		// are cleared first, so with no stress rows the chart is empty and the average text keeps
		// its old value.
		if(term == 0) {
            stressGraphView.setBound(-0.5f, 11.0f, -5.0f, 115.0f);
			stressDv.setBound(-0.3f, 11.3f, -5.0f, 115.0f);

            db = DBManager.getInstance(getContext());
            //stress
            stressResults = db.selectStressPPGResultMode(MainActivity.userId, mode);
            stressGraphView.removeDots();
            stressDv.removeDots();
            if (stressResults.size() != 0) {
                try {
                    // Both ends go through Utils.dateConvert; a ParseException is only printed and
                    // the loop then uses the range from the previous refresh.
                    stressMinDate = Utils.dateConvert(db.selectStressMinDate(MainActivity.userId, mode));
                    stressMaxDate = Utils.dateConvert(db.selectStressMaxDate(MainActivity.userId, mode));

                    // 86400000 ms is one day; 86400000*11 = 950,400,000 still fits in int, so this
                    // product needs no long suffix.
                    middleStressDate = db.selectStressMinDateBetween(MainActivity.userId, mode,
                            stressMaxDate - (86400000*11), stressMaxDate);
                    middleStressMaxDate = db.selectStressMinDateBetween(MainActivity.userId, mode,
                            stressMinDate, stressMaxDate - (86400000*11));

                }catch (ParseException pe) {
                    pe.printStackTrace();
                }

                // Slots run from 10 for the last day down to 0 for ten days earlier, so the newest
                // bucket gets the largest slot. The loop stops at max minus 11 days, giving 11
                // passes.
                int ct1 = 10;
                int sum = 0, dateCount=0;
                for (long date = stressMaxDate; date > stressMaxDate - (86400000*11); date -= 86400000) {
                    // The second test holds for every date this loop visits, since none is past
                    // the max date, so each of the 11 days is queried.
                    if (date >= stressMinDate || date < stressMaxDate + (86400000)) {
                        // Averages the half-open day [date, date + 1 day). A result of -1 adds no
                        // point and is left out of the mean.
                        float p = db.avgOnlyPPGResult(MainActivity.userId, date, date
                                + 86400000);

                        if (p != -1.0f) {
                            stressGraphView.addPoint(ct1, p);

                            // Compound assignment narrows to int: sum + p is truncated on every
                            // pass. For example, 10 + 72.6 stores 82, so fractions are lost before
                            // the division below.
                            sum += p;
                            dateCount++;
                        }
                    }
                    // Labels only on even slots, 10, 8, ..., 0: six labels for eleven buckets.
                    if (ct1 % 2 == 0) {

                        stressDv.addPoint(ct1,0, Utils.mdDate(date));
                    }
                    ct1--;
                }
                // Integer division over only the buckets that had data. For example, a sum of 250
                // over 3 days shows "83". No bucket counts when every average was 0: that shows 0.
                tvAvgStress.setText(""+(dateCount == 0 ? 0 : sum/dateCount));
            }

            db.close();
            stressGraphView.invalidate();
			stressDv.invalidate();
		}
		// Month term: buckets end at max, max - 7 days, ..., max - 28 days, on slots 4 down to 0.
		if(term == 1) {
            stressGraphView.setBound(-5.0f, 4.5f, -10.0f, 115.0f);
            stressDv.setBound(-0.2f, 4.5f, -10.0f, 115.0f);

			db = DBManager.getInstance(getContext());
			//stress
			stressResults = db.selectStressPPGResultMode(MainActivity.userId, mode);
			stressGraphView.removeDots();
            stressDv.removeDots();
			if (stressResults.size() != 0) {
                try {
                    stressMinDate = Utils.dateConvert(db.selectStressMinDate(MainActivity.userId, mode));
                    stressMaxDate = Utils.dateConvert(db.selectStressMaxDate(MainActivity.userId, mode));

                    middleStressDate = db.selectStressMinDateBetween(MainActivity.userId, mode,
                            stressMaxDate - (86400000L*35), stressMaxDate);
                    middleStressMaxDate = db.selectStressMinDateBetween(MainActivity.userId, mode,
                            stressMinDate, stressMaxDate - (86400000L*35));

                } catch (ParseException pe) {
                    pe.printStackTrace();
                }

                int ct1 = 4;
                int sum = 0, dateCount=0;
                // 86400000*7 = 604,800,000 fits in int and widens to long when subtracted, so the
                // steps are 0, 7, 14, 21 and 28 days back: five passes.
                for (long date = stressMaxDate; date > stressMaxDate - (86400000L*35); date -= (86400000*7)) {
                    // Weeks before the first record are not queried, yet still get a label below.
                    if (date >= stressMinDate) {
                        // [date - 6 days, date + 1 day) covers the seven days ending on date; each
                        // window ends where the next newer one begins, so none overlap.
                        float p = db.avgOnlyPPGResult(MainActivity.userId, date - (86400000*6), date + 86400000);

                        if(p!=-1.0f){
                            stressGraphView.addPoint(ct1, p);

                            sum+=p;
                            dateCount++;
                        }

                    }


                    // Every weekly slot is labelled, unlike the daily and yearly terms.
                    stressDv.addPoint(ct1, 0, Utils.mdDate(date));
                    ct1--;
                }
                tvAvgStress.setText(""+(dateCount == 0 ? 0 : sum/dateCount));
			}

            db.close();
            stressGraphView.invalidate();
			stressDv.invalidate();
		}
		// Year term, with both ends of the range taken through Utils.dateConvertMonth.
		if(term == 2) {
            stressGraphView.setBound(-0.5f, 11.0f, -5.0f, 115.0f);
            stressDv.setBound(-0.3f, 11.0f, -5.0f, 115.0f);

			db = DBManager.getInstance(getContext());
			//stress
			stressResults = db.selectStressPPGResultMode(MainActivity.userId, mode);
			stressGraphView.removeDots();
            stressDv.removeDots();
			if (stressResults.size() != 0) {
                try {
                    stressMinDate = Utils.dateConvertMonth(db.selectStressMinDate(MainActivity.userId, mode));
                    stressMaxDate = Utils.dateConvertMonth(db.selectStressMaxDate(MainActivity.userId, mode));

                    // 28944000000 ms is 335 days; the step below, 2592000000 ms, is 30 days.
                    middleStressDate = db.selectStressMinDateBetween(MainActivity.userId, mode,
                            stressMaxDate - 28944000000L, stressMaxDate);
                    middleStressMaxDate = db.selectStressMinDateBetween(MainActivity.userId, mode,
                            stressMinDate, stressMaxDate - 28944000000L);

                } catch (ParseException pe) {
                    pe.printStackTrace();
                }

                // Offsets 0, 30, ..., 330 days all lie within 335, so the loop makes twelve passes
                // and ct1 goes from 10 down to -1.
                int ct1 = 10;

                int sum = 0, dateCount=0;
                for (long date = stressMaxDate; date > stressMaxDate - 28944000000L; date -= 2592000000L) {
                    if (date >= stressMinDate) {
                        // Unlike the week term, this window runs forward from date: [date, date +
                        // 30 days).
                        float p = db.avgOnlyPPGResult(MainActivity.userId, date,date + 2592000000L);

                        if(p!=-1.0f){
                            stressGraphView.addPoint(ct1, p);

                            sum+=p;
                            dateCount++;
                        }
                    }


                    // Month labels from Utils.mDateMonth land on the even slots 10, 8, ..., 0.
                    if (ct1 % 2 == 0 || ct1 == 11) {
                        stressDv.addPoint(ct1,0, Utils.mDateMonth(date));
                    }
                    ct1--;
                }

                tvAvgStress.setText(""+(dateCount == 0 ? 0 : sum/dateCount));
			}
            db.close();
            stressGraphView.invalidate();
			stressDv.invalidate();

		}

	}

    /**
     * Same bucketing and slots as refreshStressGraph, but the empty check uses the user's blood
     * results, the range comes from selectMinDate and selectMaxDate, and values from
     * avgBloodScorePPGResultBlood. Only the week term queries the middle blood dates.
     */
    private void refreshBloodGraph(int term) {
        if(term == 0) {
            graph_view.setBound(-0.5f, 11.0f, -5.0f, 115.0f);
            dv.setBound(-0.3f, 11.3f, -5.0f, 115.0f);
            db = DBManager.getInstance(getContext());
            results = db.selectBloodPPGResult(MainActivity.userId);
            Log.i("userId", "" + MainActivity.userId);
            graph_view.removeDots();
            dv.removeDots();
            // With no blood rows nothing is plotted and tvAvgBlood keeps its previous text.
            if (results.size() != 0) {
                try {
                    minDate = Utils.dateConvert(db.selectMinDate(MainActivity.userId, mode));
                    maxDate = Utils.dateConvert(db.selectMaxDate(MainActivity.userId, mode));

                    middleBloodDate = db.selectBloodMinDateBetween(MainActivity.userId, mode,
                            maxDate - (86400000*11), maxDate);
                    middleBloodMaxDate = db.selectBloodMinDateBetween(MainActivity.userId, mode,
                            minDate, maxDate - (86400000*11));

                }catch (ParseException pe) {
                    pe.printStackTrace();
                }

                int ct = 10, sum = 0;
                int dateCount = 0;
                // With a last date D, buckets are D, D - 1 day, ..., D - 10 days on slots 10 to 0.
                for (long date = maxDate; date > maxDate - (86400000*11); date -= 86400000) {
                    if (date >= minDate || date < maxDate + (86400000)) {
                        // The -1 result marks an empty day, as in the stress chart; sum narrows to
                        // int on each pass in the same way.
                        float p = (float) db.avgBloodScorePPGResultBlood(MainActivity.userId, date, date + 86400000);
                        if (p != -1.0f) {
                            graph_view.addPoint(ct, p);
                            sum+=p;
                            dateCount++;
                        }
                    }
                    if (ct % 2 == 0) {
                        dv.addPoint(ct, 0,Utils.mdDate(date));
                    }
                    ct--;
                }
                tvAvgBlood.setText(""+(dateCount == 0 ? 0 : sum/dateCount));
            }
            db.close();
            graph_view.invalidate();
            dv.invalidate();
        }
        // Month term: the range is read through dateConvert as in the week term, and no middle
        // dates are queried.
        if(term == 1) {
            graph_view.setBound(-5.0f, 4.5f, -10.0f, 115.0f);
            dv.setBound(-0.2f, 4.5f, -10.0f, 115.0f);
            db = DBManager.getInstance(getContext());
            results = db.selectBloodPPGResult(MainActivity.userId);
            graph_view.removeDots();
            dv.removeDots();
            if (results.size() != 0) {
                try {
                    minDate = Utils.dateConvert(db.selectMinDate(MainActivity.userId, mode));
                    maxDate = Utils.dateConvert(db.selectMaxDate(MainActivity.userId, mode));

                } catch (ParseException pe) {
                    pe.printStackTrace();
                }

                int ct = 4, sum = 0, dateCount = 0;
                // Five weekly passes, 0 to 28 days back, each averaging the seven days ending on
                // date.
                for (long date = maxDate; date > maxDate - (86400000L*35); date -= (86400000*7)) {
                    if (date >= minDate) {
                        float p = (float) db.avgBloodScorePPGResultBlood(MainActivity.userId, date - (86400000*6), date + 86400000);
                        if (p != -1.0f) {
                            graph_view.addPoint(ct, p);
                            sum+=p;
                            dateCount++;
                        }
                    }
                    dv.addPoint(ct, 0, Utils.mdDate(date));
                    ct--;
                }
                tvAvgBlood.setText(""+(dateCount == 0 ? 0 : sum/dateCount));
            }
            db.close();
            graph_view.invalidate();
            dv.invalidate();
        }
        // Year term: the range comes through dateConvertMonth; twelve 30-day passes as in the
        // stress chart.
        if(term == 2) {
            graph_view.setBound(-0.5f, 11.0f, -5.0f, 115.0f);
            dv.setBound(-0.3f, 11.0f, -5.0f, 115.0f);
            db = DBManager.getInstance(getContext());
            results = db.selectBloodPPGResult(MainActivity.userId);
            graph_view.removeDots();
            dv.removeDots();
            if (results.size() != 0) {
                try {
                    minDate = Utils.dateConvertMonth(db.selectMinDate(MainActivity.userId, mode));
                    maxDate = Utils.dateConvertMonth(db.selectMaxDate(MainActivity.userId, mode));

                } catch (ParseException pe) {
                    pe.printStackTrace();
                }

                int ct = 10, sum = 0, dateCount = 0;
                for (long date = maxDate; date > maxDate - 28944000000L; date -= 2592000000L) {
                    if (date >= minDate) {
                        // Forward 30-day window starting at date.
                        float p = (float) db.avgBloodScorePPGResultBlood(MainActivity.userId, date, date + 2592000000L);
                        if (p != -1.0f) {
                            graph_view.addPoint(ct, p);
                            sum+=p;
                            dateCount++;
                        }
                    }


                    if (ct % 2 == 0 || ct == 11) {
                            dv.addPoint(ct, 0, Utils.mDateMonth(date));
                    }
                    ct--;
                }
                tvAvgBlood.setText(""+(dateCount == 0 ? 0 : sum/dateCount));
            }
            db.close();
            graph_view.invalidate();
            dv.invalidate();

        }
    }

    /**
     * Draws the third chart from avgOnlyPPGResultMhrt with the same three terms, but its row check
     * and date range come from the stress queries. Its graph bounds run from 40 to 160 while its
     * label strip keeps the -5 to 115 range of the other charts. The mean goes to tvAvgRsa.
     */
    private void refreshGraph(int term) {
        if(term == 0) {
            trinning_graph_view.setBound(-0.5f, 11.0f, 40f, 160.0f);
            trinningDv.setBound(-0.3f, 11.3f, -5.0f, 115.0f);

            db = DBManager.getInstance(getContext());
            mhrtResults = db.selectStressPPGResultMode(MainActivity.userId, mode);
            trinning_graph_view.removeDots();
            trinningDv.removeDots();

            // With no rows from the stress query the chart stays empty and tvAvgRsa keeps its
            // previous text.
            if (mhrtResults.size() != 0) {
                try {
                    mhrtMinDate = Utils.dateConvert(db.selectStressMinDate(MainActivity.userId, mode));
                    mhrtMaxDate = Utils.dateConvert(db.selectStressMaxDate(MainActivity.userId, mode));

                    middleMhrtDate = db.selectStressMinDateBetween(MainActivity.userId, mode,
                            mhrtMaxDate - (86400000*11), mhrtMaxDate);
                    middleMhrtMaxDate = db.selectStressMinDateBetween(MainActivity.userId, mode,
                            mhrtMinDate, mhrtMaxDate - (86400000*11));

                }catch (ParseException pe) {
                    pe.printStackTrace();
                }

                int ct1 = 10;
                int sum = 0, dateCount=0;
                for (long date = mhrtMaxDate; date > mhrtMaxDate - (86400000*11); date -= 86400000) {
                    // As in the stress week term, every one of the 11 days is queried; -1 marks a
                    // day with no value.
                    if (date >= mhrtMinDate || date < mhrtMaxDate + (86400000)) {
                        float p = db.avgOnlyPPGResultMhrt(MainActivity.userId, date, date + 86400000);
                        if (p != -1.0f){
                            trinning_graph_view.addPoint(ct1, p);

                            sum+=p;
                            dateCount++;
                        }
                    }
                    if (ct1 % 2 == 0) {

                        trinningDv.addPoint(ct1, 0, Utils.mdDate(date));
                    }
                    ct1--;
                }
                // Integer mean over the days that had a value, 0 when none did.
                tvAvgRsa.setText(""+(dateCount == 0 ? 0 : sum/dateCount));
            }
            db.close();
            trinning_graph_view.invalidate();
            trinningDv.invalidate();
        }
        // Month term: five weekly buckets on slots 4 to 0.
        if(term == 1) {
            trinning_graph_view.setBound(-5.0f, 4.5f, 40f, 160.0f);
            trinningDv.setBound(-0.2f, 4.5f, -10.0f, 115.0f);

            db = DBManager.getInstance(getContext());
            mhrtResults = db.selectStressPPGResultMode(MainActivity.userId, mode);
            trinning_graph_view.removeDots();
            trinningDv.removeDots();

            if (mhrtResults.size() != 0) {
                try {
                    mhrtMinDate = Utils.dateConvert(db.selectStressMinDate(MainActivity.userId, mode));
                    mhrtMaxDate = Utils.dateConvert(db.selectStressMaxDate(MainActivity.userId, mode));

                    // This term still queries the middle dates over an 11-day span rather than 35
                    // days.
                    middleMhrtDate = db.selectStressMinDateBetween(MainActivity.userId, mode,
                            mhrtMaxDate - (86400000*11), mhrtMaxDate);
                    middleMhrtMaxDate = db.selectStressMinDateBetween(MainActivity.userId, mode,
                            mhrtMinDate, mhrtMaxDate - (86400000*11));

                }catch (ParseException pe) {
                    pe.printStackTrace();
                }

                int ct1 = 4;
                int sum = 0, dateCount=0;
                for (long date = mhrtMaxDate; date > mhrtMaxDate - (86400000L*35); date -= (86400000*7)) {
                    if (date >= mhrtMinDate) {
                        // Seven-day window ending on date, the same as the weekly stress window.
                        float p = db.avgOnlyPPGResultMhrt(MainActivity.userId, date - (86400000*6), date + 86400000);
                        if (p != -1.0f){
                            trinning_graph_view.addPoint(ct1, p);

                            sum+=p;
                            dateCount++;
                        }

                    }

                    trinningDv.addPoint(ct1, 0, Utils.mdDate(date));
                    ct1--;
                }
                tvAvgRsa.setText(""+(dateCount == 0 ? 0 : sum/dateCount));
            }
            db.close();
            trinning_graph_view.invalidate();
            trinningDv.invalidate();
        }
        // Year term: range through dateConvertMonth and twelve 30-day buckets.
        if(term == 2) {
            trinning_graph_view.setBound(-0.5f, 11.0f, 40f, 160.0f);
            trinningDv.setBound(-0.3f, 11.0f, -5.0f, 115.0f);

            db = DBManager.getInstance(getContext());
            mhrtResults = db.selectStressPPGResultMode(MainActivity.userId, mode);
            trinning_graph_view.removeDots();
            trinningDv.removeDots();
            if (mhrtResults.size() != 0) {
                try {
                    mhrtMinDate = Utils.dateConvertMonth(db.selectStressMinDate(MainActivity.userId, mode));
                    mhrtMaxDate = Utils.dateConvertMonth(db.selectStressMaxDate(MainActivity.userId, mode));

                    middleMhrtDate = db.selectStressMinDateBetween(MainActivity.userId, mode,
                            mhrtMaxDate - (86400000*11), mhrtMaxDate);
                    middleMhrtMaxDate = db.selectStressMinDateBetween(MainActivity.userId, mode,
                            mhrtMinDate, mhrtMaxDate - (86400000*11));

                } catch (ParseException pe) {
                    pe.printStackTrace();
                }

                int ct1 = 10;
                int sum = 0, dateCount=0;
                // Offsets 0 to 330 days in steps of 30; ct1 runs from 10 down to -1.
                for (long date = mhrtMaxDate; date > mhrtMaxDate - 28944000000L; date -= 2592000000L) {
                    if (date >= mhrtMinDate) {
                        float p = db.avgOnlyPPGResultMhrt(MainActivity.userId, date,date + 2592000000L);
                        if(p!=-1.0f){
                            trinning_graph_view.addPoint(ct1, p);

                            sum+=p;
                            dateCount++;
                        }
                    }


                    if (ct1 % 2 == 0 || ct1 == 11) {
                        trinningDv.addPoint(ct1,0, Utils.mDateMonth(date));
                    }
                    ct1--;
                }
                tvAvgRsa.setText(""+(dateCount == 0 ? 0 : sum/dateCount));
            }

            // Closed after the loop, since every bucket average above goes through the same db
            // instance.
            db.close();
            trinning_graph_view.invalidate();
            trinningDv.invalidate();

        }


    }

}
