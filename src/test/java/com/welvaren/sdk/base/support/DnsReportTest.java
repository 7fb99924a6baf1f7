/*
 * Calls ErrorUtil.reportDns and waits until the expected event shows up in stored events or at the
 * stub. A resolved host records dns_s with host, address, port and message joined by #. An
 * unresolved host records dns_f with the host and the exception class.
 */
package com.welvaren.sdk.base.support;

import static com.welvaren.sdk.Waits.waitFor;

import android.content.Context;

import com.welvaren.sdk.base.event.PrefEventStore;
import com.welvaren.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DnsReportTest {

	private final Context context = RuntimeEnvironment.getApplication();

	private boolean recorded(String text) {
		return (new PrefEventStore().loadEventsJson(context) + StubServer.events).contains(text);
	}

	@Test
	public void resolvedHostRecordsItsAddresses() throws Exception {
		StubServer.start();
		ErrorUtil.reportDns(context, "api.example", 80, "timeout");
		waitFor(() -> recorded("\"n\":\"dns_s\",\"v\":\"api.example#127.0.0.1#80#timeout\""));
	}

	@Test
	public void unknownHostRecordsTheFailure() throws Exception {
		StubServer.start();
		// Names under .invalid are reserved never to resolve, so the lookup always fails.
		ErrorUtil.reportDns(context, "nowhere.invalid", 80, "timeout");
		waitFor(() -> recorded("\"n\":\"dns_f\",\"v\":\"nowhere.invalid#java.net.UnknownHostException"));
	}
}
