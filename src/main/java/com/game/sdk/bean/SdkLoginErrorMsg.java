/*
 * Holds an int code and a message, both set by its only constructor.
 */
package com.game.sdk.bean;

public class SdkLoginErrorMsg {
	public int code;
	public String msg;
	public SdkLoginErrorMsg(int code,String msg){
		this.code = code;
		this.msg = msg;
	}
}
