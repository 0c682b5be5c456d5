package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the guest channel's sign-in server, on this machine only. It hands out device ids
 * and keys, signs in guests (by device) and google, facebook and twitter accounts (by access
 * token), binds and unbinds accounts to a signed-in user and finds the users of facebook ids.
 * Answers are JSON, HTTP 200; a refusal is {"error":{"code":..,"message":..}}, 304 for an unknown
 * device. By hand: java -cp target/classes standin.SignInServer [port], port 8080 when not given.
 */
public class SignInServer implements HttpHandler {
	private static final String[] CHANNELS = { "guest", "google", "facebook", "twitter" };

	private final HttpServer server;
	/** device id -> device key */
	private final Map<String, String> devices = new HashMap<String, String>();
	/** "channel:account" (guest accounts are device ids) -> user id */
	private final Map<String, String> accounts = new HashMap<String, String>();
	/** user id -> current access token */
	private final Map<String, String> sessions = new HashMap<String, String>();

	public SignInServer(int port) throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this);
		server.start();
	}

	public String getUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws Exception {
		SignInServer s = new SignInServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("sign-in server at " + s.getUrl());
	}

	@Override
	public void handle(HttpExchange ex) {
		String answer;
		try {
			answer = answer(ex);
		} catch (Exception e) {
			answer = error(400, "bad request: " + e);
		}
		try {
			byte[] body = answer.getBytes("UTF-8");
			ex.getResponseHeaders().set("Content-Type", "application/json");
			ex.sendResponseHeaders(200, body.length);
			OutputStream out = ex.getResponseBody();
			out.write(body);
			out.close();
		} catch (Exception e) {
			ex.close();
		}
	}

	private synchronized String answer(HttpExchange ex) throws Exception {
		// /app/{appid}/{action}[/{channel}]
		String[] path = ex.getRequestURI().getPath().split("/");
		Map<String, String> q = params(ex.getRequestURI().getRawQuery());
		if ("POST".equals(ex.getRequestMethod())) {
			q.putAll(params(new String(ex.getRequestBody().readAllBytes(), "UTF-8")));
		}
		String action = path.length > 3 ? path[3] : "";
		String channel = path.length > 4 ? path[4] : "";
		if ("device".equals(action)) {
			String id = UUID.randomUUID().toString();
			String key = UUID.randomUUID().toString();
			devices.put(id, key);
			return "{\"device_id\":\"" + id + "\",\"device_key\":\"" + key + "\"}";
		}
		if ("finduid".equals(action)) {
			StringBuilder found = new StringBuilder();
			for (String id : q.getOrDefault("uids", "").replaceAll("[\\[\\]\"]", "").split(",")) {
				String uid = accounts.get(channel + ":" + id);
				if (uid != null)
					found.append(found.length() > 0 ? "," : "").append(quote(id)).append(':').append(quote(uid));
			}
			return "{" + found + "}";
		}
		String account = "guest".equals(channel) ? q.get("device_id") : token(channel, q);
		if (account == null || account.isEmpty())
			return error(400, "no account");
		if ("guest".equals(channel) && !q.getOrDefault("device_key", "").equals(devices.get(account)))
			return error(304, "unknown device");
		String key = channel + ":" + account;
		if ("login".equals(action)) {
			if (!accounts.containsKey(key))
				accounts.put(key, String.valueOf(100000 + accounts.size()));
			return user(accounts.get(key));
		}
		String uid = q.get("unisdk_uid");
		if (uid == null || !q.getOrDefault("unisdk_token", "").equals(sessions.get(uid)))
			return error(401, "not signed in");
		if ("bind".equals(action)) {
			if (accounts.containsKey(key) && !uid.equals(accounts.get(key)))
				return error(409, channel + " account is bound to another user");
			accounts.put(key, uid);
			return user(uid);
		}
		if ("unbind".equals(action) && uid.equals(accounts.get(key))) {
			accounts.remove(key);
			return user(uid);
		}
		return error(404, "unknown request");
	}

	private static String token(String channel, Map<String, String> q) throws Exception {
		if ("twitter".equals(channel)) {
			String data = q.get("twitter_data");
			return data == null ? null : new String(Base64.getDecoder().decode(data), "UTF-8");
		}
		return q.get(channel + "_access_token");
	}

	private String user(String uid) {
		String token = UUID.randomUUID().toString();
		sessions.put(uid, token);
		StringBuilder json = new StringBuilder("{\"user_id\":" + quote(uid) + ",\"access_token\":" + quote(token));
		for (String channel : CHANNELS) {
			boolean binded = false;
			for (Map.Entry<String, String> e : accounts.entrySet())
				binded |= e.getKey().startsWith(channel + ":") && e.getValue().equals(uid);
			json.append(",\"").append(channel).append("_binded\":").append(binded);
		}
		return json.append('}').toString();
	}

	private static String error(int code, String message) {
		return "{\"error\":{\"code\":" + code + ",\"message\":" + quote(message) + "}}";
	}

	private static String quote(String s) {
		return '"' + s.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
	}

	private static Map<String, String> params(String query) throws Exception {
		Map<String, String> map = new HashMap<String, String>();
		if (query != null && !query.isEmpty()) {
			for (String pair : query.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0)
					map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return map;
	}
}
