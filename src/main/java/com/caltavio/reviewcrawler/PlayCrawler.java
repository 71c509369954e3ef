/*
 * Pages through a review endpoint with form POSTs and cuts each response into Review objects with
 * regular expressions. It writes all of them as JSON to reviews.json and hands a copy to a
 * FeedbackUploadTask on a thread pool. crawl calls execReq once per page. execReq decodes the body
 * with unicodeReplace and parses it with breakDownReviews. breakDownReviews sets SIG_STOP on any
 * review dated before today, and crawl then requests no further pages. The HTTP client, date
 * format and JSON mapper are static and shared by all instances.
 */
package com.caltavio.reviewcrawler;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.codehaus.jackson.JsonGenerationException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;

public class PlayCrawler {

	private static String serverUrl = System.getProperty("play.serverUrl", "https://play.google.com/store/getreviews?");
	private static String fixParams = "reviewType=0&pageNum=10&id=com.alibaba.aliexpresshd&reviewSortOrder=4&xhr=1&token=PLAY_REVIEW_TOKEN";
	private static String pageNum , token ; 

	/**
	 * Assigned a new client at the start of each crawl, so execReq needs crawl to have run first
	 * or client is null.
	 */
	private static HttpClient client ;

	/**
	 * The response carries markup whose quotes are escaped by a backslash, so these patterns match
	 * a literal backslash before each quote. REVIEW_SPLIT is also a regex, since String.split
	 * takes one.
	 */
	static final String REVIEW_SPLIT="<div class=\\\\\"single-review\\\\\">";
	static final String USER_RULE="author-name\\\\\"> <a (.*?)\">(.*?)<\\/a>";
	static final String DATE_RULE="review-date\\\\\">(.*?)</span>";
	static final String TITLE_RULE="review-title\\\\\">(.*?)</span>";
	/**
	 * Group 1 is greedy, so group 2 is the text after the last </span> in the segment that still
	 * has a <div after it, up to that <div.
	 */
	static final String BODY_RULE="review-body\\\\\"> <span(.*)</span>(.*?)<div";
	static final String STAR_RULE="Rated (\\d)";



	static final String LESSSIGN = "<";
	static final String GREATSIGN = ">";
	static final String EQUALSIGN = "=";

	/**
	 * These are the literal six-character escape texts as the response spells them; unicodeReplace
	 * turns them back into <, > and =.
	 */
	static final String LESSSIGN_CODE = "\\u003c";
	static final String GREATSIGN_CODE = "\\u003e";
	static final String EQUALSIGN_CODE = "\\u003d";

	private static ObjectMapper mapper = new ObjectMapper();
	/**
	 * Parses dates like "12 March 2015". Month names are English whatever the default locale. This
	 * format is shared and static.
	 */
	private static DateFormat sdf = new SimpleDateFormat("dd MMMM yyyy", Locale.ENGLISH);
	// set once a review dated before today has been parsed
	private boolean SIG_STOP = false;
	private static Date today;

	static{
		// Midnight at the start of the current day in the default time zone, fixed when the class
		// loads; a run that crosses midnight keeps the earlier day.
		Calendar c = Calendar.getInstance();   
		c.set(Calendar.HOUR_OF_DAY, 0);  
		c.set(Calendar.MINUTE, 0);  
		c.set(Calendar.SECOND, 0);  
		c.set(Calendar.MILLISECOND, 0);
		today = c.getTime();
	}


	private ExecutorService execSvrs = Executors.newFixedThreadPool(10);

