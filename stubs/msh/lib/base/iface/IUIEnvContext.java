// Stand-in for the maker's msh base library, which no registry serves: only what this project calls.
package msh.lib.base.iface;

import javax.swing.JFrame;

/**
 * What the host application tells its panels about itself.
 */
public interface IUIEnvContext {

	JFrame getMainFrame();

	String getAppID();

	IVersionInfo getAppVersion();
}
