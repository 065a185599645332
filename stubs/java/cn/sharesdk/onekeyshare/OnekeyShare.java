package cn.sharesdk.onekeyshare;

import android.content.Context;

/**
 * Stand-in for the ShareSDK one-key share panel (not served by any registry): keeps what it is
 * given; show() records this share as the last one shown. No panel opens and nothing leaves the
 * app.
 */
public class OnekeyShare {

	/** The last share shown, so a test can see that a share was shown and what it held. */
	public static volatile OnekeyShare lastShown;

	private boolean ssoDisabled;
	private String title;
	private String titleUrl;
	private String text;
	private String imageUrl;
	private String url;
	private String comment;
	private String site;
	private String siteUrl;

	public void disableSSOWhenAuthorize() {
		ssoDisabled = true;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitleUrl(String titleUrl) {
		this.titleUrl = titleUrl;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public void setSite(String site) {
		this.site = site;
	}

	public void setSiteUrl(String siteUrl) {
		this.siteUrl = siteUrl;
	}

	public void show(Context context) {
		lastShown = this;
	}

	@Override
	public String toString() {
		return "OnekeyShare{title=" + title + ", titleUrl=" + titleUrl + ", text=" + text + ", imageUrl=" + imageUrl
				+ ", url=" + url + ", comment=" + comment + ", site=" + site + ", siteUrl=" + siteUrl
				+ ", ssoDisabled=" + ssoDisabled + "}";
	}
}
