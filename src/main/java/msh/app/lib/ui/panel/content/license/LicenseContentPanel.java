/*
 * Shows the license of one server in a Swing panel and lets the user replace it, either from a key
 * file or by requesting a key through LicenseRequestService. The constructor builds a fixed layout
 * of caption and value rows and registers the panel with the DataDispatcher, which dispose undoes.
 * A LicenseFromServerResponse fills the value labels through the private update, which first
 * resets every row to N/A. A LicenseKeySaveRequest result only changes the panel state. Both
 * buttons end by sending a LicenseKeySaveRequest through the DataDispatcher, and each call to
 * setContentPanelInfo also sends a CmdLoading command.
 */
package msh.app.lib.ui.panel.content.license;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.FormatStyle;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Optional;

import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.border.MatteBorder;
import javax.swing.filechooser.FileNameExtensionFilter;

import msh.app.lib.ServerDescTest;
import msh.app.lib.license.LicenseRequest;
import msh.app.lib.license.LicenseRequestService;
import msh.app.lib.license.LicenseResponse;
import msh.app.lib.license.LicenseStats;
import msh.app.lib.license.LicenseTarget;
import msh.app.lib.license.LicenseTargetType;
import msh.app.lib.license.LicenseType;
import msh.app.lib.license.iface.ILicense;
import msh.app.lib.license.iface.ILicenseValid;
import msh.app.lib.ui.commands.CmdLoading;
import msh.app.lib.ui.panel.content.events.LicenseKeySaveRequest;
import msh.app.lib.ui.panel.content.userattributes.DirectoryAttributesRequest;
import msh.app.lib.userattributes.DomainAttributes;
import msh.app.lib.userattributes.DomainAttributesList;
import msh.app.lib.userattributes.GroupAttributesList;
import msh.app.lib.userattributes.UsersAttributesList;
import msh.lib.base.dispatcher.CommandsDispatcher;
import msh.lib.base.exceptions.MshException;
import msh.lib.base.helpers.DateHelper;
import msh.lib.base.iface.IContext;
import msh.lib.base.iface.IServerDesc;
import msh.lib.base.iface.IUIEnvContext;
import msh.lib.base.iface.IUIMessageHandler;
import msh.lib.base.iface.IVersionInfo;
import msh.lib.ui.ContentPanelInfo;
import msh.lib.ui.ContentPanelState;
import msh.lib.ui.WaitCursor;
import msh.lib.ui.dlg.DlgMshException;
import msh.lib.ui.onlinehelp.OnlineHelpUrl;
import msh.lib.ui.panel.AbstractContentPanel;
import msh.lib.ui.panel.datareq.DataDispatcher;

/**
 * The license field holds only what setLicense last received; responses from the server refresh
 * the labels without replacing it, so the Get license key request reports the type and licensee
 * given to setLicense.
 */
public class LicenseContentPanel extends AbstractContentPanel {
	private static final long serialVersionUID = -1254664891389909887L;

	/**
	 * Target server.
	 */
	private final IServerDesc serverDesc;
	
	/**
	 * License Id.
	 */
	private final String licenseId;
	
	/**
	 * License.
	 */
	private ILicense license;
	
	/**
	 * Context.
	 */
	private IContext context;

	/**
	 * Value labels of the detail rows; each starts as a single space and is reset to N/A by
	 * setNotApplicableToLabels before new values are written.
	 */
	private JLabel wndLabelExpiryDate;
	private JLabel wndLabelLicenseType;
	private JLabel wndLabelLicensedPer;
	
	/**
	 * Information about license. Will show information about valid/expired license.
	 */
	private JLabel wndLabelLicenseValidInfo;
	
	/**
	 * License id.
	 */
	private JTextField wndLabelLicenseId;
	
