/*
 * Hook through which an application fills a Builder with its service registrations.
 */
package vn.com.welrinix.library;

public interface BuilderCallback {
	void builder(Builder builder);
}
