// Stand-in for the chat library's file store: serves HTTP on a loopback port and keeps each file
// under its key in one folder. PUT /key stores the body, POST /key appends the body (a resumed
// upload), GET /key returns the file (from byte N with "Range: bytes=N-"), DELETE /key drops it.
package com.calbelia.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.InetSocketAddress;

public class FileStore implements HttpHandler {
	private final File dir;

	public FileStore(File dir) {
		this.dir = dir;
	}

	/** Usage: FileStore PORT DIR */
	public static void main(String[] args) throws IOException {
		HttpServer server = start(Integer.parseInt(args[0]), new File(args[1]));
		System.out.println("file store on 127.0.0.1:" + server.getAddress().getPort() + " in " + args[1]);
	}

	public static HttpServer start(int port, File dir) throws IOException {
		dir.mkdirs();
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", new FileStore(dir));
		server.start();
		return server;
	}

	public void handle(HttpExchange ex) throws IOException {
		String key = ex.getRequestURI().getPath().substring(1);
		File file = new File(dir, key);
		String method = ex.getRequestMethod();
		// a key is one plain name inside the folder
		if (key.isEmpty() || key.contains("/") || key.startsWith(".")) {
			reply(ex, 400);
		} else if (method.equals("PUT") || method.equals("POST")) {
			try (InputStream in = ex.getRequestBody();
					OutputStream out = new FileOutputStream(file, method.equals("POST"))) {
				in.transferTo(out);
			}
			reply(ex, 200);
		} else if (method.equals("DELETE")) {
			reply(ex, file.delete() ? 200 : 404);
		} else if (!file.isFile()) {
			reply(ex, 404);
		} else {
			long from = 0;
			String range = ex.getRequestHeaders().getFirst("Range");
			if (range != null && range.startsWith("bytes=") && range.endsWith("-")) {
				from = Long.parseLong(range.substring(6, range.length() - 1));
			}
			try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
				long length = raf.length();
				if (from > 0) {
					ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (length - 1) + "/" + length);
				}
				ex.sendResponseHeaders(from > 0 ? 206 : 200, length - from == 0 ? -1 : length - from);
				raf.seek(from);
				try (OutputStream out = ex.getResponseBody()) {
					byte[] buf = new byte[65536];
					int n;
					while ((n = raf.read(buf)) > 0) {
						out.write(buf, 0, n);
					}
				}
			}
		}
	}

	private static void reply(HttpExchange ex, int code) throws IOException {
		ex.sendResponseHeaders(code, -1);
		ex.close();
	}
}
