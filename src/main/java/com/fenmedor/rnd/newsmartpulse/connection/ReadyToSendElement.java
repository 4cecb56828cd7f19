/*
 * Pairs a mode number with a byte array; DeviceConnector keeps a queue of these.
 */
package com.fenmedor.rnd.newsmartpulse.connection;

public class ReadyToSendElement {
	public int mode;
	public byte[] val;
	
	public ReadyToSendElement(int mode, byte[] value) {
		this.mode = mode;
		val = value;
	}
}
