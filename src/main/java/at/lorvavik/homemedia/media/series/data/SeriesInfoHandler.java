/*
 * SAX handler that reads a series-detail document into one Series and its seasons. A Season start
 * tag switches into season mode and begins a new Season. Until the matching end tag, fields go to
 * that season, and the end tag adds it to the series. Outside season mode, fields fill the series
 * itself. Tag names match ignoring case, and getSeries returns the result after parsing.
 */
package at.lorvavik.homemedia.media.series.data;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class SeriesInfoHandler extends DefaultHandler{

	private static final String ONLINE_ID = "OnlineId";
	private static final String SEASON = "Season";
	private static final String PLOT = "Plot";
	private static final String WATCHED = "Watched";
	private static final String TITLE = "Title";
	private static final String COUNT = "Count";
	private static final String SERIES_ID = "SeriesId";
	private static final String NUMBER = "Number";
	
	/**
	 * Decides whether a closing field belongs to the current season or to the series.
	 */
	private boolean isSeason = false;
	
	private String content = "";
	private Series series = new Series();
	private Season season = new Season();
	
	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		content +=new String(ch, start, length);

	}
	
	public Series getSeries() {
		return series;
	}
	
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		if(localName.equalsIgnoreCase(SEASON)) {
			isSeason = true;
			season = new Season();
		}
	}
	
	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		content = content.trim();
		// Plot, OnlineId and Watched occur at both levels, so isSeason alone decides which object
		// receives them.
		if(isSeason) {
			//Season
			if(localName.equalsIgnoreCase(PLOT)) {
				// a season's plot is not kept
			} else if(localName.equalsIgnoreCase(NUMBER)) {
				season.setNumber(parse(content,0));
			} else if(localName.equalsIgnoreCase(COUNT)) {
				season.setCount(parse(content,0));
			} else if(localName.equalsIgnoreCase(ONLINE_ID)) {
				season.setId(content);
			} else if(localName.equalsIgnoreCase(SERIES_ID)) {
				season.setSeriesId(content);
			} else if(localName.equalsIgnoreCase(WATCHED)) {
				season.setWatched(parse(content, false));
			} else if(localName.equalsIgnoreCase(SEASON)) {
				// Leaving season mode here sends any fields that close afterwards back to the
				// series.
				isSeason = false;
				series.addSeason(season);
			}
		} else {
			//Series
			if(localName.equalsIgnoreCase(PLOT)) {
				series.setPlot(content);
			} else if(localName.equalsIgnoreCase(ONLINE_ID)) {
				series.setId(content);
			} else if(localName.equalsIgnoreCase(TITLE)) {
				series.setName(content);
			} else if(localName.equalsIgnoreCase(WATCHED)) {
				series.setWatched(parse(content, false));
			}
		}
		content = "";
	}

	private int parse(String s, int defaultVal) {
		// Empty or non-numeric text yields the default.
		int i = defaultVal;
		try {
			i = Integer.parseInt(s);
		} catch(Exception ex) {
		}
		return i;
	}
	
	/**
	 * Only "true" in any case gives true; empty or other text gives false.
	 */
	private boolean parse(String s, boolean defaultVal) {
		boolean b = false;
		try {
			b = Boolean.parseBoolean(s);
		} catch(Exception ex) {
		}
		return b;
	}
}
