/*
 * JSON record that the upload task posts for each review; the time is in epoch seconds.
 */
package com.caltavio.reviewcrawler;

public class ReviewObject {
	public String semanticCategory;
	public String apptype;
	public String title;
	public String content;
	public long commentTimeSecond;
	public String appInfo;

}
