/*
 * Carries one analysis outcome as public fields filled by the constructor, and formats maketime as
 * display text. The constructor copies each argument into the field of the same name but leaves
 * maketime at 0, so it must be assigned before formatting; otherwise both formatters render the
 * epoch instant in the default time zone. getDateString gives a zero-padded yy-MM-dd/HH:mm string,
 * and getUSDateString gives an abbreviated month, padded day, full year and time.
 */
package com.fenmedor.rnd.newsmartpulse.VO;

import java.io.Serializable;
import java.util.Calendar;

/**
 * 화면에 보여줄 분석 결과 저장 객체.
 */
public class AnalysisResult implements Serializable{
	private static final long serialVersionUID = 1L;

	/**
	 * Set to the wall-clock time when the object is built; neither formatter reads it.
	 */
	public long timestamp = System.currentTimeMillis();
	/**
	 * Indexed by the zero-based Calendar.MONTH value, so index 0 is January.
	 */
	private String[] month = new String[]{"Jan","Feb","Mar","Apr","May","Jun","Jul","Aug","Sep","Oct","Nov","Dec"};
	// state
	public int type;			// 1:Wave Focus, 2:HRV Focus, 3:No-Pattern
	public double sdnn;			// sdnnm normalized
	public double psi;			// pns/sns index
	public double msi; 			// mSI
	public double stressScore;	// stress score (rrv or rmssd)
	public int hrtState;		// 0~50:정상범위, 51~100:범위밖
	public int sdnnState;		// 0~50:정상범위, 51~100:범위밖
	public int msiState;		// 0~50:정상범위, 51~100:범위밖
	public int waveType;		// 0: continuous, 1:peak, 2:montone
	public int psiState;
	public long maketime;

	// other info
	public double meanHR;		// bpm
	public int ectopicBeat;		// below in percent
	public double type1;
	public double type2;
	public double type3;
	public double type4;
	public double type5;
	public double type6;
	public double type7;

	public AnalysisResult(int type, double sdnn, double psi, double msi, double stressScore, int hrtState,
						  int sdnnState, int psiState, int msiState, int waveType, double meanHR,
						  int ectopicBeat, double type1, double type2, double type3, double type4,
						  double type5, double type6, double type7)
	{
		this.type = type;
		this.sdnn = sdnn;
		this.psi = psi;
		this.msi = msi;
		this.stressScore = stressScore;
		this.hrtState = hrtState;
		this.sdnnState = sdnnState;
		this.msiState = msiState;
		this.waveType = waveType;
		this.psiState = psiState;
		this.meanHR = meanHR;
		this.ectopicBeat = ectopicBeat;
		this.type1 = type1;
		this.type2 = type2;
		this.type3 = type3;
		this.type4 = type4;
		this.type5 = type5;
		this.type6 = type6;
		this.type7 = type7;
	}

	public String getDateString(){
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(maketime);
		int m = c.get(Calendar.MONTH)+1;
		int d = c.get(Calendar.DAY_OF_MONTH);
		int h = c.get(Calendar.HOUR_OF_DAY);
		int min = c.get(Calendar.MINUTE);
		int y = c.get(Calendar.YEAR)%100;

		// Each part below 10 gets a leading zero, so month 3 and minute 5 print as "03" and "05";
		// the year is taken modulo 100, so it always shows two digits.
		return (y>9?y:"0"+y)+"-"+(m>9?m:"0"+m)+"-"+(d>9?d:"0"+d)+"/"+(h>9?h:"0"+h)+":"+(min>9?min:"0"+min);
	}

	public String getUSDateString(){
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(maketime);
		int m = c.get(Calendar.MONTH)+1;
		int d = c.get(Calendar.DAY_OF_MONTH);
		int h = c.get(Calendar.HOUR_OF_DAY);
		int min = c.get(Calendar.MINUTE);
		int y = c.get(Calendar.YEAR);

		// month[m-1] cancels the +1 added above; the year keeps all its digits, and day 7 prints
		// as "07".
		return month[m-1]+". "+(d>9?d:"0"+d)+", "+(y>9?y:"0"+y)+"/ "+(h>9?h:"0"+h)+":"+(min>9?min:"0"+min);
	}
}
