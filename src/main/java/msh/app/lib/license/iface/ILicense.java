package msh.app.lib.license.iface;

import java.time.LocalDate;

import msh.app.lib.license.LicenseTarget;
import msh.app.lib.license.LicenseType;
import msh.lib.base.iface.IVersionInfo;

/**
 * A server's license, as the caller of the panel hands it in.
 */
public interface ILicense {

	ILicenseValid getLicenseValid();

	LicenseType getLicenseType();

	LocalDate getExpiryDate();

	LicenseTarget getLicenseTarget();

	String getLicensedTo();

	IVersionInfo getVersionLimit();
}
