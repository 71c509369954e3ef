/*
 * Runs MarketApi.main against the stubbed market session, which answers comment requests from the
 * file named by market.comments, and checks the captured stdout.
 */
package com.caltavio.reviewcrawler;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.Test;

public class MarketApiTest {

	@Test
	public void printsTheFirstTenCommentsOfTheApp() throws Exception {
		// A line for another app, which must not be printed.
		StringBuilder comments = new StringBuilder("com.example.other\tzed\t1\tother app\n");
		// Eleven comments for the app, so that user11 being absent shows that output stops at ten.
		for (int i = 1; i <= 11; i++)
			comments.append("com.alibaba.aliexpresshd\tuser").append(i).append("\t5\tcomment ").append(i).append("\n");
		File file = File.createTempFile("comments", ".tsv");
		Files.write(file.toPath(), comments.toString().getBytes("UTF-8"));
		System.setProperty("market.comments", file.getPath());

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream stdout = System.out;
		System.setOut(new PrintStream(out, true, "UTF-8"));
		try {
			MarketApi.main(new String[0]);
		} finally {
			// Restoring stdout in finally keeps later tests printing to the console even if main
			// throws.
			System.setOut(stdout);
		}
		String printed = out.toString("UTF-8");
		// "user1 " has a trailing space so that it cannot match user10 or user11.
		assertTrue(printed, printed.contains("Response : ") && printed.contains("user1 ") && printed.contains("comment 10"));
		assertFalse(printed, printed.contains("user11") || printed.contains("other app"));
	}
}
