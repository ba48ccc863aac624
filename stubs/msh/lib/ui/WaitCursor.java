// Stand-in for the maker's msh base library, which no registry serves: only what this project calls.
package msh.lib.ui;

import java.awt.Component;
import java.awt.Cursor;

/**
 * Shows the wait cursor over one component until hide() restores its own cursor.
 */
public final class WaitCursor {
	private static Component component;
	private static Cursor previous;

	private WaitCursor() {
	}

	public static synchronized void show(Component target) {
		component = target;
		previous = target.isCursorSet() ? target.getCursor() : null;
		target.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	}

	public static synchronized void hide() {
		if (component != null) {
			component.setCursor(previous);
			component = null;
		}
	}
}
