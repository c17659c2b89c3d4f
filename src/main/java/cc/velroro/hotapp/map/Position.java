/*
 * Serializable value object for one place: a name, an address and coordinates, plus country, city
 * and admin area fields that the shown callers never fill. It passes from the presenters through
 * LocationHandler to the list, and on to ChatActivity as an Intent extra.
 */
package cc.velroro.hotapp.map;

import java.io.Serializable;

public class Position implements Serializable {

	private String address;

	/**
	 * A Position built with the no-argument constructor reports 0.0, 0.0 until its coordinates are
	 * set, as onPositionChanged does.
	 */
	private double latitude = 0.0;

	private double longitude = 0.0;

	/**
	 * The name defaults to empty while the address defaults to null, which is why LocationHandler
	 * checks both for null.
	 */
	private String name = "";

	private String country;

	private String city;

	private String adminArea;

	public Position() {
	}

	public Position(String name, String address, double latitude,
			double longitude) {
		this.address = address;
		this.latitude = latitude;
		this.longitude = longitude;
		this.name = name;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getCountry() {
		return this.country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getAdminArea() {
		return adminArea;
	}

	public void setAdminArea(String adminArea) {
		this.adminArea = adminArea;
	}

	@Override
	public String toString() {
		return "Position [address=" + address + ", mLatitude=" + latitude + ", mLongitude=" + longitude + ", name=" + name + ", country=" + country + ", city=" + city
				+ ", adminArea=" + adminArea + "]";
	}

	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
