package msh.app.lib.ui.commands;

/**
 * Tells the host window whether a content panel is loading data.
 */
public class CmdLoading {
	private final boolean loading;

	public CmdLoading(boolean loading) {
		this.loading = loading;
	}

	public boolean isLoading() {
		return loading;
	}
}
