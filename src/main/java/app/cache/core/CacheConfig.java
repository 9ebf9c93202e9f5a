package app.cache.core;

import java.util.concurrent.ExecutorService;

/**
 * CacheConfig - Configuration passed to CacheManager.init, created through the Builder.
 */
public class CacheConfig {

	/**
	 * Fields are assigned only in the constructor, so a config does not change after build.
	 */
	private KeyGenerator keyGenerator;   			//  Used to construct key and file names
	private ExecutorService executor;     			//  Execution threads
	private RequestFactory requestFactory;  		//  Factory to create request objects
	private BitmapCache bitmapCache;        		//  Bitmap cache
	private ByteArrayCache byteCache;       		//  Byte array cache
	private DiskCache diskCache;             		//  Disk cache implementation
	private CacheParams params;             		//  Cache parameters (dir, size and version)

	/** 
	 * Sets Cache Options
	 * @param builder
	 * Cache Builder Class 
	 */
	CacheConfig(Builder builder) {
		// The builder's references are copied at build time, so later setter calls on the builder
		// leave this config unchanged.
		this.keyGenerator = builder.keyGenerator;
		this.executor = builder.executor;
		this.requestFactory = builder.requestFactory;
		this.bitmapCache = builder.bitmapCache;
		this.byteCache = builder.byteCache;
		this.diskCache = builder.diskCache;
		this.params = builder.params;
		CacheOptions options = builder.options; 
	}

	/**
	 * Get the current key generator
	 */
	public KeyGenerator getKeyGenerator() {
		return keyGenerator;
	}

	/**
	 * Return the executor
	 */
	public ExecutorService getExecutor() {
		return executor;
	}

	/**
	 * Returns the disk cache.
	 */
	public DiskCache getDiskCache() {
		return diskCache;
	}

	/**
	 * Returns the bitmap cache.
	 */
	public BitmapCache getBitmapCache() {
		return bitmapCache;
	}

	/**
	 * Returns the request factory
	 */
	public RequestFactory getRequestFactory() {
		return requestFactory;
	}

	public CacheParams getParams() {
		return params;
	}

	/**
	 * Returns the byte cache
	 */
	public ByteArrayCache getByteCache() {
		return byteCache;
	}

	/**
	 * Only the executor and the request factory can be set, so the other fields keep their null
	 * defaults in a built config.
	 */
	public static class Builder {
		private KeyGenerator keyGenerator;   			//  Used to construct key and file names
		private ExecutorService executor;     			//  Execution threads
		private RequestFactory requestFactory;  		//  Factory to create request objects
		private BitmapCache bitmapCache;        		//  Bitmap cache
		private ByteArrayCache byteCache;       		//  Byte array cache
		private DiskCache diskCache;             		//  Disk cache implementation
		private CacheParams params;             		//  Cache parameters (dir, size and version)
		private CacheOptions options;

		/**
		 * Set the Executor
		 *
		 * @param executor
		 *            Executor Service
		 * @return Cache Builder
		 */
		public Builder setExecutor(ExecutorService executor) {
			// There is no null check, so passing null clears an executor set earlier.
			this.executor = executor;
			return this;
		}

		/**
		 * Set New Request Factory
		 *
		 * @param requestFactory
		 *            Request Factory
		 * @return Cache Builder
		 */
		public Builder setRequestFactory(RequestFactory requestFactory) {
			// There is no null check, so passing null clears a factory set earlier.
			this.requestFactory = requestFactory;
			return this;
		}

		/**
		 * Build the Cache Object
		 *
		 * @return Cache Object
		 */
		public CacheConfig build() {
			// Each call creates a new config, so several configs from one builder share the same
			// object references.
			return new CacheConfig(this);
		}

	}
}
