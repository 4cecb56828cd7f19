/*
 * Finds peaks in a sampled signal and turns them into the spacing between consecutive peaks,
 * scaled by 10. The constructor clears the shared static state and runs peakDetextProc, which
 * passes the first difference through butter_peak, differentiates again into TestData2 and feeds
 * each sample in order to dataProcess. peakDetect accepts a local maximum 26 to 199 samples after
 * the previous one and above half its height, and calMaxAndPeakPoint marks the nearest raw maximum
 * in intervalList. After a long gap, rePeakDetect rescans recent samples and the last peak
 * position moves to what it found. Finally, the constructor rewrites each mark as the distance
 * from the previous mark.
 */
package com.fenmedor.rnd.newsmartpulse.util;

import java.util.Arrays;

public class PeakDetect {

	static final int ORDER = 4;
    private static final int DATA_SIZE = 35000;
    static double stressScore;
    public static String rsString;
    public static double[] TestData;
    public static double[] TestData2;

    
    public static int intervalData;
    public static final String STRSAVEPATH = "/Users/developer/Documents/workspace";
    public static long tempSliceTime =0;
    public static int measureTime = 180;
    public static String SAVEFILEPATH = "MyFile.txt";
    static String name;
    
    static long curTime;       // samples since the last detected peak
    static long lastPeakIndex = 0;  // sample index of the last detected peak
    static long curIndex = 0; // current sample index
    static double maxTemp = 0;
    static int maxValue;
    static int preMaxValue = 0; // value of the previous peak
    static int preTerm = 40;		// distance to the previous peak
	/**
	 * Never changed in this class, so peaks must always come at least 26 and at most 199 samples
	 * after the previous one.
	 */
	static int minTimeSlice = 25;
	static int maxTimeSlice = 200;
	static int intervalVal= 0;
	static int hrCnt =0;
	static int preHr = 0;
	static double msi = 0;
	static double psi = 0;
	static double sdnn = 0;
	static int msiState;
	static int psiState;
	static int sdnnState;
	static int reCurTime;
	static int rePreMaxValue;
	static int hrtState;
	public static int count =0;
	static int preMaxPosition;
	
	private static int peakIsPlus = 0;
	private static int prePeakIsPlus = 0;

	static double lastData = -1;
	static double lastData2 = -1;
	static double[] realData = new double[19000];
	/**
	 * Sample indices of accepted peaks, indexed by intervalCnt, with room for 3000 per run.
	 */
	public static int[] interval = new int[3000];
	public double[] returnData;
	
	public double[] intervalList;
	double[]		tempIntervalList;
	static int		intervalCnt = 0;
	/**
	 * Spacing between the last two peaks the rescan accepted. It is reset to 0 before each rescan,
	 * so the half-spacing test lets the first rescan peak through.
	 */
	static int rePreTerm = 125;
	static int rePrePosition = 0;	// rescan step of the last peak the rescan accepted
	private static int rePeakIsPlus = 0;
	private static int rePrePeakIsPlus = 0;
	static int reCount = 0;
	static boolean findPeak = false;
	

	static int termSum = 0;
	static double[] lowPassInHistory = new double[ORDER];
	static double[] lowPassOutHistory = new double[ORDER];
	static double[] peakInHistory = new double[ORDER];
	static double[] peakOutHistory = new double[ORDER];
	static double[] spareInHistory = new double[ORDER];
	static double[] spareOutHistory = new double[ORDER];
	
	static double denCoeffs[] = {1, -2.799, 2.6177, -0.8178};
	static double numCoeffs[] = {0.1151 , 0.3454, 0.3454, 0.1151};
	static double peakDenCoeffs[] = {1, -2.8492, 2.7096, -0.86};
	/**
	 * These taps feed butter_peak, the filter peakDetextProc uses; denCoeffs and numCoeffs feed
	 * butter.
	 */
	static double peakNumCoeffs[] = {0.0498 , 0.1493, 0.1493, 0.0498};
	static double spareDenCoeffs[] = {1, -2.9698,    2.9401,   -0.9703};
	static double spareNumCoeffs[] = {0.0004 , 0.0013, 0.0013, 0.0004};
	static double COEFF = 0.001;


