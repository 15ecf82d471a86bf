/*
 * A single shared store of series built on the media-data base, which holds the full list all and
 * the shown list filter. Loading runs through the SeriesDataTask that getTask returns. filter and
 * showWatched rebuild the shown list from all. The update and add methods apply the same change to
 * matching entries in both lists. All of them except addEpisodes then notify listeners so the
 * views refresh.
 */
package at.lorvavik.homemedia.media.series.data;

import android.content.Context;

import at.lorvavik.medialib.media.data.AbstractMediaData;
import at.lorvavik.medialib.media.data.AbstractMediaTask;

import java.util.List;

public class SeriesData extends AbstractMediaData<Series>{

	public static final int NAME_SORT = 0; 
	public static final int YEAR_SORT = 1;
	/**
	 * UNWATCHED and WATCHED are the values that showWatched takes.
	 */
	public static final int UNWATCHED = 0;
	public static final int WATCHED = 1;
	
	/**
	 * volatile makes the double-checked locking in getInstance hand other threads a fully built
	 * instance.
	 */
	private static volatile SeriesData singelton;
	
	public static SeriesData getInstance() {
		if(singelton == null) {
			synchronized (SeriesData.class) {
				if(singelton == null) {
					singelton = new SeriesData();
				}
			}
		}
		return singelton;
	}
	
	/**
	 * Rebuilds filter from all. A series whose name does not match is added once if any of its
	 * episodes matches.
	 */
	public void filter(String string) {
		filter.clear();
		for(Series tvShow: all) {
			if(tvShow.containsText(string)) {
				filter.add(tvShow);
			} else {
				for(Season season: tvShow.getSeason()) {
					for(Episode episode: season.getEpisodes()) {
						// The contains check makes sure a series with several matching episodes is
						// added only once.
						if(episode.containsText(string) && !filter.contains(tvShow)) {
							filter.add(tvShow);
						}
					}
				}
			}
		}
		notifyDataSetChanged();
	}
	
	@Override
	protected AbstractMediaTask<Series> getTask(Context context, AbstractMediaData<Series> mediaData, boolean force) {
		return new SeriesDataTask(context, mediaData, force);
	}
	
	public void showWatched(Context context, int val) {
		filter.clear();
		for(Series s: all) {
			// A val of 1 keeps watched series and 0 keeps unwatched ones; any other value leaves
			// filter empty.
			if(val == WATCHED && s.isWatched() || (val == UNWATCHED && !s.isWatched())) {
				filter.add(s);			
			}
		}
		notifyDataSetChanged();
	}

	/**
	 * Returns the season with the given id from all, or null if none matches. filter is updated
	 * too, but listeners are not notified.
	 */
	public Season addEpisodes(String id, List<Episode> episodes) {
		Season result = null;
		for(Series s: all) {
			for(Season season: s.getSeason()) {
				if(season.getId().equals(id)) {
					season.addAll(episodes);
					result = season;
					// break leaves only the season loop, so later series are still searched.
					break;
				}
			}
		}
		for(Series s: filter) {
			for(Season season: s.getSeason()) {
				if(season.getId().equals(id)) {
					season.addAll(episodes);
					break;
				}
			}
		}
		return result;
	}

	/**
	 * Replaces the seasons of the series with the given id in both lists; an unknown id changes
	 * nothing but still notifies listeners.
	 */
	public void updateSeasons(String id, List<Season> list) {
		for(Series s: all) {
			if(s.getId().equals(id)) {
				s.addAll(list);
				break;
			}
		}
		for(Series s: filter) {
			if(s.getId().equals(id)) {
				s.addAll(list);
				break;
			}
		}
		notifyDataSetChanged();
	}

	public void updatePlot(String id, String content) {
		for(Series s: all) {
			if(s.getId().equals(id)) {
				s.setPlot(content);
				break;
			}
		}
		for(Series s: filter) {
			if(s.getId().equals(id)) {
				s.setPlot(content);
				break;
			}
		}
		notifyDataSetChanged();
	}
	
	public void updateSeasonsWatched(String id, boolean watched) {
		for(Series s: all) {
			for(Season season: s.getSeason()) {
				if(season.getId().equals(id)) {
					season.setWatched(watched);				
					break;
				}
			}
		}
		for(Series s: filter) {
			for(Season season: s.getSeason()) {
				if(season.getId().equals(id)) {
					season.setWatched(watched);				
					break;
				}
			}
		}
		notifyDataSetChanged();
	}
	
	/**
	 * Each break ends only the episode loop, so every season of every series is still scanned.
	 */
	public void updateEpisodeWatched(String id, boolean watched) {
		for(Series s: all) {
			for(Season season: s.getSeason()) {
				for(Episode e: season.getEpisodes()) {
					if(e.getId().equals(id)) {
						e.setWatched(watched);
						break;
					}
				}
			}
		}
		for(Series s: filter) {
			for(Season season: s.getSeason()) {
				for(Episode e: season.getEpisodes()) {
					if(e.getId().equals(id)) {
						e.setWatched(watched);
						break;
					}
				}
			}
		}
		notifyDataSetChanged();
	}

	/**
	 * Gives the position within filter, the list on screen, or -1 if the id is not shown.
	 */
	public int getPosition(String id) {
		for(int i=0;i<filter.size();i++) {
			Series s = filter.get(i);
			if(s.getId().equals(id)) {
				return i;
			}
		}
		return -1;
	}
	
}
