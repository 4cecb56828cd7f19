/*
 * Holds one measurement record of numeric values and int state codes, plus id, mid, date and a
 * send flag. Every field is private with a plain getter and setter and no range checks, and every
 * field starts at 0 except mode, which starts at -1. The long constructor fills the computed
 * values, while id, mid, date, measurementAttitude, meanNN and issend keep their defaults there
 * and are set through setters. toString lists every field except issend.
 */
package com.fenmedor.rnd.newsmartpulse.VO;

import java.io.Serializable;

/**
 * 화면에 보여줄 분석 결과 저장 객체.
 */
public class PPGResult implements Serializable{
	/**
	 * A fixed value, so Java serialization does not derive one from the class shape; the writing
	 * and reading sides must agree on it.
	 */
	private static final long serialVersionUID = 1L;

	private int id = 0;
	private int mid = 0;
	private long date = 0;
	private int measurementAttitude = 0;			// 0 : 비정상, 1: 정상
	/**
	 * The one field with a non-zero start, so a record from the no-argument constructor reports -1
	 * here until setMode runs.
	 */
	private int mode = -1;		// 0:Quick, 1:Normal
	private double meanNN = 0;
	private double maxHrt = 0;
	private double minHrt = 0;
	private double sdnn = 0;
	private double rmssd = 0;
	private double psi = 0;
	private double rrv = 0;
	private double apen = 0;
	private double srd = 0;
	private double tsrd = 0;
	private int artifact = 0;
	private double mhrt = 0;
	private double vlf = 0;
	private double lf = 0;
	private double hf = 0;
	private double lfNorm = 0;
	private double hfNorm = 0;
	private double ratio = 0;
	/**
	 * The neighbouring sdnnState, msiState and psiState share this int form, but the class puts no
	 * bound on any of them.
	 */
	private int hrtState = 0;  //정상:0, 주의:1, 주의:2, 주의:3, 위험:4
	private int sdnnState = 0;
	private int msiState = 0;
	private int psiState = 0;
	private double stressScore = 0;
	private double type1 = 0;
	private double type2 = 0;
	private double type3 = 0;
	private double type4 = 0;
	private double type5 = 0;
	private double type6 = 0;
	private double type7 = 0;
	private double ptgIndex = 0;
	private double bpa = 0;
	private double cpa = 0;
	private double dpa = 0;
	private double epa = 0;
	private int atoe = 0;
	/**
	 * Only this code and hrtState have documented values; stored values are not checked against
	 * them.
	 */
	private int waveType = 0; //정상:0, 주의:1, 주의:2, 위험:3
	/**
	 * tpState, ratioState, lfState and hfState have no documented codes, and each reads 0 until
	 * assigned.
	 */
	private int tpState = 0;
	private int ratioState = 0;
	private int lfState = 0;
	private int hfState = 0;
	private int age = 0;
	private int gender = 0; //남자:0, 여자:1

	/**
	 * Not a parameter of either constructor and not printed by toString; only setIssend moves it
	 * from 0.
	 */
	private int issend = 0;

	/**
	 * Leaves every field at its declared default, so the record is filled entirely through
	 * setters.
	 */
	public PPGResult() {
	}

	/**
	 * Assigns each argument to the field of the same name. Most parameters are double, so two
	 * swapped arguments still compile; the call order must match this parameter list exactly.
	 */
	public PPGResult(int mode, double mhrt, double maxHrt, double minHrt, double sdnn, double rmssd, double psi, double rrv, double apen, double srd, double tsrd, int artifact, double vlf, double lf, double hf, double lfNorm, double hfNorm, double ratio, int hrtState, int sdnnState, int msiState, int psiState, double stressScore, double type1, double type2, double type3, double type4, double type5, double type6, double type7, double ptgIndex, double bpa, double cpa, double dpa, double epa, int atoe, int waveType, int tpState, int ratioState, int lfState, int hfState, int age, int gender) {
		this.mode = mode;
		this.mhrt = mhrt;
		this.maxHrt = maxHrt;
		this.minHrt = minHrt;
		this.sdnn = sdnn;
		this.rmssd = rmssd;
		this.psi = psi;
		this.rrv = rrv;
		this.apen = apen;
		this.srd = srd;
		this.tsrd = tsrd;
		this.artifact = artifact;
		this.vlf = vlf;
		this.lf = lf;
		this.hf = hf;
		this.lfNorm = lfNorm;
		this.hfNorm = hfNorm;
		this.ratio = ratio;
		this.hrtState = hrtState;
		this.sdnnState = sdnnState;
		this.msiState = msiState;
		this.psiState = psiState;
		this.stressScore = stressScore;
		this.type1 = type1;
		this.type2 = type2;
		this.type3 = type3;
		this.type4 = type4;
		this.type5 = type5;
		this.type6 = type6;
		this.type7 = type7;
		this.ptgIndex = ptgIndex;
		this.bpa = bpa;
		this.cpa = cpa;
		this.dpa = dpa;
		this.epa = epa;
		this.atoe = atoe;
		this.waveType = waveType;
		this.tpState = tpState;
		this.ratioState = ratioState;
		this.lfState = lfState;
		this.hfState = hfState;
		this.age = age;
		this.gender = gender;
	}

