/*
 * Matches the filter text against the artist name as a case-sensitive substring.
 */
package at.lorvavik.homemedia.media.music.data;

import at.lorvavik.medialib.media.data.AbstractMedia;

public class Artist extends AbstractMedia {

    @Override
    protected boolean containsText(String s) {
        return getName().contains(s);

    }

}
