// Stand-in for the maker's msh base library, which no registry serves: only what this project calls.
package msh.lib.ui;

/**
 * The state of a content panel, as the host window shows it.
 */
public final class ContentPanelInfo {
	private final ContentPanelState state;

	private ContentPanelInfo(ContentPanelState state) {
		this.state = state;
	}

	public static ContentPanelInfo of(ContentPanelState state) {
		return new ContentPanelInfo(state);
	}

	public ContentPanelState getState() {
		return state;
	}
}