	public int getIssend() {
		return issend;
	}

	public void setIssend(int issend) {
		this.issend = issend;
	}

	/**
	 * Prints each field as name=value in declaration order, skipping issend. Doubles use Java's
	 * default conversion, so a value of 0 prints as 0.0 and an unset mode prints as -1.
	 */
	@Override
	public String toString() {
		return "PPGResult{" +
				"id=" + id +
				", mid=" + mid +
				", date=" + date +
				", measurementAttitude=" + measurementAttitude +
				", mode=" + mode +
				", meanNN=" + meanNN +
				", maxHrt=" + maxHrt +
				", minHrt=" + minHrt +
				", sdnn=" + sdnn +
				", rmssd=" + rmssd +
				", psi=" + psi +
				", rrv=" + rrv +
				", apen=" + apen +
				", srd=" + srd +
				", tsrd=" + tsrd +
				", artifact=" + artifact +
				", mhrt=" + mhrt +
				", vlf=" + vlf +
				", lf=" + lf +
				", hf=" + hf +
				", lfNorm=" + lfNorm +
				", hfNorm=" + hfNorm +
				", ratio=" + ratio +
				", hrtState=" + hrtState +
				", sdnnState=" + sdnnState +
				", msiState=" + msiState +
				", psiState=" + psiState +
				", stressScore=" + stressScore +
				", type1=" + type1 +
				", type2=" + type2 +
				", type3=" + type3 +
				", type4=" + type4 +
				", type5=" + type5 +
				", type6=" + type6 +
				", type7=" + type7 +
				", ptgIndex=" + ptgIndex +
				", bpa=" + bpa +
				", cpa=" + cpa +
				", dpa=" + dpa +
				", epa=" + epa +
				", atoe=" + atoe +
				", waveType=" + waveType +
				", tpState=" + tpState +
				", ratioState=" + ratioState +
				", lfState=" + lfState +
				", hfState=" + hfState +
				", age=" + age +
				", gender=" + gender +
				'}';
	}

	public int getAge() {
		return age;
	}

	/**
	 * Stores any int as given; nothing checks it against a plausible age.
	 */
	public void setAge(int age) {
		this.age = age;
	}

	public int getGender() {
		return gender;
	}

