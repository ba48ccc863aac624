// Stand-in for the maker's msh base library, which no registry serves: only what this project calls.
package msh.lib.base.iface;

/**
 * A version number: major, minor and patch.
 */
public interface IVersionInfo {

	int getMajor();

	int getMinor();

	int getPatch();

	/**
	 * The first parts of the version joined by dots: 3 gives "1.4.2", 2 gives "1.4".
	 */
	String toString(int parts);
}
