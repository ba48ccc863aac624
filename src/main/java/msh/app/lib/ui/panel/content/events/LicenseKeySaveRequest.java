package msh.app.lib.ui.panel.content.events;

import msh.app.lib.license.LicenseResponse;
import msh.lib.base.exceptions.MshException;
import msh.lib.base.iface.IServerDesc;

/**
 * Asks a server to save a license key, from a key file or from the licence server's response. The
 * server answers with the same object, its type set to UPDATE or to ERROR with the exception.
 */
public class LicenseKeySaveRequest {

	public enum Type {
		REQUEST, UPDATE, ERROR
	}

	private final IServerDesc serverDesc;
	private final String keyFilePath;
	private final LicenseResponse licenseResponse;
	private Type type = Type.REQUEST;
	private MshException exception;

	public LicenseKeySaveRequest(IServerDesc serverDesc, String keyFilePath) {
		this(serverDesc, keyFilePath, null);
	}

	public LicenseKeySaveRequest(IServerDesc serverDesc, LicenseResponse licenseResponse) {
		this(serverDesc, null, licenseResponse);
	}

	private LicenseKeySaveRequest(IServerDesc serverDesc, String keyFilePath, LicenseResponse licenseResponse) {
		this.serverDesc = serverDesc;
		this.keyFilePath = keyFilePath;
		this.licenseResponse = licenseResponse;
	}

	public IServerDesc getServerDesc() {
		return serverDesc;
	}

	public String getKeyFilePath() {
		return keyFilePath;
	}

	public LicenseResponse getLicenseResponse() {
		return licenseResponse;
	}

	public Type getType() {
		return type;
	}

	public void setType(Type type) {
		this.type = type;
	}

	public MshException getException() {
		return exception;
	}

	public void setException(MshException exception) {
		this.exception = exception;
	}
}
