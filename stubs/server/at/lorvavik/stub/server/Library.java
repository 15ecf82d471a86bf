/*
 * Stand-in for the PC media server that the app talks to (the real one can't be had here):
 * the media library it serves, read from a small XML file. Server paths (Windows style) map to
 * real files and images given relative to the library file. Counts and durations are computed.
 *
 * <Library>
 *   <Genre id="1" name="Drama"/>
 *   <Movie id="101" title="Harbour Lights" year="2009" runtime="112" rating="7.4" certification="PG-13"
 *       genres="1,2" language="English" type="mkv" trailer="abc123" watched="false"
 *       tagline="..." plot="..." poster="images/m101.png" backdrop="images/m101b.png">
 *     <Actor id="p1" name="Ada Brook"/> <Director id="p2" name="Olek Marn"/>
 *     <File id="f1" path="D:\Movies\Harbour Lights\Harbour Lights.mkv" file="media/harbour.mkv"/>
 *   </Movie>
 *   <Series id="9001" title="..." plot="..." watched="false" poster="..." banner="..." backdrop="...">
 *     <Season id="9101" number="1" poster="...">
 *       <Episode id="9111" number="1" title="..." plot="..." duration="1500" watched="false" image="..."
 *           path="D:\Series\...\S01E01.mkv" file="media/s01e01.mkv"/>
 *     </Season>
 *   </Series>
 *   <Album id="501" title="..." artistId="77" artist="..." year="2011" rating="8.5" genreId="3" genre="Jazz"
 *       cover="..." artistBackdrop="...">
 *     <Track id="5011" number="1" disc="1" title="..." duration="214" rating="8" path="D:\Music\...\01.mp3" file="media/t1.mp3"/>
 *   </Album>
 * </Library>
 */
