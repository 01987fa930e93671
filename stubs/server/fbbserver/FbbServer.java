// Backend stand-in for the lawyer app: serves /fbb/<Name>.action, /fbb/help/*.html and stored files (JDK only).
package fbbserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * The server. Each area registers its actions in its own class {@code <Area>Actions.register(FbbServer)}, called
 * from the constructor (one line each). Shared state lives in {@link Db}.
 */
public class FbbServer {

	/** Thrown by an action to answer with a non-2xx status (the app then calls onFailure). */
	public static final class HttpError extends RuntimeException {
		public final int status;

		public HttpError(int status, String message) {
			super(message);
			this.status = status;
		}
	}

	/** The instance started by {@link #startForTests()}. */
	public static FbbServer instance;

	/** Action name (without ".action") -> handler. */
	public final Map<String, Action> actions = new LinkedHashMap<String, Action>();

	/** Help page name -> title, served as /fbb/help/<name>.html. */
	final Map<String, String> helpPages = new LinkedHashMap<String, String>();

	private final InetSocketAddress address;
	private HttpServer http;
	boolean verbose;

	public FbbServer(int port) {
		this(new InetSocketAddress(port));
	}

	private FbbServer(InetSocketAddress address) {
		this.address = address;
		helpPages.put("manual_lawyer", "律师使用手册");
		helpPages.put("about", "关于我们");
		helpPages.put("txgz", "提现规则");
		helpPages.put("LegalProvisions", "使用协议");
		helpPages.put("IncomeDetails", "收入明细说明");
		LoginActions.register(this);
		RegistrationActions.register(this);
		ServiceOrderActions.register(this);
		ProfileActions.register(this);
		PostsActions.register(this);
		CaseFeedActions.register(this);
		LocationActions.register(this);
		WalletActions.register(this);
		StudioActions.register(this);
		OldHomeActions.register(this);
		PushOrderActions.register(this);
	}

	/** Registers an action under its name without ".action". */
	public void on(String name, Action action) {
		actions.put(name, action);
	}

	/** Saves a file in memory; returns its path relative to /fbb/ (e.g. upload/12.png), served by GET. */
	public String store(String folder, String name, byte[] data) {
		return Db.store(folder, name, data);
	}

	public synchronized void start() throws IOException {
		http = HttpServer.create(address, 0);
		http.createContext("/", this::serve);
		http.setExecutor(Executors.newFixedThreadPool(4, r -> {
			Thread t = new Thread(r, "FbbServer");
			t.setDaemon(true);
			return t;
		}));
		http.start();
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8081;
		FbbServer server = new FbbServer(port);
		server.verbose = true;
		server.start();
		System.out.println("FbbServer listening on http://127.0.0.1:" + server.port() + "/fbb/");
	}

	/**
	 * Starts one server per class loader (each Robolectric sandbox has its own) on a free loopback port, sets
	 * fbb.base.url and returns it.
	 */
	public static synchronized String startForTests() {
		if (instance == null) {
			try {
				FbbServer server = new FbbServer(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0));
				server.start();
				instance = server;
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}
		String url = "http://127.0.0.1:" + instance.port() + "/fbb/";
		System.setProperty("fbb.base.url", url);
		return url;
	}

	private void serve(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getRawPath();
			if (!path.startsWith("/fbb/")) {
				send(ex, 404, "text/plain; charset=UTF-8", "not found");
				return;
			}
			String rel = decode(path.substring("/fbb/".length()));
			if (rel.endsWith(".action")) {
				serveAction(ex, rel.substring(0, rel.length() - ".action".length()));
			} else if (rel.startsWith("help/") && rel.endsWith(".html")) {
				String title = helpPages.get(rel.substring("help/".length(), rel.length() - ".html".length()));
				if (title == null) {
					send(ex, 404, "text/plain; charset=UTF-8", "not found");
				} else {
					send(ex, 200, "text/html; charset=UTF-8", "<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><title>"
							+ title + "</title></head><body><h1>" + title + "</h1><p>" + title + "的内容。</p></body></html>");
				}
			} else {
				byte[] data = Db.file(rel);
				if (data == null) {
					send(ex, 404, "text/plain; charset=UTF-8", "not found");
				} else {
					send(ex, 200, contentType(rel), data);
				}
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, "text/plain; charset=UTF-8", String.valueOf(e));
		} finally {
			ex.close();
		}
	}

	private void serveAction(HttpExchange ex, String name) throws IOException {
		Action action = actions.get(name);
		if (verbose) {
			System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI());
		}
		if (action == null) {
			send(ex, 404, "text/plain; charset=UTF-8", "no action " + name);
			return;
		}
		Map<String, String> params = new LinkedHashMap<String, String>();
		parseForm(ex.getRequestURI().getRawQuery(), params);
		byte[] body = readAll(ex.getRequestBody());
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		Req.Upload upload = null;
		if (type != null && type.toLowerCase().startsWith("multipart/form-data")) {
			upload = Multipart.parse(type, body, params);
		} else if (type != null && type.toLowerCase().startsWith("application/x-www-form-urlencoded")) {
			parseForm(new String(body, StandardCharsets.ISO_8859_1), params);
		}
		String host = ex.getRequestHeaders().getFirst("Host");
		if (host == null) {
			host = "127.0.0.1:" + port();
		}
		Req req = new Req(this, params, upload, "http://" + host + "/fbb/");
		Object result;
		try {
			synchronized (Db.class) {
				result = action.handle(req);
			}
		} catch (HttpError e) {
			send(ex, e.status, "text/plain; charset=UTF-8", e.getMessage());
			return;
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain; charset=UTF-8", String.valueOf(e));
			return;
		}
		send(ex, 200, "application/json; charset=UTF-8", Json.write(result));
	}

	/** UTF-8 form decoding; a bare name gets a null value. */
	static void parseForm(String raw, Map<String, String> into) {
		if (raw == null || raw.isEmpty()) {
			return;
		}
		for (String pair : raw.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			if (eq < 0) {
				into.put(formDecode(pair), null);
			} else {
				into.put(formDecode(pair.substring(0, eq)), formDecode(pair.substring(eq + 1)));
			}
		}
	}

	private static String formDecode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (UnsupportedEncodingException | IllegalArgumentException e) {
			return s;
		}
	}

	private static String decode(String path) {
		return formDecode(path.replace("+", "%2B"));
	}

	private static String contentType(String path) {
		String p = path.toLowerCase();
		if (p.endsWith(".png")) {
			return "image/png";
		} else if (p.endsWith(".jpg") || p.endsWith(".jpeg")) {
			return "image/jpeg";
		} else if (p.endsWith(".html") || p.endsWith(".htm")) {
			return "text/html; charset=UTF-8";
		} else if (p.endsWith(".txt")) {
			return "text/plain; charset=UTF-8";
		} else if (p.endsWith(".pdf")) {
			return "application/pdf";
		}
		return "application/octet-stream";
	}

	private static void send(HttpExchange ex, int status, String type, String text) throws IOException {
		send(ex, status, type, text.getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
		if (data.length > 0) {
			OutputStream out = ex.getResponseBody();
			out.write(data);
			out.close();
		}
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[8192];
		int n;
		while ((n = in.read(b)) > 0) {
			buf.write(b, 0, n);
		}
		return buf.toByteArray();
	}
}