	public static double[] inputData = new double[DATA_SIZE];
	int dataLength = 0;
	static int curPosition = 0;
    
	
	public PeakDetect(double[] _realData){		
		maxTemp=0;
		lastPeakIndex=0;
		curIndex=0;
		tempSliceTime=0;
		maxValue=0;
		preMaxValue=0;
		// With this value, the first peak must come more than (int)(125*0.5) = 62 samples in, and
		// must be above 0 because preMaxValue is 0.
		preTerm = 125;
		intervalVal=0;
		hrCnt=0;
		lastPeakIndex=0;
		intervalCnt=0;
		count=0;
		// The filters' histories, the slope flags and the last values start clean for each
		// object instead of carrying over from the previous one.
		Arrays.fill(lowPassInHistory, 0);
		Arrays.fill(lowPassOutHistory, 0);
		Arrays.fill(peakInHistory, 0);
		Arrays.fill(peakOutHistory, 0);
		Arrays.fill(spareInHistory, 0);
		Arrays.fill(spareOutHistory, 0);
		peakIsPlus=0;
		prePeakIsPlus=0;
		lastData=-1;
		lastData2=-1;
		realData = _realData;			
		double[] calcData = new double[_realData.length];

		tempIntervalList = new double[_realData.length];
		intervalList = new double[_realData.length];
		System.arraycopy(_realData, 0, calcData, 0, _realData.length);
		peakDetextProc(calcData);
		
		// interval
		int prevPeak = 0;
		// A mark at index k becomes 10 times its distance to the previous mark, and the first is
		// measured from index 0. Example: marks at 80 and 175 become 800 and 950.
		for(int i=0; i< calcData.length; i++){
			// Unmarked entries stay 0, and so does index 0, because a mark there has the value 0.
			if (intervalList[i] != 0){
				intervalList[i] = 10 * (i - prevPeak); //ms
				prevPeak = i;
			}	
		}
	}
	
	public double[] getTestData(){
		return returnData;
	}	
	
	public double[] getIntervalList(){
		return intervalList;
	}
	
	
	public void peakDetextProc(double[] _data){
		double[] time = new double[_data.length];
		double[] data = new double[_data.length];
		
		for(int i=0;i<_data.length;i++){
			time[i] = i;
		}
				
		System.arraycopy(_data, 0, data, 0, _data.length);
		
		TestData = new double[_data.length];
		TestData2 = new double[_data.length];
		double[] filtered  = new double[_data.length];
		double[] progFiltered = new double[_data.length];
		
		TestData[0] = 0;
		TestData2[0] = 0;
		TestData2[1] = 0;
		dataLength = data.length;
		// The loop stops before the last sample, so the last entry of TestData and TestData2 stays
		// 0.
		for(int i =1;i<data.length-1;i++) {
			TestData[i] = data[i];
			// filtered first difference, then its amplified difference
			filtered[i] = butter_peak((TestData[i] - TestData[i-1]));
			if(i > 1) { 
				TestData2[i] = (filtered[i] - filtered[i-1]);
				// The second difference is scaled by 300; peakDetect compares these values with
				// half the int-cast height of the previous peak.
				TestData2[i] = TestData2[i] * 300;								
			}
		}
		setTestData(TestData);
	    // Each sample passes in order, so count equals the array index that rePeakDetect later
	    // uses.
	    for(int i=0;i<TestData.length;i++){
	    	 intervalData = dataProcess(TestData2[i]);
	    }
		
	}

	public void setTestData(double[] _data){
		returnData = _data;
	}

