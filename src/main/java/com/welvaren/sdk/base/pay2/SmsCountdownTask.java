/*
 * Background countdown after an SMS payment request. doInBackground ticks once a second and
 * publishes the remaining count. It stops when the count reaches zero, stopped is set, the task is
 * cancelled or the sleep is interrupted. onProgressUpdate turns each count into status text on
 * payManager. On completion the task clears payManager.smsCountdownTask and, unless cancelled,
 * asks checkSmsPayResult for the result using the phone taken from the first parameter.
 */
package com.welvaren.sdk.base.pay2;

import android.os.AsyncTask;

class SmsCountdownTask extends AsyncTask<String, Integer, String> {

	final PayController payManager;

	SmsRequest request;
	final int initialCount = 10;
	String phone = "";
	int remaining = initialCount + 3;
    boolean stopped = false;
	
	SmsCountdownTask(PayController payManager, SmsRequest request) {
		this.payManager = payManager;
		this.request = request;
	}
	
	@Override
	protected String doInBackground(String... params) {
		
		remaining = initialCount + 3;
        // params must hold the phone number at index 0.
        phone = params[0];
		while(remaining > 0 && !stopped && !isCancelled()) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				break;
			}
			remaining--;
			publishProgress(remaining);
		}
		
		return "";
	}

	@Override
	protected void onProgressUpdate(Integer... progress) {
		if(stopped || isCancelled()) {
			return;
		}
		
		int c = progress[0];
		// With initialCount 10, the published counts run from 12 down to 0. A count of 12 shows
		// the sending text, 11 shows plain processing, 10 to 1 show processing with the number,
		// and 0 shows nothing.
		if(c > initialCount + 1) {
			payManager.updateSmsProgress("正在发送短信...");
		} else if(c == initialCount + 1) {
			payManager.updateSmsProgress("正在处理...");
		} else if(c != 0) {
			payManager.updateSmsProgress("正在处理...(" + c + ")");
		}
	}
	
	@Override
	protected void onPostExecute(String result) { 
		onFinished(result);
	}
	
	protected void onFinished(String result) {
		// Cleared before the cancel check, so the controller stops holding this task even when it
		// was cancelled.
		payManager.smsCountdownTask = null;
		if(isCancelled()) {
			return;
		}
		
		payManager.checkSmsPayResult(request, phone, 1);
	}

	
	
}
