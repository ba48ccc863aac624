package msh.app.lib.license.iface;

/**
 * Whether a license is valid, and if not, why.
 */
public interface ILicenseValid {

	boolean getValue();

	String getReason();
}
