/*
 * Runnable that shows the next banner channel through payManager.showBanner. While
 * payManager.bannerRotateRunnable is set, it reposts that runnable on the pay content view so it
 * runs again after bannerRotateDelay.
 */
package com.welvaren.sdk.base.pay2;

import java.util.ArrayList;

//分类轮播图
class BannerRotateThread extends Thread {
	
	final PayController payManager;

	int index = 1;
	boolean stopped = false;
	ArrayList<PayChannel> items;
	
	BannerRotateThread(PayController payManager, ArrayList<PayChannel> banner) {
		this.payManager = payManager;
		this.items = banner;
	}
	
	@Override
	public void run() {
		if(stopped) return;
		// index starts at 1, so the first call shows the second item and the modulo wraps; with 3
		// items, calls show items 1, 2, 0, 1.
		PayChannel pc = items.get(index++ % items.size());
		payManager.showBanner(pc);
		if(payManager.bannerRotateRunnable != null) {
			payManager.payLayout.getContentView().postDelayed(payManager.bannerRotateRunnable, payManager.bannerRotateDelay);
		}
	}
}
