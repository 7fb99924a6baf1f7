/*
 * of runs the request with this object as its callback. It then pumps the main looper through
 * waitFor until onSuccess or onFailure sets done, so the fields are final when returned. onStart
 * only sets started and never ends the wait; a request that never finishes fails the test after
 * waitFor's 60 s.
 */
package com.welvaren.sdk;

import static com.welvaren.sdk.Waits.waitFor;

import com.welvaren.sdk.support.AccountCallback;

import java.util.function.Consumer;

/** Keeps what an account request reported. */
public class AccountResult implements AccountCallback {

	public boolean started;
	public boolean done;
	public Object success;
	public String failure;

	public static AccountResult of(Consumer<AccountCallback> request) {
		AccountResult result = new AccountResult();
		request.accept(result);
		waitFor(() -> result.done);
		return result;
	}

	@Override
	public void onStart() {
		started = true;
	}

	@Override
	public void onSuccess(Object result) {
		success = result;
		done = true;
	}

	@Override
	public void onFailure(String message) {
		failure = message;
		done = true;
	}
}
