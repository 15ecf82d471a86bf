/*
 * Detail page for one movie. The base class drives loading: loadCache reads the movie from the
 * local database, and loadData starts MovieDetailTask. That task fetches the movie XML from the
 * server, parses it with MovieDetailHandler, saves it to the database and MovieData, and passes it
 * to refresh on completion. refresh(Movie) fills the text fields, rating, actor and director rows,
 * cover image, buttons and watched box, but only after onCreateView has bound the views and set
 * INIT. The options menu acts on this page's movie id.
 */
package at.lorvavik.homemedia.media.movie.view.detail;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import at.lorvavik.connection.Connection;
import at.lorvavik.connection.IConnection;
import at.lorvavik.dialog.util.MyAsyncTask;
import at.lorvavik.homemedia.media.movie.MovieContextUtil;
import at.lorvavik.homemedia.media.movie.MovieDetailHandler;
import at.lorvavik.homemedia.media.movie.data.Movie;
import at.lorvavik.homemedia.media.movie.data.MovieData;
import at.lorvavik.homemedia.media.movie.data.Person;
import at.lorvavik.homemedia.media.movie.data.db.MovieDBAdapter;
import at.lorvavik.homemedia.media.movie.data.db.MovieTable;
import at.lorvavik.imdb.IMDb;
import at.lorvavik.medialib.ImageFetcherUtil;
import at.lorvavik.medialib.media.MediaUtil;
import at.lorvavik.medialib.media.view.detail.AbstractMediaDetailFragment;

import lorvavik.homemedia.lite.R;

