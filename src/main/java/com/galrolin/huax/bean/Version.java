package com.galrolin.huax.bean;

/**
 * Description : 最新版本信息
 */
public class Version {
	// 版本名称，与本地的versionName比较
	public String version;
	// 安装包地址，相对于XYApi.BASE_URL
	public String apkurl;
	// 更新说明
	public String description;
	/**
	 * "1" is a forced update; anything else lets the user cancel.
	 */
	public String isforceupdate;
}
