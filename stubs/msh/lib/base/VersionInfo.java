// Stand-in for the maker's msh base library, which no registry serves: only what this project calls.
package msh.lib.base;

import java.util.stream.Collectors;
import java.util.stream.IntStream;

import msh.lib.base.iface.IVersionInfo;

public class VersionInfo implements IVersionInfo {
	private final int major;
	private final int minor;
	private final int patch;

	public VersionInfo(int major, int minor, int patch) {
		this.major = major;
		this.minor = minor;
		this.patch = patch;
	}

	@Override
	public int getMajor() {
		return major;
	}

	@Override
	public int getMinor() {
		return minor;
	}

	@Override
	public int getPatch() {
		return patch;
	}

	@Override
	public String toString(int parts) {
		return IntStream.of(major, minor, patch).limit(parts).mapToObj(String::valueOf).collect(Collectors.joining("."));
	}
}
