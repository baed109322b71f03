package vn.com.welrinix.library.data;

/**
 * Per-row callback of DbContext.insert(List, Action): item is the inserted row, index its position.
 */
public interface Action<T> {
	public void run(T item, int index);
}
