/*
 * Plain holder for a message string and a double money value.
 */
package com.game.sdk.bean;

public class SdkPaymentCallbackInfo {
	public String msg;
	public double money;
}
