/*
 * Countdown timer that relays ticks to an optional listener. When it finishes, it notifies that
 * listener once and removes its own entry from the static CountdownManager.timers map, using the
 * key given at construction.
 */
package com.welvaren.sdk.support.account;

import android.os.CountDownTimer;

public class CodeCountdownTimer extends CountDownTimer{
	
	private CountdownListener listener;
	private String key;

	public CodeCountdownTimer(String key, long millisInFuture,
			long countDownInterval) {
		super(millisInFuture, countDownInterval);
		this.key = key;
	}
	
	public void setListener(CountdownListener listener){
		this.listener = listener;
	}

	@Override
	public void onFinish() {
		if(this.listener != null){
			this.listener.onFinish();
			// Cleared so that a later finish cannot notify again.
			this.listener = null;
		}
		CodeCountdownTimer timer = CountdownManager.timers.get(this.key);
		if(timer != null){
			CountdownManager.timers.remove(this.key);
		}
	}

	@Override
	public void onTick(long millisUntilFinished) {
		if(this.listener != null){
			this.listener.onTick(millisUntilFinished);
		}
	}
}
