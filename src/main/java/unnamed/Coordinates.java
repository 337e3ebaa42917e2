/*
 * Mutable latitude and longitude holder whose Double fields start null and have setters only.
 */
package unnamed;

public final class Coordinates {
	private Double latitude;
	private Double longitude;

	public final void setLatitude(final Double latitude) {
		this.latitude = latitude;
	}

	public final void setLongitude(final Double longitude) {
		this.longitude = longitude;
	}
}
