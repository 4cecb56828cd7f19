/*
 * Finds peaks in a sampled signal in one pass and records where they fall. The constructor resets
 * part of the shared static state and runs peakDetextProc. That method filters the first
 * difference with butter, differentiates again into TestData2 and feeds every sample in order to
 * dataProcess. dataProcess tracks the slope sign and lets peakDetect accept a local maximum inside
 * a spacing window that is above half the previous peak; calMaxAndPeakPoint then marks the nearest
 * raw maximum in intervalList. When no peak comes for too long, recent TestData2 samples are
 * rescanned through rePeakDetect. Nearly all state is static, so two objects working at once would
 * mix their counters.
 */
package com.fenmedor.rnd.newsmartpulse.util;

// 실시간 peakdetect를 하기 위한 알고리즘. 시간이 지남에 따라 셀프로 재보정 함.
public class HRVPeakDetect {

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
    static int preTerm = 0;		// distance to the previous peak
	/**
	 * Starts at 4 so the first peak is accepted at any spacing that gives an interval (curTime/5
	 * at least 1, not a division by zero). The first accepted peak raises it to 300 samples.
	 */
	static int minTimeSlice = 4;
	static int maxTimeSlice = 1200;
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
	static int preMaxPosition;
	
	public static int count =0;
	
	private static int peakIsPlus = 0;
	private static int prePeakIsPlus = 0;

	static double lastData = -1;
	static double lastData2 = -1;
	static double[] realData = new double[19000];
	/**
	 * Sample indices of accepted peaks in order, indexed by intervalCnt, with room for 500 per
	 * run.
	 */
	public static int[] interval = new int[500];
	public double[] returnData;
	/**
	 * Same length as the input; a peak marked at index k stores k there, and every other entry
	 * stays 0.
	 */
	public double[] intervalList;
	double[]		tempIntervalList;
	/**
	 * Number of peaks accepted by peakDetect; count/intervalCnt is the average spacing that
	 * decides when dataProcess rescans.
	 */
	static int		intervalCnt = 0;
	static int		rePreTerm = 125;
	private static int rePeakIsPlus = 0;
	private static int rePrePeakIsPlus = 0;
	static int 		reCount = 0;
	/**
	 * Set when a rescan accepts at least one peak, so dataProcess knows whether to take over the
	 * rescan's values.
	 */
	static boolean	findPeak = false;
	

	static int termSum = 0;
	/**
	 * Filter delay lines: index 0 holds the current input or output and 1 to 3 the earlier ones.
	 * They persist across calls and across objects.
	 */
	static double[] lowPassInHistory = new double[ORDER];
	static double[] lowPassOutHistory = new double[ORDER];
	static double[] peakInHistory = new double[ORDER];
	static double[] peakOutHistory = new double[ORDER];
	static double[] spareInHistory = new double[ORDER];
	static double[] spareOutHistory = new double[ORDER];
	
	static double denCoeffs[] = {1, -2.9686,    2.9377,   -0.9691};
	static double numCoeffs[] = {0.0005 , 0.0014, 0.0014, 0.0005};
	static double peakDenCoeffs[] = {1, -2.9698,    2.9401,   -0.9703};
	static double peakNumCoeffs[] = {0.0004 , 0.0013, 0.0013, 0.0004};
	static double spareDenCoeffs[] = {1, -2.9698,    2.9401,   -0.9703};
	static double spareNumCoeffs[] = {0.0004 , 0.0013, 0.0013, 0.0004};
	/**
	 * Extra gain applied to every numerator tap of both filters.
	 */
	static double COEFF = 0.001;

	public static double[] inputData = new double[DATA_SIZE];
	int dataLength = 0;
	static int curPosition = 0;
	
