package app.cache.core;

import java.util.Map;

import app.cache.core.engine.CacheRequest;
import app.cache.core.task.ResultCache;

/**
 * CacheEntry<T>
 *
 * @param <T>
 * Cache Entry Type
 */
public class CacheEntry<T> {
	/**
	 * Fields stay null or false until populate is called.
	 */
	private T data;
	private ResultCache cache;
	private boolean fromCache;
	private String key;
	
	/**
	 * Populate
	 * 
	 * @param r Value request
	 * @param data Cache Entry Type
	 * @param headers Headers (not read)
	 * @param fromCache Not read; the flag is taken from the request
	 * @return Cache Entry
	 */
	public CacheEntry populate(CacheRequest r, T data, Map<String, String> headers, boolean fromCache) {  
		// Set the Instance Variables
		this.data = data;
		r.getUrl();
		// The key comes from the request's getKey, not from its file name.
		this.key = r.getKey();
		r.getFileName();
		r.getValueType();
		this.fromCache = r.isFromCache();
		this.cache = r.getResultCache();
		// Returns this for chaining, and a second call overwrites data, key, cache and fromCache.
		return this;
	}
	
	/**
	 * Get Data
	 * 
	 * @return Cache Entry Data
	 */
	public T getData() {
		return this.data;
	}
	
	/**
	 * Get Cache
	 * 
	 * @return Cache taken from the request
	 */
	public ResultCache getCache() {
		return this.cache;
	}

	/**
	 * Determine if this object is from cache
	 */
	public boolean isFromCache() {
		return this.fromCache;
	}

	/**
	 * Key taken from the request.
	 */
	public String getKey() {
		return this.key;
	}
}
