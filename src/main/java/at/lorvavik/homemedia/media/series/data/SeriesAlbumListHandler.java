/*
 * SAX handler that turns the full series-list document into Series objects with their count, id,
 * title and watched flag. Field tags fill the current Series. A closing Series tag appends it to
 * the list and starts a new one. Tag names match ignoring case, and getSeries returns the
 * collected list after parsing.
 */
package at.lorvavik.homemedia.media.series.data;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class SeriesAlbumListHandler extends DefaultHandler{
	
	private static final String COUNT = "Count";
	private static final String ONLINE_ID = "OnlineId";
	private static final String SERIES ="Series";
	private static final String TITLE = "Title";
	private static final String WATCHED = "Watched";
	
	private String content = "";
	private Series series = new Series();
	private List<Series> list = new ArrayList<Series>();
	
	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		content +=new String(ch, start, length);	
	}
	
	public List<Series> getSeries() {
		return this.list;
	}
	
	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		content = content.trim();
		if(localName.equalsIgnoreCase(COUNT)) {
			series.setCount(parse(content,0));
		} else if(localName.equalsIgnoreCase(ONLINE_ID)) {
			series.setId(content);
		} else if(localName.equalsIgnoreCase(TITLE)) {
			series.setName(content);
		} else if(localName.equalsIgnoreCase(WATCHED)) {
			series.setWatched(parse(content,false));
		} else if(localName.equalsIgnoreCase(SERIES)) {
			// A series' fields have to close before its Series tag does, or they land on the next
			// one.
			list.add(series);
			series = new Series();
		}
		// The text is cleared after every end tag, so one element's text does not run into the
		// next.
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
