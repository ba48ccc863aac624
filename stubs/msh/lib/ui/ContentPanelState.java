// Stand-in for the maker's msh base library, which no registry serves: only what this project calls.
package msh.lib.ui;

public enum ContentPanelState {
	NORMAL,
	RECEIVING_DATA,
	ERROR
}
