/*
 * Wraps one immutable message string, created only through the static factory.
 */
package com.xw.powersave.hottest.bean;

public class ZHMessageWrap {

	public final String message;
	
	public static ZHMessageWrap getInstance(String message){
		return new ZHMessageWrap( message);
	}
	
	private ZHMessageWrap(String message) {
		this.message = message;
	}
}
