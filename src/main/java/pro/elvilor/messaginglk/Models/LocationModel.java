package pro.elvilor.messaginglk.Models;

/**
 * One row of the checkout location list: a display text, the saved location's id (0 for the fixed
 * rows) and its coordinates.
 */
public class LocationModel {

    private String address;
    private long id;
    private float latitude;
    private float longitude;

    public LocationModel(String address, long id, float latitude, float longitude) {
        this.address = address;
        this.id = id;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public String getAddress() {
        return address;
    }

    public long getId() {
        return id;
    }

    public float getLatitude() {
        return latitude;
    }

    public float getLongitude() {
        return longitude;
    }
}
