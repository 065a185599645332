/*
 * Wraps a notice list, where data holds the entries. Each entry is a Serializable item carrying an
 * id, a title and a time.
 */
package com.galrolin.huax.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Description : 网站公告列表
 */
public class NoticeBean {
	public List<NoticeDetailItem> data;

	public static class NoticeDetailItem implements Serializable {
		private static final long serialVersionUID = 1L;
		// 详情页为 BASE_URL/wap/gonggao/id
		public String id;
		public String title;
		public String createTime;
	}
}
