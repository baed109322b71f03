/*
 * Unchecked exception for database-context errors, built from a message, a cause, or both, so
 * callers need not declare it.
 */
package vn.com.welrinix.library;

public class DbContextException extends RuntimeException {

	private static final long serialVersionUID = -6869561600602042585L;

	public DbContextException(String message) {
		super(message);
	}

	public DbContextException(Throwable cause) {
		super(cause);
	}

	public DbContextException(String message, Throwable cause) {
		super(message, cause);
	}

	
	
}