	public int dataProcess(double _inputValue){

		curIndex = count;
		curTime = (int) (curIndex - lastPeakIndex);
		if(intervalCnt>0){
			// no peak for longer than the average interval: rescan the recent samples
			if(curTime>count/intervalCnt+50){
				reCurTime = 0;
				rePreMaxValue = 0;
				rePreTerm = 0;
				rePrePosition = 0;
				reCount = 0;
				findPeak = false;
				
				// Example: count 3000 with 30 peaks gives a window of 150 steps over indices 2850
				// to 2999.
				for(int i=0; i<count/intervalCnt+50; i++){
					rePeakDetect(count-(count/intervalCnt+50)+i);
				}
				if( findPeak == true ){
					// The last rescan peak becomes the reference; rescan step 120 in that window
					// gives lastPeakIndex 2970. curTime takes the rescan's spacing for this sample
					// only, and the next sample recomputes it from the new index.
					lastPeakIndex = count-(count/intervalCnt+50)+rePrePosition;
					curTime = rePreTerm;
					preMaxValue = rePreMaxValue;
				}	
			}
			// More than 300 samples without a peak is beyond maxTimeSlice, so the last 300 samples
			// are rescanned.
			if(curTime>300){
				reCurTime = 0;
				rePreMaxValue = 0;
				rePreTerm = 0;
				rePrePosition = 0;
				reCount = 0;
				findPeak = false;
				
				for(int i=0;i<300;i++){
					rePeakDetect(count-300+i);
				}
				if( findPeak == true ){
					lastPeakIndex = count-300+rePrePosition;
					curTime = rePreTerm;
					preMaxValue = rePreMaxValue;
				}	
			}
		}
		// The first sample only seeds lastData, because a difference needs a previous value.
		if (lastData == -1 || count == 0) {
			lastData = _inputValue;

		} else {
			double diff1Value = _inputValue - lastData;

			// This runs before the slope flags update, so a rise followed by a fall marks the
			// previous sample as a local maximum.
			peakDetect(diff1Value, _inputValue);
			
			if (diff1Value < 0) {
				prePeakIsPlus = peakIsPlus;
				peakIsPlus = 0;

			} else {
				prePeakIsPlus = peakIsPlus;
				peakIsPlus = 1;
			}
			
			if (lastData2 == -1) {
				lastData2 = diff1Value;
			} else {
				float diff2Value = (float) ((diff1Value) - lastData2);
				
				lastData2 = diff1Value;
			}
			lastData = _inputValue;
		}
		count++;		
		return intervalData;
	}

	public void rePeakDetect( int _i ){
		// Counts rescan steps since the last peak the rescan accepted, or since the window start
		// before any.
		reCurTime = reCount - rePrePosition;
		if((_i-1)>0&&_i<dataLength){
			double diff1Value = TestData2[_i] - TestData2[_i-1];
			if (diff1Value < 0) {
				rePrePeakIsPlus = rePeakIsPlus;
				rePeakIsPlus = 0;
			} else {
				rePrePeakIsPlus = rePeakIsPlus;
				rePeakIsPlus = 1;
			}
		}
		if( 
			minTimeSlice < reCurTime && reCurTime < maxTimeSlice
				){
			// The flags include the step at _i, so the maximum is at _i-1; height and spacing must
			// exceed half of the previous rescan peak's.
			if( 
					rePeakIsPlus == 0
					&& rePrePeakIsPlus == 1
					&& (rePreMaxValue * 0.5) < TestData2[_i]  
					&& (int) (rePreTerm * 0.5) < reCurTime
					)
			{							
				rePreMaxValue = (int)TestData2[_i];
				
				// reCurTime is above 25 here, so the divisor is at least 5. Example: 100 gives
				// 100/5 = 20 and 60000/20 = 3000.
				intervalVal = 60000 / (reCurTime/5);
				intervalData = reCurTime/5;
				calMaxAndPeakPoint(_i);
				
				
				termSum = (int) (termSum + curTime);
				rePreTerm = reCurTime;
				// The step is kept so dataProcess can turn it into an absolute lastPeakIndex.
				rePrePosition = reCount;
				
				findPeak = true;
			}
		}
		else{
			intervalData = 0;
		}		
		reCount++;
	}
	
