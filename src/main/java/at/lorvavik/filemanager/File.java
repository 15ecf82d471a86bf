package at.lorvavik.filemanager;

/**
 * A file on the server: its name and its full (server side) path.
 */
public class File {

	private String name;
	private String path;
	private boolean isDirectory;

	public File(String name, String path, boolean isDirectory) {
		this.name = name;
		this.path = path;
		this.isDirectory = isDirectory;
	}

	public String getName() {
		return name;
	}

	public String getPath() {
		return path;
	}

	public boolean isDirectory() {
		return isDirectory;
	}
}
