/*
 * Retry handler built with a maximum retry count. It refuses to retry when the HTTP context is a
 * DefaultedHttpContext, and otherwise leaves the decision to the superclass policy with that
 * count.
 */
package com.welvaren.sdk.base.support;

import java.io.IOException;

import org.apache.http.protocol.DefaultedHttpContext;
import org.apache.http.protocol.HttpContext;

class RetryPolicy extends com.welvaren.xutils.d.b.e {

    public RetryPolicy(int maxRetryCount) {
        super(maxRetryCount);
    }

    /*
     * DefaultedHttpContext 的请求不走重试
     */
    @Override
    public boolean retryRequest(IOException exception, int executionCount,
                                HttpContext context) {
        try {
            if (context != null && context instanceof DefaultedHttpContext) {
                DebugLog.warn(RequestSender.TAG, "From inner, do not retry!!!");
                return false;
            }
        } catch (Exception e) {
            // Any exception from the check falls through to the superclass decision.
            e.printStackTrace();
        }
        return super.retryRequest(exception, executionCount, context);
    }

}
