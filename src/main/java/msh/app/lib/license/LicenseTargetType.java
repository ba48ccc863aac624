/*
 * How a license is counted: per server, or per user with a count.
 */
package msh.app.lib.license;

public enum LicenseTargetType {
	SERVER,
	USER
}
