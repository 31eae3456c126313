/*
 * Stand-in for the laundry's server (register.php and auxiliar.php), which can't be had here:
 * a small HTTP server on a free port of this machine. The app reaches it as its HTTP proxy,
 * so the request line carries the app's own URL and the path routes it.
 * Its outputs come from stubs/outputs.txt (id;label;gpio;0;invert), which the board reads too.
 */
package laundry;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

public class LaundryServer {
	/** The laundry's password, as register.php last set it. */
	public volatile String password;
	/** The regIds of the registered devices. */
	public final Set<String> devices = ConcurrentHashMap.newKeySet();
	/** The last command (don, doff or stop) of each device. */
	public final Map<String, String> commands = new ConcurrentHashMap<>();
	private final HttpServer http;

	public LaundryServer() throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/safetyrally_gcm/register.php", this::register);
		http.createContext("/safetyrally_gcm/auxiliar.php", this::auxiliar);
		http.start();
	}

	public int port() {
		return http.getAddress().getPort();
	}

	static List<String> outputs() throws IOException {
		return Files.readAllLines(Paths.get("stubs/outputs.txt"));
	}

	private void register(HttpExchange exchange) throws IOException {
		Map<String, String> form = form(exchange);
		int status = 200;
		if (form.containsKey("password"))
			password = form.get("password");
		else if ("1".equals(form.get("unregister")))
			devices.remove(form.get("regId"));
		else if (form.containsKey("name") && form.containsKey("regId"))
			devices.add(form.get("regId"));
		else
			status = 400;
		answer(exchange, status, "");
	}

	private void auxiliar(HttpExchange exchange) throws IOException {
		Map<String, String> form = form(exchange);
		for (String command : new String[] { "don", "doff", "stop" }) {
			if (form.containsKey(command) && form.containsKey("regId")) {
				commands.put(form.get(command), command);
				answer(exchange, 200, "");
				return;
			}
		}
		if (password == null || !password.equals(form.get("password"))) {
			answer(exchange, 403, "");
			return;
		}
		answer(exchange, 200, outputs().stream().map(line -> '"' + line + '"')
				.collect(Collectors.joining(",", "[", "]")));
	}

	private static Map<String, String> form(HttpExchange exchange) throws IOException {
		Map<String, String> form = new HashMap<>();
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (String pair : body.split("&")) {
			String[] kv = pair.split("=", 2);
			if (kv.length == 2)
				form.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), URLDecoder.decode(kv[1], StandardCharsets.UTF_8));
		}
		return form;
	}

	private static void answer(HttpExchange exchange, int status, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		exchange.getResponseBody().write(bytes);
		exchange.close();
	}
}
