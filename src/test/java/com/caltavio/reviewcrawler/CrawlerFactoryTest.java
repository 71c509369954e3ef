/*
 * Checks the fixed settings of the factory's two presets by reading BareCrawler's private fields
 * through reflection. getDeclaredField only finds fields declared on BareCrawler itself, so the
 * helper throws NoSuchFieldException if a field is renamed or moved to a subclass.
 */
package com.caltavio.reviewcrawler;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;

import org.junit.Test;

public class CrawlerFactoryTest {

	private static Object field(BareCrawler crawler, String name) throws Exception {
		Field f = BareCrawler.class.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(crawler);
	}

	@Test
	public void eachPresetHoldsItsSourceSettings() throws Exception {
		CrawlerFactory factory = new CrawlerFactory();
		BareCrawler play = factory.createPlayCrawler();
		assertEquals("https://play.google.com/store/getreviews?", field(play, "serverUrl"));
		assertEquals("reviewType=0&pageNum=10&id=com.alibaba.aliexpresshd&reviewSortOrder=4&xhr=1&token=PLAY_REVIEW_TOKEN",
				field(play, "fixParams"));
		assertEquals("http://www.appannie.com/apps/google-play/app/com.alibaba.aliexpresshd/reviews/table/",
				field(factory.createAnnieCrawler(), "serverUrl"));
	}
}
