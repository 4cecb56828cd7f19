package com.fenmedor.rnd.newsmartpulse.connection;

import android.os.Handler;

import com.fenmedor.rnd.newsmartpulse.serialDriver.UsbSerialDriver;

import java.io.IOException;

public class USBDataReceiverThread extends Thread {
	
	/**
	 * 1*1024*1024*4 = 4,194,304 bytes, allocated once per thread.
	 */
	static int BUF_SIZE = 1*1024*1024*4;

	UsbSerialDriver mDriver;
	SerialDataListener mListener;
	byte[] buffer;
    private Handler mHandler;
	/**
	 * destroy() clears this. The loop checks it only between reads.
	 */
	public volatile boolean running = true;
	
	public USBDataReceiverThread(UsbSerialDriver driver, SerialDataListener listener) 
	{
		this.mDriver = driver;
		this.mListener = listener;
		
		this.buffer = new byte[BUF_SIZE];
		this.running = true;
		
	}

	@Override
	public void run() {
		super.run();

		while (running) 
		{
			try 
			{
				int size = mDriver.read(this.buffer, BUF_SIZE);
				
				if (size > 0)
				{
					// Copy only the bytes read, so the listener owns its array while the shared
					// buffer is reused by the next read.
					byte[] tempBuffer = new byte[size];
					System.arraycopy(this.buffer, 0, tempBuffer, 0, size);
					
					mListener.onDataReceive(tempBuffer);
				}
			} 
			catch (IOException e) 
			{
				// A failed read (the device gone or the port closed) is logged and reported to the
				// listener, whose onNoneDataReceive stops this thread if it still runs.
				e.printStackTrace();
				mListener.onNoneDataReceive();
			}
		}
		
	}
	
	public void destroy() {
		running = false;
	}
	
	public interface SerialDataListener 
	{
		void onDataReceive(byte[] data);
		
		void onNoneDataReceive();
	}
}
