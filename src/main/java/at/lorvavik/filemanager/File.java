package at.lorvavik.filemanager;

/**
 * A file on the server: its name and its full (server side) path.
 */
public class File {

	private String name;
	private String path;

	public File(String name, String path, boolean isDirectory) {
		this.name = name;
		this.path = path;
	}

	public String getName() {
		return name;
	}

	public String getPath() {
		return path;
	}
}
