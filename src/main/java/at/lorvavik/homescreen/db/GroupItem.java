package at.lorvavik.homescreen.db;

/**
 * A group of the global list. The id is the index in R.array.home_categories and matches
 * HomeItem.getCatId().
 */
public class GroupItem {

	private int id;
	private String title;

	public GroupItem(int id, String title) {
		this.id = id;
		this.title = title;
	}

	public int getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}
}
