/*
 * Receives the tick and finish events that CodeCountdownTimer relays.
 */
package com.welvaren.sdk.support.account;

interface CountdownListener {

	void onFinish();

	void onTick(long millisUntilFinished);
}
