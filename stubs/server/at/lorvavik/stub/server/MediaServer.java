/*
 * Stand-in for the PC media server that the app talks to (the real one can't be had here).
 * A small HTTP server on 127.0.0.1 that answers every command of the app's protocol (the
 * server command string resources; XML shaped as the app's handlers read it) from a library
 * file (see Library) and its in-memory state. What would act on the PC (show info, open file,
 * start player, player controls) is printed ("PC: ...") and kept in the state.
 *
 * Command line: java -cp target/test-classes at.lorvavik.stub.server.MediaServer <port> <libraryFile>
 * In a test:    MediaServer server = MediaServer.start(0, libraryFile); ... server.getPort(); ... server.stop();
 */
package at.lorvavik.stub.server;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import com.sun.net.httpserver.BasicAuthenticator;
import com.sun.net.httpserver.HttpContext;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import at.lorvavik.stub.server.Library.Album;
import at.lorvavik.stub.server.Library.Episode;
import at.lorvavik.stub.server.Library.Genre;
import at.lorvavik.stub.server.Library.Media;
import at.lorvavik.stub.server.Library.Movie;
import at.lorvavik.stub.server.Library.Person;
import at.lorvavik.stub.server.Library.Season;
import at.lorvavik.stub.server.Library.Series;
import at.lorvavik.stub.server.Library.Track;

public class MediaServer implements HttpHandler {

	private final Library lib;
	private final HttpServer http;
	private final HttpContext context;
	private final ExecutorService pool;

	// what the PC does
	private String shownInfo;
	private String startedPlayer;
	private final List<String> openedFiles = new ArrayList<String>();
	private final List<Media> playlist = new ArrayList<Media>();
	private int index = -1;
	private boolean playing;
	private int volume = 50;
	private long positionMs, startedAt;

