package stubserver;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the app's backend (the /newstar/... and /star/... servers, Baidu's place search and the
 * qiniu file store) on one local port. State is in memory, loaded from seed*.json beside this file;
 * each area class registers its endpoints in {@link #registerAreas}.
 */
public class StubServer {

	/** One line per area: an area class registers its paths on the server. */
	static void registerAreas(StubServer s) {
		NewstarLogin.register(s);
		NewstarNews.register(s);
		NewstarConcern.register(s);
		NewstarMain.register(s);
		StarGroups.register(s);
		NewstarChat.register(s);
		TopicBaoliao.register(s);
		NewstarPerson.register(s);
		Qiandao.register(s);
		NewstarTuya.register(s);
		Piao.register(s);
	}

	public interface Handler {
		/** Returns a JSONObject (sent as JSON), byte[] (sent as a file), an Integer (that status) or null (404). */
		Object handle(Req r) throws Exception;
	}

	/** A request: query string and form/multipart fields in params, multipart files in files. */
	public static class Req {
		public final String method, path;
		public final Map<String, String> params = new LinkedHashMap<>();
		public final Map<String, byte[]> files = new LinkedHashMap<>();
		public byte[] body = new byte[0];
		public Headers headers = new Headers();

		Req(String method, String path) {
			this.method = method;
			this.path = path;
		}

		/** The app's "requestData" field, or a raw JSON body, or the plain params, as JSON. */
		public JSONObject data() throws JSONException {
			String s = params.get("requestData");
			if (s == null && body.length > 0 && body[0] == '{') {
				s = new String(body, StandardCharsets.UTF_8);
			}
			return s != null ? new JSONObject(s) : new JSONObject(params);
		}
	}

	private static StubServer running;

	public final String base;
	/** All state: seed.json and seed-*.json merged; a top-level key names one list or object. */
	public final JSONObject db = new JSONObject();
	/** Uploaded files by key (qiniu stand-in). */
	public final Map<String, byte[]> store = new HashMap<>();
	private final Map<String, Handler> routes = new HashMap<>();
	private final Map<String, Handler> prefixes = new LinkedHashMap<>();
	private final HttpServer http;

	/**
	 * Starts the server once per class loader: each Robolectric sandbox (e.g. native graphics) loads the app's
	 * Constants anew, so it gets a server of its own whose state its tests can reach through get().
	 * Sets solnorio.server / solnorio.baidu; returns its base address.
	 */
	public static synchronized String start() throws Exception {
		if (running != null) {
			return running.base;
		}
		running = new StubServer();
		System.setProperty("solnorio.server", running.base);
		System.setProperty("solnorio.baidu", running.base);
		return running.base;
	}

	/** The server started under this class loader, if any. */
	public static StubServer get() {
		return running;
	}

	StubServer() throws Exception {
		reset();
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		base = "http://127.0.0.1:" + http.getAddress().getPort();
		on("/stub/ping", r -> ok());
		prefix("/qiniu/", r -> {
			String key = r.path.substring("/qiniu/".length());
			if (r.method.equals("POST")) {
				String auth = String.valueOf(r.headers.getFirst("Authorization"));
				if (!has(list("uploadTokens"), auth.replace("UpToken ", ""))) {
					return 401; // a token the server never gave out
				}
				store.put(key, r.files.isEmpty() ? r.body : r.files.values().iterator().next());
				return ok().put("key", key);
			}
			return store.get(key);
		});
		prefix("/img/", r -> {
			String name = r.path.substring("/img/".length());
			return store.containsKey(name) ? store.get(name) : png(name);
		});
		registerAreas(this);
		http.createContext("/", this::serve);
		http.setExecutor(Executors.newSingleThreadExecutor(r -> {
			Thread t = new Thread(r, "stub-server");
			t.setDaemon(true);
			return t;
		}));
		http.start();
	}

	/** Back to the seed data: the state that tests and the start begin from. */
	public synchronized void reset() throws Exception {
		for (Iterator<String> it = db.keys(); it.hasNext();) {
			it.next();
			it.remove();
		}
		store.clear();
		File dir = new File("stubs/server/stubserver");
		File[] seeds = dir.listFiles((d, n) -> n.startsWith("seed") && n.endsWith(".json"));
		if (seeds == null) {
			throw new IllegalStateException("no seed files in " + dir.getAbsolutePath());
		}
		java.util.Arrays.sort(seeds, (a, b) -> a.getName().replace(".json", "").compareTo(b.getName().replace(".json", "")));
		// seed.json, then seed-<area>.json: a list named twice gets both parts
		for (File f : seeds) {
			JSONObject o = new JSONObject(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
			for (Iterator<String> it = o.keys(); it.hasNext();) {
				String k = it.next();
				if (db.opt(k) instanceof JSONArray && o.get(k) instanceof JSONArray) {
					for (int i = 0; i < o.getJSONArray(k).length(); i++) {
						db.getJSONArray(k).put(o.getJSONArray(k).get(i));
					}
				} else {
					db.put(k, o.get(k));
				}
			}
		}
	}

	public void on(String path, Handler h) {
		routes.put(path, h);
	}

	public void prefix(String pathPrefix, Handler h) {
		prefixes.put(pathPrefix, h);
	}

	private void serve(HttpExchange ex) {
		try {
			Req r = new Req(ex.getRequestMethod(), ex.getRequestURI().getPath());
			r.headers = ex.getRequestHeaders();
			form(r, ex.getRequestURI().getRawQuery());
			r.body = ex.getRequestBody().readAllBytes();
			String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
			if (type.startsWith("application/x-www-form-urlencoded")) {
				form(r, new String(r.body, StandardCharsets.UTF_8));
			} else if (type.startsWith("multipart/form-data")) {
				multipart(r, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
			}
			Handler h = routes.get(r.path);
			for (Map.Entry<String, Handler> e : prefixes.entrySet()) {
				if (h == null && r.path.startsWith(e.getKey())) {
					h = e.getValue();
				}
			}
			Object out;
			synchronized (this) {
				out = h == null ? null : h.handle(r);
			}
			int status = out == null ? 404 : out instanceof Integer ? (Integer) out : 200;
			byte[] bytes = out instanceof Integer ? new byte[0] : out instanceof byte[] ? (byte[]) out
					: out == null ? new byte[0] : out.toString().getBytes(StandardCharsets.UTF_8);
			ex.getResponseHeaders().set("Content-Type", out instanceof JSONObject
					? "application/json; charset=utf-8" : r.path.endsWith(".png") ? "image/png" : "application/octet-stream");
			ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
			ex.getResponseBody().write(bytes);
		} catch (Exception e) {
			e.printStackTrace();
			try {
				ex.sendResponseHeaders(500, -1);
			} catch (Exception ignored) {
			}
		} finally {
			ex.close();
		}
	}

	private static void form(Req r, String s) throws Exception {
		if (s == null || s.isEmpty()) {
			return;
		}
		for (String pair : s.split("&")) {
			int i = pair.indexOf('=');
			r.params.put(URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8"),
					i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
		}
	}

	/** Splits a multipart body at its boundary: fields go to params, parts with a filename to files. */
	private static void multipart(Req r, String boundary) {
		byte[] b = r.body, sep = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int at = indexOf(b, sep, 0);
		while (at >= 0) {
			int start = at + sep.length + 2; // past boundary and CRLF
			int headEnd = indexOf(b, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			int next = indexOf(b, sep, start);
			if (headEnd < 0 || next < 0) {
				return;
			}
			String head = new String(b, start, headEnd - start, StandardCharsets.UTF_8);
			byte[] content = java.util.Arrays.copyOfRange(b, headEnd + 4, next - 2);
			String name = attr(head, "name"), file = attr(head, "filename");
			if (file != null) {
				r.files.put(name, content);
			} else if (name != null) {
				r.params.put(name, new String(content, StandardCharsets.UTF_8));
			}
			at = next;
		}
	}

	private static String attr(String head, String key) {
		int i = head.indexOf(" " + key + "=\"");
		return i < 0 ? null : head.substring(i + key.length() + 3, head.indexOf('"', i + key.length() + 3));
	}

	private static int indexOf(byte[] b, byte[] p, int from) {
		outer: for (int i = from; i <= b.length - p.length; i++) {
			for (int j = 0; j < p.length; j++) {
				if (b[i + j] != p[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	/** A small solid PNG whose colour comes from the name. */
	static byte[] png(String name) throws Exception {
		System.setProperty("java.awt.headless", "true");
		BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
		int rgb = Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.5f, 0.85f);
		for (int y = 0; y < 64; y++) {
			for (int x = 0; x < 64; x++) {
				img.setRGB(x, y, rgb);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	// ---- helpers for area classes ----

	public static JSONObject ok() throws JSONException {
		return new JSONObject().put("result", 100);
	}

	public static JSONObject error(String message) throws JSONException {
		return new JSONObject().put("result", 103).put("errorMessage", message);
	}

	/** The list under key in the state (made empty if missing). */
	public JSONArray list(String key) throws JSONException {
		if (!db.has(key)) {
			db.put(key, new JSONArray());
		}
		return db.getJSONArray(key);
	}

	/** The first item of the list whose field equals value (compared as strings), or null. */
	public JSONObject find(String key, String field, Object value) throws JSONException {
		JSONArray a = list(key);
		for (int i = 0; i < a.length(); i++) {
			if (a.getJSONObject(i).optString(field).equals(String.valueOf(value))) {
				return a.getJSONObject(i);
			}
		}
		return null;
	}

	/** Whether the array holds the value (compared as strings). */
	public static boolean has(JSONArray a, Object value) {
		for (int i = 0; i < a.length(); i++) {
			if (a.optString(i).equals(String.valueOf(value))) {
				return true;
			}
		}
		return false;
	}

	/** One more than the largest numeric id field in the list. */
	public String nextId(String key, String field) throws JSONException {
		long max = 0;
		JSONArray a = list(key);
		for (int i = 0; i < a.length(); i++) {
			max = Math.max(max, a.getJSONObject(i).optLong(field));
		}
		return String.valueOf(max + 1);
	}

	/** Puts one page (1-based currPage) of all under listKey, with currPage and totalPages. */
	public static JSONObject page(JSONObject reply, String listKey, JSONArray all, int currPage, int pageSize)
			throws JSONException {
		JSONArray part = new JSONArray();
		int from = (Math.max(currPage, 1) - 1) * pageSize;
		for (int i = from; i < Math.min(all.length(), from + pageSize); i++) {
			part.put(all.get(i));
		}
		return reply.put(listKey, part).put("currPage", Math.max(currPage, 1))
				.put("totalPages", (all.length() + pageSize - 1) / pageSize);
	}

	/** The address prefix under which images and uploaded files are served. */
	public String img() {
		return base + "/img/";
	}

	public static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
