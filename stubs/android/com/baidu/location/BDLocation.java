// Stand-in for the Baidu location SDK's BDLocation (a location service, not served by Maven
// Central): one fix.
package com.baidu.location;

public class BDLocation {
    private double latitude;
    private double longitude;
    float radius;
    Address address;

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

    public float getRadius() {
        return radius;
    }

    /** The address when the option asked for one, else null. */
    public Address getAddress() {
        return address;
    }
}
