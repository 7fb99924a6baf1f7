/*
 * Reports the result of a DNS check. Result 1 logs and records a "dns_s" event, and 0 records
 * "dns_f", both under "login_failed"; other codes do nothing.
 */
package com.welvaren.sdk.base.support;

import android.content.Context;

import com.welvaren.sdk.base.event.EventTracker;

final class DnsReportCallback implements DnsCallback {

	final String host;
	final int port;
	final String detail;
	final Context context;

	DnsReportCallback(String host, int port, String detail, Context context) {
		this.host = host;
		this.port = port;
		this.detail = detail;
		this.context = context;
	}

	@Override
	public void onResult(int result, String info) {
		if(result==1){
			// Joins the parts with "#", for example "host#info#443#extra". The local variable
			// hides the field, which is used here as this.detail.
			String detail = host + "#"+info+"#"+port+"#"+this.detail;
			DebugLog.info(ErrorUtil.TAG, "DNS success:" + detail);
			EventTracker.record(context, "login_failed", "dns_s", detail);
		}else if(result==0){
			String detail = host + "#"+info+"#"+port+"#"+this.detail;
			DebugLog.info(ErrorUtil.TAG, "DNS failure:" + detail);
			EventTracker.record(context, "login_failed", "dns_f", detail);
		}
	}

}
