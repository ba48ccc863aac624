/*
 * Checks LicenseContentPanel from outside, through the DataDispatcher and CommandsDispatcher
 * singletons. Tests push licenses in directly or as server responses, install fake DataDispatcher
 * servers, then read the panel's private labels by reflection and its state and exception through
 * getters. Because the dispatchers are shared across tests, each test disposes its panel
 * afterwards and resets the server. One test starts a local HTTP licence server and points
 * msh.license.url at it, so the Get license key button's request body can be checked.
 */
package msh.app.lib.ui.panel.content.license;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpServer;

import msh.app.lib.ServerDescTest;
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
import msh.app.lib.userattributes.GroupAttributes;
import msh.app.lib.userattributes.GroupAttributesList;
import msh.app.lib.userattributes.UserAttributes;
import msh.app.lib.userattributes.UsersAttributesList;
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
import standin.LicenseServerStandIn;

class LicenseContentPanelTest {
	/**
	 * Expected expiry format: abbreviated month, unpadded day and four-digit year, in US English.
	 */
	private static final DateTimeFormatter US_DATE = DateTimeFormatter.ofPattern("MMM d, yyyy", Locale.US);

	private final Context context = new Context();
	private final IServerDesc server = new IServerDesc() {
	};
	/**
	 * JUnit makes a new test instance for each test, so every test gets a fresh context and a
	 * panel with id LIC-1. The server is a plain IServerDesc, which keeps the key-entry button
	 * enabled.
	 */
	private final LicenseContentPanel panel = new LicenseContentPanel(context, server, "LIC-1");

	/**
	 * The panel must stop listening and the shared server must be reset, or a later test would see
	 * this test's server or get answers on a stale panel.
	 */
	@AfterEach
	void disconnect() {
		panel.dispose();
		DataDispatcher.getInstance().setServer(request -> null);
	}

	/**
	 * A null invalidReason makes the license valid; any other value makes it invalid with that
	 * reason. licensedTo is always Example Inc.
	 */
	private static ILicense license(String invalidReason, LicenseType type, LocalDate expiry, LicenseTarget target,
			IVersionInfo versionLimit) {
		return new ILicense() {
			@Override
			public ILicenseValid getLicenseValid() {
				return new ILicenseValid() {
					@Override
					public boolean getValue() {
						return invalidReason == null;
					}

					@Override
					public String getReason() {
						return invalidReason;
					}
				};
			}

			@Override
			public LicenseType getLicenseType() {
				return type;
			}

			@Override
			public LocalDate getExpiryDate() {
				return expiry;
			}

			@Override
			public LicenseTarget getLicenseTarget() {
				return target;
			}

			@Override
			public String getLicensedTo() {
				return "Example Inc.";
			}

			@Override
			public IVersionInfo getVersionLimit() {
				return versionLimit;
			}
		};
	}

	/**
	 * Reads a private panel field by name, so renaming a label field in the panel breaks these
	 * tests. A field that is neither a JLabel nor a JTextComponent throws ClassCastException.
	 */
	private String text(String field) throws Exception {
		Field f = LicenseContentPanel.class.getDeclaredField(field);
		f.setAccessible(true);
		Object component = f.get(panel);
		return component instanceof JLabel label ? label.getText() : ((JTextComponent) component).getText();
	}

	private List<String> labels() throws Exception {
		List<String> texts = new ArrayList<>();
		// The order here (validity, type, expiry, version limit, licensed per, registered by, id)
		// is the order of every expected list below.
		for (String field : List.of("wndLabelLicenseValidInfo", "wndLabelLicenseType", "wndLabelExpiryDate",
				"wndLabelVersionLimit", "wndLabelLicensedPer", "wndLabelRegisteredBy", "wndLabelLicenseId")) {
			texts.add(text(field));
		}
		return texts;
	}

