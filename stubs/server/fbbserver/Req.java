// Backend stand-in: one request to an action (query-string/form parameters and an uploaded file).
package fbbserver;

import java.util.Collections;
import java.util.Map;

public final class Req {

	/** An uploaded multipart file part. */
	public static final class Upload {
		public final String field;
		public final String name;
		public final byte[] bytes;

		Upload(String field, String name, byte[] bytes) {
			this.field = field;
			this.name = name;
			this.bytes = bytes;
		}
	}

	private final FbbServer server;
	private final Map<String, String> params;
	private final Upload file;
	private final String baseUrl;

	Req(FbbServer server, Map<String, String> params, Upload file, String baseUrl) {
		this.server = server;
		this.params = params;
		this.file = file;
		this.baseUrl = baseUrl;
	}

	/** The value, or null when absent or sent as a bare name. */
	public String param(String name) {
		return params.get(name);
	}

	/** Whether the name was sent at all (with a value or bare). */
	public boolean has(String name) {
		return params.containsKey(name);
	}

	/** The value as an int, or def when absent or not a number. */
	public int intParam(String name, int def) {
		try {
			return Integer.parseInt(params.get(name).trim());
		} catch (RuntimeException e) {
			return def;
		}
	}

	public Map<String, String> params() {
		return Collections.unmodifiableMap(params);
	}

	/** The uploaded file part, or null. */
	public Upload file() {
		return file;
	}

	/** http://<Host header>/fbb/ */
	public String baseUrl() {
		return baseUrl;
	}

	/** A stored path made absolute for this request's host ("" stays "", absolute URLs stay). */
	public String abs(String path) {
		return Db.abs(baseUrl, path);
	}

	/** The lawyer whose id is the named parameter; answers 404 when there is none. */
	public Map<String, Object> lawyer(String param) {
		Map<String, Object> lawyer = Db.lawyer(param(param));
		if (lawyer == null) {
			throw new FbbServer.HttpError(404, "no lawyer " + param(param));
		}
		return lawyer;
	}

	public FbbServer server() {
		return server;
	}
}
