/*
 * Groups string identifiers for login methods as constant fields of an annotation type.
 */
package com.lanrato.h5gamessdk.model;

public @interface LoginType {

	String WECHAT = "wechat";
	String ALIYUN = "aliyun";
	String SHANYAN = "shanyan";
	String PHONE = "phone";
	String ACCOUNT = "account";
	String AUTOLOGIN = "autoLogin";
	String QUICKLOGIN = "quickLogin";
	String DOUYIN = "douyin";
}
