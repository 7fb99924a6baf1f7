/*
 * Holds the SDK version string that HttpConfigManager puts into every request's parameters.
 */
package com.welvaren.sdk;

public class WelvarenSDK {

	public static final String SDK_VERSION = "1.0.0";
}
