/*
 * Stand-in for the market API library's message classes, with only the members that MarketApi
 * and the stand-in MarketSession call.
 */
package com.gc.android.market.api.model;

import java.util.List;

public final class Market {

	public static final class AppsRequest {
		private String query;
		private int startIndex, entriesCount;
		private boolean withExtendedInfo;

		public static Builder newBuilder() {
			return new Builder();
		}

		public static final class Builder {
			private final AppsRequest request = new AppsRequest();

			public Builder setQuery(String query) {
				request.query = query;
				return this;
			}

			public Builder setStartIndex(int startIndex) {
				request.startIndex = startIndex;
				return this;
			}

			public Builder setEntriesCount(int entriesCount) {
				request.entriesCount = entriesCount;
				return this;
			}

			public Builder setWithExtendedInfo(boolean withExtendedInfo) {
				request.withExtendedInfo = withExtendedInfo;
				return this;
			}

			/**
			 * build() returns the builder's own instance, so setters called afterwards still
			 * change it, unlike protobuf builders, which return a separate immutable message.
			 */
			public AppsRequest build() {
				return request;
			}
		}
	}

	public static final class CommentsRequest {
		private String appId;
		private int startIndex, entriesCount;

		public String getAppId() {
			return appId;
		}

		public int getStartIndex() {
			return startIndex;
		}

		public int getEntriesCount() {
			return entriesCount;
		}

		public static Builder newBuilder() {
			return new Builder();
		}

		public static final class Builder {
			private final CommentsRequest request = new CommentsRequest();

			public Builder setAppId(String appId) {
				request.appId = appId;
				return this;
			}

			public Builder setStartIndex(int startIndex) {
				request.startIndex = startIndex;
				return this;
			}

			public Builder setEntriesCount(int entriesCount) {
				request.entriesCount = entriesCount;
				return this;
			}

			public CommentsRequest build() {
				return request;
			}
		}
	}

	public static final class CommentsResponse {
		private final List<String> comments;

		public CommentsResponse(List<String> comments) {
			this.comments = comments;
		}

		@Override
		public String toString() {
			// Prints a count line followed by the comment strings, not protobuf's text format.
			return comments.size() + " comments\n" + String.join("\n", comments);
		}
	}

	public static final class ResponseContext {
	}
}
