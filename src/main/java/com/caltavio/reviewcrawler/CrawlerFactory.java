/*
 * Builds crawlers from two private constant holders. One crawler gets both an endpoint URL and a
 * fixed query string. The other gets only a URL and keeps the builder's default query string.
 */
package com.caltavio.reviewcrawler;

public class CrawlerFactory {
	
	BareCrawler crawler ;
	
	public BareCrawler createPlayCrawler(){
		return new BareCrawler.CrawlerBuilder().setUrl(PlayReqConfig.serverUrl).setFixParam(PlayReqConfig.fixParams).build();
	}
	
	public BareCrawler createAnnieCrawler(){
		return new BareCrawler.CrawlerBuilder().setUrl(AnnieReqConfig.serverUrl).build();
	}
	
	private class PlayReqConfig{
		private static final String serverUrl = "https://play.google.com/store/getreviews?"; 
		private static final String fixParams = "reviewType=0&pageNum=10&id=com.alibaba.aliexpresshd&reviewSortOrder=4&xhr=1&token=PLAY_REVIEW_TOKEN";

	}
	
	private class AnnieReqConfig{
		private static final String serverUrl = "http://www.appannie.com/apps/google-play/app/com.alibaba.aliexpresshd/reviews/table/";
	}

}
