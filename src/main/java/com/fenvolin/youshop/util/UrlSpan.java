/*
 * A link span that logs an analytics event on click, labelled register or login by pageType, then
 * opens its URL with the given title. It is drawn in a fixed colour, optionally bold, without an
 * underline.
 */
package com.fenvolin.youshop.util;

import android.text.TextPaint;
import android.text.style.URLSpan;
import android.view.View;

public class UrlSpan extends URLSpan {
	
	String title;
	boolean bold;
	String pageType;
	
	public UrlSpan(String url, String title) {
		this(url, title, false);
	}
	
	public UrlSpan(String url, String title, boolean bold) {
		super(url);
		this.title = title;
		this.bold = bold;
		
		// New spans count as register clicks until setPageType changes this; any value other than
		// "register" is tracked as login.
		this.pageType = "register";
	}
	
	public void setPageType(String pageType) {
		this.pageType = pageType;
	}
	
	@Override
	public void onClick(View widget) {
		if (pageType.equals("register")) {
			AppUtil.trackEvent("注册", "注册", "注册-使用协议");
		} else {
			AppUtil.trackEvent("登录", "登录", "登录-使用协议");
		}

		AppUtil.openWebPage(widget.getContext(), getURL(), title);
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		ds.setFakeBoldText(bold);
		ds.setColor(0xff4fb5ff);
		ds.setUnderlineText(false);
	}
}
