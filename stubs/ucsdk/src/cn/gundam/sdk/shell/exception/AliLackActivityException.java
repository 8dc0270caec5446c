// Stand-in for the UC game SDK: thrown when a call gets no Activity.
package cn.gundam.sdk.shell.exception;

public class AliLackActivityException extends Exception {
	private static final long serialVersionUID = 1L;

	public AliLackActivityException(String message) {
		super(message);
	}
}
