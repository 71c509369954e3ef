/*
 * Holds one parsed review; any field whose pattern did not match stays null.
 */
package com.caltavio.reviewcrawler;

import java.util.Date;

public class Review {

	public String userId;
	public Date reviewDt;
	public String reviewStar;
	public String reviewTitle;
	public String reviewBody;	

}
