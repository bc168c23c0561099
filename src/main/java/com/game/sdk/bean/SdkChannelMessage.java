/*
 * Holds one channel entry: an int id, a message, a description, a type string and an optional
 * image resource int.
 */
package com.game.sdk.bean;

public class SdkChannelMessage {
	public int channelId;//标识
	public String type;//状态
	public String channelMsg;//消息
	public String channelDes;//描述
	public int imgRes;

	/**
	 * The arguments run id, message, description, type, which is not the field order; imgRes stays
	 * 0 with this constructor.
	 */
	public SdkChannelMessage(int channelId, String channelMsg, String channelDes, String type) {
		this.channelId = channelId;
		this.type = type;
		this.channelMsg = channelMsg;
		this.channelDes = channelDes;
	}


	public SdkChannelMessage(int channelId, String channelMsg, String channelDes, String type, int imgRes) {
		this.channelId = channelId;
		this.type = type;
		this.channelMsg = channelMsg;
		this.channelDes = channelDes;
		this.imgRes = imgRes;
	}
}
