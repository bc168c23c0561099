/*
 * Holds an int code, a message and a double money value.
 */
package com.game.sdk.bean;

public class SdkPaymentErrorMsg {
	public int code;
	public String msg;
	public double money;
}
