/*
 * Pairs the responseCode and responseMessage status with the saved Location entries. Each entry
 * carries an id, address parts, home and work markers and coordinates.
 */
package pro.elvilor.messaginglk.Models.ClientAPIModels;

import java.util.List;

/**
 * Reply of getLocations: the user's saved delivery locations.
 */
public class GetLocationsResponse {

    private int responseCode;
    private String responseMessage;
    private List<Location> locations;

    public int getResponseCode() {
        return responseCode;
    }

    public String getResponseMessage() {
        return responseMessage;
    }

    public List<Location> getLocations() {
        return locations;
    }

    public static class Location {
        /**
         * Identifies the saved location; LocationModel stores such an id as a long.
         */
        private int id;
        private String address;
        private String street;
        private String city;
        /**
         * isHome and isWork are ints, not booleans, and each defaults to 0 when not set.
         */
        private int isHome;
        private int isWork;
        /**
         * Boxed, so a missing coordinate is null rather than 0.0, and unboxing it into
         * LocationModel's float would throw.
         */
        private Double latitude;
        private Double longitude;

        public int getId() {
            return id;
        }

        public String getAddress() {
            return address;
        }

        public String getStreet() {
            return street;
        }

        public String getCity() {
            return city;
        }

        public int getIsHome() {
            return isHome;
        }

        public int getIsWork() {
            return isWork;
        }

        public Double getLatitude() {
            return latitude;
        }

        public Double getLongitude() {
            return longitude;
        }
    }
}
