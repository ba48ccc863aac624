// Stand-in for the maker's msh base library, which no registry serves: only what this project calls.
package msh.lib.ui.panel;

import javax.swing.JPanel;

import msh.lib.base.exceptions.MshException;
import msh.lib.ui.ContentPanelInfo;
import msh.lib.ui.onlinehelp.OnlineHelpUrl;

/**
 * A panel that the host window shows, with the state and the error that the window shows with it.
 */
public abstract class AbstractContentPanel extends JPanel {
	private static final long serialVersionUID = 1L;

	protected ContentPanelInfo contentPanelInfo;

	private MshException exception;

	public abstract String getTitle();

	public abstract void update() throws Exception;

	public abstract OnlineHelpUrl getHelpUrl();

	public abstract void dispose();

	public void setContentPanelInfo(ContentPanelInfo val) {
		this.contentPanelInfo = val;
	}

	public void setContentPanelInfo(ContentPanelInfo val, MshException ex) {
		this.contentPanelInfo = val;
		this.exception = ex;
	}

	public ContentPanelInfo getContentPanelInfo() {
		return contentPanelInfo;
	}

	public MshException getException() {
		return exception;
	}
}