	private MediaServer(int port, File library) throws Exception {
		lib = new Library(library);
		pool = Executors.newFixedThreadPool(4, new ThreadFactory() {
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, "media-server");
				t.setDaemon(true);
				return t;
			}
		});
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		context = http.createContext("/", this);
		http.setExecutor(pool);
		http.start();
	}

	/** Starts a server on 127.0.0.1 (port 0 = a free port) serving the given library file. */
	public static MediaServer start(int port, File library) throws Exception {
		return new MediaServer(port, library);
	}

	public static void main(String[] args) throws Exception {
		if (args.length != 2) {
			System.err.println("usage: MediaServer <port> <libraryFile>");
			System.exit(2);
		}
		MediaServer server = start(Integer.parseInt(args[0]), new File(args[1]));
		System.out.println("Media server stand-in on http://127.0.0.1:" + server.getPort() + "/ serving " + args[1]);
	}

	public int getPort() {
		return http.getAddress().getPort();
	}

	/** From now on every request needs HTTP Basic auth with this user and password. */
	public void requireLogin(final String user, final String password) {
		context.setAuthenticator(new BasicAuthenticator("media server") {
			public boolean checkCredentials(String u, String p) {
				return u.equals(user) && p.equals(password);
			}
		});
	}

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
	}

	// --- state, for tests ---

	/** Id of the movie whose info the PC shows, or null. */
	public synchronized String getShownInfo() {
		return shownInfo;
	}

	/** Player named by the last start?player=, or null. */
	public synchronized String getStartedPlayer() {
		return startedPlayer;
	}

	/** Server paths sent with open, in order. */
	public synchronized List<String> getOpenedFiles() {
		return new ArrayList<String>(openedFiles);
	}

	/** Server paths in the player's playlist. */
	public synchronized List<String> getPlaylist() {
		List<String> paths = new ArrayList<String>();
		for (Media m : playlist)
			paths.add(m.path);
		return paths;
	}

	/** Index of the current playlist item, -1 when none. */
	public synchronized int getIndex() {
		return index;
	}

	public synchronized boolean isPlaying() {
		return playing;
	}

	public synchronized int getVolume() {
		return volume;
	}

	/** Seconds played of the current item. */
	public synchronized int getPosition() {
		return (int) (positionNow() / 1000);
	}

	public synchronized boolean isMovieWatched(String id) {
		return lib.movie(id).watched;
	}

	public synchronized boolean isSeriesWatched(String id) {
		return lib.series(id).isWatched();
	}

	public synchronized boolean isSeasonWatched(String id) {
		return lib.season(id).isWatched();
	}

	public synchronized boolean isEpisodeWatched(String id) {
		return lib.episode(id).watched;
	}

	// --- HTTP ---

	private static class Reply {
		int code;
		String type;
		byte[] body;

		Reply(int code, String type, byte[] body) {
			this.code = code;
			this.type = type;
			this.body = body;
		}
	}

	public void handle(HttpExchange ex) throws IOException {
		Reply r;
		try {
			r = answer(ex.getRequestURI().getRawPath().replaceFirst("^/+", ""), params(ex.getRequestURI().getRawQuery()));
		} catch (Exception e) {
			e.printStackTrace();
			r = text(500, "error: " + e);
		}
		byte[] body = r.body;
		ex.getResponseHeaders().set("Content-Type", r.type);
		ex.sendResponseHeaders(r.code, body.length == 0 ? -1 : body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	private synchronized Reply answer(String cmd, Map<String, String> p) throws IOException {
		String id = p.get("id");
		if (cmd.equals("movie/all"))
			return movieAll(Boolean.parseBoolean(p.get("unwatched")), p.get("genre"));
		if (cmd.equals("movie/genres"))
			return genres();
		if (cmd.equals("series/all"))
			return seriesAll();
		if (cmd.equals("album/all"))
			return albumAll();
		if (cmd.equals("movie/closeinfo")) {
			pc("close info");
			shownInfo = null;
			return ok();
		}
		if (cmd.equals("stream") || cmd.equals("open")) {
			Media m = lib.media.get(p.get("path"));
			if (m == null)
				return notFound();
			if (cmd.equals("stream"))
				return m.file == null || !m.file.isFile() ? notFound() : file(m.file);
			pc("open " + m.path);
			openedFiles.add(m.path);
			playlist.add(m);
			if (index < 0) {
				select(playlist.size() - 1);
				playing = true;
			}
			return ok();
		}
		if (cmd.equals("start")) {
			startedPlayer = p.get("player");
			pc("start player " + startedPlayer);
			return ok();
		}
		if (cmd.startsWith("player/"))
			return player(cmd.substring(7), p);
		if (cmd.startsWith("movie/")) {
			Movie m = lib.movie(id);
			if (m == null)
				return notFound();
			if (cmd.equals("movie/info"))
				return movieInfo(m);
			if (cmd.equals("movie/trailer"))
				return xml("<Trailer>" + esc(m.trailer) + "</Trailer>");
			if (cmd.equals("movie/watched")) {
				m.watched = Boolean.parseBoolean(p.get("value"));
				return ok();
			}
			if (cmd.equals("movie/showinfo")) {
				pc("show info of " + m.title);
				shownInfo = m.id;
				return ok();
			}
			return notFound();
		}
		if (cmd.startsWith("series/")) {
			Series s = lib.series(id);
			if (s == null)
				return notFound();
			if (cmd.equals("series/info"))
				return seriesInfo(s);
			if (cmd.equals("series/watched")) {
				s.setWatched(Boolean.parseBoolean(p.get("value")));
				return ok();
			}
			return notFound();
		}
		if (cmd.startsWith("season/")) {
			Season s = lib.season(id);
			if (s == null)
				return notFound();
			if (cmd.equals("season/info"))
				return seasonInfo(s);
			if (cmd.equals("season/watched")) {
				s.setWatched(Boolean.parseBoolean(p.get("value")));
				return ok();
			}
			return notFound();
		}
		if (cmd.startsWith("episode/")) {
			Episode e = lib.episode(id);
			if (e == null)
				return notFound();
			if (cmd.equals("episode/info"))
				return episodeInfo(e);
			if (cmd.equals("episode/watched")) {
				e.watched = Boolean.parseBoolean(p.get("value"));
				return ok();
			}
			return notFound();
		}
		if (cmd.equals("album/info")) {
			Album a = lib.album(id);
			return a == null ? notFound() : albumInfo(a);
		}
		if (cmd.startsWith("image/"))
			return image(cmd.substring(6), id);
		return notFound();
	}

	// --- library answers ---

	private Reply movieAll(boolean unwatched, String genre) {
		StringBuilder sb = new StringBuilder("<Movies>");
		for (Movie m : lib.movies) {
			if (unwatched && m.watched || genre != null && genre.length() > 0 && !m.genres.contains(genre))
				continue;
			sb.append("<Movie>");
			el(sb, "Id", m.id);
			el(sb, "Title", m.title);
			el(sb, "Year", m.year);
			el(sb, "Runtime", m.runtime);
			el(sb, "Rating", m.rating);
			el(sb, "Certification", m.certification);
			el(sb, "Watched", m.watched);
			sb.append("</Movie>");
		}
		return xml(sb.append("</Movies>").toString());
	}

	private Reply genres() {
		StringBuilder sb = new StringBuilder("<Genres>");
		for (Genre g : lib.genres) {
			sb.append("<Genre>");
			el(sb, "Id", g.id);
			el(sb, "Name", g.name);
			el(sb, "Count", lib.genreCount(g.id));
			sb.append("</Genre>");
		}
		return xml(sb.append("</Genres>").toString());
	}

	private Reply movieInfo(Movie m) {
		StringBuilder sb = new StringBuilder("<Movie>");
		el(sb, "Id", m.id);
		el(sb, "Title", m.title);
		el(sb, "Year", m.year);
		el(sb, "Runtime", m.runtime);
		el(sb, "Rating", m.rating);
		el(sb, "Certification", m.certification);
		el(sb, "Genre", lib.genreNames(m));
		el(sb, "Language", m.language);
		el(sb, "Type", m.type);
		el(sb, "Tagline", m.tagline);
		el(sb, "Plot", m.plot);
		el(sb, "Watched", m.watched);
		persons(sb, "Actors", m.actors);
		persons(sb, "Directors", m.directors);
		sb.append("<Files>");
		for (String[] f : m.files) {
			sb.append("<File>");
			el(sb, "Id", f[0]);
			el(sb, "Path", f[1]);
			sb.append("</File>");
		}
		return xml(sb.append("</Files></Movie>").toString());
	}

	private void persons(StringBuilder sb, String wrapper, List<Person> persons) {
		sb.append('<').append(wrapper).append('>');
		for (Person p : persons)
			sb.append("<Person Id=\"").append(esc(p.id)).append("\" Name=\"").append(esc(p.name))
					.append("\" Count=\"").append(lib.personCount(p.id)).append("\"/>");
		sb.append("</").append(wrapper).append('>');
	}

	private Reply seriesAll() {
		StringBuilder sb = new StringBuilder("<SeriesList>");
		for (Series s : lib.series) {
			sb.append("<Series>");
			el(sb, "OnlineId", s.id);
			el(sb, "Title", s.title);
			el(sb, "Count", s.getCount());
			el(sb, "Watched", s.isWatched());
			sb.append("</Series>");
		}
		return xml(sb.append("</SeriesList>").toString());
	}

	private Reply seriesInfo(Series s) {
		StringBuilder sb = new StringBuilder("<Series>");
		el(sb, "OnlineId", s.id);
		el(sb, "Title", s.title);
		el(sb, "Plot", s.plot);
		el(sb, "Watched", s.isWatched());
		sb.append("<Seasons>");
		for (Season se : s.seasons) {
			sb.append("<Season>");
			el(sb, "OnlineId", se.id);
			el(sb, "SeriesId", s.id);
			el(sb, "Number", se.number);
			el(sb, "Count", se.episodes.size());
			el(sb, "Watched", se.isWatched());
			sb.append("</Season>");
		}
		return xml(sb.append("</Seasons></Series>").toString());
	}

	private Reply seasonInfo(Season s) {
		StringBuilder sb = new StringBuilder("<Season>");
		for (Episode e : s.episodes) {
			sb.append("<Episode>");
			el(sb, "OnlineId", e.id);
			el(sb, "Number", e.number);
			el(sb, "Title", e.title);
			el(sb, "Path", e.path);
			el(sb, "Watched", e.watched);
			sb.append("</Episode>");
		}
		return xml(sb.append("</Season>").toString());
	}

	private Reply episodeInfo(Episode e) {
		StringBuilder sb = new StringBuilder("<Episode>");
		el(sb, "OnlineId", e.id);
		el(sb, "Series", e.season.series.title);
		el(sb, "SeriesId", e.season.series.id);
		el(sb, "Season", e.season.number);
		el(sb, "Number", e.number);
		el(sb, "Title", e.title);
		el(sb, "Plot", e.plot);
		el(sb, "Path", e.path);
		el(sb, "Watched", e.watched);
		return xml(sb.append("</Episode>").toString());
	}

	private Reply albumAll() {
		StringBuilder sb = new StringBuilder("<Albums>");
		for (Album a : lib.albums) {
			sb.append("<Album>");
			el(sb, "Id", a.id);
			el(sb, "Title", a.title);
			el(sb, "ArtistId", a.artistId);
			el(sb, "ArtistName", a.artist);
			el(sb, "Year", a.year);
			el(sb, "AverageRating", a.rating);
			el(sb, "Count", a.tracks.size());
			el(sb, "TotalDuration", a.getTotalDuration());
			sb.append("<Genre>");
			el(sb, "Id", a.genreId);
			el(sb, "Name", a.genre);
			el(sb, "Count", lib.albumGenreCount(a.genreId));
			sb.append("</Genre></Album>");
		}
		return xml(sb.append("</Albums>").toString());
	}

	private Reply albumInfo(Album a) {
		StringBuilder sb = new StringBuilder("<AlbumInfo>");
		el(sb, "AlbumId", a.id);
		el(sb, "Album", a.title);
		el(sb, "ArtistId", a.artistId);
		el(sb, "Artist", a.artist);
		el(sb, "Year", a.year);
		el(sb, "AverageRating", a.rating);
		sb.append("<Tracks>");
		for (Track t : a.tracks) {
			sb.append("<Track>");
			el(sb, "Id", t.id);
			el(sb, "Disc", t.disc); // before Number: an unmended handler sets the number from it
			el(sb, "Number", t.number);
			el(sb, "Title", t.title);
			el(sb, "Duration", t.duration);
			el(sb, "Rating", t.rating);
			el(sb, "Path", t.path);
			sb.append("</Track>");
		}
		return xml(sb.append("</Tracks></AlbumInfo>").toString());
	}

	private Reply image(String kind, String id) throws IOException {
		File f = null;
		if (kind.startsWith("movie/") && lib.movie(id) != null)
			f = kind.equals("movie/cover") ? lib.movie(id).poster : kind.equals("movie/backdrop") ? lib.movie(id).backdrop : null;
		else if (kind.startsWith("series/") && lib.series(id) != null) {
			Series s = lib.series(id);
			f = kind.equals("series/poster") ? s.poster : kind.equals("series/banner") ? s.banner : kind.equals("series/backdrop") ? s.backdrop : null;
		} else if (kind.equals("season/poster") && lib.season(id) != null)
			f = lib.season(id).poster;
		else if (kind.equals("episode/image") && lib.episode(id) != null)
			f = lib.episode(id).image;
		else if (kind.equals("album/cover") && lib.album(id) != null)
			f = lib.album(id).cover;
		else if (kind.equals("artist/backdrop"))
			f = lib.artistBackdrop(id);
		return f == null || !f.isFile() ? notFound() : file(f);
	}

	// --- the PC's player ---

	private Reply player(String cmd, Map<String, String> p) {
		Media current = index < 0 ? null : playlist.get(index);
		if (cmd.equals("status")) {
			StringBuilder sb = new StringBuilder("<Status>");
			el(sb, "Playing", playing);
			el(sb, "Position", positionNow() / 1000);
			el(sb, "Length", current == null ? 0 : current.length);
			el(sb, "Volume", volume);
			el(sb, "Index", index);
			el(sb, "Title", current == null ? "" : current.title);
			el(sb, "Path", current == null ? "" : current.path);
			return xml(sb.append("</Status>").toString());
		}
		if (cmd.equals("playlist")) {
			StringBuilder sb = new StringBuilder("<Playlist>");
			for (int i = 0; i < playlist.size(); i++) {
				sb.append("<Item>");
				el(sb, "Index", i);
				el(sb, "Title", playlist.get(i).title);
				el(sb, "Path", playlist.get(i).path);
				sb.append("</Item>");
			}
			return xml(sb.append("</Playlist>").toString());
		}
		if (cmd.equals("cover")) {
			if (current == null || current.image == null || !current.image.isFile())
				return notFound();
			try {
				return file(current.image);
			} catch (IOException e) {
				return notFound();
			}
		}
		if (cmd.equals("play")) {
			pc("play");
			if (current == null && !playlist.isEmpty())
				select(0);
			if (index >= 0 && !playing) {
				playing = true;
				startedAt = System.currentTimeMillis();
			}
			return ok();
		}
		if (cmd.equals("pause")) {
			pc("pause");
			positionMs = positionNow();
			playing = false;
			return ok();
		}
		if (cmd.equals("next") || cmd.equals("prev")) {
			pc(cmd);
			if (index >= 0)
				select(Math.max(0, Math.min(playlist.size() - 1, index + (cmd.equals("next") ? 1 : -1))));
			return ok();
		}
		if (cmd.equals("volume")) {
			volume = Math.max(0, Math.min(100, Integer.parseInt(p.get("value"))));
			pc("volume " + volume);
			return ok();
		}
		if (cmd.equals("playitem")) {
			int i = Integer.parseInt(p.get("index"));
			if (i < 0 || i >= playlist.size())
				return notFound();
			pc("play item " + i);
			select(i);
			playing = true;
			return ok();
		}
		return notFound();
	}

	/** Makes item i current, from its start. */
	private void select(int i) {
		index = i;
		positionMs = 0;
		startedAt = System.currentTimeMillis();
	}

	/** Milliseconds played of the current item, capped at its length. */
	private long positionNow() {
		if (index < 0)
			return 0;
		long ms = positionMs + (playing ? System.currentTimeMillis() - startedAt : 0);
		return Math.min(ms, playlist.get(index).length * 1000L);
	}

	private static void pc(String what) {
		System.out.println("PC: " + what);
	}

	// --- helpers ---

	private static Map<String, String> params(String rawQuery) throws UnsupportedEncodingException {
		Map<String, String> map = new HashMap<String, String>();
		if (rawQuery != null)
			for (String pair : rawQuery.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0)
					map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		return map;
	}

	private static void el(StringBuilder sb, String name, Object value) {
		sb.append('<').append(name).append('>').append(esc(String.valueOf(value))).append("</").append(name).append('>');
	}

	private static String esc(String s) {
		if (s == null)
			return "";
		StringBuilder sb = new StringBuilder();
		for (char c : s.toCharArray()) {
			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&apos;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}

	private static Reply xml(String body) {
		try {
			return new Reply(200, "text/xml; charset=UTF-8", ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" + body).getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}

	private static Reply ok() {
		return xml("<Result>OK</Result>");
	}

	private static Reply notFound() {
		return text(404, "not found");
	}

	private static Reply text(int code, String text) {
		try {
			return new Reply(code, "text/plain; charset=UTF-8", text.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}

	private static final String[][] TYPES = { { "mkv", "video/x-matroska" }, { "avi", "video/x-msvideo" }, { "mp3", "audio/mpeg" },
			{ "png", "image/png" } };

	private static Reply file(File f) throws IOException {
		String name = f.getName().toLowerCase();
		String type = "application/octet-stream";
		for (String[] t : TYPES)
			if (name.endsWith("." + t[0]))
				type = t[1];
		return new Reply(200, type, Files.readAllBytes(f.toPath()));
	}
}
