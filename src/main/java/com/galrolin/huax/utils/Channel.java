/*
 * Bean holding a channel's id, name, URL and platform; it has only setters, so no code in this
 * class reads the fields back.
 */
package com.galrolin.huax.utils;

/**
 * 渠道信息
 */
public class Channel {
	private String channelID;
	private String channelName;
	private String channelURL;
	private String platform;

	public void setChannelID(String channelID) {
		this.channelID = channelID;
	}

	public void setChannelName(String channelName) {
		this.channelName = channelName;
	}

	public void setChannelURL(String channelURL) {
		this.channelURL = channelURL;
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}
}
