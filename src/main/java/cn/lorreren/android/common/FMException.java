/*
 * Unchecked exception that carries an optional message and nothing else.
 */
package cn.lorreren.android.common;

public class FMException extends RuntimeException {

	public FMException() {
		super();
	}

	public FMException(String message) {
		super(message);
	}
}
