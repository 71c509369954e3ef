/*
 * Stand-in for the two servers the program talks to and can't reach here: the store's review
 * server and the feedback platform. Serves both on 127.0.0.1.
 * Arguments: port, review data file (tab-separated, one review a line: app id, author, date as
 * "dd MMMM yyyy", stars, title, body).
 */
package standin;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.codehaus.jackson.map.ObjectMapper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class StandInServer {

	static final int PAGE_SIZE = 3;

	public static void main(String[] args) throws IOException {
		int port = Integer.parseInt(args[0]);
		List<String> reviews = Files.readAllLines(Paths.get(args[1]), StandardCharsets.UTF_8);
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/store/getreviews", exchange -> {
			Map<String, String> form = new HashMap<String, String>();
			for (String pair : read(exchange.getRequestBody()).split("&")) {
				String[] kv = pair.split("=", 2);
				form.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
			}
			List<String[]> app = new ArrayList<String[]>();
			for (String line : reviews) {
				String[] f = line.split("\t", 6);
				if (f.length == 6 && f[0].equals(form.get("id")))
					app.add(f);
			}
			int page = Integer.parseInt(form.get("pageNum"));
			if (page * PAGE_SIZE >= app.size()) {
				answer(exchange, 404, "no such page");
				return;
			}
			StringBuilder markup = new StringBuilder("<div class=\"review-list\">");
			for (int i = page * PAGE_SIZE; i < Math.min(app.size(), page * PAGE_SIZE + PAGE_SIZE); i++) {
				String[] r = app.get(i);
				markup.append("<div class=\"single-review\"><div class=\"review-header\"><span class=\"author-name\"> <a href=\"/people?id=")
						.append(i).append("\">").append(r[1]).append("</a></span><span class=\"review-date\">").append(r[2])
						.append("</span><div class=\"star-rating\" aria-label=\"Rated ").append(r[3])
						.append(" stars out of five\"></div></div><div class=\"review-body\"> <span class=\"review-title\">")
						.append(r[4]).append("</span>").append(r[5]).append("<div class=\"review-link\"></div></div></div>");
			}
			markup.append("</div>");
			// the store's escaping: quotes as \" and <, > and = as \u003c, \u003e and \u003d
			answer(exchange, 200, markup.toString().replace("\"", "\\\"").replace("<", "\\u003c").replace(">", "\\u003e")
					.replace("=", "\\u003d"));
		});
		server.createContext("/feedback/api/feedback", exchange -> {
			Map<?, ?> feedback = new ObjectMapper().readValue(read(exchange.getRequestBody()), Map.class);
			System.out.println("feedback: " + feedback);
			boolean empty = (Objects.toString(feedback.get("title"), "") + Objects.toString(feedback.get("content"), "")).isEmpty();
			answer(exchange, 200, empty ? "成功 0" : "成功 1");
		});
		server.start();
		System.out.println("stand-in server on 127.0.0.1:" + port);
	}

	private static String read(InputStream in) throws IOException {
		return new String(in.readAllBytes(), StandardCharsets.UTF_8);
	}

	private static void answer(HttpExchange exchange, int status, String text) throws IOException {
		byte[] body = text.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
		exchange.sendResponseHeaders(status, body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}
}
