// Stand-in for the UC game SDK: thrown when a call comes before initSdk was accepted.
package cn.gundam.sdk.shell.exception;

public class AliNotInitException extends Exception {
	private static final long serialVersionUID = 1L;

	public AliNotInitException(String message) {
		super(message);
	}
}
