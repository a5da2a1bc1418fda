/* Stand-in for the game's server (cfg.sample.example, account.example), which is not part of this
 * library. It answers the paths the library calls, in the formats it parses, from each request's own
 * parameters, over HTTPS with the key in a PKCS12 keystore (password changeit) whose certificate names
 * both hosts. Tests, or a run by itself (java gameserver.GameServer PORT KEYSTORE), point the library's
 * fixed hosts at it with the JVM's https.proxyHost / https.proxyPort: PORT is a small proxy that tunnels
 * every CONNECT to the server, and the client trusts the keystore through javax.net.ssl.trustStore.
 * Kept off the library's own classes. */
package gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.security.KeyStore;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class GameServer {

	// refresh token -> account, for the WeChat logins
	private final Map<String, String> token_map = Collections.synchronizedMap(new HashMap<String, String>());

	private HttpsServer server;
	private ServerSocket proxy;

	public static GameServer start(int port, String keystore) throws Exception {
		char[] password = "changeit".toCharArray();
		KeyStore keys = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(keystore)) {
			keys.load(in, password);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keys, password);
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(kmf.getKeyManagers(), null, null);

		final GameServer game = new GameServer();
		game.server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		game.server.setHttpsConfigurator(new HttpsConfigurator(ssl));
		game.server.createContext("/", exchange -> game.handle(exchange));
		game.server.start();
		game.proxy = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		daemon(() -> game.accept());
		return game;
	}

	public static void main(String[] args) throws Exception {
		GameServer game = start(Integer.parseInt(args[0]), args[1]);
		System.out.println("game server behind the proxy on port " + game.getPort());
	}

	public int getPort() {
		return proxy.getLocalPort();
	}

	public void stop() throws IOException {
		proxy.close();
		server.stop(0);
	}

	private static void daemon(Runnable run) {
		Thread thread = new Thread(run);
		thread.setDaemon(true);
		thread.start();
	}

	private void accept() {
		try {
			while (true) {
				final Socket client = proxy.accept();
				daemon(() -> tunnel(client));
			}
		} catch (IOException e) {
			// stopped
		}
	}

	// "CONNECT host:443 ...": whatever the host, the bytes go on to the HTTPS server
	private void tunnel(Socket client) {
		try (Socket target = new Socket(InetAddress.getLoopbackAddress(), server.getAddress().getPort())) {
			InputStream in = client.getInputStream();
			String end = "\r\n\r\n";
			int matched = 0;
			int c;
			while (matched < end.length() && (c = in.read()) != -1) {
				matched = c == end.charAt(matched) ? matched + 1 : (c == '\r' ? 1 : 0);
			}
			client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes("US-ASCII"));
			daemon(() -> pipe(target, client));
			pipe(client, target);
		} catch (IOException e) {
			// the client or the server went away
		}
	}

	private static void pipe(Socket from, Socket to) {
		try {
			InputStream in = from.getInputStream();
			OutputStream out = to.getOutputStream();
			byte[] buf = new byte[4096];
			int len;
			while ((len = in.read(buf)) != -1) {
				out.write(buf, 0, len);
				out.flush();
			}
			to.shutdownOutput();
		} catch (IOException e) {
			// closed
		}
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
