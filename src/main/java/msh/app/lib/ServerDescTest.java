package msh.app.lib;

import msh.lib.base.iface.IServerDesc;

/**
 * The description of a test server.
 */
public class ServerDescTest implements IServerDesc {
}
