/*
 * Runs the license panel in a window with what its host would supply. It creates the tables from
 * the bundled schema, then fills a Context with the JSON mapper, data source, window and message
 * handler that the panel reads. A DataDispatcher server answers the panel's requests: directory
 * requests load users and groups from SQLite, and key-save requests come back as errors. A command
 * listener keeps the window title in step with the panel's state.
 */
package example;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.Statement;

import javax.sql.DataSource;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.sqlite.SQLiteDataSource;

import com.fasterxml.jackson.databind.ObjectMapper;

import msh.app.lib.ui.panel.content.events.LicenseKeySaveRequest;
import msh.app.lib.ui.panel.content.license.LicenseContentPanel;
import msh.app.lib.ui.panel.content.userattributes.DirectoryAttributesRequest;
import msh.app.lib.userattributes.GroupAttributesList;
import msh.app.lib.userattributes.UsersAttributesList;
import msh.app.lib.userattributes.repository.SqliteGroupAttributesRepository;
import msh.app.lib.userattributes.repository.SqliteUserAttributesRepository;
import msh.lib.base.Context;
import msh.lib.base.VersionInfo;
import msh.lib.base.dispatcher.CommandsDispatcher;
import msh.lib.base.exceptions.MshException;
import msh.lib.base.iface.IServerDesc;
import msh.lib.base.iface.IUIEnvContext;
import msh.lib.base.iface.IUIMessageHandler;
import msh.lib.base.iface.IVersionInfo;
import msh.lib.ui.ContentPanelState;
import msh.lib.ui.panel.datareq.DataDispatcher;

/**
 * Hosts the license panel in a window, doing the part of the host application: the context, the
 * SQLite repositories and a back end that answers the panel's requests.
 * Arguments: the SQLite file (default example.db) and the license id.
 */
public class LicensePanelExample {

	public static void main(String[] args) throws Exception {
		SQLiteDataSource dataSource = new SQLiteDataSource();
		// The first argument names the database file; without one, example.db in the working
		// directory is used.
		dataSource.setUrl("jdbc:sqlite:" + (args.length > 0 ? args[0] : "example.db"));
		try (InputStream schema = LicenseContentPanel.class.getResourceAsStream("/msh/app/lib/userattributes/repository/schema.sql");
				Connection conn = dataSource.getConnection(); Statement stmt = conn.createStatement()) {
			// The whole schema script goes in one executeUpdate call, so the tables exist before
			// either repository below reads them.
			stmt.executeUpdate(new String(schema.readAllBytes(), StandardCharsets.UTF_8));
		}

		JFrame frame = new JFrame("License");
		Context context = new Context();
		context.put(ObjectMapper.class, new ObjectMapper());
		context.put(DataSource.class, dataSource);
		// The panel reads the main frame, app id and version from here; a license request would
		// report version 1.0.0.
		context.put(IUIEnvContext.class, new IUIEnvContext() {
			@Override
			public JFrame getMainFrame() {
				return frame;
			}

			@Override
			public String getAppID() {
				return "msh-app-lib-example";
			}

			@Override
			public IVersionInfo getAppVersion() {
				return new VersionInfo(1, 0, 0);
			}
		});
		context.put(IUIMessageHandler.class, new IUIMessageHandler() {
			@Override
			public void showException(Exception ex) {
				JOptionPane.showMessageDialog(frame, ex.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
			}

			@Override
			public void showInformationMessage(String message) {
				JOptionPane.showMessageDialog(frame, message);
			}
		});

		// The IServerDesc overrides nothing and is not a ServerDescTest, so Enter license key
		// stays enabled. The second argument is the license id that is shown.
		LicenseContentPanel panel = new LicenseContentPanel(context, new IServerDesc() {
		}, args.length > 1 ? args[1] : "example-license-id");
		// The panel sends its command before it keeps its exception, so the title is read after it.
		CommandsDispatcher.getInstance().addListener(command -> SwingUtilities.invokeLater(() -> frame.setTitle(
				panel.getContentPanelInfo().getState() == ContentPanelState.ERROR
						? panel.getTitle() + " - " + panel.getException().getMessage()
						: panel.getTitle())));
		DataDispatcher.getInstance().setServer(request -> {
			if (request instanceof DirectoryAttributesRequest) {
				// Both lists are read again on each request and replace what the context held, so
				// later license counts follow the database.
				context.put(UsersAttributesList.class, new SqliteUserAttributesRepository(context).findAll());
				context.put(GroupAttributesList.class, new SqliteGroupAttributesRepository(context).findAll());
			} else if (request instanceof LicenseKeySaveRequest saveRequest) {
				// Returning the request itself with type ERROR and an exception is how the panel
				// learns that the save failed.
				saveRequest.setType(LicenseKeySaveRequest.Type.ERROR);
				saveRequest.setException(new MshException("No server here can install a license key."));
				return saveRequest;
			}
			// A null return means no answer object; directory requests get this too, since their
			// data goes into the context.
			return null;
		});

		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.add(panel);
		frame.setSize(640, 420);
		frame.setVisible(true);
		// Starts with no license; update then sends the DirectoryAttributesRequest handled above.
		panel.setLicense(null);
		panel.update();
	}
}