	/**
	 * Stores any int, although only 0 and 1 have a documented meaning.
	 */
	public void setGender(int gender) {
		this.gender = gender;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getMid() {
		return mid;
	}

	public void setMid(int mid) {
		this.mid = mid;
	}

	public long getDate() {
		return date;
	}

	public void setDate(long date) {
		this.date = date;
	}

	public int getMeasurementAttitude() {
		return measurementAttitude;
	}

	public void setMeasurementAttitude(int measurementAttitude) {
		this.measurementAttitude = measurementAttitude;
	}

	public int getMode() {
		return mode;
	}

	/**
	 * Overwrites the -1 start value; numbers other than 0 and 1 are kept unchanged.
	 */
	public void setMode(int mode) {
		this.mode = mode;
	}

	public double getMeanNN() {
		return meanNN;
	}

	/**
	 * The only way to give meanNN a value, since neither constructor takes it.
	 */
	public void setMeanNN(double meanNN) {
		this.meanNN = meanNN;
	}

	public double getMaxHrt() {
		return maxHrt;
	}

	public void setMaxHrt(double maxHrt) {
		this.maxHrt = maxHrt;
	}

	public double getMinHrt() {
		return minHrt;
	}

	public void setMinHrt(double minHrt) {
		this.minHrt = minHrt;
	}

	public double getSdnn() {
		return sdnn;
	}

	public void setSdnn(double sdnn) {
		this.sdnn = sdnn;
	}

	public double getRmssd() {
		return rmssd;
	}

	public void setRmssd(double rmssd) {
		this.rmssd = rmssd;
	}

	public double getPsi() {
		return psi;
	}

	public void setPsi(double psi) {
		this.psi = psi;
	}

	public double getRrv() {
		return rrv;
	}

	public void setRrv(double rrv) {
		this.rrv = rrv;
	}

	public double getApen() {
		return apen;
	}

	public void setApen(double apen) {
		this.apen = apen;
	}

	public double getSrd() {
		return srd;
	}

	public void setSrd(double srd) {
		this.srd = srd;
	}

	public double getTsrd() {
		return tsrd;
	}

	public void setTsrd(double tsrd) {
		this.tsrd = tsrd;
	}

	public int getArtifact() {
		return artifact;
	}

	public void setArtifact(int artifact) {
		this.artifact = artifact;
	}

	public double getMhrt() {
		return mhrt;
	}

	public void setMhrt(double mhrt) {
		this.mhrt = mhrt;
	}

	public double getVlf() {
		return vlf;
	}

	public void setVlf(double vlf) {
		this.vlf = vlf;
	}

	public double getLf() {
		return lf;
	}

	public void setLf(double lf) {
		this.lf = lf;
	}

	public double getHf() {
		return hf;
	}

	public void setHf(double hf) {
		this.hf = hf;
	}

	public double getLfNorm() {
		return lfNorm;
	}

	/**
	 * lfNorm and hfNorm are not derived from lf or hf inside this class; each setter changes only
	 * its own field.
	 */
	public void setLfNorm(double lfNorm) {
		this.lfNorm = lfNorm;
	}

	public double getHfNorm() {
		return hfNorm;
	}

	public void setHfNorm(double hfNorm) {
		this.hfNorm = hfNorm;
	}

	public double getRatio() {
		return ratio;
	}

	/**
	 * Stored independently of lf and hf; nothing here recomputes it when those values change.
	 */
	public void setRatio(double ratio) {
		this.ratio = ratio;
	}

	public int getHrtState() {
		return hrtState;
	}

	public void setHrtState(int hrtState) {
		this.hrtState = hrtState;
	}

	public int getSdnnState() {
		return sdnnState;
	}

	public void setSdnnState(int sdnnState) {
		this.sdnnState = sdnnState;
	}

	public int getMsiState() {
		return msiState;
	}

	public void setMsiState(int msiState) {
		this.msiState = msiState;
	}

	public int getPsiState() {
		return psiState;
	}

	public void setPsiState(int psiState) {
		this.psiState = psiState;
	}

	public double getStressScore() {
		return stressScore;
	}

	public void setStressScore(double stressScore) {
		this.stressScore = stressScore;
	}

	/**
	 * type1 through type7 are seven independent doubles with identical getter and setter pairs.
	 */
	public double getType1() {
		return type1;
	}

	public void setType1(double type1) {
		this.type1 = type1;
	}

	public double getType2() {
		return type2;
	}

	public void setType2(double type2) {
		this.type2 = type2;
	}

	public double getType3() {
		return type3;
	}

	public void setType3(double type3) {
		this.type3 = type3;
	}

	public double getType4() {
		return type4;
	}

	public void setType4(double type4) {
		this.type4 = type4;
	}

	public double getType5() {
		return type5;
	}

	public void setType5(double type5) {
		this.type5 = type5;
	}

	public double getType6() {
		return type6;
	}

	public void setType6(double type6) {
		this.type6 = type6;
	}

	public double getType7() {
		return type7;
	}

	public void setType7(double type7) {
		this.type7 = type7;
	}

	public double getPtgIndex() {
		return ptgIndex;
	}

	public void setPtgIndex(double ptgIndex) {
		this.ptgIndex = ptgIndex;
	}

	public double getBpa() {
		return bpa;
	}

	public void setBpa(double bpa) {
		this.bpa = bpa;
	}

	public double getCpa() {
		return cpa;
	}

	public void setCpa(double cpa) {
		this.cpa = cpa;
	}

	public double getDpa() {
		return dpa;
	}

	public void setDpa(double dpa) {
		this.dpa = dpa;
	}

	public double getEpa() {
		return epa;
	}

	public void setEpa(double epa) {
		this.epa = epa;
	}

	/**
	 * atoe is an int, unlike the neighbouring bpa to epa doubles, so it cannot hold a fractional
	 * value.
	 */
	public int getAtoe() {
		return atoe;
	}

	public void setAtoe(int atoe) {
		this.atoe = atoe;
	}

	public int getWaveType() {
		return waveType;
	}

	/**
	 * Accepts any int; only 0 to 3 are documented codes.
	 */
	public void setWaveType(int waveType) {
		this.waveType = waveType;
	}

	public int getTpState() {
		return tpState;
	}

	public void setTpState(int tpState) {
		this.tpState = tpState;
	}

	public int getRatioState() {
		return ratioState;
	}

	public void setRatioState(int ratioState) {
		this.ratioState = ratioState;
	}

	public int getLfState() {
		return lfState;
	}

	public void setLfState(int lfState) {
		this.lfState = lfState;
	}

	/**
	 * For a record built with the no-argument constructor, this returns 0 until setHfState runs.
	 */
	public int getHfState() {
		return hfState;
	}

	public void setHfState(int hfState) {
		this.hfState = hfState;
	}
}
