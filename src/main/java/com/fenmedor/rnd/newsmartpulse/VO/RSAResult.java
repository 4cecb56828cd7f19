/*
 * Plain holder of one training-session row. Each field has a getter and setter that store the
 * value as passed, with no checks or conversions, so any range comes from the code that fills it.
 * Fields left unset stay at Java defaults: 0 for numbers and null for psdData.
 */
package com.fenmedor.rnd.newsmartpulse.VO;

/**
 * One breathing-training session as the RSAResult table stores it.
 */
public class RSAResult {
	/**
	 * Stays 0 until a stored row's id is set.
	 */
	private int id;
	// member id
	private int mid;
	private long date;
	// minutes
	private int time;
	private int mode;
	private int sound;
	private int voice;
	private int image;
	// target breath count
	private int targetBC;
	// breaths counted
	private int realBC;
	// breathing spectrum, space-separated percentages
	private String psdData;
	private double rsaScore;
	private int isSend;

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

	public int getTime() {
		return time;
	}

	public void setTime(int time) {
		this.time = time;
	}

	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public int getSound() {
		return sound;
	}

	public void setSound(int sound) {
		this.sound = sound;
	}

	public int getVoice() {
		return voice;
	}

	public void setVoice(int voice) {
		this.voice = voice;
	}

	public int getImage() {
		return image;
	}

	public void setImage(int image) {
		this.image = image;
	}

	public int getTargetBC() {
		return targetBC;
	}

	public void setTargetBC(int targetBC) {
		this.targetBC = targetBC;
	}

	public int getRealBC() {
		return realBC;
	}

	public void setRealBC(int realBC) {
		this.realBC = realBC;
	}

	public String getPsdData() {
		return psdData;
	}

	/**
	 * The format is not checked here, so a null or malformed string reaches whatever splits and
	 * parses it.
	 */
	public void setPsdData(String psdData) {
		this.psdData = psdData;
	}

	public double getRsaScore() {
		return rsaScore;
	}

	public void setRsaScore(double rsaScore) {
		this.rsaScore = rsaScore;
	}

	public int getIsSend() {
		return isSend;
	}

	public void setIsSend(int isSend) {
		this.isSend = isSend;
	}
}
