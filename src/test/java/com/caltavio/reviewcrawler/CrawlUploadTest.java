package com.caltavio.reviewcrawler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Arrays;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.codehaus.jackson.map.ObjectMapper;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import standin.StandInServer;

/**
 * Crawl and upload against the stand-in server, which serves three reviews a page.
 */
public class CrawlUploadTest {

	private static final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private static final PrintStream stdout = System.out;
	private static final Locale locale = Locale.getDefault();

	@BeforeClass
	public static void startStandIn() throws Exception {
		int port;
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		// the pages' month names are English, the crawler's default locale is not
		Locale.setDefault(Locale.GERMANY);
		// page 0 is today's, page 1 holds an older review, page 2 must not be fetched
		SimpleDateFormat format = new SimpleDateFormat("dd MMMM yyyy", Locale.ENGLISH);
		String today = format.format(new Date()), old = format.format(new GregorianCalendar(2015, Calendar.MARCH, 1).getTime());
		StringBuilder data = new StringBuilder("com.example.other\tnobody\t" + today + "\t1\tother\tother app\n");
		for (int i = 0; i < 9; i++)
			data.append("com.alibaba.aliexpresshd\tuser" + i + "\t" + (i == 4 ? old : today) + "\t4\ttitle " + i + "\tbody " + i + " 很好\n");
		File file = File.createTempFile("reviews", ".tsv");
		Files.write(file.toPath(), data.toString().getBytes("UTF-8"));
		System.setProperty("play.serverUrl", "http://127.0.0.1:" + port + "/store/getreviews?");
		System.setProperty("feedback.platformUrl", "http://127.0.0.1:" + port + "/feedback/api/feedback");
		StandInServer.main(new String[] { "" + port, file.getPath() });
		System.setOut(new PrintStream(out, true, "UTF-8"));
	}

	@AfterClass
	public static void restoreOut() {
		System.setOut(stdout);
		Locale.setDefault(locale);
	}

	private static String printed() throws Exception {
		return out.toString("UTF-8");
	}

	@Test
	public void crawlWritesPagesUpToTheOlderReviewAndUploadsEach() throws Exception {
		out.reset();
		ReviewGrabber.main(new String[] { "0", "3", "1.0" });

		List<?> written = new ObjectMapper().readValue(new File("reviews.json"), List.class);
		// Six means pages 0 and 1 at three reviews each (users 0–5); page 1 holds the older user4,
		// so page 2 (users 6–8) is absent.
		assertEquals(6, written.size());
		Map<?, ?> old = (Map<?, ?>) written.get(4);
		assertEquals("user4", old.get("userId"));
		assertEquals("2015-03-01", old.get("reviewDt"));
		assertEquals("4", old.get("reviewStar"));
		assertEquals("title 4", old.get("reviewTitle"));
		assertEquals("body 4 很好", old.get("reviewBody"));

		long end = System.currentTimeMillis() + 10000;
		// A split with limit -1 keeps trailing empty pieces, so n occurrences give n+1 pieces;
		// this waits up to 10 s, checking every 50 ms, for six successes.
		while (printed().split("upload success", -1).length < 7 && System.currentTimeMillis() < end)
			Thread.sleep(50);
		for (int i = 0; i < 6; i++)
			assertTrue(printed(), printed().contains("title=title " + i + ", content=body " + i + " 很好"));
		// Seven pieces means exactly six "upload success" lines.
		assertEquals(printed(), 7, printed().split("upload success", -1).length);
	}

	@Test
	public void pagesAnsweredWithNotFoundAreEmpty() throws Exception {
		ReviewGrabber.main(new String[] { "5", "2", "1.0" });
		assertEquals(0, new ObjectMapper().readValue(new File("reviews.json"), List.class).size());
	}

	@Test
	public void reviewsWithoutAuthorAreDroppedAndUnparsableDatesBecomeEpoch() {
		List<Review> reviews = new PlayCrawler().breakDownReviews(
				"<div class=\\\"single-review\\\"><span class=\\\"review-date\\\">01 March 2015</span>"
						+ "<div class=\\\"single-review\\\"><span class=\\\"author-name\\\"> <a href=\\\"x\\\">ann</a></span>"
						+ "<span class=\\\"review-date\\\">yesterday</span>");
		assertEquals(1, reviews.size());
		assertEquals("ann", reviews.get(0).userId);
		assertEquals(new Date(0), reviews.get(0).reviewDt);
	}

	@Test
	public void emptyFeedbackPrintsUploadFailAndUndatedReviewsAreUploaded() throws Exception {
		Review empty = new Review(), titled = new Review();
		titled.reviewTitle = "no date";
		out.reset();
		new FeedbackUploadTask(Arrays.asList(empty, titled)).run();
		// (?s) lets . span lines; the expected order is a fail for the empty review, then
		// commentTimeSecond=0 and a success for the undated titled one.
		assertTrue(printed(), printed().matches("(?s).*upload fail.*commentTimeSecond=0.*upload success.*"));
	}
}
