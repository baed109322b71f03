package vn.com.welrinix.library;

/**
 * Unchecked, so callers need not declare it; holds a message, a cause or both.
 */
public class NotSupportedException extends RuntimeException {

	private static final long serialVersionUID = 7981700819317130584L;

	public NotSupportedException(String message) {
		super(message);
	}

	public NotSupportedException(Throwable cause) {
		super(cause);
	}

	public NotSupportedException(String message, Throwable cause) {
		super(message, cause);
	}

	
	
}
