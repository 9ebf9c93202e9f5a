package app.cache.core;

import java.io.File;

/**
 * CacheParams - Caching Class
 */
public class CacheParams {
	/**
	 * These fields are set only by the constructor and have no setters, so an instance never
	 * changes.
	 */
	private long size;
	private int version;
	private File directory;

	/**
	 * Constructor
	 * 
	 * @param version
	 *            Cache Version
	 * @param size
	 *            Cache Size
	 * @param directory
	 *            Cache Directory
	 */
	public CacheParams(int version, long size, File directory) {
		// Values are stored as given, with no range or null checks.
		this.size = size;
		this.version = version;
		this.directory = directory;
	}

	/**
	 * Get Size
	 * 
	 * @return Cache Size
	 */
	public long getSize() {
		return size;
	}

	/**
	 * Get Version
	 * 
	 * @return Cache Version
	 */
	public int getVersion() {
		return version;
	}

	public File getDirectory() {
		return directory;
	}
}