	/**
	 * Pages run from pageStart up to but not including pageStart + pagesToCrawl, so 3 and 2 fetch
	 * pages 3 and 4. After SIG_STOP is set, later pages are only logged.
	 */
	public void crawl(int pageStart, int pagesToCrawl, String version){
		client = new DefaultHttpClient();

		Collection<Review> reviewResult = new ArrayList<Review>();
		String jsonResult = "";
		for(int i = pageStart ; i < pageStart + pagesToCrawl ; i++){
			System.out.println("getting page " + i);
			if( ! SIG_STOP)
				reviewResult.addAll(execReq(i,version));
			else
				System.out.println("crawling stop on older data"); 
		}

		try {
			// Dates are written like 2015-03-12, and since the mapper is shared this format stays
			// in place for later uses.
			mapper.setDateFormat(new SimpleDateFormat("yyyy-MM-dd"));
			jsonResult = mapper.writeValueAsString(reviewResult);
			outputToFile(jsonResult);
		} catch (JsonGenerationException e) {
			e.printStackTrace();
		} catch (JsonMappingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The upload gets its own copy of the list and runs even if writing the file failed.
		execSvrs.execute(new FeedbackUploadTask(new ArrayList<Review>(reviewResult)));
		execSvrs.shutdown();
	}

	private void outputToFile(String jsonResult) {
		File f = new File("reviews.json");
		try {
			PrintStream ps = new PrintStream(new FileOutputStream(f));
			ps.print(jsonResult);
			ps.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the parsed reviews of one page, or an empty list on a non-200 status or an I/O
	 * error, so crawl can add the result without a null check.
	 */
	public List<Review> execReq( int page,String version) {
		HttpPost post = new HttpPost(serverUrl);

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("authuser", "0"));
		params.add(new BasicNameValuePair("reviewType", "0"));
		params.add(new BasicNameValuePair("pageNum", page + ""));
		params.add(new BasicNameValuePair("id", "com.alibaba.aliexpresshd"));
		params.add(new BasicNameValuePair("reviewSortOrder", "0"));
		params.add(new BasicNameValuePair("xhr", "1"));
		params.add(new BasicNameValuePair("token", "PLAY_REVIEW_TOKEN"));
		params.add(new BasicNameValuePair("version", version));

		post.setHeader("Content-Type", "application/x-www-form-urlencoded");

		try {
			post.setEntity(new UrlEncodedFormEntity(params));
			HttpResponse res = client.execute(post);
			if (res.getStatusLine().getStatusCode() == 200){
				HttpEntity entity = res.getEntity();
				String reviews = EntityUtils.toString(entity);
				return breakDownReviews(unicodeReplace(reviews));
			}
			// Releases the connection, which the next page's request needs.
			EntityUtils.consume(res.getEntity());

		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return new ArrayList<Review>();
	}

	/**
	 * The text before the first marker becomes a segment too; any segment without an author match
	 * is dropped.
	 */
	public List<Review> breakDownReviews(String allReview) {
		List<Review> reviewCollections = new ArrayList<Review>();

		String[] reviews = allReview.split(REVIEW_SPLIT);
		System.out.println("reviews: " + reviews.length);
		Pattern ptrnUser = Pattern.compile(USER_RULE,Pattern.DOTALL);
		Pattern ptrnDate = Pattern.compile(DATE_RULE,Pattern.DOTALL);
		Pattern ptrnTitle = Pattern.compile(TITLE_RULE,Pattern.DOTALL);
		Pattern ptrnBody = Pattern.compile(BODY_RULE,Pattern.DOTALL);
		Pattern ptrnStar = Pattern.compile(STAR_RULE,Pattern.DOTALL);

		for(String s : reviews){
			Review r = new Review();
			Matcher usrMatcher = ptrnUser.matcher(s);
			Matcher dateMatcher = ptrnDate.matcher(s);
			Matcher titleMatcher = ptrnTitle.matcher(s);
			Matcher bodyMatcher = ptrnBody.matcher(s);
			Matcher starMatcher = ptrnStar.matcher(s);

			if(usrMatcher.find())
				r.userId = usrMatcher.group(2);

			// A date that fails to parse is logged and set to the epoch, and SIG_STOP is not set
			// for it.
			if(dateMatcher.find()){
				String date = dateMatcher.group(1);
				try {
					r.reviewDt = sdf.parse(date);
					// A review dated today is not before midnight, so it does not stop the crawl.
					if(r.reviewDt.before(today))
						SIG_STOP = true;

				} catch (ParseException e) {
					e.printStackTrace();
					r.reviewDt = new Date(0);
				}
			}

			if(titleMatcher.find())
				r.reviewTitle = titleMatcher.group(1);

			if(bodyMatcher.find())
				r.reviewBody = bodyMatcher.group(2);

			if(starMatcher.find())
				r.reviewStar = starMatcher.group(1);

			if(r.userId!=null)
				reviewCollections.add(r);
		}
		return reviewCollections;
	}

	public String unicodeReplace(String unicodedString){

		return unicodedString.replace(GREATSIGN_CODE, GREATSIGN).replace(LESSSIGN_CODE, LESSSIGN).replace(EQUALSIGN_CODE, EQUALSIGN);
	}
}
