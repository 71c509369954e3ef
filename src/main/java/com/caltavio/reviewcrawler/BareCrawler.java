/*
 * Holds the settings for one review request, a server URL and a fixed query string, and creates
 * them through a nested builder. The builder's defaults equal the outer class's field defaults, so
 * build() with no setter called gives the same values.
 */
package com.caltavio.reviewcrawler;

public class BareCrawler {
	
	private String serverUrl = "https://play.google.com/store/getreviews?";
	private String fixParams = "reviewType=0&pageNum=10&id=com.alibaba.aliexpresshd&reviewSortOrder=4&xhr=1&token=PLAY_REVIEW_TOKEN";
	private String pageNum , token ;
	
	public BareCrawler(CrawlerBuilder builder){
		this.serverUrl = builder.serverUrl;
		this.fixParams = builder.fixParams;
		this.pageNum = builder.pageNum;
		this.token = builder.token;
	}
	
	public static class CrawlerBuilder{
		private String serverUrl = "https://play.google.com/store/getreviews?";
		private String fixParams = "reviewType=0&pageNum=10&id=com.alibaba.aliexpresshd&reviewSortOrder=4&xhr=1&token=PLAY_REVIEW_TOKEN";
		private String pageNum , token ;
		
		/**
		 * Each setter returns the builder itself so that calls can be chained before build().
		 */
		public CrawlerBuilder setUrl(String serverUrl){
			this.serverUrl = serverUrl;
			return this;
		}
		public CrawlerBuilder setFixParam(String fixParams){
			this.fixParams = fixParams;
			return this;
		}
		
		public BareCrawler build(){
			return new BareCrawler(this);
		}
		
	}
	
	
	
	

}
