package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Map;

/**
 * Stand-in for the course server (the code's http://203.0.113.10:8080/oral), which is not here.
 * It serves a lessons folder on disk: "/oral/getres" with action getall (the root folders),
 * getchild (a folder's subfolders), getallfile (a folder's mp3 lessons with their .lrc) and
 * download (a file's bytes). Names travel with spaces written as "%DW%"; download takes a path
 * relative to the folder with "/" written as ",".
 */
public class CourseServer {
	private final HttpServer server;
	private final File root;

	public CourseServer(File lessons) throws IOException {
		root = lessons.getCanonicalFile();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/oral/getres", this::handle);
		server.start();
	}

	/** The base that HttpUtil.SERVER takes. */
	public String base() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/oral";
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			Map<String, String> f = Forms.fields(ex);
			String action = f.get("action");
			String name = f.containsKey("name") ? f.get("name").replace("%DW%", " ") : "";
			if ("getall".equals(action)) {
				Forms.sendJson(ex, folders(root));
			} else if ("getchild".equals(action)) {
				Forms.sendJson(ex, folders(inside(name)));
			} else if ("getallfile".equals(action)) {
				Forms.sendJson(ex, lessons(inside(name)));
			} else if ("download".equals(action)) {
				File file = inside(name.replace(',', '/'));
				if (file == null || !file.isFile()) {
					Forms.send(ex, 404, "text/plain", new byte[0]);
				} else {
					Forms.send(ex, 200, "application/octet-stream", Files.readAllBytes(file.toPath()));
				}
			} else {
				Forms.send(ex, 400, "text/plain", "unknown action".getBytes());
			}
		} catch (Exception e) {
			Forms.send(ex, 500, "text/plain", String.valueOf(e).getBytes());
		}
	}

	/** The file at a relative path, or null when it would lie outside the lessons folder. */
	private File inside(String relative) throws IOException {
		File f = new File(root, relative).getCanonicalFile();
		return f.toPath().startsWith(root.toPath()) ? f : null;
	}

	private static File[] sorted(File dir) {
		File[] files = dir == null ? null : dir.listFiles();
		if (files == null) {
			return new File[0];
		}
		Arrays.sort(files);
		return files;
	}

	private static String enc(String s) {
		return s.replace(" ", "%DW%");
	}

	private String folders(File dir) {
		JSONArray data = new JSONArray();
		for (File f : sorted(dir)) {
			if (f.isDirectory() && !f.getName().startsWith(".")) {
				data.put(new JSONObject(Map.of("name", enc(f.getName()))));
			}
		}
		return new JSONObject(Map.of("data", data)).toString();
	}

	private String lessons(File dir) {
		JSONArray data = new JSONArray();
		for (File f : sorted(dir)) {
			if (f.isFile() && f.getName().endsWith(".mp3")) {
				String mp3 = root.toPath().relativize(f.toPath()).toString().replace(File.separatorChar, '/');
				String lrc = mp3.substring(0, mp3.length() - 4) + ".lrc";
				data.put(new JSONObject(Map.of("name", enc(f.getName()), "musicurl", enc(mp3), "lrcurl", enc(lrc))));
			}
		}
		return new JSONObject(Map.of("data", data)).toString();
	}

	/**
	 * Writes a placeholder mp3: silent MPEG-1 layer III frames (128 kbit/s, 44.1 kHz), enough of
	 * them to pass the player's 500 KB start.
	 */
	public static void placeholderMp3(File mp3, int frames) throws IOException {
		byte[] frame = new byte[417];
		frame[0] = (byte) 0xFF;
		frame[1] = (byte) 0xFB;
		frame[2] = (byte) 0x90;
		frame[3] = (byte) 0x00;
		OutputStream out = new FileOutputStream(mp3);
		for (int i = 0; i < frames; i++) {
			out.write(frame);
		}
		out.close();
	}

	/**
	 * Copies the sample lessons (stubs/lessons) into target and gives each .lrc without an mp3 a
	 * placeholder one of 1500 frames (about 611 KB, 39 s).
	 */
	public static File sampleLessons(File sample, File target) throws IOException {
		Path from = sample.toPath();
		try (var paths = Files.walk(from)) {
			for (Path p : (Iterable<Path>) paths::iterator) {
				Path to = target.toPath().resolve(from.relativize(p).toString());
				if (Files.isDirectory(p)) {
					Files.createDirectories(to);
				} else {
					Files.copy(p, to, java.nio.file.StandardCopyOption.REPLACE_EXISTING);
					String n = to.toString();
					File mp3 = new File(n.substring(0, n.length() - 4) + ".mp3");
					if (n.endsWith(".lrc") && !mp3.exists()) {
						placeholderMp3(mp3, 1500);
					}
				}
			}
		}
		return target;
	}
}