	/**
	 * Depth-first search for the first JButton with exactly this text; returns null if there is
	 * none.
	 */
	private static JButton button(Container container, String text) {
		for (Component child : container.getComponents()) {
			if (child instanceof JButton b && text.equals(b.getText())) {
				return b;
			}
			JButton found = child instanceof Container c ? button(c, text) : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	@Test
	void setLicenseFillsTheLabels() throws Exception {
		// Expectations are computed from today's date, so the test does not depend on when it
		// runs.
		LocalDate today = LocalDate.now();
		// Five days out gives "(5 days left)"; version 3.0.0 shows as "< 3.0", major and minor
		// only; a SERVER target shows "Server".
		panel.setLicense(license(null, LicenseType.TRIAL, today.plusDays(5), new LicenseTarget(LicenseTargetType.SERVER, 0),
				new VersionInfo(3, 0, 0)));
		assertEquals(List.of("Valid", "Trial", today.plusDays(5).format(US_DATE) + " (5 days left)", "< 3.0", "Server",
				"Example Inc.", "LIC-1"), labels());

		// An invalid reason is shown in red HTML. FULL_EXPIRATION shows as "Full", one day is
		// singular, 3.2.1 drops its patch to "< 3.2", and USER with 25 shows "User - 25 CALs".
		panel.setLicense(license("Expired", LicenseType.FULL_EXPIRATION, today.plusDays(1),
				new LicenseTarget(LicenseTargetType.USER, 25), new VersionInfo(3, 2, 1)));
		assertEquals(List.of("<html><font color='red'>Expired</font>", "Full",
				today.plusDays(1).format(US_DATE) + " (1 day left)", "< 3.2", "User - 25 CALs", "Example Inc.", "LIC-1"),
				labels());

		// Expiring today reads "(last day)". A version limit of 0.5.0 shows N/A, and a null target
		// falls back to "Server".
		panel.setLicense(license(null, LicenseType.TRIAL, today, null, new VersionInfo(0, 5, 0)));
		assertEquals(today.format(US_DATE) + " (last day)", text("wndLabelExpiryDate"));
		assertEquals("N/A", text("wndLabelVersionLimit"));
		assertEquals("Server", text("wndLabelLicensedPer"));

		// A past expiry shows the bare date with no suffix, and a null version limit shows N/A.
		panel.setLicense(license(null, LicenseType.TRIAL, today.minusDays(3), null, null));
		assertEquals(today.minusDays(3).format(US_DATE), text("wndLabelExpiryDate"));
		assertEquals("N/A", text("wndLabelVersionLimit"));

		// FULL and DEMO show N/A for expiry even when the license carries a date.
		for (LicenseType type : List.of(LicenseType.FULL, LicenseType.DEMO)) {
			panel.setLicense(license(null, type, today.plusDays(5), null, null));
			assertEquals("N/A", text("wndLabelExpiryDate"));
		}
	}

	@Test
	void licenseFromServerResponseUpdatesOrClearsThePanel() throws Exception {
		LocalDate expiry = LocalDate.now().plusDays(2);
		// An UPDATE response replaces the license id too: LIC-2 supersedes the constructor's
		// LIC-1.
		DataDispatcher.getInstance().sendResponse(new LicenseFromServerResponse(LicenseFromServerResponse.Type.UPDATE,
				license(null, LicenseType.TRIAL, expiry, null, null), "LIC-2", null));
		assertEquals(List.of("Valid", "Trial", expiry.format(US_DATE) + " (2 days left)", "N/A", "Server", "Example Inc.",
				"LIC-2"), labels());
		assertEquals(ContentPanelState.NORMAL, panel.getContentPanelInfo().getState());

		MshException error = new MshException("server unreachable");
		DataDispatcher.getInstance().sendResponse(
				new LicenseFromServerResponse(LicenseFromServerResponse.Type.ERROR, null, null, error));
		// An ERROR response resets every label to N/A, including the license id, and keeps the
		// very exception instance.
		assertEquals(List.of("N/A", "N/A", "N/A", "N/A", "N/A", "N/A", "N/A"), labels());
		assertEquals(ContentPanelState.ERROR, panel.getContentPanelInfo().getState());
		assertSame(error, panel.getException());
	}

	@Test
	void theServersAnswerToALicenseKeySaveRequestSetsThePanelState() {
		List<Object> commands = new ArrayList<>();
		CommandsDispatcher.getInstance().addListener(commands::add);
		MshException error = new MshException("key rejected");
		// The answer is chosen by path suffix. Both answers carry the exception, so the second
		// check shows that the panel uses it only when the type is ERROR.
		DataDispatcher.getInstance().setServer(request -> {
			LicenseKeySaveRequest answer = (LicenseKeySaveRequest) request;
			answer.setType(answer.getKeyFilePath().endsWith("bad.key") ? LicenseKeySaveRequest.Type.ERROR
					: LicenseKeySaveRequest.Type.UPDATE);
			answer.setException(error);
			return answer;
		});

		DataDispatcher.getInstance().sendData(new LicenseKeySaveRequest(server, "/tmp/bad.key"));
		assertEquals(ContentPanelState.ERROR, panel.getContentPanelInfo().getState());
		assertSame(error, panel.getException());
		DataDispatcher.getInstance().sendData(new LicenseKeySaveRequest(server, "/tmp/good.key"));
		assertEquals(ContentPanelState.NORMAL, panel.getContentPanelInfo().getState());
		// The last command sent must be a CmdLoading with loading off, so the host sees loading
		// end after a save.
		assertFalse(((CmdLoading) commands.get(commands.size() - 1)).isLoading());
	}

	@Test
	void updateAsksForTheServersDirectoryAttributesAndDisposeStopsResponses() throws Exception {
		List<Object> requests = new ArrayList<>();
		DataDispatcher.getInstance().setServer(request -> {
			requests.add(request);
			return null;
		});
		panel.update();
		// update sends exactly one request, equal by record value to the one for this panel's
		// server.
		assertEquals(List.of(DirectoryAttributesRequest.forServer(server)), requests);

		panel.setLicense(null);
		panel.dispose();
		// After dispose, this late ERROR response must change nothing: the id stays LIC-1 and no
		// exception is kept.
		DataDispatcher.getInstance().sendResponse(new LicenseFromServerResponse(LicenseFromServerResponse.Type.ERROR,
				null, null, new MshException("late")));
		assertEquals("LIC-1", text("wndLabelLicenseId"));
		assertEquals(null, panel.getException());
	}

	@Test
	void enterLicenseKeyIsDisabledForTestServers() {
		assertTrue(button(panel, "Enter license key...").isEnabled());
		// A ServerDescTest disables key-file entry but not Get license key. The button state is
		// fixed at construction, so disposing first does not change it.
		LicenseContentPanel testPanel = new LicenseContentPanel(context, new ServerDescTest(), "LIC-1");
		testPanel.dispose();
		assertFalse(button(testPanel, "Enter license key...").isEnabled());
		assertTrue(button(testPanel, "Get license key").isEnabled());
	}

	@Test
	void getLicenseKeySendsTheCountsAndShowsTheRefusal() throws Exception {
		// Information messages are recorded as null, so the size check also catches any unexpected
		// notice.
		List<Exception> shown = new ArrayList<>();
		ObjectMapper objectMapper = new ObjectMapper();
		context.put(ObjectMapper.class, objectMapper);
		context.put(IUIMessageHandler.class, new IUIMessageHandler() {
			@Override
			public void showException(Exception ex) {
				shown.add(ex);
			}

			@Override
			public void showInformationMessage(String message) {
				shown.add(null);
			}
		});
		context.put(IUIEnvContext.class, new IUIEnvContext() {
			@Override
			public javax.swing.JFrame getMainFrame() {
				return null;
			}

			@Override
			public String getAppID() {
				return "app-1";
			}

			@Override
			public IVersionInfo getAppVersion() {
				return new VersionInfo(1, 4, 2);
			}
		});
		// Two users, one group, three domains (one blank) and three servers in LicenseStats give
		// the counts expected in the request body.
		UsersAttributesList users = new UsersAttributesList();
		users.add(UserAttributes.builder().id("u1").build());
		users.add(UserAttributes.builder().id("u2").build());
		context.put(UsersAttributesList.class, users);
		GroupAttributesList groups = new GroupAttributesList();
		groups.add(new GroupAttributes("g1", null, "Group", List.of()));
		context.put(GroupAttributesList.class, groups);
		DomainAttributesList domains = new DomainAttributesList();
		domains.addAll(List.of(new DomainAttributes("a.example"), new DomainAttributes(" "), new DomainAttributes("b.example")));
		context.put(DomainAttributesList.class, domains);
		context.put(LicenseStats.class, new LicenseStats(3));

		ByteArrayOutputStream received = new ByteArrayOutputStream();
		// Port 0 lets the system pick a free port; the server writes what it receives to the byte
		// stream.
		HttpServer licenseServer = LicenseServerStandIn.start(0, new PrintStream(received, true, StandardCharsets.UTF_8));
		System.setProperty("msh.license.url", "http://127.0.0.1:" + licenseServer.getAddress().getPort() + "/license");
		try {
			button(panel, "Get license key").doClick();
		} finally {
			licenseServer.stop(0);
			System.clearProperty("msh.license.url");
		}

		// The server answers 403, which LicenseRequestService turns into an MshException; the
		// panel shows it once through the handler.
		assertEquals(1, shown.size());
		assertInstanceOf(MshException.class, shown.get(0));
		assertTrue(shown.get(0).getMessage().contains("403"), shown.get(0).getMessage());
		String log = received.toString(StandardCharsets.UTF_8);
		// The JSON body is taken from the first brace in the server's output, which assumes
		// nothing before it contains one.
		JsonNode body = objectMapper.readTree(log.substring(log.indexOf('{')));
		assertEquals(2, body.get("numberOfUsers").asInt());
		assertEquals(1, body.get("numberOfGroups").asInt());
		assertEquals(3, body.get("numberOfServers").asInt());
		// The blank domain is dropped, and the rest are joined with comma and space in list order.
		assertEquals("a.example, b.example", body.get("domains").asText());
		assertEquals("LIC-1", body.get("licenseId").asText());
		// appVersion carries all three parts, 1.4.2, while the version-limit label shows only two.
		assertEquals("1.4.2", body.get("appVersion").asText());
	}
}
