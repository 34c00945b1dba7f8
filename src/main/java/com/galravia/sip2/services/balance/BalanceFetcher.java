/*
 * Sends the Balance API request as an async task for a SimpleBalance. When the status is OK, it
 * formats each returned string and pushes it to the owner's listeners.
 */
package com.galravia.sip2.services.balance;

import com.galravia.sip2.http.ApiRequest;
import com.galravia.sip2.http.CommandType;
import com.galravia.sip2.http.HttpRequestAsyncTask;
import com.galravia.sip2.http.RequestResult;
import com.galravia.sip2.http.ResultStatus;

class BalanceFetcher extends HttpRequestAsyncTask {
	final SimpleBalance owner;

	BalanceFetcher(SimpleBalance owner) {
		this.owner = owner;
	}

	@Override
	public ApiRequest getRequest() {
		return CommandType.Balance;
	}

	@Override
	public void handleResult(RequestResult results) {
		if (ResultStatus.OK.equals(results.getStatus())) {
			// Every result line is formatted and delivered in order, so the owner caches the last
			// one.
			for (String balance: results.getResults()) {
				balance = owner.formatBalance(balance);
				owner.notifyListeners(balance);
			}
		}
	}
}
