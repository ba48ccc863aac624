package msh.app.lib.license;

/**
 * What a license is counted by.
 *
 * @param licenseTargetType per server or per user
 * @param value             for USER, the number of CALs
 */
public record LicenseTarget(LicenseTargetType licenseTargetType, int value) {
}
