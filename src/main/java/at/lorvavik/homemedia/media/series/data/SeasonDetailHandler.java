/*
 * SAX handler that builds a Season's episode list from a season-detail document. Child tags fill
 * the current Episode. Each closing Episode tag adds it to season and starts a fresh one. Unlike
 * the other handlers, tag names here must match exactly, case included. Callers read the result
 * from the public season field after parsing.
 */
package at.lorvavik.homemedia.media.series.data;

import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class SeasonDetailHandler extends DefaultHandler {

	private static final String EPISODE = "Episode";
	private static final String TITLE = "Title";
	private static final String NUMBER = "Number";
	private static final String PATH = "Path";
	private static final String ONLINE_ID = "OnlineId";
	private static final String WATCHED = "Watched";
	
	private String content = "";
	public Season season = new Season();
	private Episode episode = new Episode();
	
	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		content +=new String(ch, start, length);	
	}
	
	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		content = content.trim();
		// An episode's fields have to close before its Episode tag does, or they land on the next
		// episode.
		if(localName.equals(EPISODE)) {
			season.addEpisode(episode);
			episode = new Episode();
		} else if(localName.equals(NUMBER)) {
			episode.setNumber(parse(content, 0));
		} else if(localName.equals(ONLINE_ID)) {
			episode.setId(content);
		} else if(localName.equals(PATH)) {
			episode.setPath(content);
		} else if(localName.equals(TITLE)) {
			episode.setName(content);
		} else if(localName.equals(WATCHED)) {
			episode.setWatched(parse(content,false));
		}
		// The text is cleared after every end tag, so text from one element never runs into the
		// next one.
		content = "";
	}
	
	
	private int parse(String s, int defaultVal) {
		int i = defaultVal;
		try {
			i = Integer.parseInt(s);
		} catch(Exception ex) {
		}
		return i;
	}
	
	/**
	 * Boolean.parseBoolean gives true only for "true" in any case; empty or other text gives
	 * false.
	 */
	private boolean parse(String s, boolean defaultVal) {
		boolean b = defaultVal;
		try {
			b = Boolean.parseBoolean(s);
		} catch(Exception ex) {
			
		}
		return b;
	}
	
}
