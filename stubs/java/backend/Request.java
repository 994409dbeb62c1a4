// Part of the stand-in for the app's backend (the real one cannot be had): reads one request's parameters
// (query string, form-urlencoded body, multipart body with files) and writes JSON. Plain JDK only.
package backend;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collection;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

final class Request {
	final byte[] body;
	/** "http://host:port/" as the client addressed this server; uploaded files are served under it. */
	final String base;
	private final Map<String, String> params = new HashMap<>();
	private final Map<String, byte[]> files = new HashMap<>();
	private final Map<String, String> fileNames = new HashMap<>(), fileTypes = new HashMap<>();

	Request(HttpExchange ex) throws IOException {
		body = ex.getRequestBody().readAllBytes();
		String host = ex.getRequestHeaders().getFirst("Host");
		base = "http://" + (host != null ? host : "127.0.0.1:" + ex.getLocalAddress().getPort()) + "/";
		form(ex.getRequestURI().getRawQuery());
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		type = type == null ? "" : type.toLowerCase();
		if (type.startsWith("multipart/form-data")) {
			multipart(ex.getRequestHeaders().getFirst("Content-Type"));
		} else if (type.isEmpty() || type.startsWith("application/x-www-form-urlencoded")) {
			form(new String(body, UTF_8));
		}
	}

	/** The text parameter, or null when it was not sent. */
	String get(String name) {
		return params.get(name);
	}

	/** The bytes of an uploaded, non-empty file part, or null. */
	byte[] file(String name) {
		return files.get(name);
	}

	/** The file part's name extension ("jpg" when it has none). */
	String ext(String name) {
		String f = fileNames.get(name);
		int dot = f.lastIndexOf('.');
		return dot < 0 || dot == f.length() - 1 ? "jpg" : f.substring(dot + 1).toLowerCase();
	}

	/** The content type to serve the file part with: the declared one, else guessed from its name. */
	String type(String name) {
		String declared = fileTypes.get(name), ext = ext(name);
		if (declared != null && !declared.startsWith("application/octet-stream")) return declared;
		if (ext.equals("apk")) return "application/vnd.android.package-archive";
		String guessed = URLConnection.guessContentTypeFromName("f." + ext);
		return guessed != null ? guessed : "application/octet-stream";
	}

	private void form(String s) {
		if (s == null || s.isEmpty()) return;
		for (String pair : s.split("&")) {
			int eq = pair.indexOf('=');
			try {
				params.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), UTF_8),
						eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), UTF_8));
			} catch (IllegalArgumentException e) {
				// not a form pair (for instance the update check's XML body)
			}
		}
	}

	private void multipart(String contentType) {
		Matcher b = Pattern.compile("(?i)boundary=\"?([^\";]+)\"?").matcher(contentType);
		if (!b.find()) return;
		String boundary = "--" + b.group(1), all = new String(body, ISO_8859_1);
		int at = all.indexOf(boundary);
		while (at >= 0 && !all.startsWith("--", at + boundary.length())) {
			int start = all.indexOf("\r\n", at) + 2, next = all.indexOf("\r\n" + boundary, start);
			if (start < 2 || next < 0) return;
			String part = all.substring(start, next);
			int split = part.indexOf("\r\n\r\n");
			if (split >= 0) {
				String head = part.substring(0, split), content = part.substring(split + 4);
				String name = attr(head, "name"), fileName = attr(head, "filename");
				if (name != null && fileName == null) {
					params.put(name, new String(content.getBytes(ISO_8859_1), UTF_8));
				} else if (name != null && !content.isEmpty()) {
					files.put(name, content.getBytes(ISO_8859_1));
					fileNames.put(name, new String(fileName.getBytes(ISO_8859_1), UTF_8));
					Matcher t = Pattern.compile("(?im)^content-type:\\s*(\\S+)").matcher(head);
					if (t.find()) fileTypes.put(name, t.group(1).toLowerCase());
				}
			}
			at = next + 2;
		}
	}

	private static String attr(String head, String key) {
		Matcher m = Pattern.compile("(?i);\\s*" + key + "=\"([^\"]*)\"").matcher(head);
		return m.find() ? m.group(1) : null;
	}

	/** Lowercase 32-hex MD5 of the UTF-8 text, as the app's sign. */
	static String md5(String s) {
		try {
			return HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(s.getBytes(UTF_8)));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	/** JSON text of a Map / Collection / String / Number / Boolean / null tree. */
	static String json(Object o) {
		StringBuilder sb = new StringBuilder();
		write(sb, o);
		return sb.toString();
	}

	private static void write(StringBuilder sb, Object o) {
		if (o == null) {
			sb.append("null");
		} else if (o instanceof Map<?, ?> map) {
			sb.append('{');
			for (Map.Entry<?, ?> e : map.entrySet()) {
				if (sb.charAt(sb.length() - 1) != '{') sb.append(',');
				write(sb, String.valueOf(e.getKey()));
				sb.append(':');
				write(sb, e.getValue());
			}
			sb.append('}');
		} else if (o instanceof Collection<?> list) {
			sb.append('[');
			for (Object item : list) {
				if (sb.charAt(sb.length() - 1) != '[') sb.append(',');
				write(sb, item);
			}
			sb.append(']');
		} else if (o instanceof Number || o instanceof Boolean) {
			sb.append(o);
		} else {
			sb.append('"');
			for (char c : o.toString().toCharArray()) {
				if (c == '"' || c == '\\') sb.append('\\').append(c);
				else if (c == '\n') sb.append("\\n");
				else if (c == '\r') sb.append("\\r");
				else if (c == '\t') sb.append("\\t");
				else if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
				else sb.append(c);
			}
			sb.append('"');
		}
	}
}
