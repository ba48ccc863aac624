// Stand-in for the maker's msh base library, which no registry serves: only what this project calls.
package msh.lib.base.exceptions;

public class MshException extends Exception {
	private static final long serialVersionUID = 1L;

	public MshException(String message) {
		super(message);
	}

	public MshException(String message, Throwable cause) {
		super(message, cause);
	}
}
