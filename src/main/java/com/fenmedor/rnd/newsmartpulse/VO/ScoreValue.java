package com.fenmedor.rnd.newsmartpulse.VO;

/**
 * A vessel score with the date of its measurement.
 */
public class ScoreValue {
	private int score;
	private long date;

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public long getDate() {
		return date;
	}

	public void setDate(long date) {
		this.date = date;
	}
}
