/*
 * Holds a private date and a package-private float score, without accessors.
 */
package com.fenmedor.rnd.newsmartpulse.VO;

public class StressBloodGraphData {
    private long date;
    float score;
}
