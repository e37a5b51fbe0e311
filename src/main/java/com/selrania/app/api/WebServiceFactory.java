/*
 * Returns a new HttpWebService on every call; no instance is cached.
 */
package com.selrania.app.api;

/**
 * 简单的工厂方法，用于获取WebService实现。
 */
public final class WebServiceFactory {
	
	private WebServiceFactory() {}

	public static WebService getWebService() {
		return new HttpWebService();
	}

}
