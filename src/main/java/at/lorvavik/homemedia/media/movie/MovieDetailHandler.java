/*
 * SAX handler that builds one Movie from a movie detail XML response, together with its File
 * entries and its actor and director Person entries. Element text is gathered in content across
 * characters callbacks and applied when the matching end tag arrives, then cleared. Flags set by
 * the Actors, Directors and Files start tags, and cleared by their end tags, decide where nested
 * Person and Id elements belong. Callers read the public movie field after parsing, and it keeps
 * whatever was filled in even if parsing stops early.
 */
package at.lorvavik.homemedia.media.movie;

import at.lorvavik.homemedia.media.movie.data.File;
import at.lorvavik.homemedia.media.movie.data.Movie;
import at.lorvavik.homemedia.media.movie.data.Person;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class MovieDetailHandler extends DefaultHandler {
    private static final String FILE = "File";
    private static final String FILES = "Files";
    private static final String ID = "Id";
    private static final String COUNT = "Count";
    private static final String PATH = "Path";
    private static final String LANGUAGE = "Language";
    private static final String RUNTIME = "Runtime";
    private static final String RATING = "Rating";
    private static final String ACTORS = "Actors";
    private static final String DIRECTORS = "Directors";
    private static final String GENRE = "Genre";
    private static final String PERSON = "Person";
    private static final String TITLE = "Title";
    private static final String NAME = "Name";
    private static final String PLOT = "Plot";
    private static final String TAGLINE = "Tagline";
    private static final String YEAR = "Year";
    private static final String WATCHED = "Watched";
    private static final String TYPE = "Type";
    private static final String CERTIFICATION = "Certification";
    /**
     * Holds the text collected since the last end tag. It is not cleared on start tags, so
     * whitespace before a child's start tag is carried into the child's text and then removed by
     * the trim in endElement.
     */
    private String content = "";
    private boolean isActors = false;
    private boolean isDirectors = false;
    private boolean isFiles = false;
    /**
     * Holds the result; it is public so the download and play tasks can read it after Xml.parse
     * returns.
     */
    public Movie movie = new Movie();
    /**
     * The file being filled. The File end tag adds it to movie and replaces it with a new object,
     * so each File element yields its own instance.
     */
    public File file = new File();

    @Override
    public void startElement(String uri, String localName, String qName,
                             Attributes attributes) throws SAXException {
        if (localName.equals(ACTORS)) {
            isActors = true;
        } else if (localName.equals(DIRECTORS)) {
            isDirectors = true;
        } else if (localName.equals(FILES)) {
            isFiles = true;
        }

        // Person data comes from attributes, not from child text. A Person outside Actors and
        // Directors is built but added nowhere.
        if (localName.equals(PERSON)) {
            int count = -1;
            try {
                // A missing or non-numeric Count leaves -1, because parseInt throws on null and on
                // text such as "n/a".
                count = Integer.parseInt(attributes.getValue(COUNT));
            } catch (Exception e) {
            }

            String id = "";
            try {
                id = attributes.getValue(ID);
                if (id == null) {
                    id = "";
                }
            } catch (Exception e) {
            }
            // Name stays null when the attribute is absent; only Id is turned into an empty
            // string.
            String name = attributes.getValue(NAME);

            Person p = new Person(id, name, count);
            if (isActors) {
                movie.addActor(p);
            } else if (isDirectors) {
                movie.addDirector(p);
            }
        }
    }

    @Override
    public void characters(char[] ch, int start, int length)
            throws SAXException {
        // SAX may deliver one element's text in several chunks, so each chunk is appended rather
        // than assigned.
        content += new String(ch, start, length);
    }

    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException {
        content = content.trim();
        if (localName.equals(CERTIFICATION)) {
            movie.setCertification(content);
        } else if (localName.equals(GENRE)) {
            movie.setGenre(content);
        } else if (localName.equals(ID)) {
            // Inside Files an Id belongs to the current file; anywhere else it sets the movie's
            // id.
            if (isFiles) {
                file.setId(content);
            } else {
                movie.setId(content);
            }
        } else if (localName.equals(PATH)) {
            file.setPath(content);
        } else if (localName.equals(LANGUAGE)) {
            movie.setLanguage(content);
        } else if (localName.equals(PLOT)) {
            movie.setPlot(content);
        } else if (localName.equals(RATING)) {
            // Values that cannot be parsed fall back to defaults: Rating 5, Runtime 0, Year 1900.
            // Example: "7.8" gives 7.8f, "" gives 5f, and "2010" for Year gives 2010.
            movie.setRating(parse(content, 5f));
        } else if (localName.equals(RUNTIME)) {
            movie.setRuntime(parse(content, 0));
        } else if (localName.equals(TAGLINE)) {
            movie.setTagline(content);
        } else if (localName.equals(TITLE)) {
            // The movie's display name comes from the Title element; the word Name is read only as
            // a Person attribute.
            movie.setName(content);
        } else if (localName.equals(TYPE)) {
            movie.setType(content);
        } else if (localName.equals(WATCHED)) {
            // Watched becomes true only for "true" in any case; Boolean.parseBoolean returns false
            // for any other text, including empty.
            movie.setWatched(parse(content, false));
        } else if (localName.equals(YEAR)) {
            movie.setYear(parse(content, 1900));
        } else if (localName.equals(FILE)) {
            movie.addFile(file);
            file = new File();
        }

        // The container flags are cleared after the field dispatch above, so an Id inside Files is
        // routed to the file right up to the Files end tag.
        if (localName.equals(ACTORS)) {
            isActors = false;
        } else if (localName.equals(DIRECTORS)) {
            isDirectors = false;
        } else if (localName.equals(FILES)) {
            isFiles = false;
        }

        // Clearing here means a parent's end tag sees only the text that follows its last child.
        content = "";

    }

    /**
     * Each parse overload returns the parsed value, or the given default if parsing throws.
     */
    private int parse(String s, int defaultVal) {
        try {
            defaultVal = Integer.parseInt(s);
        } catch (Exception e) {
        }
        return defaultVal;
    }

    private float parse(String s, float defaultVal) {
        try {
            defaultVal = Float.parseFloat(s);
        } catch (Exception e) {
        }
        return defaultVal;
    }

    private boolean parse(String s, boolean defaultVal) {
        try {
            defaultVal = Boolean.parseBoolean(s);
        } catch (Exception e) {
        }
        return defaultVal;
    }
}
