// Part of the stand-in for the app's backend server: the video player library's video-address service.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.net.URI;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * GET /movie/{site}?url={page}: the stream of the video that a page names, in the play-description
 * form the player library reads (title, duration in seconds, ref, videos [{url, duration}]). The
 * page's video is the MP4 beside it with the page's name (http://h/v/lesson.html plays
 * http://h/v/lesson.mp4), and only a file that files/ holds; its length comes from the file's MP4
 * movie header. Anything else gets {"error": "no_video"}.
 */
class VideoApi {

	static void register(StubServer s) {
		s.route("/movie/*", r -> {
			URI page;
			try {
				page = new URI(r.s("url"));
			} catch (Exception e) {
				return noVideo("not a page address: " + r.s("url"));
			}
			String path = page.getPath() == null ? "" : page.getPath();
			int slash = path.lastIndexOf('/'), dot = path.lastIndexOf('.');
			String video = (dot > slash ? path.substring(0, dot) : path) + ".mp4";
			Path files = s.home.resolve("files").normalize();
			Path file = files.resolve(video.replaceFirst("^/+", "")).normalize();
			if (page.getHost() == null || slash < 0 || !file.startsWith(files) || !Files.isRegularFile(file))
				return noVideo("no video for the page " + page);
			double seconds = mp4Seconds(Files.readAllBytes(file));
			if (seconds <= 0) return noVideo("unreadable video " + video);
			String title = video.substring(slash + 1, video.length() - 4);
			JsonObject part = new JsonObject();
			part.addProperty("url", page.getScheme() + "://" + page.getRawAuthority() + video);
			part.addProperty("duration", seconds);
			JsonArray videos = new JsonArray();
			videos.add(part);
			JsonObject o = new JsonObject();
			o.addProperty("title", title);
			o.addProperty("duration", seconds);
			o.addProperty("ref", page.toString());
			o.addProperty("site", r.arg);
			o.add("videos", videos);
			return o;
		});
	}

	private static JsonObject noVideo(String message) {
		JsonObject o = new JsonObject();
		o.addProperty("error", "no_video");
		o.addProperty("errormsg", message);
		return o;
	}

	/** The length in the movie header (mvhd): duration / timescale; 0 when there is none. */
	static double mp4Seconds(byte[] data) {
		for (int i = 4; i + 28 <= data.length; i++) {
			if (data[i] == 'm' && data[i + 1] == 'v' && data[i + 2] == 'h' && data[i + 3] == 'd') {
				ByteBuffer b = ByteBuffer.wrap(data);
				boolean v1 = data[i + 4] == 1;
				long timescale = b.getInt(i + (v1 ? 24 : 16)) & 0xffffffffL;
				long duration = v1 ? b.getLong(i + 28) : b.getInt(i + 20) & 0xffffffffL;
				return timescale == 0 ? 0 : (double) duration / timescale;
			}
		}
		return 0;
	}
}