package at.lorvavik.stub.server;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class Library {

	public static class Genre {
		public String id, name;
	}

	public static class Person {
		public String id, name;
	}

	public static class Movie {
		public String id, title, certification, language, type, tagline, plot, trailer;
		public int year, runtime;
		public float rating;
		public boolean watched;
		public File poster, backdrop;
		public List<String> genres = new ArrayList<String>();
		public List<Person> actors = new ArrayList<Person>(), directors = new ArrayList<Person>();
		public List<String[]> files = new ArrayList<String[]>(); // {file id, server path}
	}

	public static class Series {
		public String id, title, plot;
		public boolean watched;
		public File poster, banner, backdrop;
		public List<Season> seasons = new ArrayList<Season>();

		/** Watched when all its seasons are (its own flag when it has none). */
		public boolean isWatched() {
			if (seasons.isEmpty())
				return watched;
			for (Season s : seasons)
				if (!s.isWatched())
					return false;
			return true;
		}

		public void setWatched(boolean value) {
			watched = value;
			for (Season s : seasons)
				s.setWatched(value);
		}

		public int getCount() {
			int count = 0;
			for (Season s : seasons)
				count += s.episodes.size();
			return count;
		}
	}

	public static class Season {
		public String id;
		public int number;
		public boolean watched;
		public File poster;
		public Series series;
		public List<Episode> episodes = new ArrayList<Episode>();

		/** Watched when all its episodes are (its own flag when it has none). */
		public boolean isWatched() {
			if (episodes.isEmpty())
				return watched;
			for (Episode e : episodes)
				if (!e.watched)
					return false;
			return true;
		}

		public void setWatched(boolean value) {
			watched = value;
			for (Episode e : episodes)
				e.watched = value;
		}
	}

	public static class Episode {
		public String id, title, plot, path;
		public int number, duration;
		public boolean watched;
		public File image;
		public Season season;
	}

	public static class Album {
		public String id, title, artistId, artist, genreId, genre;
		public int year;
		public float rating;
		public File cover, artistBackdrop;
		public List<Track> tracks = new ArrayList<Track>();

		public int getTotalDuration() {
			int sum = 0;
			for (Track t : tracks)
				sum += t.duration;
			return sum;
		}
	}

	public static class Track {
		public String id, title, path;
		public int number, disc, duration;
		public float rating;
		public Album album;
	}

	/** One playable server file: what the PC's player knows of it. */
	public static class Media {
		public String path, title;
		public int length; // seconds
		public File file, image;
	}

	public final List<Genre> genres = new ArrayList<Genre>();
	public final List<Movie> movies = new ArrayList<Movie>();
	public final List<Series> series = new ArrayList<Series>();
	public final List<Album> albums = new ArrayList<Album>();
	/** Server path -> media. */
	public final Map<String, Media> media = new LinkedHashMap<String, Media>();
	private final File dir;

	public Library(File file) throws Exception {
		dir = file.getAbsoluteFile().getParentFile();
		Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getDocumentElement();
		for (Element e : children(root, "Genre")) {
			Genre g = new Genre();
			g.id = e.getAttribute("id");
			g.name = e.getAttribute("name");
			genres.add(g);
		}
		for (Element e : children(root, "Movie"))
			readMovie(e);
		for (Element e : children(root, "Series"))
			readSeries(e);
		for (Element e : children(root, "Album"))
			readAlbum(e);
	}

	private void readMovie(Element e) {
		Movie m = new Movie();
		m.id = e.getAttribute("id");
		m.title = e.getAttribute("title");
		m.year = num(e, "year");
		m.runtime = num(e, "runtime");
		m.rating = rating(e);
		m.certification = e.getAttribute("certification");
		m.language = e.getAttribute("language");
		m.type = e.getAttribute("type");
		m.tagline = e.getAttribute("tagline");
		m.plot = e.getAttribute("plot");
		m.trailer = e.getAttribute("trailer");
		m.watched = Boolean.parseBoolean(e.getAttribute("watched"));
		m.poster = image(e, "poster");
		m.backdrop = image(e, "backdrop");
		for (String g : e.getAttribute("genres").split(","))
			if (g.trim().length() > 0)
				m.genres.add(g.trim());
		m.actors.addAll(persons(e, "Actor"));
		m.directors.addAll(persons(e, "Director"));
		for (Element f : children(e, "File")) {
			m.files.add(new String[] { f.getAttribute("id"), f.getAttribute("path") });
			addMedia(f, m.title, m.runtime * 60, m.poster);
		}
		movies.add(m);
	}

	private void readSeries(Element e) {
		Series s = new Series();
		s.id = e.getAttribute("id");
		s.title = e.getAttribute("title");
		s.plot = e.getAttribute("plot");
		s.poster = image(e, "poster");
		s.banner = image(e, "banner");
		s.backdrop = image(e, "backdrop");
		for (Element se : children(e, "Season")) {
			Season season = new Season();
			season.id = se.getAttribute("id");
			season.number = num(se, "number");
			season.poster = image(se, "poster");
			season.series = s;
			for (Element ee : children(se, "Episode")) {
				Episode ep = new Episode();
				ep.id = ee.getAttribute("id");
				ep.number = num(ee, "number");
				ep.title = ee.getAttribute("title");
				ep.plot = ee.getAttribute("plot");
				ep.path = ee.getAttribute("path");
				ep.duration = num(ee, "duration");
				ep.watched = Boolean.parseBoolean(ee.getAttribute("watched"));
				ep.image = image(ee, "image");
				ep.season = season;
				season.episodes.add(ep);
				addMedia(ee, ep.title, ep.duration, ep.image);
			}
			s.seasons.add(season);
			// watched="true" on a season or series marks all its episodes
			if (Boolean.parseBoolean(se.getAttribute("watched")))
				season.setWatched(true);
		}
		if (Boolean.parseBoolean(e.getAttribute("watched")))
			s.setWatched(true);
		series.add(s);
	}

	private void readAlbum(Element e) {
		Album a = new Album();
		a.id = e.getAttribute("id");
		a.title = e.getAttribute("title");
		a.artistId = e.getAttribute("artistId");
		a.artist = e.getAttribute("artist");
		a.year = num(e, "year");
		a.rating = rating(e);
		a.genreId = e.getAttribute("genreId");
		a.genre = e.getAttribute("genre");
		a.cover = image(e, "cover");
		a.artistBackdrop = image(e, "artistBackdrop");
		for (Element te : children(e, "Track")) {
			Track t = new Track();
			t.id = te.getAttribute("id");
			t.number = num(te, "number");
			t.disc = num(te, "disc");
			t.title = te.getAttribute("title");
			t.duration = num(te, "duration");
			t.rating = rating(te);
			t.path = te.getAttribute("path");
			t.album = a;
			a.tracks.add(t);
			addMedia(te, t.title, t.duration, a.cover);
		}
		albums.add(a);
	}

	private void addMedia(Element e, String title, int length, File image) {
		Media m = new Media();
		m.path = e.getAttribute("path");
		m.title = title;
		m.length = length;
		m.file = e.getAttribute("file").length() == 0 ? null : new File(dir, e.getAttribute("file"));
		m.image = image;
		media.put(m.path, m);
	}

	// --- look-ups (null when unknown) ---

	public Movie movie(String id) {
		for (Movie m : movies)
			if (m.id.equals(id))
				return m;
		return null;
	}

	public Series series(String id) {
		for (Series s : series)
			if (s.id.equals(id))
				return s;
		return null;
	}

	public Season season(String id) {
		for (Series s : series)
			for (Season se : s.seasons)
				if (se.id.equals(id))
					return se;
		return null;
	}

	public Episode episode(String id) {
		for (Series s : series)
			for (Season se : s.seasons)
				for (Episode e : se.episodes)
					if (e.id.equals(id))
						return e;
		return null;
	}

	public Album album(String id) {
		for (Album a : albums)
			if (a.id.equals(id))
				return a;
		return null;
	}

	/** The backdrop of an artist: the first one given on an album of that artist. */
	public File artistBackdrop(String artistId) {
		for (Album a : albums)
			if (a.artistId.equals(artistId) && a.artistBackdrop != null)
				return a.artistBackdrop;
		return null;
	}

	// --- computed counts ---

	public int genreCount(String genreId) {
		int count = 0;
		for (Movie m : movies)
			if (m.genres.contains(genreId))
				count++;
		return count;
	}

	public String genreNames(Movie m) {
		StringBuilder sb = new StringBuilder();
		for (String id : m.genres)
			for (Genre g : genres)
				if (g.id.equals(id))
					sb.append(sb.length() > 0 ? ", " : "").append(g.name);
		return sb.toString();
	}

	/** Number of movies the person is in (as actor or director). */
	public int personCount(String personId) {
		int count = 0;
		for (Movie m : movies) {
			List<Person> all = new ArrayList<Person>(m.actors);
			all.addAll(m.directors);
			for (Person p : all)
				if (p.id.equals(personId)) {
					count++;
					break;
				}
		}
		return count;
	}

	public int albumGenreCount(String genreId) {
		int count = 0;
		for (Album a : albums)
			if (a.genreId.equals(genreId))
				count++;
		return count;
	}

	// --- DOM helpers ---

	private static List<Element> children(Element parent, String name) {
		List<Element> list = new ArrayList<Element>();
		NodeList nodes = parent.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++) {
			Node n = nodes.item(i);
			if (n instanceof Element && n.getNodeName().equals(name))
				list.add((Element) n);
		}
		return list;
	}

	private static List<Person> persons(Element movie, String name) {
		List<Person> list = new ArrayList<Person>();
		for (Element e : children(movie, name)) {
			Person p = new Person();
			p.id = e.getAttribute("id");
			p.name = e.getAttribute("name");
			list.add(p);
		}
		return list;
	}

	private static int num(Element e, String attr) {
		String v = e.getAttribute(attr).trim();
		return v.length() == 0 ? 0 : Integer.parseInt(v);
	}

	private static float rating(Element e) {
		String v = e.getAttribute("rating").trim();
		return v.length() == 0 ? 0 : Float.parseFloat(v);
	}

	private File image(Element e, String attr) {
		String v = e.getAttribute(attr);
		return v.length() == 0 ? null : new File(dir, v);
	}
}
