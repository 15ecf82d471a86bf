/*
 * Base media type that adds a context-dependent poster image URL.
 */
package lorvavik.homemedia.lite;

import android.content.Context;

import at.lorvavik.medialib.media.data.AbstractMedia;

public abstract class AbstractHomeMedia extends AbstractMedia  {
	
	public abstract String getPosterURL(Context context);

}
