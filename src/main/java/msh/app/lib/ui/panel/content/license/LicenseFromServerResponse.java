package msh.app.lib.ui.panel.content.license;

import msh.app.lib.license.iface.ILicense;
import msh.lib.base.exceptions.MshException;

/**
 * A server's answer with its license, or with the error that kept it from reading it.
 */
public class LicenseFromServerResponse {

	public enum Type {
		UPDATE, ERROR
	}

	private final Type type;
	private final ILicense license;
	private final String licenseId;
	private final MshException exception;

	public LicenseFromServerResponse(Type type, ILicense license, String licenseId, MshException exception) {
		this.type = type;
		this.license = license;
		this.licenseId = licenseId;
		this.exception = exception;
	}

	public Type getType() {
		return type;
	}

	public ILicense getLicense() {
		return license;
	}

	public String getLicenseId() {
		return licenseId;
	}

	public MshException getException() {
		return exception;
	}
}