	// finds the local maximum of the raw signal around _i and marks it in intervalList
	public double calMaxAndPeakPoint(int _i) {
	    int maxPosition =0;
	    double maxData = 0;
	    // The window runs from 10 samples back to 3 ahead, keeping the highest positive raw value
	    // that rises from its predecessor.
	    for(int i = -10;i<4;i++) {
	    	if((_i+i)>0&&(_i+i)<dataLength){
	    		if (maxData < TestData[_i+i]) {
	    			if((TestData[_i + i - 1] < TestData[_i + i])&&(_i+i)<dataLength){
	    				maxData = TestData[_i+i];
	    	    		maxPosition = _i+i;
	    	    	}
	    			
	    		}	    		
	    	}
	    	
	    }
	    
	    // If nothing qualifies, maxPosition stays 0 and index 0 gets 0, which the constructor's
	    // spacing pass skips.
	    intervalList[maxPosition] = maxPosition;
	    preMaxPosition = maxPosition;
	    return maxPosition;
	}
	
	private void peakDetect(double peakDiffValue, double peakValue) {

		if(minTimeSlice < curTime && curTime < maxTimeSlice){
			if (peakIsPlus == 0 && prePeakIsPlus == 1 &&
					(preMaxValue*0.5) < peakValue && (int)(preTerm * 0.5) < curTime
			) {
				// Example: a previous peak of height 3000 with spacing 80 needs a height above
				// 1500 and curTime above 40.
				maxValue = (int) (peakValue);
				
				intervalVal = 60000 / (int)(curTime/5);
				intervalData = (int)(curTime/5);
				interval[intervalCnt] = (int) calMaxAndPeakPoint(count);				
				intervalCnt++;
				preMaxValue = maxValue;
				maxValue = 0;
				
				preTerm = (int) curTime;

				termSum = (int) (termSum + curTime);				
				lastPeakIndex = count;
			}
		}
		else{
			intervalData = 0;
		}		
	}
	public static double butter(double x) {
	    lowPassInHistory[0] = x;
	    lowPassOutHistory[0] = 0.0;
	    int i;
	    for( i = 0; i < ORDER; i++) {
	        lowPassOutHistory[0] += COEFF * numCoeffs[i] * lowPassInHistory[i];
	    }
	    
	    for(i = 1; i < ORDER; i++) { 
	        lowPassOutHistory[0] -= denCoeffs[i] * lowPassOutHistory[i];
	    }
	    
	    for(i = ORDER-1; i > 0; i--) {
	        lowPassInHistory[i] = lowPassInHistory[i-1];
	        lowPassOutHistory[i] = lowPassOutHistory[i-1];
	    }

	    return lowPassOutHistory[0];
	}
	
	/**
	 * This is the filter peakDetextProc uses, and its history is cleared in the constructor.
	 */
	static double butter_peak(double x) {
	    peakInHistory[0] = x;
	    peakOutHistory[0] = 0.0;
	    int i;
	    for( i = 0; i < ORDER; i++) {
	        peakOutHistory[0] += COEFF * peakNumCoeffs[i] * peakInHistory[i];
	    }
	    
	    for(i = 1; i < ORDER; i++) { 
	        peakOutHistory[0] -= peakDenCoeffs[i] * peakOutHistory[i];
	    }
	    
	    for(i = ORDER-1; i > 0; i--) {
	        peakInHistory[i] = peakInHistory[i-1];
	        peakOutHistory[i] = peakOutHistory[i-1];
	    }
	    
	    return peakOutHistory[0];
	}
	
}
