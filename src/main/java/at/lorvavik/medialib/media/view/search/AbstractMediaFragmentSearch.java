package at.lorvavik.medialib.media.view.search;

import at.lorvavik.medialib.media.AbstractMediaFragment;
import at.lorvavik.medialib.media.data.AbstractMedia;

/**
 * The search page of a listing; subclasses build their own search view.
 */
public abstract class AbstractMediaFragmentSearch<M extends AbstractMedia> extends AbstractMediaFragment<M> {

}
