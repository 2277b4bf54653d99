package com.melbevex.taojin.sdk.bean;

import java.io.Serializable;

/**
 * 消息，由服务端JSON解析
 */
public class MessageVO implements Serializable {
	private String title;// 标题
	private String content;// 内容
	private String time;// 时间

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getTime() {
		return time;
	}
}
