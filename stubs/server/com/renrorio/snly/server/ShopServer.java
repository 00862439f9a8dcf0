// Stand-in for the snly shop server: answers the app's api/NAME form posts from a ShopStore and serves pictures and the apk.
package com.renrorio.snly.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

public class ShopServer {
	public static final int PORT = 18080;
	private static ShopServer instance;
	final ShopStore store;

	// daemon: 测试里启动的服务不阻止 JVM 退出（分发线程继承启动它的线程的 daemon 属性）
	private ShopServer(int port, boolean listen, boolean daemon) throws IOException {
		store = listen ? new ShopStore("http://127.0.0.1:" + port + "/") : null;
		if (!listen) return;
		HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/", this::handle);
		http.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "shop-server");
			t.setDaemon(true);
			return t;
		}));
		Thread starter = new Thread(http::start);
		starter.setDaemon(daemon);
		starter.start();
		try { starter.join(); } catch (InterruptedException e) { Thread.currentThread().interrupt(); }
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : PORT;
		new ShopServer(port, true, false);
		System.out.println("shop server listening on http://127.0.0.1:" + port + "/");
	}

	/** 每个JVM只启动一次；端口已被另一个类加载器里的副本占用时，只记下它，reset() 经 HTTP 转给它。 */
	public static synchronized ShopServer startOnce() {
		if (instance == null) {
			try {
				instance = new ShopServer(PORT, true, true);
			} catch (BindException e) {
				try { instance = new ShopServer(PORT, false, true); } catch (IOException x) { throw new IllegalStateException(x); }
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}
		return instance;
	}

	/** 把数据恢复成 stubs/shop-data.json 的初始内容 */
	public static synchronized void reset() {
		startOnce();
		if (instance.store != null) {
			instance.store.reset();
			return;
		}
		get("/reset");
	}

	/** 之后每个 api 请求都答 404，如同服务器出错，直到 reset() */
	public static synchronized void fail() {
		startOnce();
		get("/fail");
	}

	private static void get(String path) {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + PORT + path).openConnection();
			c.getResponseCode();
			c.disconnect();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath(), type = "application/json;charset=UTF-8";
		byte[] out = null;
		try {
			if (path.startsWith("/api/")) {
				String res = store.failing ? null : store.api(path.substring(5), params(ex));
				if (res != null) out = res.getBytes(StandardCharsets.UTF_8);
			} else if (path.startsWith("/img/")) {
				out = png();
				type = "image/png";
			} else if (path.startsWith("/files/") && path.endsWith(".apk")) {
				out = apk(path);
				type = "application/vnd.android.package-archive";
			} else if (path.equals("/fail")) {
				store.failing = true;
				out = "ok".getBytes(StandardCharsets.UTF_8);
			} else if (path.equals("/reset")) {
				store.reset();
				out = "ok".getBytes(StandardCharsets.UTF_8);
			}
		} catch (Exception e) {
			e.printStackTrace();
			out = null;
		}
		int code = out == null ? 404 : 200;
		if (out == null) out = "not found".getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, out.length);
		ex.getResponseBody().write(out);
		ex.close();
	}

	// 表单参数：查询串加 application/x-www-form-urlencoded 请求体，UTF-8
	private static Map<String, String> params(HttpExchange ex) throws IOException {
		Map<String, String> p = new HashMap<String, String>();
		String q = ex.getRequestURI().getRawQuery(), body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (String pair : ((q == null ? "" : q) + "&" + body).split("&")) {
			if (pair.isEmpty()) continue;
			String[] kv = pair.split("=", 2);
			p.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
		}
		return p;
	}

	// 1x1 的白色 PNG
	private static byte[] png() throws IOException {
		BufferedImage img = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
		img.setRGB(0, 0, 0xffffffff);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	// 一个只含清单的小 zip 当作 apk
	private static byte[] apk(String path) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(out)) {
			zip.putNextEntry(new ZipEntry("META-INF/MANIFEST.MF"));
			zip.write(("Manifest-Version: 1.0\nName: " + path + "\n").getBytes(StandardCharsets.UTF_8));
		}
		return out.toByteArray();
	}
}
