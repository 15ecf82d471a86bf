package at.lorvavik.connection;

import android.content.Context;
import android.util.Xml;

import at.lorvavik.homemedia.media.movie.MovieDetailHandler;
import at.lorvavik.homemedia.media.movie.MovieTrailerTask;
import at.lorvavik.homemedia.media.movie.data.File;
import at.lorvavik.homemedia.media.movie.data.Movie;
import at.lorvavik.homemedia.media.movie.data.MovieData;
import at.lorvavik.homemedia.media.movie.data.MovieGenre;
import at.lorvavik.homemedia.media.movie.data.Person;
import at.lorvavik.homemedia.media.movie.view.search.MovieGenreData;
import at.lorvavik.homemedia.media.music.data.Album;
import at.lorvavik.homemedia.media.music.data.AlbumData;
import at.lorvavik.homemedia.media.music.data.AlbumDetailHandler;
import at.lorvavik.homemedia.media.music.data.Track;
import at.lorvavik.homemedia.media.series.data.Episode;
import at.lorvavik.homemedia.media.series.data.EpisodeInfoHandler;
import at.lorvavik.homemedia.media.series.data.Season;
import at.lorvavik.homemedia.media.series.data.SeasonDetailHandler;
import at.lorvavik.homemedia.media.series.data.Series;
import at.lorvavik.homemedia.media.series.data.SeriesData;
import at.lorvavik.homemedia.media.series.data.SeriesInfoHandler;
import at.lorvavik.medialib.media.data.AbstractMedia;
import at.lorvavik.medialib.media.data.AbstractMediaData;
import at.lorvavik.stub.server.MediaServer;

import lorvavik.homemedia.lite.AppTestSupport;
import lorvavik.homemedia.lite.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xml.sax.helpers.DefaultHandler;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;