	/**
	 * wndLabelRegisteredBy shows the licensee and wndLabelVersionLimit the version bound;
	 * wndLabelLicenseTypeAdditonalInfo sits beside the type value in the Type row.
	 */
	private JLabel wndLabelRegisteredBy;
	private JLabel wndLabelVersionLimit;
	private JLabel wndLabelLicenseTypeAdditonalInfo;

	/**
	 * Both buttons live in panelButtons; Enter license key is disabled for ServerDescTest targets.
	 */
	private JButton wndButtonEnterLicense;
	private JButton wndButtonGetLicense;

	/**
	 * Copies the license id to the clipboard on click.
	 */
	private final class CopyLicenseIdMouseAdapter extends MouseAdapter {
		@Override
		public void mouseClicked(MouseEvent ev) {
			try {
				// The StringSelection serves as both the clipboard content and its owner, so no
				// separate ClipboardOwner is needed.
				StringSelection selection = new StringSelection(wndLabelLicenseId.getText());
				Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
				clipboard.setContents(selection, selection);
			} catch (Exception ex) {
				DlgMshException.showDialog(context, ex, "Failed to copy server token to clipboard.");
			}
		}
	}

	/**
	 * Builds the whole component tree and registers with the DataDispatcher; values stay blank
	 * until update or setLicense supplies a license. context, desc and licenseId are stored as
	 * given, with no null checks.
	 */
	public LicenseContentPanel(IContext context, 
			IServerDesc desc,
			String licenseId) {
		this.context = context;
		this.serverDesc = desc;
		this.licenseId = licenseId;
		
		setBackground(Color.WHITE);
		
		JLabel lblSpacer = new JLabel("");
		
		// Section header strip with a light grey bottom line; panelManageLicense below uses the
		// same style.
		JPanel panelLicenseDetails = new JPanel();
		panelLicenseDetails.setBorder(new MatteBorder(0, 0, 1, 0, Color.LIGHT_GRAY));
		panelLicenseDetails.setBackground(new Color(240, 240, 240));
		
		JPanel panelDetailRows = new JPanel();
		panelDetailRows.setOpaque(false);
		
		// panelFiller is an empty transparent block whose layout asks for a preferred size of 430
		// by 107, reserving space under the buttons.
		JPanel panelFiller = new JPanel();
		panelFiller.setOpaque(false);
		GroupLayout groupLayoutFiller = new GroupLayout(panelFiller);
		groupLayoutFiller.setHorizontalGroup(groupLayoutFiller.createParallelGroup(Alignment.LEADING)
				.addGap(0, 430, Short.MAX_VALUE));
		groupLayoutFiller.setVerticalGroup(groupLayoutFiller.createParallelGroup(Alignment.LEADING)
				.addGap(0, 107, Short.MAX_VALUE));
		panelFiller.setLayout(groupLayoutFiller);
		
		JPanel panelManageLicense = new JPanel();
		panelManageLicense.setBorder(new MatteBorder(0, 0, 1, 0, Color.LIGHT_GRAY));
		panelManageLicense.setBackground(new Color(240, 240, 240));
		panelManageLicense.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 2));
		
		JLabel lblManageLicense = new JLabel("Manage License");
		lblManageLicense.setForeground(Color.DARK_GRAY);
		lblManageLicense.setFont(new Font("Dialog", Font.BOLD, 12));
		panelManageLicense.add(lblManageLicense);
		
		JPanel panelButtons = new JPanel();
		panelButtons.setOpaque(false);
		
		// A new JPanel already has a FlowLayout, so the cast is safe and only its alignment
		// changes; each detail row below repeats this pattern.
		FlowLayout flowLayoutButtons = (FlowLayout) panelButtons.getLayout();
		flowLayoutButtons.setAlignment(FlowLayout.LEFT);
		// Every section spans the width minus container gaps; the detail rows are indented by 22
		// pixels and the buttons by 183. A minimum width of 1 on each component lets the panel
		// shrink horizontally.
		GroupLayout groupLayout = new GroupLayout(this);
		groupLayout.setHorizontalGroup(
				groupLayout.createParallelGroup(Alignment.TRAILING)
						.addComponent(lblSpacer, GroupLayout.DEFAULT_SIZE, 1, Short.MAX_VALUE)
						.addGroup(groupLayout.createSequentialGroup()
								.addGroup(groupLayout.createParallelGroup(Alignment.TRAILING)
										.addGroup(Alignment.LEADING, groupLayout.createSequentialGroup()
												.addContainerGap()
												.addComponent(panelLicenseDetails, GroupLayout.DEFAULT_SIZE, 1, Short.MAX_VALUE))
										.addGroup(Alignment.LEADING, groupLayout.createSequentialGroup()
												.addGap(22)
												.addComponent(panelDetailRows, GroupLayout.DEFAULT_SIZE, 1, Short.MAX_VALUE)))
								.addContainerGap())
						.addGroup(Alignment.LEADING, groupLayout.createSequentialGroup()
								.addContainerGap()
								.addComponent(panelManageLicense, GroupLayout.DEFAULT_SIZE, 1, Short.MAX_VALUE)
								.addContainerGap())
						.addGroup(groupLayout.createSequentialGroup()
								.addGap(183)
								.addComponent(panelButtons, GroupLayout.DEFAULT_SIZE, 1, Short.MAX_VALUE)
								.addContainerGap())
						.addGroup(Alignment.LEADING,
								groupLayout.createSequentialGroup()
										.addContainerGap()
										.addComponent(panelFiller, GroupLayout.DEFAULT_SIZE, 1, Short.MAX_VALUE)
										.addContainerGap()));
		// Top to bottom: the spacer, an 18 pixel gap, the details header, the detail rows, the
		// manage header fixed at 21 high, the buttons and the filler fixed at 107 high. The last
		// container gap absorbs any extra height, so the content stays at the top.
		groupLayout.setVerticalGroup(
				groupLayout.createParallelGroup(Alignment.LEADING)
						.addGroup(groupLayout.createSequentialGroup()
								.addComponent(lblSpacer)
								.addGap(18)
								.addComponent(panelLicenseDetails, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
								.addPreferredGap(ComponentPlacement.RELATED)
								.addComponent(panelDetailRows, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
								.addPreferredGap(ComponentPlacement.UNRELATED)
								.addComponent(panelManageLicense, GroupLayout.PREFERRED_SIZE, 21, GroupLayout.PREFERRED_SIZE)
								.addPreferredGap(ComponentPlacement.RELATED)
								.addComponent(panelButtons, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
								.addPreferredGap(ComponentPlacement.UNRELATED)
								.addComponent(panelFiller, GroupLayout.PREFERRED_SIZE, 107, GroupLayout.PREFERRED_SIZE)
								.addContainerGap(1, Short.MAX_VALUE)));
		
		wndButtonGetLicense = new JButton("Get license key");
		wndButtonGetLicense.addActionListener(new ButtonGetLicenseAction());
		wndButtonGetLicense.setMnemonic('e');
		panelButtons.add(wndButtonGetLicense);
		
		wndButtonEnterLicense = new JButton("Enter license key...");
		wndButtonEnterLicense.addActionListener(new ButtonEnterLicenseAction());
		wndButtonEnterLicense.setMnemonic('e');
		panelButtons.add(wndButtonEnterLicense);
		
		// Zero rows and one column make the grid add a row per added panel, giving seven
		// equal-height rows in the order they are added below.
		panelDetailRows.setLayout(new GridLayout(0, 1, 0, 0));
		
		JPanel panelLicenseId = new JPanel();
		FlowLayout flowLayoutId = (FlowLayout) panelLicenseId.getLayout();
		flowLayoutId.setAlignment(FlowLayout.LEFT);
		panelLicenseId.setOpaque(false);
		panelDetailRows.add(panelLicenseId);
		
		JLabel lblLicenseId = new JLabel("License Id:");
		// Every caption gets a 150 by 16 preferred size so the value columns line up.
		lblLicenseId.setPreferredSize(new Dimension(150, 16));
		panelLicenseId.add(lblLicenseId);
		
		// The id is shown in a borderless read-only text field instead of a label, so the user can
		// also select it by hand; the link beside it copies it.
		this.wndLabelLicenseId = new JTextField();
		this.wndLabelLicenseId.setBorder(null);
		this.wndLabelLicenseId.setBackground(Color.WHITE);
		this.wndLabelLicenseId.setEditable(false);
		this.wndLabelLicenseId.setPreferredSize(new Dimension(150, 16));
		panelLicenseId.add(this.wndLabelLicenseId);
		
		// The HTML underline makes the label look like a link; the hand cursor and
		// CopyLicenseIdMouseAdapter complete that behaviour.
		JLabel wndLabelCopyToClipboard = new JLabel("<html><u>copy License id to clipboard</u></html>");
		
		panelLicenseId.add(wndLabelCopyToClipboard);
		wndLabelCopyToClipboard.addMouseListener(new CopyLicenseIdMouseAdapter());
		wndLabelCopyToClipboard.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		
		JPanel panelStatus = new JPanel();
		FlowLayout flowLayoutStatus = (FlowLayout) panelStatus.getLayout();
		flowLayoutStatus.setAlignment(FlowLayout.LEFT);
		panelStatus.setOpaque(false);
		panelDetailRows.add(panelStatus);
		
		JLabel wndLabelLicenseStatus = new JLabel("License status:");
		wndLabelLicenseStatus.setPreferredSize(new Dimension(150, 16));
		panelStatus.add(wndLabelLicenseStatus);

		// Value labels start as a single space rather than an empty string, so each row keeps a
		// text line's height before data arrives.
		wndLabelLicenseValidInfo = new JLabel(" ");
		panelStatus.add(wndLabelLicenseValidInfo);

		JPanel panelType = new JPanel();
		FlowLayout flowLayoutType = (FlowLayout) panelType.getLayout();
		flowLayoutType.setAlignment(FlowLayout.LEFT);
		panelType.setOpaque(false);
		panelDetailRows.add(panelType);
		
		JLabel lblType = new JLabel("Type:");
		lblType.setPreferredSize(new Dimension(150, 16));
		panelType.add(lblType);

		wndLabelLicenseType = new JLabel(" ");
		panelType.add(wndLabelLicenseType);

		wndLabelLicenseTypeAdditonalInfo = new JLabel(" ");
		panelType.add(wndLabelLicenseTypeAdditonalInfo);
		
		JPanel panelExpiry = new JPanel();
		FlowLayout flowLayoutExpiry = (FlowLayout) panelExpiry.getLayout();
		flowLayoutExpiry.setAlignment(FlowLayout.LEFT);
		panelExpiry.setOpaque(false);
		panelDetailRows.add(panelExpiry);
		
		JLabel lblExpiry = new JLabel("Expiry:");
		lblExpiry.setPreferredSize(new Dimension(150, 16));
		panelExpiry.add(lblExpiry);

		wndLabelExpiryDate = new JLabel(" ");
		panelExpiry.add(wndLabelExpiryDate);

		JPanel panelVersionLimit = new JPanel();
		FlowLayout flowLayoutVersionLimit = (FlowLayout) panelVersionLimit.getLayout();
		flowLayoutVersionLimit.setAlignment(FlowLayout.LEFT);
		panelVersionLimit.setOpaque(false);
		panelDetailRows.add(panelVersionLimit);
		
		JLabel lblVersionLimit = new JLabel("Version:");
		lblVersionLimit.setPreferredSize(new Dimension(150, 16));
		panelVersionLimit.add(lblVersionLimit);

		wndLabelVersionLimit = new JLabel(" ");
		panelVersionLimit.add(wndLabelVersionLimit);
		

		JPanel panelTarget = new JPanel();
		FlowLayout flowLayoutTarget = (FlowLayout) panelTarget.getLayout();
		flowLayoutTarget.setAlignment(FlowLayout.LEFT);
		panelTarget.setOpaque(false);
		panelDetailRows.add(panelTarget);
		
		JLabel wndLabelLicenseTarget = new JLabel("License target:");
		wndLabelLicenseTarget.setPreferredSize(new Dimension(150, 16));
		panelTarget.add(wndLabelLicenseTarget);

		wndLabelLicensedPer = new JLabel(" ");
		panelTarget.add(wndLabelLicensedPer);
		
		JPanel panelLicensedTo = new JPanel();
		FlowLayout flowLayoutLicensedTo = (FlowLayout) panelLicensedTo.getLayout();
		flowLayoutLicensedTo.setAlignment(FlowLayout.LEFT);
		panelLicensedTo.setOpaque(false);
		panelDetailRows.add(panelLicensedTo);
		
		JLabel wndLabelLicensedTo = new JLabel("Licensed to:");
		wndLabelLicensedTo.setPreferredSize(new Dimension(150, 16));
		panelLicensedTo.add(wndLabelLicensedTo);

		wndLabelRegisteredBy = new JLabel(" ");
		panelLicensedTo.add(wndLabelRegisteredBy);
		panelLicenseDetails.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 2));
		
		JLabel lblLicenseDetails = new JLabel("License Details");
		lblLicenseDetails.setForeground(Color.DARK_GRAY);
		lblLicenseDetails.setFont(new Font("Dialog", Font.BOLD, 12));
		panelLicenseDetails.add(lblLicenseDetails);
		// The GroupLayout was created with this panel as host; installing it here, once every
		// component exists, completes the layout.
		setLayout(groupLayout);
		
		// For a ServerDescTest target only the Enter license key button is disabled; Get license
		// key stays enabled.
		if (serverDesc instanceof ServerDescTest) {
			wndButtonEnterLicense.setEnabled(false);
		}
		
		
		// Registers this panel for responses from the DataDispatcher; dispose is the only place
		// that unregisters it.
		DataDispatcher.getInstance().registerResponseListener(this);
	}

	@Override
	public void dispose() {
		DataDispatcher.getInstance().unregisterResponseListener(this);
	}
	
	@Override
	public String getTitle() {
		return "License";
	}
	
	/**
	 * Reacts to the outcome of a key save: ERROR shows the request's exception in the panel state
	 * and UPDATE returns the panel to NORMAL. Labels are not refreshed here, any other type does
	 * nothing, and failures while setting the state go to the IUIMessageHandler.
	 */
	protected void receive(LicenseKeySaveRequest req) {
		try {
			switch (req.getType()) {
			case ERROR:
				this.setContentPanelInfo(ContentPanelInfo.of(ContentPanelState.ERROR), req.getException());
				break;
			case UPDATE:
				this.setContentPanelInfo(ContentPanelInfo.of(ContentPanelState.NORMAL));
				break;
			}
		} catch (Exception ex) {
			context.get(IUIMessageHandler.class).showException(ex);
		}
	}

	/**
	 * Applies a license reply from the server: ERROR blanks every row to N/A before showing the
	 * error, and UPDATE fills the rows from the response's license and id, then sets NORMAL. Any
	 * exception, including one thrown inside update, is shown in a DlgMshException dialog.
	 */
	protected void receive(LicenseFromServerResponse licenseFromServerResponse) {
		try {
			switch (licenseFromServerResponse.getType()) {
			case ERROR:
				setNotApplicableToLabels();
				this.setContentPanelInfo(ContentPanelInfo.of(ContentPanelState.ERROR), licenseFromServerResponse.getException());
				break;
			case UPDATE:
				update(licenseFromServerResponse.getLicense(), licenseFromServerResponse.getLicenseId());
				this.setContentPanelInfo(ContentPanelInfo.of(ContentPanelState.NORMAL));
				break;
			}
		} catch (Exception e) {
			DlgMshException.showDialog(context, e, "Error while updating license data.");
		}
	}
	
	/**
	 * Resets the seven value rows, including the id field, to N/A; update relies on this so that
	 * rows it cannot fill show N/A instead of stale data.
	 */
	private void setNotApplicableToLabels() {
		wndLabelExpiryDate.setText("N/A");
		wndLabelLicensedPer.setText("N/A");
		wndLabelLicenseType.setText("N/A");
		wndLabelRegisteredBy.setText("N/A");
		wndLabelLicenseId.setText("N/A");
		wndLabelLicenseValidInfo.setText("N/A");
		wndLabelVersionLimit.setText("N/A");
	}
	
	@Override
	public void update() throws Exception {
		// Refresh only sends a DirectoryAttributesRequest for this server through the
		// DataDispatcher; no label is touched here.
		DataDispatcher.getInstance().sendRequest(DirectoryAttributesRequest.forServer(serverDesc));
	}
	
	/**
	 * Fills the rows from license, starting from an all-N/A state and writing the id even when
	 * license is null; a null license only sets the panel state to NORMAL. Each later step writes
	 * only what the license supplies, so a missing expiry date, type or version limit leaves N/A.
	 */
	private void update(ILicense license, String licenseId) {
		setNotApplicableToLabels();
		wndLabelLicenseId.setText(licenseId);
		if (license == null) {
			this.setContentPanelInfo(ContentPanelInfo.of(ContentPanelState.NORMAL));
			return;
		}
		// getLicenseValid must not return null here, or the exception escapes to the caller's
		// handler; an invalid license shows its reason in red HTML.
		ILicenseValid valid = license.getLicenseValid();
		// set 'license valid information' label
		wndLabelLicenseValidInfo.setText(
				valid.getValue() ? "Valid" : 
					String.format("<html><font color='red'>%s</font>", valid.getReason()));
		
		// full and demo licenses have no expiry date
		if (license.getLicenseType() == LicenseType.FULL || 
				license.getLicenseType() == LicenseType.DEMO) {
			wndLabelExpiryDate.setText("N/A");
		// other licenses may have an expiry date
		} else {
			// days stays -1 once the expiry date has passed, becomes 0 on the expiry day, and
			// takes the DateHelper difference before it; a null expiry date leaves the N/A from
			// the reset.
			LocalDate expiryDate = license.getExpiryDate();
			LocalDate dateNow = LocalDate.now();
			long days = -1;
			if (expiryDate != null) {
				if (dateNow.isBefore(expiryDate)) {
					days = DateHelper.daysBetween(dateNow, expiryDate);
				} else if (dateNow.isEqual(expiryDate)) {
					days = 0;
				}
				// The US medium localized style is used regardless of the default locale.
				DateTimeFormatter formatter = DateTimeFormatter.ofLocalizedDate(FormatStyle.MEDIUM)
						.withLocale(Locale.US);
		        String dateFormatted = expiryDate.format(formatter);

		        String message = "%s (%d days left)";
				// With days 5 the text is the date followed by (5 days left), with 1 (1 day left),
				// with 0 (last day), and with -1 only the date; String.format ignores the unused
				// days argument in the last two patterns.
				if (days == 1) {
					message = "%s (%d day left)";
				} else if (days == 0) {
					message = "%s (last day)";
				} else if (days < 0) {
					message = "%s";
				}
				wndLabelExpiryDate.setText(String.format(message, dateFormatted, days));
			}
		}
		
		// The type and target rows are written only when a type is present; otherwise they keep
		// N/A.
		if (Objects.nonNull(license.getLicenseType())) {
			// This switch expression has no default, so it must name every LicenseType constant;
			// FULL_EXPIRATION and FULL both show Full.
			String licenseTypeString = switch (license.getLicenseType()) {
				case FULL_EXPIRATION -> "Full";
				case FULL -> "Full";
				case TRIAL -> "Trial";
				case DEMO -> "Demo";
			};
			wndLabelLicenseType.setText(licenseTypeString);

			// set license target
			LicenseTarget licenseTarget = Optional.ofNullable(license.getLicenseTarget()).orElse(new LicenseTarget(LicenseTargetType.SERVER, 0));
			String licenseTargetTypeString = switch (licenseTarget.licenseTargetType()) {
				case SERVER -> "Server";
				case USER -> String.format("User - %d CALs", licenseTarget.value());
			};
			wndLabelLicensedPer.setText(licenseTargetTypeString);
		}
		
		// set licensee
		wndLabelRegisteredBy.setText(license.getLicensedTo());

		// license per version information
		String licenseVersionLimit = "N/A";
		// The limit is shown as an exclusive upper bound built from major and minor: major 3 with
		// minor 0 gives < 3.0, major 3 with minor 2 gives < 3.2, and a null limit or major 0
		// leaves N/A.
		IVersionInfo versionLimit = license.getVersionLimit();
		if (versionLimit != null) {
			int major = versionLimit.getMajor();
			int minor = versionLimit.getMinor();
			int patch = versionLimit.getPatch();
			if (major != 0) {
				if (minor == 0)
					licenseVersionLimit = String.format("< %d.0", major);
				else
					licenseVersionLimit = String.format("< %d.%d", major, minor);
			}
		}
		wndLabelVersionLimit.setText(licenseVersionLimit);
	}

	@Override
	public OnlineHelpUrl getHelpUrl() {
		return OnlineHelpUrl.LICENSE_PANEL;
	}
	
	@Override
	public void setContentPanelInfo(ContentPanelInfo val, MshException ex) {
		// The local state and loading indicator are updated first, then the value and exception
		// are passed on to the superclass.
		setContentPanelInfo(val);
		super.setContentPanelInfo(val, ex);
	}
	
	@Override
	public void setContentPanelInfo(ContentPanelInfo val) {
		// Stores the state in the inherited contentPanelInfo field without calling the
		// superclass's one-argument version. Only RECEIVING_DATA turns the loading indicator on;
		// every other state turns it off, and a failure sending the command is shown in a dialog.
		this.contentPanelInfo = val;
		try {
			switch(val.getState()) {
			case RECEIVING_DATA:
				CommandsDispatcher.getInstance().sendCommand(new CmdLoading(true));
				break;
			default:
				CommandsDispatcher.getInstance().sendCommand(new CmdLoading(false));
				break;
			}
		} catch (Exception ex1) {
			DlgMshException.showDialog(context, ex1);
		}
	}
	
	/**
	 * Lets the user pick a key file and sends its absolute path in a LicenseKeySaveRequest;
	 * cancelling the chooser sends nothing.
	 */
	private final class ButtonEnterLicenseAction implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent ev) {
			try {
				IUIEnvContext env = LicenseContentPanel.this.context.get(IUIEnvContext.class);
				JFileChooser dlg = new JFileChooser();
				// The filter offers only files with the key extension, and FILES_ONLY keeps
				// directories from being chosen.
				dlg.setFileFilter(new FileNameExtensionFilter("License key (license.key)", "key"));
				dlg.setFileSelectionMode(JFileChooser.FILES_ONLY);
				// show dialog
				if (dlg.showDialog(env.getMainFrame(), "Import") == JFileChooser.APPROVE_OPTION) {
					File selectedFile = dlg.getSelectedFile();
					// generate request
					LicenseKeySaveRequest licenseKeyRequest = new LicenseKeySaveRequest(
							LicenseContentPanel.this.serverDesc, selectedFile.getAbsolutePath());
					DataDispatcher.getInstance().sendData(licenseKeyRequest);
					// The success message appears as soon as sendData returns without throwing;
					// exceptions from the chooser or the dispatch go to the IUIMessageHandler.
					LicenseContentPanel.this.context.get(IUIMessageHandler.class).showInformationMessage("License imported/updated successfully.");
				}
			} catch (Exception ex) {
				LicenseContentPanel.this.context.get(IUIMessageHandler.class).showException(ex);
			}
		}
	}
	
	/**
	 * Asks LicenseRequestService for a key using usage figures from the context, then sends the
	 * returned LicenseResponse in a LicenseKeySaveRequest. The wait cursor on the button is hidden
	 * in finally, whether the request succeeds or throws.
	 */
	private final class ButtonGetLicenseAction implements ActionListener {
		@Override
		public void actionPerformed(ActionEvent ev) {
			try {
				WaitCursor.show(wndButtonGetLicense);
				
				// Each count is null when the context holds no such list or stats. Domain names
				// are joined with a comma and a space, skipping null or blank names: names a,
				// blank and b give a, b, and a missing list gives an empty string.
				IUIEnvContext env = LicenseContentPanel.this.context.get(IUIEnvContext.class);
				// number of users
				Integer numberOfUsers = Optional.ofNullable(
						LicenseContentPanel.this.context.getAs(UsersAttributesList.class)).map(List::size).orElse(null);
				// number of groups
				Integer numberOfGroups = Optional.ofNullable(
						LicenseContentPanel.this.context.getAs(GroupAttributesList.class)).map(List::size).orElse(null);
				// all domains
				String domains = Optional.ofNullable(LicenseContentPanel.this.context.getAs(DomainAttributesList.class)).map(
						d -> d
								.stream()
								.map(DomainAttributes::name)
								.filter(name -> name != null && !name.isBlank())
								.reduce((a, b) -> a + ", " + b)
								.orElse(""))
						.orElse("");
				// number of servers
				Integer numberOfServers = Optional.ofNullable(
						LicenseContentPanel.this.context.getAs(LicenseStats.class)).map(LicenseStats::numberOfServers).orElse(null);

				// The request carries the panel's licenseId and falls back to unknown and (none)
				// when setLicense has supplied no license.
				LicenseRequestService licenseRequestService = new LicenseRequestService(LicenseContentPanel.this.context);
				// generate request
				LicenseRequest licenseRequest = new LicenseRequest(
						1, 
						env.getAppID(), 
							LicenseContentPanel.this.licenseId, 
							env.getAppVersion().toString(3), 
							Optional.ofNullable(LicenseContentPanel.this.license)
								.map(ILicense::getLicenseType)
								.map(LicenseType::toString)
								.orElse("unknown"),
							Optional.ofNullable(LicenseContentPanel.this.license)
								.map(ILicense::getLicensedTo)
								.orElse("(none)"),
							numberOfUsers,
							numberOfGroups,
							domains,
							numberOfServers);
				// If get throws, nothing is sent and the exception is shown; otherwise the
				// response goes into the save request as it is.
				LicenseResponse licenseResponse = licenseRequestService.get(licenseRequest);
				LicenseKeySaveRequest licenseKeyRequest = new LicenseKeySaveRequest(
						LicenseContentPanel.this.serverDesc, 
						licenseResponse);
				DataDispatcher.getInstance().sendData(licenseKeyRequest);
				
				LicenseContentPanel.this.context.get(IUIMessageHandler.class).showInformationMessage("License imported/updated successfully.");
			} catch (Exception ex) {
				LicenseContentPanel.this.context.get(IUIMessageHandler.class).showException(ex);
			} finally {
				WaitCursor.hide();
			}
		}
	}

	/**
	 * Keeps the license for later Get license key requests and refreshes the rows at once with the
	 * panel's own licenseId; a null license shows N/A everywhere except the id.
	 */
	public void setLicense(ILicense license) {
		this.license = license;
		update(this.license, licenseId);
	}
}
