/*
 * Stand-in for the market API library's session, with only the members MarketApi calls. The
 * market server and the sign-in behind the real library can't be had here: login only takes the
 * account, and flush() answers the queued comments requests from the tab-separated file named by
 * the system property market.comments (one comment a line: app id, author, rating, text).
 */
package com.gc.android.market.api;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import com.gc.android.market.api.model.Market;

public class MarketSession {

	public interface Callback<T> {
		void onResult(Market.ResponseContext context, T response);
	}

	private final List<Market.CommentsRequest> requests = new ArrayList<Market.CommentsRequest>();
	private final List<Callback<Market.CommentsResponse>> callbacks = new ArrayList<Callback<Market.CommentsResponse>>();

	public void login(String email, String password) {
		// no sign-in service stands behind this: the account is taken as given
	}

	public void append(Market.CommentsRequest request, Callback<Market.CommentsResponse> callback) {
		requests.add(request);
		callbacks.add(callback);
	}

	/**
	 * Answers the queued requests in the order queued: each gets its app's comments from
	 * startIndex on, at most entriesCount of them. The queue is empty afterwards.
	 */
	public void flush() {
		List<String> lines;
		try {
			lines = Files.readAllLines(Paths.get(System.getProperty("market.comments")), StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		for (int i = 0; i < requests.size(); i++) {
			Market.CommentsRequest request = requests.get(i);
			List<String> comments = new ArrayList<String>();
			int index = 0;
			for (String line : lines) {
				String[] f = line.split("\t", 4);
				if (f.length == 4 && f[0].equals(request.getAppId()) && index++ >= request.getStartIndex()
						&& comments.size() < request.getEntriesCount())
					comments.add(f[1] + " (" + f[2] + " stars): " + f[3]);
			}
			callbacks.get(i).onResult(new Market.ResponseContext(), new Market.CommentsResponse(comments));
		}
		requests.clear();
		callbacks.clear();
	}
}
