/*
 * Command-line entry point that passes the first page, the page count and the version from three
 * arguments to one PlayCrawler run.
 */
package com.caltavio.reviewcrawler;

public class ReviewGrabber {
	
	static PlayCrawler crawler;
	public static void main(String[] args) {
      int pageStart = Integer.parseInt(args[0]);
      int pagesToCrawl = Integer.parseInt(args[1]);
      String version = args[2];
      crawler = new PlayCrawler();
      crawler.crawl(pageStart,pagesToCrawl ,version);
      
	}
	

}
