// Stand-in for the maker's msh base library, which no registry serves: only what this project calls.
package msh.lib.base.iface;

/**
 * Shows messages to the user.
 */
public interface IUIMessageHandler {

	void showException(Exception ex);

	void showInformationMessage(String message);
}