	public HRVPeakDetect(double[] _realData){		
		// Resets counters and peak history. The filter delay lines, slope flags, lastData,
		// lastData2 and minTimeSlice keep whatever values an earlier object left.
		maxTemp=0;
		lastPeakIndex=0;
		curIndex=0;
		tempSliceTime=0;
		maxValue=0;
		preMaxValue=0;
		preTerm = 0;
		intervalVal=0;
		hrCnt=0;
		lastPeakIndex=0;
		intervalCnt=0;
		count=0;
		realData = _realData;			
		double[] calcData = new double[_realData.length];

		tempIntervalList = new double[_realData.length];
		intervalList = new double[_realData.length];
		System.arraycopy(_realData, 0, calcData, 0, _realData.length);
		peakDetextProc(calcData);
	}
	
	public void setTestData(double[] _data){
		returnData = _data;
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
		
		// Index 0, and index 1 in TestData2, have no usable predecessor, so they are zeroed; input
		// shorter than two samples throws here.
		TestData[0] = 0;
		TestData2[0] = 0;
		TestData2[1] = 0;
		dataLength = data.length;
		for(int i =1;i<data.length;i++) {
			TestData[i] = data[i];
			// filtered first difference, then its amplified difference
			filtered[i] = butter(10 * TestData[i] - 10 * TestData[i-1]);
			if(i > 1) { 
				TestData2[i] = 10*filtered[i] - 10*filtered[i-1];
				// Overall the second difference is multiplied by 10000. peakDetect stores peak
				// heights as int, so this scale decides how much of a height survives the cast.
				TestData2[i] = TestData2[i] * 1000;								
			}
		}
		setTestData(TestData);
	    // Every sample passes through dataProcess in index order, including the zeroed ones, so
	    // count always equals the array index; rePeakDetect relies on this to index TestData2.
	    for(int i=0;i<TestData.length;i++){
	    	 intervalData = dataProcess(TestData2[i]);
	    }
	}
	
