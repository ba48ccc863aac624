package msh.app.lib.license;

/**
 * What the licence server is asked to issue a key for.
 */
public record LicenseRequest(int requestVersion,
		String appId,
		String licenseId,
		String appVersion,
		String licenseType,
		String licensedTo,
		Integer numberOfUsers,
		Integer numberOfGroups,
		String domains,
		Integer numberOfServers) {
}
