/*
 * Posts a LicenseRequest as JSON to the licence server and reads a 200 reply's body as a
 * LicenseResponse. Any other status, I/O or JSON failure, or interruption becomes an MshException.
 */
package msh.app.lib.license;

import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.Optional;

import com.fasterxml.jackson.databind.ObjectMapper;

import msh.lib.base.exceptions.MshException;
import msh.lib.base.iface.IContext;

/**
 * Asks the licence server, at the URL in the system property msh.license.url, for a license key.
 */
public class LicenseRequestService {

	/**
	 * Used when msh.license.url is unset; the property is read on each call, so a later change
	 * still applies.
	 */
	private static final String DEFAULT_URL = "http://localhost:8093/license";

	private final ObjectMapper objectMapper;

	/**
	 * Throws NoSuchElementException at construction if the context holds no ObjectMapper.
	 */
	public LicenseRequestService(IContext context) {
		this.objectMapper = Optional.ofNullable(context.get(ObjectMapper.class)).orElseThrow();
	}

	public LicenseResponse get(LicenseRequest licenseRequest) throws MshException {
		try {
			HttpRequest request = HttpRequest.newBuilder(URI.create(System.getProperty("msh.license.url", DEFAULT_URL)))
					.header("Content-Type", "application/json")
					.POST(HttpRequest.BodyPublishers.ofString(objectMapper.writeValueAsString(licenseRequest)))
					.build();
			HttpResponse<String> response = HttpClient.newHttpClient().send(request, HttpResponse.BodyHandlers.ofString());
			// Only exactly 200 succeeds; a 403, for example, gives a message carrying 403 and the
			// body.
			if (response.statusCode() != 200) {
				throw new MshException(String.format("License server answered %d: %s", response.statusCode(), response.body()));
			}
			return objectMapper.readValue(response.body(), LicenseResponse.class);
		} catch (IOException e) {
			throw new MshException("Failed to get a license key: " + e.getMessage(), e);
		} catch (InterruptedException e) {
			// Restores the interrupt flag that catching cleared.
			Thread.currentThread().interrupt();
			throw new MshException("Interrupted while getting a license key.", e);
		}
	}
}
