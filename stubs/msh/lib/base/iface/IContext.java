// Stand-in for the maker's msh base library, which no registry serves: only what this project calls.
package msh.lib.base.iface;

/**
 * Holds the objects an application shares, each under its type.
 */
public interface IContext {

	<T> T get(Class<T> type);

	<T> T getAs(Class<T> type);
}
