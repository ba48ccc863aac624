package msh.app.lib.license;

/**
 * Usage figures sent with a license request.
 *
 * @param numberOfServers the number of servers
 */
public record LicenseStats(int numberOfServers) {
}