import com.actionbarsherlock.view.MenuItem;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class MovieDetailFragment extends AbstractMediaDetailFragment<Movie> {

	/**
	 * Static, so all detail fragments share one adapter, created lazily with the application's
	 * Context.
	 */
	static MovieDBAdapter	dbAdapter;

	/**
	 * Guards refresh(Movie). A result that arrives before onCreateView would otherwise touch view
	 * fields that are still null.
	 */
	private boolean			INIT			= false;

	public TextView			runtime, tv, plot, year, certification, genre, tagline, language, type;
	public ImageView		iv;
	private ViewGroup		ratingBox, directorBox, actorBox;
	public Button			buttonPlay, buttonStream, buttonTrailer;
	private View			actorMainBox, directorMainBox;
	private CheckBox		watchedCheckBox;

	public static MovieDetailFragment newInstance(String id) {
		MovieDetailFragment f = new MovieDetailFragment();
		f.setArguments(getArgs(id));
		return f;
	}

	public MovieDBAdapter getDBAdapter() {
		if (dbAdapter == null) {
			// Created from the application Context, which outlives any single activity, because
			// the adapter is shared by every instance.
			dbAdapter = new MovieDBAdapter(getActivity().getApplicationContext());
		}
		return dbAdapter;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The base result is discarded; this fragment returns its own inflated layout.
		super.onCreateView(inflater, container, savedInstanceState);
		ViewGroup root = (ViewGroup) inflater.inflate(R.layout.movie_detail, container, false);

		tv = (TextView) root.findViewById(at.lorvavik.winput.R.id.title);
		plot = (TextView) root.findViewById(R.id.plot);
		tagline = (TextView) root.findViewById(R.id.tagline);
		year = (TextView) root.findViewById(R.id.textSmall);
		certification = (TextView) root.findViewById(R.id.textSmall2);
		runtime = (TextView) root.findViewById(at.lorvavik.winput.R.id.text);
		language = (TextView) root.findViewById(R.id.language);
		genre = (TextView) root.findViewById(R.id.subTitle);
		type = (TextView) root.findViewById(R.id.type);
		iv = (ImageView) root.findViewById(R.id.image);
		ratingBox = (ViewGroup) root.findViewById(R.id.ratingBox);
		directorBox = (ViewGroup) root.findViewById(R.id.directorBox);
		actorBox = (ViewGroup) root.findViewById(R.id.actorBox);
		buttonPlay = (Button) root.findViewById(R.id.button_play);
		buttonTrailer = (Button) root.findViewById(R.id.button_trailer);
		actorMainBox = root.findViewById(R.id.actorMainBox);
		directorMainBox = root.findViewById(R.id.directorMainBox);
		watchedCheckBox = (CheckBox) root.findViewById(R.id.checkBoxWatched);

		// Set only after every view field is bound, so the refresh that follows can fill them.
		INIT = true;
		refresh(getMediaId());

		return root;
	}

	@Override
	protected Movie loadCache(String id) {
		return getDBAdapter().getMovie(id);
	}

	@Override
	protected void loadData(String id) {
		new MovieDetailTask(getActivity()).executeSafe(id);
	}

	@Override
	public void refresh(final Movie movie) {
		// A null movie or a null or empty id, such as a failed fetch, leaves the page unchanged.
		if (movie == null || movie.getId() == null || movie.getId().equals("")) {
			return;
		}
		try {
			if (INIT) {
				buttonPlay.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						MovieContextUtil.startMovie(v.getContext(), movie.getId());
					}
				});
				buttonTrailer.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						MovieContextUtil.startTrailer(v.getContext(), movie.getId());
					}
				});
				// The listener is detached before setChecked, so showing the stored state does not
				// call setWatched. It is re-attached afterwards for user changes only.
				watchedCheckBox.setOnCheckedChangeListener(null);
				watchedCheckBox.setChecked(movie.isWatched());
				watchedCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton b, boolean checked) {
						b.setChecked(checked);
						MovieContextUtil.setWatched(movie.getId(), b, checked);
					}
				});
				Log.d("FRAG", movie.getName() + ": " + movie.getDirectors().size());

				tv.setText(movie.getName());
				plot.setText(movie.getPlot());
				tagline.setText(movie.getTagline());
				year.setText(String.valueOf(movie.getYear()));
				runtime.setText(movie.getFormattedRuntime());
				certification.setText(movie.getCertification());
				genre.setText(movie.getGenre());
				language.setText(movie.getLanguage());
				type.setText(movie.getType());
				ratingBox.removeAllViews();
				Context context = ratingBox.getContext();
				ratingBox.addView(MediaUtil.generateRatingView(movie.getRating(), 10, context));

				final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				// One listener is shared by all person rows. Down highlights the row. Up calls
				// performClick and then falls through to clear the highlight like cancel does.
				// Returning true consumes every event, so clicks reach the row only through that
				// performClick.
				View.OnTouchListener personTouchListener = new View.OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						switch (event.getAction()) {
						case MotionEvent.ACTION_UP:
							v.performClick();
						case MotionEvent.ACTION_CANCEL:
							v.setBackgroundColor(Color.TRANSPARENT);
							break;
						case MotionEvent.ACTION_DOWN:
							v.setBackgroundColor(v.getContext().getResources().getColor(at.lorvavik.medialib.R.color.highlight));
							break;
						default:
							break;
						}
						return true;
					}
				};
				View ll;
				List<Person> actors = movie.getActors();
				// The rows are cleared before rebuilding, so repeated refreshes do not duplicate
				// them. An empty list hides the whole section instead.
				actorBox.removeAllViews();
				if (actors.size() > 0) {
					actorMainBox.setVisibility(View.VISIBLE);
					for (final Person actor : actors) {
						ll = inflater.inflate(R.layout.person, null);
						((TextView) ll.findViewById(at.lorvavik.winput.R.id.title)).setText(actor.getName());
						ll.setOnTouchListener(personTouchListener);
						ll.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								IMDb.personSearch(v.getContext(), actor.getName());
							}
						});
						actorBox.addView(ll);
					}
				}else {
					actorMainBox.setVisibility(View.GONE);
				}
				List<Person> directors = movie.getDirectors();
				// The directors use the same rebuild-or-hide handling as the actors above.
				directorBox.removeAllViews();
				if (directors.size() > 0) {
					directorMainBox.setVisibility(View.VISIBLE);
					for (final Person director : directors) {
						ll = inflater.inflate(R.layout.person, null);
						((TextView) ll.findViewById(at.lorvavik.winput.R.id.title)).setText(director.getName());
						ll.setOnTouchListener(personTouchListener);
						ll.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								IMDb.personSearch(v.getContext(), director.getName());
							}
						});
						directorBox.addView(ll);
					}
				}else {
					directorMainBox.setVisibility(View.GONE);
				}
				// Same cover URL pattern as the pager tile, taking the movie id as the third
				// argument.
				String url = String.format("http://%s:%s/" + context.getString(R.string.movie_cover), IConnection.getIP(),
						IConnection.getPort(), movie.getId());
				ImageFetcherUtil.loadImage(url, iv);
			}
		} catch (Exception e) {
			Log.d("FRAG", movie.getName() + ": exception");
			e.printStackTrace();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Context context = getActivity();
		String id = getMediaId();
		switch (item.getItemId()) {
		case R.id.menu_imdb:
			// The search uses the title currently shown, which stays empty until refresh has
			// filled it.
			IMDb.movieSearch(context, tv.getText().toString());
			break;
		case at.lorvavik.medialib.R.id.menu_refresh:
			refresh(id);
			break;
		case R.id.menu_trailer:
			MovieContextUtil.startTrailer(context, id);
			break;
		case R.id.menu_pin:
			// Pinning reads the movie fresh from the database by id, not from the views.
			Movie movie = getDBAdapter().getMovie(id);
			MovieContextUtil.pinToHome(context, movie);
			break;
		case R.id.menu_toggle_info:
			MovieContextUtil.toggleServerInfo(id, context);
			break;
		default:
			return super.onOptionsItemSelected(item);
		}
		return true;

	}

	/**
	 * An inner class, so onPostExecute can call this fragment's refresh and doInBackground can use
	 * its shared database adapter.
	 */
	public class MovieDetailTask extends MyAsyncTask<String, Void, Movie> {
		private Context	context;

		public MovieDetailTask(Context context) {
			this.context = context;
		}

		@Override
		protected Movie doInBackground(String... id) {
			InputStream in = null;
			MovieDetailHandler handler = new MovieDetailHandler();
			try {
				// Only the first id passed to executeSafe is used.
				String requestURL = String.format(context.getString(R.string.movie_info), id[0]);
				in = Connection.getInputStream(requestURL);
				Xml.parse(in, Xml.Encoding.UTF_8, handler);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					in.close();
				} catch (Exception e) {
				}
			}
			// A missing or id-less result is returned without saving, and refresh then ignores it.
			if (handler.movie == null || handler.movie.getId() == null || handler.movie.getId().equals("")) {
				return handler.movie;
			}
			List<Movie> list = new ArrayList<Movie>();
			// The single movie is wrapped in a list because addAllMovie takes a list. It is stored
			// with MovieTable.ALL, and MovieData is then updated with the same object.
			list.add(handler.movie);
			getDBAdapter().addAllMovie(list, MovieTable.ALL);
			MovieData.getInstance().update(handler.movie);
			return handler.movie;
		}

		@Override
		protected void onPostExecute(Movie result) {
			// Runs after the fetch and redraws the page when INIT is set and the movie has an id.
			refresh(result);
		}
	}

}
