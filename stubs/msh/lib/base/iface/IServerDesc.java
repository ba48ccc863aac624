// Stand-in for the maker's msh base library, which no registry serves: only what this project calls.
package msh.lib.base.iface;

/**
 * Describes a server that the application manages.
 */
public interface IServerDesc {
}
