package at.lorvavik.medialib.media.data;

/**
 * A media item with an id and a name, e.g. a movie, an album or a person.
 */
public abstract class AbstractMedia {

	private String id = "";
	private String name = "";

	public AbstractMedia() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return true if the search text matches this item.
	 */
	protected abstract boolean containsText(String text);
}
