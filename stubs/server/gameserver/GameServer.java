/* Stand-in for the game's server (cfg.sample.example, account.example), which is not part of this
 * library. It answers the paths the library calls, in the formats it parses, from each request's own
 * parameters. Tests, or a run by itself (java gameserver.GameServer PORT), point the library's fixed
 * hosts at it with the JVM's http.proxyHost / http.proxyPort. Kept off the library's own classes. */
package gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class GameServer {

	// refresh token -> account, for the WeChat logins
	private final Map<String, String> token_map = Collections.synchronizedMap(new HashMap<String, String>());

	public static HttpServer start(int port) throws IOException {
		final GameServer game = new GameServer();
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", exchange -> game.handle(exchange));
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("game server on port " + server.getAddress().getPort());
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> par = parse(exchange.getRequestURI().getRawQuery());
		String body;
		if (path.equals("/Account/Sample_Qihoo360/login")) {
			body = qihooLogin(par);
		} else if (path.equals("/Pay/Qihoo360/order")) {
			body = qihooOrder(par);
		} else if (path.equals("/account/weixin/mobauth.aspx")) {
			body = weixinLogin(empty(par.get("code")) ? null : "wx_" + par.get("code"), par.get("appid"));
		} else if (path.equals("/account/weixin/mobauthref.aspx")) {
			body = weixinLogin(token_map.remove(par.get("reftoken")), par.get("appid"));
		} else if (path.equals("/Pay/weixin/order")) {
			body = weixinOrder(par);
		} else {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		byte[] data = body.getBytes("UTF-8");
		exchange.sendResponseHeaders(200, data.length);
		OutputStream out = exchange.getResponseBody();
		out.write(data);
		out.close();
	}

	// {"code":0,...}; code 1 without a 360 access token or a game id
	private String qihooLogin(Map<String, String> par) {
		String token = par.get("access_token");
		if (empty(token) || empty(par.get("game_id"))) {
			return "{\"code\":1,\"msg\":\"bad params\"}";
		}
		String qihoID = Integer.toHexString(token.hashCode());
		return "{\"code\":0,\"account\":\"360_" + qihoID + "\",\"password\":\"" + sign(token)
				+ "\",\"qihoID\":\"" + qihoID + "\",\"qihoToken\":\"" + token + "\"}";
	}

	private String qihooOrder(Map<String, String> par) {
		if (empty(par.get("order_id"))) {
			return "{\"code\":1,\"msg\":\"no order\"}";
		}
		return "{\"code\":0,\"order_id\":\"" + par.get("order_id") + "\",\"price\":\"" + par.get("price") + "\"}";
	}

	// "1|account|password|appid|openid|unionid|refreshToken"; "0|..." without a code or a known token
	private String weixinLogin(String account, String appid) {
		if (account == null) {
			return "0|login refused";
		}
		String token = UUID.randomUUID().toString();
		token_map.put(token, account);
		return "1|" + account + "|" + sign(account) + "|" + appid + "|" + account.substring(3) + "||" + token;
	}

	// "0|orderno|prepayId"; "1|..." without an order number
	private String weixinOrder(Map<String, String> par) {
		String orderno = par.get("orderno");
		if (empty(orderno)) {
			return "1|no order";
		}
		return "0|" + orderno + "|wx" + sign(orderno + par.get("money"));
	}

	private static String sign(String text) {
		return Integer.toHexString(text.hashCode() * 31 + 7);
	}

	private static boolean empty(String text) {
		return text == null || text.isEmpty();
	}

	private static Map<String, String> parse(String query) throws UnsupportedEncodingException {
		Map<String, String> map = new HashMap<String, String>();
		if (query != null) {
			for (String pair : query.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			}
		}
		return map;
	}
}
