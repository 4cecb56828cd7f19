/*
 * Declares static log streams for BLE and USB data along with mode constants.
 */
package com.fenmedor.rnd.newsmartpulse.connection;

import java.io.BufferedOutputStream;
import java.io.BufferedWriter;

public class ReceivedDataLogger {
	/**
	 * This is fixed at false, so initialize, initFile, write and destroy each return as soon as
	 * they are called, and all four streams stay null.
	 */
	private static final boolean activated = false;	
	public static final int BLE = 1;
	public static final int USB = 2;
	public static BufferedOutputStream bleLog1=null;
	public static BufferedOutputStream usbLog1=null;
	public static BufferedWriter bleLog2=null;
	public static BufferedWriter usbLog2=null;
	
	public static void initialize() {
		if(!activated) {
			return;
		} 
	}
	public static void initFile(int mode, int no) {
		if(!activated) {
			return;
		}
	}
	
	public static void write(int mode, byte[] data) {
		if(!activated) {
			return;
		}
	}
	
	public static void destroy() {
		if(!activated) {
			return;
		} 
		
	}
	
}
