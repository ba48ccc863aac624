// Stand-in for the maker's msh base library, which no registry serves: only what this project calls.
package msh.lib.ui.dlg;

import javax.swing.JOptionPane;

import msh.lib.base.iface.IContext;
import msh.lib.base.iface.IUIEnvContext;

/**
 * An error dialog over the application's main frame.
 */
public final class DlgMshException {

	private DlgMshException() {
	}

	public static void showDialog(IContext context, Exception ex) {
		showDialog(context, ex, "An error occurred.");
	}

	public static void showDialog(IContext context, Exception ex, String text) {
		IUIEnvContext env = context.get(IUIEnvContext.class);
		JOptionPane.showMessageDialog(env == null ? null : env.getMainFrame(),
				text + "\n" + ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
	}
}