/**
 * The stand-in's answers through the app's own tasks (lists) and handlers (details), read as the
 * app reads them.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerAnswersTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static final String LIB = "<Genre id=\"1\" name=\"Drama\"/><Genre id=\"2\" name=\"Comedy\"/>"
			+ "<Movie id=\"11\" title=\"Alpha\" year=\"2001\" runtime=\"90\" rating=\"6.5\" certification=\"PG\" genres=\"1,2\" language=\"English\""
			+ " type=\"mkv\" trailer=\"tr11\" watched=\"true\" tagline=\"Tag\" plot=\"Plot A\">"
			+ "<Actor id=\"p1\" name=\"Ann\"/><Director id=\"p2\" name=\"Dan\"/>"
			+ "<File id=\"f1\" path=\"D:\\Movies\\Alpha CD1.mkv\"/><File id=\"f2\" path=\"D:\\Movies\\Alpha CD2.mkv\"/></Movie>"
			+ "<Movie id=\"12\" title=\"Bravo\" year=\"1999\" runtime=\"120\" rating=\"8\" certification=\"R\" genres=\"1\"><Actor id=\"p1\" name=\"Ann\"/></Movie>"
			+ "<Series id=\"21\" title=\"Coast\" plot=\"Sea\">"
			+ "<Season id=\"211\" number=\"1\"><Episode id=\"2111\" number=\"1\" title=\"One\" plot=\"P1\" watched=\"true\" path=\"D:\\S\\1.mkv\"/></Season>"
			+ "<Season id=\"212\" number=\"2\"><Episode id=\"2121\" number=\"1\" title=\"Two\" path=\"D:\\S\\2.mkv\"/>"
			+ "<Episode id=\"2122\" number=\"2\" title=\"Three\" watched=\"true\" path=\"D:\\S\\3.mkv\"/></Season></Series>"
			+ "<Album id=\"31\" title=\"Echo\" artistId=\"7\" artist=\"Foxes\" year=\"2010\" rating=\"7.5\" genreId=\"3\" genre=\"Jazz\">"
			+ "<Track id=\"311\" number=\"1\" disc=\"1\" title=\"Up\" duration=\"200\" rating=\"8\" path=\"D:\\M\\1.mp3\"/>"
			+ "<Track id=\"312\" number=\"2\" disc=\"2\" title=\"Down\" duration=\"100\" rating=\"6\" path=\"D:\\M\\2.mp3\"/></Album>";

	private Context context;
	private MediaServer server;

	@Before
	public void setUp() throws Exception {
		context = RuntimeEnvironment.getApplication();
		server = AppTestSupport.startServer(context, AppTestSupport.library(tmp.getRoot(), LIB));
	}

	@After
	public void tearDown() {
		server.stop();
		MovieData.getInstance().clear();
		MovieGenreData.getInstance().clear();
		SeriesData.getInstance().clear();
		AlbumData.getInstance().clear();
	}

	@Test
	public void movieListGenresDetailAndTrailer() throws Exception {
		List<Movie> movies = load(MovieData.getInstance(), 2);
		assertEquals("11|Alpha|2001|90|6.5|PG", movies.get(0).getId() + "|" + movies.get(0).getName() + "|" + movies.get(0).getYear() + "|"
				+ movies.get(0).getRuntime() + "|" + movies.get(0).getRating() + "|" + movies.get(0).getCertification());
		assertEquals("12|Bravo|1999|120|8.0|R", movies.get(1).getId() + "|" + movies.get(1).getName() + "|" + movies.get(1).getYear() + "|"
				+ movies.get(1).getRuntime() + "|" + movies.get(1).getRating() + "|" + movies.get(1).getCertification());

		List<String> genres = new ArrayList<String>();
		for (MovieGenre g : load(MovieGenreData.getInstance(), 3))
			genres.add(g.getId() + "|" + g.getName() + "|" + g.getCount());
		assertEquals(Arrays.asList("|" + context.getString(R.string.all_genre) + "|0", "1|Drama|2", "2|Comedy|1"), genres);

		Movie m = parse(String.format(context.getString(R.string.movie_info), "11"), new MovieDetailHandler()).movie;
		assertEquals("11|Alpha|2001|90|6.5|PG|Drama, Comedy|English|MKV|Tag|Plot A|true", m.getId() + "|" + m.getName() + "|" + m.getYear()
				+ "|" + m.getRuntime() + "|" + m.getRating() + "|" + m.getCertification() + "|" + m.getGenre() + "|" + m.getLanguage() + "|"
				+ m.getType() + "|" + m.getTagline() + "|" + m.getPlot() + "|" + m.isWatched());
		List<String> persons = new ArrayList<String>();
		for (Person p : m.getActors())
			persons.add("actor " + p.getId() + " " + p.getName() + " " + p.getCount());
		for (Person p : m.getDirectors())
			persons.add("director " + p.getId() + " " + p.getName() + " " + p.getCount());
		assertEquals(Arrays.asList("actor p1 Ann 2", "director p2 Dan 1"), persons);
		List<String> files = new ArrayList<String>();
		for (File f : m.getFiles())
			files.add(f.getId() + " " + f.getPath());
		assertEquals(Arrays.asList("f1 D:\\Movies\\Alpha CD1.mkv", "f2 D:\\Movies\\Alpha CD2.mkv"), files);

		MovieTrailerTask.TrailerHandler trailer = new MovieTrailerTask(context).new TrailerHandler();
		assertEquals("tr11", parse(String.format(context.getString(R.string.movie_trailer), "11"), trailer).youTubeString);
	}

	@Test
	public void seriesListSeriesInfoSeasonAndEpisode() throws Exception {
		Series listed = load(SeriesData.getInstance(), 1).get(0);
		assertEquals("21|Coast|3|false", listed.getId() + "|" + listed.getName() + "|" + listed.getCount() + "|" + listed.isWatched());

		Series series = parse(String.format(context.getString(R.string.series_info), "21"), new SeriesInfoHandler()).getSeries();
		assertEquals("21|Coast|Sea|false", series.getId() + "|" + series.getName() + "|" + series.getPlot() + "|" + series.isWatched());
		List<String> seasons = new ArrayList<String>();
		for (Season s : series.getSeason())
			seasons.add(s.getId() + "|" + s.getSeriesId() + "|" + s.getNumber() + "|" + s.getCount() + "|" + s.isWatched());
		assertEquals(Arrays.asList("211|21|1|1|true", "212|21|2|2|false"), seasons);

		List<String> episodes = new ArrayList<String>();
		for (Episode e : parse(String.format(context.getString(R.string.season_info), "212"), new SeasonDetailHandler()).season.getEpisodes())
			episodes.add(e.getId() + "|" + e.getNumber() + "|" + e.getName() + "|" + e.getPath() + "|" + e.isWatched());
		assertEquals(Arrays.asList("2121|1|Two|D:\\S\\2.mkv|false", "2122|2|Three|D:\\S\\3.mkv|true"), episodes);

		Episode e = parse(String.format(context.getString(R.string.episode_info), "2111"), new EpisodeInfoHandler()).getEpisode();
		assertEquals("2111|Coast|1|1|One|P1|D:\\S\\1.mkv", e.getId() + "|" + e.getSeriesName() + "|" + e.getSeasonNumber() + "|"
				+ e.getNumber() + "|" + e.getName() + "|" + e.getPlot() + "|" + e.getPath());
	}

	@Test
	public void albumListAndAlbumInfo() throws Exception {
		Album a = load(AlbumData.getInstance(), 1).get(0);
		assertEquals("31|Echo|7 Foxes|2010|7.5|2|300|3 Jazz 1", a.getId() + "|" + a.getName() + "|" + a.getArtist().getId() + " "
				+ a.getArtist().getName() + "|" + a.getYear() + "|" + a.getRating() + "|" + a.getCount() + "|" + a.getTotalDuration() + "|"
				+ a.getGenre().getId() + " " + a.getGenre().getName() + " " + a.getGenre().getCount());

		Album info = parse(String.format(context.getString(R.string.album_info), "31"), new AlbumDetailHandler()).album;
		assertEquals("31|Echo|7 Foxes|2010|7.5", info.getId() + "|" + info.getName() + "|" + info.getArtist().getId() + " "
				+ info.getArtist().getName() + "|" + info.getYear() + "|" + info.getRating());
		List<String> tracks = new ArrayList<String>();
		for (Track t : info.getTracks())
			tracks.add(t.getId() + "|" + t.getDisc() + "|" + t.getNumber() + "|" + t.getName() + "|" + t.getDuration() + "|" + t.getRating()
					+ "|" + t.getPath());
		assertEquals(Arrays.asList("311|1|1|Up|200|8.0|D:\\M\\1.mp3", "312|2|2|Down|100|6.0|D:\\M\\2.mp3"), tracks);
	}

	/** A list as the listings load it: the data's own task, from the server. */
	private static <M extends AbstractMedia> List<M> load(final AbstractMediaData<M> data, final int count) throws Exception {
		data.clear();
		data.refresh(RuntimeEnvironment.getApplication(), true);
		AppTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return data.getFilterCount() == count;
			}
		});
		List<M> list = new ArrayList<M>();
		for (int i = 0; i < count; i++)
			list.add(data.getItem(i));
		return list;
	}

	/** A detail as the app reads it: the command to the current server, parsed by the handler. */
	private static <H extends DefaultHandler> H parse(String cmd, H handler) throws Exception {
		InputStream is = Connection.getInputStream(cmd);
		try {
			Xml.parse(is, Xml.Encoding.UTF_8, handler);
		} finally {
			is.close();
		}
		return handler;
	}
}
