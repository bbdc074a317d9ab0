/* Stand-in for the maker's ProductManager service (https://plugin-admin.example/ProductManager/Service/openadvt.asmx/),
 * which cannot be had: a small HTTP server (JDK only) on 127.0.0.1 for the app wall, the self-update check and the
 * crash-log upload. It serves, from a data directory it is given (files are read on every request):
 *   getadvtlist1409            applist.json  (the app-wall list: {"data":[{"id","apppackage","appname","versioncode",
 *                                            "sort","iconurl","size","description","downurl"}, ...]})
 *   getnewversion?apppackage=  version.json  (this app's newest version: {"apppackage","versioncode","versionname",
 *                                            "downurl"}); {} when the file is missing
 *   files/NAME                 the file NAME of the directory (apks, icons), with Range requests (resumed downloads)
 *   recordclick?apppackage=&appid=   records the click
 *   posterrorlog               POST form (packagename, versioncode, errortype, error_content, error_time): kept, HTTP 200
 * "{base}" in the JSON files is replaced by the server's base url, e.g. "downurl":"{base}files/demo.apk".
 * By hand: java -cp target/classes com.cy.stubserver.OpenAdvtServer DATA_DIR [PORT] */
package com.cy.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OpenAdvtServer {

	public static final String PATH = "/ProductManager/Service/openadvt.asmx/";

	private final File dir;
	private HttpServer server;
	private ExecutorService executor;
	private boolean print;
	private final List<Map<String, String>> clicks = new CopyOnWriteArrayList<Map<String, String>>();
	private final List<Map<String, String>> errorLogs = new CopyOnWriteArrayList<Map<String, String>>();

	public OpenAdvtServer(File dir) {
		this.dir = dir;
	}

	/** 在 127.0.0.1 的端口 port 上启动（0 为任意空闲端口） */
	public OpenAdvtServer start(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		executor = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "openadvt-stand-in");
			t.setDaemon(true);
			return t;
		});
		server.setExecutor(executor);
		server.createContext(PATH, this::handle);
		server.start();
		return this;
	}

	public void stop() {
		server.stop(0);
		executor.shutdownNow();
	}

	/** 服务地址，如 http://127.0.0.1:8080/ProductManager/Service/openadvt.asmx/ */
	public String getBase() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + PATH;
	}

	/** 记录的点击：apppackage, appid */
	public List<Map<String, String>> getClicks() {
		return clicks;
	}

	/** 收到的错误日志：表单各字段 */
	public List<Map<String, String>> getErrorLogs() {
		return errorLogs;
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String name = ex.getRequestURI().getPath().substring(PATH.length());
			Map<String, String> query = parse(ex.getRequestURI().getRawQuery());
			if (name.equals("getadvtlist1409")) {
				json(ex, 200, read("applist.json", "{\"data\":[]}"));
			} else if (name.equals("getnewversion")) {
				json(ex, 200, read("version.json", "{}"));
			} else if (name.equals("recordclick")) {
				clicks.add(query);
				if (print) {
					System.out.println("click " + query);
				}
				json(ex, 200, "{\"result\":\"ok\"}");
			} else if (name.equals("posterrorlog") && "POST".equals(ex.getRequestMethod())) {
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				copy(ex.getRequestBody(), body);
				errorLogs.add(parse(body.toString("UTF-8")));
				if (print) {
					System.out.println("error log " + errorLogs.get(errorLogs.size() - 1));
				}
				json(ex, 200, "{\"result\":\"ok\"}");
			} else if (name.startsWith("files/")) {
				file(ex, new File(dir, name.substring("files/".length())));
			} else {
				json(ex, 404, "{\"error\":\"not found\"}");
			}
		} catch (IOException e) {
			// 客户端提前断开（如只取文件大小）
		} finally {
			ex.close();
		}
	}

	private String read(String file, String missing) throws IOException {
		File f = new File(dir, file);
		if (!f.isFile()) {
			return missing;
		}
		return new String(Files.readAllBytes(f.toPath()), "UTF-8").replace("{base}", getBase());
	}

	private void file(HttpExchange ex, File f) throws IOException {
		if (!f.isFile() || !f.getCanonicalFile().getParentFile().equals(dir.getCanonicalFile())) {
			json(ex, 404, "{\"error\":\"not found\"}");
			return;
		}
		long length = f.length();
		long start = 0;
		long end = length - 1;
		int code = 200;
		String range = ex.getRequestHeaders().getFirst("Range");
		Matcher m = range == null ? null : Pattern.compile("bytes=(\\d+)-(\\d*)").matcher(range);
		if (m != null && m.find()) {
			start = Long.parseLong(m.group(1));
			if (m.group(2).length() > 0) {
				end = Math.min(end, Long.parseLong(m.group(2)));
			}
			if (start >= length) {
				ex.getResponseHeaders().set("Content-Range", "bytes */" + length);
				ex.sendResponseHeaders(416, -1);
				return;
			}
			code = 206;
			ex.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + length);
		}
		ex.getResponseHeaders().set("Accept-Ranges", "bytes");
		ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
		ex.sendResponseHeaders(code, end - start + 1);
		RandomAccessFile in = new RandomAccessFile(f, "r");
		try {
			in.seek(start);
			OutputStream out = ex.getResponseBody();
			byte[] buffer = new byte[8192];
			long left = end - start + 1;
			int n;
			while (left > 0 && (n = in.read(buffer, 0, (int) Math.min(buffer.length, left))) != -1) {
				out.write(buffer, 0, n);
				left -= n;
			}
		} finally {
			in.close();
		}
	}

	private static void json(HttpExchange ex, int code, String text) throws IOException {
		byte[] bytes = text.getBytes("UTF-8");
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		ex.sendResponseHeaders(code, bytes.length);
		ex.getResponseBody().write(bytes);
	}

	private static Map<String, String> parse(String form) throws IOException {
		Map<String, String> map = new LinkedHashMap<String, String>();
		if (form != null && form.length() > 0) {
			for (String pair : form.split("&")) {
				int i = pair.indexOf('=');
				String key = i < 0 ? pair : pair.substring(0, i);
				String value = i < 0 ? "" : pair.substring(i + 1);
				map.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
			}
		}
		return map;
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
	}

	/** 手动启动：数据目录 [端口]；收到的点击和错误日志打印出来 */
	public static void main(String[] args) throws Exception {
		if (args.length < 1) {
			System.err.println("usage: OpenAdvtServer DATA_DIR [PORT]");
			System.exit(2);
		}
		OpenAdvtServer s = new OpenAdvtServer(new File(args[0]).getAbsoluteFile());
		s.print = true;
		s.start(args.length > 1 ? Integer.parseInt(args[1]) : 0);
		System.out.println("serving " + s.dir + " at " + s.getBase());
	}
}
