/*
 * A standalone entry point that opens a market session and logs in. It then queues one comments
 * request for a single app and prints the response from a callback. An apps search request is also
 * built here.
 */
package com.caltavio.reviewcrawler;

import com.gc.android.market.api.MarketSession;
import com.gc.android.market.api.model.Market;

public class MarketApi {
	public static void main(String[] args) {

		MarketSession session = new MarketSession();
		session.login("reviewer@mail.example", "PASSWORD_PLACEHOLDER");
		String query = "maps";   
		Market.AppsRequest appsRequest = Market.AppsRequest.newBuilder().setQuery(query).setStartIndex(0).setEntriesCount(10).setWithExtendedInfo(true).build();
		// Start index 0 with 10 entries asks for the first ten comments of the app.
		Market.CommentsRequest commentRequest = Market.CommentsRequest.newBuilder().setAppId("com.alibaba.aliexpresshd").setStartIndex(0).setEntriesCount(10).build();

		session.append(commentRequest, new MarketSession.Callback<Market.CommentsResponse>() {   
			// For the request above we will get this response as a parameter in the callback   
			public void onResult(Market.ResponseContext context, Market.CommentsResponse response) {   
				System.out.println("Response : " + response); 
			}   
		});   
		session.flush();
	}
}
