package msh.app.lib.license;

/**
 * The licence server's answer.
 *
 * @param licenseKey the key that the licence server issued
 */
public record LicenseResponse(String licenseKey) {
}
