package app.cache.core;

import app.cache.core.task.Task;
import app.cache.core.task.TaskParams;

/**
 * RequestFactory
 * 
 * Factory interface that creates a task from its parameters.
 */
public interface RequestFactory<T> {
	/**
	 * CacheConfig holds this as a raw type, so T goes unchecked there.
	 */
	Task<T> load(TaskParams params);
}
