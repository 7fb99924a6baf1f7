package com.welvaren.sdk.base.login;

public class LoginConfig {

	/** The API's address; a request's uri is appended to it. */
	public static String apiBaseUrl = "http://api.example/";

	/** The backup address a request falls back to when the API cannot be reached. */
	public static String bgpBaseUrl = "http://bgp.example/";
}
