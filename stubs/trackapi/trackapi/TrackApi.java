// Stand-in for the public track API that the app reads, which can't be had here: a small HTTP
// server on loopback over the catalogue in tracks.tsv beside this file.
//   GET /tracks?client_id=...&q=...  the JSON array of the tracks whose title or genre holds every
//                                    word of q (case-insensitive); with no q, every track
//   GET /artwork/ID.png              the artwork of track ID (one placeholder image for all)
// stream_url and artwork_url point back at this server. It serves no audio: the test host tells
// the player each stream's length through duration(url).
// Run on its own: java stubs/trackapi/trackapi/TrackApi.java [port]
package trackapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class TrackApi {
	private final HttpServer server;
	private final List<String[]> tracks = new ArrayList<>();
	private final byte[] artwork;

	private TrackApi(int port, Path dir) throws IOException {
		for (String line : Files.readAllLines(dir.resolve("tracks.tsv"))) {
			if (!line.startsWith("#") && !line.isBlank()) {
				tracks.add(line.split("\t"));
			}
		}
		artwork = Files.readAllBytes(dir.resolve("artwork.png"));
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/tracks", this::tracks);
		server.createContext("/artwork/", exchange -> send(exchange, 200, "image/png", artwork));
		server.start();
	}

	/** Starts the server on this port of the loopback address (0: a free one). */
	public static TrackApi start(int port, Path dir) throws IOException {
		return new TrackApi(port, dir);
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	/** The length in ms of the track whose stream_url starts the given address, or -1. */
	public int duration(String streamUrl) {
		for (String[] t : tracks) {
			if ((streamUrl + "?").startsWith(url() + "/stream/" + t[0] + "?")) {
				return Integer.parseInt(t[4]);
			}
		}
		return -1;
	}

	public void stop() {
		server.stop(0);
	}

	private void tracks(HttpExchange exchange) throws IOException {
		String q = "";
		String query = exchange.getRequestURI().getRawQuery();
		for (String pair : query == null ? new String[0] : query.split("&")) {
			if (pair.startsWith("q=")) {
				q = URLDecoder.decode(pair.substring(2), StandardCharsets.UTF_8);
			}
		}
		StringBuilder json = new StringBuilder("[");
		for (String[] t : tracks) {
			String text = (t[2] + " " + t[3]).toLowerCase(Locale.ROOT);
			boolean match = true;
			for (String word : q.toLowerCase(Locale.ROOT).trim().split("\\s+")) {
				match &= text.contains(word);
			}
			if (!match) {
				continue;
			}
			String art = t[8].equals("yes") ? quote(url() + "/artwork/" + t[0] + ".png") : "null";
			json.append(json.length() > 1 ? "," : "")
					.append("{\"id\":").append(t[0])
					.append(",\"kind\":").append(quote(t[1]))
					.append(",\"title\":").append(quote(t[2]))
					.append(",\"genre\":").append(quote(t[3]))
					.append(",\"duration\":").append(t[4])
					.append(",\"stream_url\":").append(quote(url() + "/stream/" + t[0]))
					.append(",\"likes_count\":").append(t[5])
					.append(",\"original_content_size\":").append(t[6])
					.append(",\"playback_count\":").append(t[7])
					.append(",\"artwork_url\":").append(art).append('}');
		}
		send(exchange, 200, "application/json", json.append(']').toString().getBytes(StandardCharsets.UTF_8));
	}

	private static String quote(String s) {
		return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	public static void main(String[] args) throws IOException {
		TrackApi api = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080, Paths.get("stubs/trackapi/trackapi"));
		System.out.println("Track API stand-in at " + api.url() + "/tracks?client_id=YOUR_CLIENT_ID&q=");
	}
}
