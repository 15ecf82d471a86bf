package at.lorvavik.medialib.media.data;

/**
 * Told on the UI thread when the data of an AbstractMediaData changed.
 */
public interface IMediaDataChangedListener<T> {

	void onMediaDataChanged();
}