	public int dataProcess(double _inputValue){

		curIndex = count;
		curTime = (int) (curIndex - lastPeakIndex);
		// A rescan needs an average spacing, so rescans start only after the first accepted peak.
		if(intervalCnt>0){
			// no peak for longer than the average interval: rescan the recent samples
			if(curTime>count/intervalCnt+400){
				reCurTime = 0;
				rePreMaxValue = 0;
				rePreTerm = 0;
				reCount = 0;
				findPeak = false;
				
				// The window is the average spacing plus 400 and ends just before the current
				// sample. Example: count 6000 with 5 peaks gives 1600 steps over indices 4400 to
				// 5999.
				for(int i=0; i<count/intervalCnt+400; i++){
					rePeakDetect(count-(count/intervalCnt+400)+i);
				}
				// On success only curTime and preMaxValue take the rescan's values; lastPeakIndex
				// is unchanged, so the next sample measures from the old peak again.
				if( findPeak == true ){
					curTime = rePreTerm;
					preMaxValue = rePreMaxValue;
				}	
				System.out.println("re peak detect  time =  " + (count)+ " , ");
			}
			// A gap above 1200 is outside maxTimeSlice, which peakDetect cannot accept, so the
			// last 800 samples are rescanned as well. The check sees curTime as the first rescan
			// may have replaced it.
			if(curTime>1200){
				reCurTime = 0;
				rePreMaxValue = 0;
				rePreTerm = 0;
				reCount = 0;
				findPeak = false;
				
				for(int i=0;i<800;i++){
					rePeakDetect(count-800+i);
				}
				
				if( findPeak == true ){
					curTime = rePreTerm;
					preMaxValue = rePreMaxValue;
					System.out.println("re curTime time =  " + (curTime)+ " , ");
				}	
				System.out.println("re peak detect  time =  " + (count)+ " , ");
			}
				
		}
		// The first sample only seeds lastData, because peakDetect needs a previous value to form
		// a difference.
		if (lastData == -1 || count == 0) {
			lastData = _inputValue;

		} else {
			double diff1Value = _inputValue - lastData;

			// peakDetect runs before the slope flags update, so it sees the signs of the two
			// previous differences: a rise then a fall means the previous sample was a local
			// maximum.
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
		// Before the rescan accepts a peak, rePreTerm is 0, so reCurTime equals the step number
		// and the first acceptance needs more than minTimeSlice steps.
		reCurTime = reCount - rePreTerm;
		// Slope flags change only for indices 2 and up inside the data; elsewhere they keep their
		// previous values.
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
			minTimeSlice < reCurTime && reCurTime < maxTimeSlice //300-1200
				){
			// Same test as peakDetect, applied to TestData2. Because the flags already include the
			// step at _i, the maximum is at _i-1; height and spacing must exceed half of the
			// previous rescan peak's.
			if( 
					rePeakIsPlus == 0
					&& rePrePeakIsPlus == 1
					&& ( rePreMaxValue * 0.5 ) < TestData2[_i]  
					&& (int) ( rePreTerm * 0.5 ) < reCurTime
					)
			{							
				// minTimeSlice is shared with peakDetect, so raising it here also tightens live
				// detection.
				minTimeSlice = 300;
				rePreMaxValue = (int)TestData2[_i];
				
				// Integer division: reCurTime 600 gives 600/5 = 120 and 60000/120 = 500.
				intervalVal = 60000 / (reCurTime/5);
				intervalData = reCurTime/5;
				calMaxAndPeakPoint(_i);
				
				
				termSum = (int) (termSum + curTime);
				rePreTerm = reCurTime; 
				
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
	    // Scans 250 samples back and 249 ahead, keeping the highest positive raw value that is
	    // above its predecessor; indices at or below 0, or past the end, are skipped.
	    for(int i = -250;i<250;i++) {
	    	if((_i+i)>0&&(_i+i)<dataLength){
	    		if (maxData < TestData[_i+i]) {
	    			if(TestData[_i + i - 1] < TestData[_i + i]){
	    				maxData = TestData[_i+i];
	    	    		maxPosition =_i+i;
	    	    	}
	    			
	    		}	    		
	    	}
	    	
	    }
	    // If nothing in the window rises above 0, maxPosition stays 0 and intervalList[0] gets 0,
	    // which leaves no mark.
	    intervalList[maxPosition] = maxPosition;
	    preMaxPosition=maxPosition;
	    
	    return maxPosition;
	}
	
	private void peakDetect(double peakDiffValue, double peakValue) {
		
		// Only gaps strictly between minTimeSlice and maxTimeSlice can hold a peak; outside them
		// intervalData drops to 0.
		if(minTimeSlice < curTime && curTime < maxTimeSlice){
			// Example: a previous peak of height 2000 with spacing 700 needs a height above 1000
			// and curTime above 350.
			if (peakIsPlus == 0 && prePeakIsPlus == 1 &&
					(preMaxValue*0.5) < peakValue && (int)(preTerm * 0.5) < curTime
			) {
				// From the first accepted peak on, peaks closer than 301 samples are rejected, in
				// live detection and in rescans.
				minTimeSlice = 300;
				maxValue = (int) (peakValue);
				
				// Integer division: curTime 750 gives 750/5 = 150 and 60000/150 = 400.
				intervalVal = 60000 / (int)(curTime/5);
				intervalData = (int)(curTime/5);
				// The window search is centred on count, so the stored index is the raw maximum
				// near the detected point rather than the detected sample itself.
				interval[intervalCnt] = (int) calMaxAndPeakPoint(count);
				intervalCnt++;
			
				preMaxValue = maxValue;
				maxValue = 0;
				
				preTerm = (int) curTime;
				termSum = (int) (termSum + curTime);				
				// Later spacing is measured from count here, not from the raw-maximum position.
				lastPeakIndex = count;
			}
		}
		else{
			intervalData = 0;
		}		
	}
	/**
	 * One step of a recursive filter: COEFF times the weighted current and three previous inputs,
	 * minus the weighted three previous outputs, after which both histories shift by one. Samples
	 * must arrive in order from a single stream.
	 */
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
	 * Same recursion as butter, but with the peak coefficients and its own history arrays, so it
	 * can run alongside butter without sharing state.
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
