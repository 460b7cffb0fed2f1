package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Stand-in for the launcher's store and resource servers (theme and wallpaper config, theme lists,
 * previews, downloads), which can't be reached from here. Serves the files of a data folder
 * (stubs/data) by path on localhost; in .json and .txt files "${server}" becomes this server's
 * address, so lists can name their previews and downloads. A missing file answers 404. Runs and
 * tests point the code's URL settings (theme_cfg_url ...) at it.
 * Standalone: java stubserver.LocalServer [dataDir] [port]
 */
public class LocalServer {
	private final File root;
	private HttpServer server;

	public LocalServer(File root) {
		this.root = root;
	}

	public LocalServer start(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::serve);
		server.start();
		return this;
	}

	/** The address files are served under, without a trailing slash. */
	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void serve(HttpExchange exchange) throws IOException {
		File file = new File(root, exchange.getRequestURI().getPath());
		boolean inside = file.getCanonicalPath().startsWith(root.getCanonicalPath() + File.separator);
		byte[] body = inside && file.isFile() ? Files.readAllBytes(file.toPath()) : null;
		if (body != null && file.getName().matches(".*\\.(json|txt)")) {
			body = new String(body, StandardCharsets.UTF_8).replace("${server}", url()).getBytes(StandardCharsets.UTF_8);
		}
		exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
		if (body != null) {
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		}
		exchange.close();
	}

	public static void main(String[] args) throws IOException {
		LocalServer server = new LocalServer(new File(args.length > 0 ? args[0] : "stubs/data"))
				.start(args.length > 1 ? Integer.parseInt(args[1]) : 8080);
		System.out.println("Serving " + server.root + " at " + server.url());
	}
}
