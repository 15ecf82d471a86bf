/*
 * SAX handler that fills a single Episode from an episode-info document; the caller parses with it
 * and then reads getEpisode. Text from characters builds up in content until an end tag. There it
 * is trimmed and stored according to the element name, matched ignoring case, and then cleared.
 * Number and Season go through parse, and the other stored tags keep their text as is.
 */
package at.lorvavik.homemedia.media.series.data;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class EpisodeInfoHandler extends DefaultHandler{

	private static final String TITLE = "Title";
	private static final String NUMBER = "Number";
	private static final String PATH = "Path";
	private static final String ONLINE_ID = "OnlineId";
	private static final String WATCHED = "Watched";
	private static final String PLOT = "Plot";
	private static final String SEASON = "Season";
	private static final String SERIES = "Series";
	private static final String SERIES_ID = "SeriesId";
	
	private String content = "";
	/**
	 * Each handler holds one Episode, so parsing twice with the same handler writes into the same
	 * object.
	 */
	private Episode episode = new Episode();
	
	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		// SAX may split one element's text over several calls, so the pieces are appended rather
		// than replaced.
		content +=new String(ch, start, length);
	}
	
	public Episode getEpisode() {
		return episode;
	}
	
	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		content = content.trim();
		if(localName.equalsIgnoreCase(NUMBER)) {
			episode.setNumber(parse(content,0));
		} else if(localName.equalsIgnoreCase(ONLINE_ID)) {
			episode.setId(content);
		} else if(localName.equalsIgnoreCase(PATH)) {
			episode.setPath(content);
		} else if(localName.equalsIgnoreCase(PLOT)) {
			episode.setPlot(content);
		} else if(localName.equalsIgnoreCase(SEASON)) {
			episode.setSeasonNumber(parse(content,0));
		} else if(localName.equalsIgnoreCase(SERIES)) {
			episode.setSeriesName(content);
		} else if(localName.equalsIgnoreCase(SERIES_ID)) {
		} else if(localName.equalsIgnoreCase(TITLE)) {
			episode.setName(content);
		} else if(localName.equalsIgnoreCase(WATCHED)) {
		}
		// Clearing after every end tag, whether its name matched or not, keeps one element's text
		// from running into the next field.
		content = "";
	}
	
	/**
	 * Empty or non-numeric text yields the default, so Number and Season read as 0 when unparsable.
	 */
	private int parse(String s, int defaultVal) {
		int i = defaultVal;
		try {
			i = Integer.parseInt(s);
		} catch(Exception ex) {
		}
		return i;
	}
}
