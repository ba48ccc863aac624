// Stand-in for the maker's msh base library, which no registry serves: only what this project calls.
package msh.lib.ui.onlinehelp;

/**
 * The pages of the online help that panels link to.
 */
public enum OnlineHelpUrl {
	LICENSE_PANEL
}
