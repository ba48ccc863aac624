package msh.app.lib.ui.panel.content.userattributes;

import msh.lib.base.iface.IServerDesc;

/**
 * Asks a server for its directory attributes.
 *
 * @param serverDesc the server asked
 */
public record DirectoryAttributesRequest(IServerDesc serverDesc) {

	public static DirectoryAttributesRequest forServer(IServerDesc serverDesc) {
		return new DirectoryAttributesRequest(serverDesc);
	}
}
