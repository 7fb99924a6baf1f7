package com.welvaren.sdk.base.login;

import com.welvaren.sdk.support.account.AccountInfo;

public class LoginConfig {

	/**
	 * Created eagerly, so getInstance needs no locking.
	 */
	private static final LoginConfig instance = new LoginConfig();

	/** The account of the last login. */
	private AccountInfo currentUser;

	/** The API's address; a request's uri is appended to it. */
	public static String apiBaseUrl = "http://api.example/";

	/** The backup address a request falls back to when the API cannot be reached. */
	public static String bgpBaseUrl = "http://bgp.example/";

	public static LoginConfig getInstance() {
		return instance;
	}

	public AccountInfo getCurrentUser() {
		return currentUser;
	}

	/**
	 * Null until a login sets it.
	 */
	public void setCurrentUser(AccountInfo currentUser) {
		this.currentUser = currentUser;
	}
}
