/*
 * Posts each review in a list to a feedback endpoint as a JSON ReviewObject, one at a time, on its
 * own thread. The endpoint URL comes from the system property feedback.platformUrl, or from a
 * default. Category, app type and app info are fixed values; title, body and time come from the
 * Review. One HttpPost is reused, with its header and body replaced for each review. A reply
 * counts as a success when it holds a fixed marker followed by a digit above zero. Caught
 * exceptions are printed, and the next review is still sent.
 */
package com.caltavio.reviewcrawler;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.codehaus.jackson.JsonGenerationException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;

public class FeedbackUploadTask extends Thread {
	private List<Review> reviews;
	private ObjectMapper mapper;
	/**
	 * One client, created when the class loads, is shared by every task instance.
	 */
	private static HttpClient client = new DefaultHttpClient();
	private static final String platformUrl = System.getProperty("feedback.platformUrl", "http://feedback.example/feedback/api/feedback");
	private static final Pattern p = Pattern.compile("成功 (\\d)");

	public FeedbackUploadTask(List<Review> reviews) {
		this.reviews = reviews;
		mapper = new ObjectMapper();
	}

	@Override
	public void run() {
		HttpPost post = new HttpPost(platformUrl);

		for (Review r : reviews) {
			ReviewObject ro = new ReviewObject();
			ro.semanticCategory = "BUG";
			ro.apptype = "interpaysdk_android";
			ro.title = r.reviewTitle;
			ro.content = r.reviewBody;
			// Milliseconds become epoch seconds, e.g. 1500000000123 becomes 1500000000. A review
			// with a null reviewDt gets 0, as an unparsable date does.
			ro.commentTimeSecond = r.reviewDt == null ? 0 : r.reviewDt.getTime() / 1000;
			ro.appInfo = "3.9.1::::::::::";
			post.setHeader("Content-Type", "application/json");
			String body;
			try {
				body = mapper.writeValueAsString(ro);
				post.setEntity(new StringEntity(body, "UTF-8"));
				System.out.println("uploading reviews..");
				HttpResponse res = client.execute(post);
				if (res != null) {
					HttpEntity entity = res.getEntity();
					String msg = EntityUtils.toString(entity);
					Matcher m = p.matcher(msg);
					// Only one digit is captured, so a reply with the marker and 12 reads as 1; a
					// missing marker or a 0 counts as failure.
					if (m.find() && Integer.parseInt(m.group(1)) > 0) {
						System.out.println("upload success");
					} else {
						System.out.println("upload fail");
						continue;
					}
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (JsonGenerationException e) {
				e.printStackTrace();
			} catch (JsonMappingException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

		}

	}

}
