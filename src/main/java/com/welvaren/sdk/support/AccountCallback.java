package com.welvaren.sdk.support;

/**
 * Hears an account request: its start, then its success or failure.
 */
public interface AccountCallback {

	/**
	 * Comes first, before onSuccess or onFailure.
	 */
	void onStart();

	void onSuccess(Object result);

	void onFailure(String message);
}
