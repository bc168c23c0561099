/*
 * Plain holder for the mem_id and user_token strings, which start null.
 */
package com.game.sdk.bean;

public class SdkLogincallBack {
	public String mem_id;
	public String user_token;
}
