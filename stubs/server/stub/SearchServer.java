// Stand-in for the audio search server of IAudioDNA (http://search.example:8081/audiodnasearch/...), for tests only:
// union/search takes a fingerprint of the stand-in libSuperQRCore (stubs/native/SuperQRCore.c) and answers the
// {cpid, md5, type} entries of the programmes of stubs/data.json ("programmes") it sounds like, or -1;
// activation/put (device activation) answers 1 (or what a test sets); collect/put (session statistics) is only taken.
// A programme sounds like its "tone": most frames of the fingerprint have their dominant band at that frequency
// (within one 50 Hz band). Only programmes whose cpid the fingerprint asks for (on-demand type 0, live type 1) match.
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.ByteArrayInputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchServer {

	private static boolean started;

	/** What activation/put answers (a test may set "-3", the server's "try again"), and how many it took. */
	public static volatile String activation = "1";
	public static final AtomicInteger activations = new AtomicInteger();

	/** Starts the server once (port 8081 of the address search.example has); later calls do nothing. */
	public static synchronized void start() {
		if (started) {
			return;
		}
		try {
			// a server left by another Robolectric sandbox (other class loader) holds the port: stop it
			Object old = System.getProperties().get("stub.SearchServer.stop");
			if (old instanceof Runnable) {
				((Runnable) old).run();
			}
			final HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("search.example"), 8081), 50);
			server.createContext("/audiodnasearch/", SearchServer::handle);
			server.setExecutor(Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r, "stub-search");
				t.setDaemon(true);
				return t;
			}));
			Thread t = new Thread(server::start);
			t.setDaemon(true);
			t.start();
			t.join();
			System.getProperties().put("stub.SearchServer.stop", (Runnable) () -> server.stop(0));
			started = true;
		} catch (Exception e) {
			throw new IllegalStateException("search stand-in could not start", e);
		}
	}

	private static void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		byte[] body = ex.getRequestBody().readAllBytes();
		String answer;
		int status = 200;
		try {
			if (path.endsWith("/union/search")) {
				answer = search(body);
			} else if (path.endsWith("/activation/put")) {
				activations.incrementAndGet();
				answer = activation;
			} else if (path.endsWith("/collect/put")) {
				answer = "1";
			} else {
				status = 404;
				answer = "not found";
			}
		} catch (Exception e) {
			status = 400;
			answer = "bad fingerprint";
		}
		byte[] out = answer.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
		ex.sendResponseHeaders(status, out.length);
		OutputStream os = ex.getResponseBody();
		os.write(out);
		os.close();
	}

	/** The entries of the programmes the fingerprint sounds like, as [{...},...], or -1. */
	private static String search(byte[] fp) throws Exception {
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(fp));
		byte[] magic = new byte[4];
		in.readFully(magic);
		if (!"SQDN".equals(new String(magic, StandardCharsets.US_ASCII)) || in.readUnsignedByte() != 1) {
			throw new IOException("not a fingerprint");
		}
		in.readInt(); // session
		in.readInt(); // sample rate
		Set<String> dian = cpids(in), live = cpids(in);
		int frames = in.readUnsignedByte();
		int[] bands = new int[frames];
		for (int i = 0; i < frames; i++) {
			bands[i] = in.readUnsignedByte();
			in.readUnsignedByte(); // level
		}
		JSONArray programmes = ApiServer.data().getJSONArray("programmes");
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < programmes.length(); i++) {
			JSONObject p = programmes.getJSONObject(i);
			int type = p.getInt("type");
			if (!(type == 1 ? live : dian).contains(p.getString("cpid"))) {
				continue;
			}
			int band = (int) Math.round(p.getDouble("tone") / 50), near = 0;
			for (int b : bands) {
				if (b != 255 && Math.abs(b - band) <= 1) {
					near++;
				}
			}
			if (frames > 0 && near * 10 >= frames * 6) {
				sb.append(sb.length() == 0 ? "[" : ",").append("{\"cpid\":\"").append(p.getString("cpid")).append("\",\"md5\":\"")
						.append(p.getString("md5")).append("\",\"type\":").append(type).append("}");
			}
		}
		return sb.length() == 0 ? "-1" : sb.append("]").toString();
	}

	private static Set<String> cpids(DataInputStream in) throws IOException {
		Set<String> set = new HashSet<String>();
		for (int n = in.readUnsignedByte(); n > 0; n--) {
			set.add(String.valueOf(in.readInt()));
		}
		return set;
	}
}
