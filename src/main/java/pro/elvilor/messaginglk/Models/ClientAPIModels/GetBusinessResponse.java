/*
 * Pairs the responseCode and responseMessage status with a list of Location entries. Each entry
 * gives a place's name, address parts, picture, phone and coordinates.
 */
package pro.elvilor.messaginglk.Models.ClientAPIModels;

import java.util.List;

/**
 * Reply of getBusinessInfo: the business's service locations.
 */
public class GetBusinessResponse {

    private int responseCode;
    private String responseMessage;
    /**
     * Null, not empty, if the reply never set it, so check it before iterating.
     */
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

    /**
     * Unlike the saved-location type in GetLocationsResponse, this one has no id and adds state,
     * zip, pic and phone.
     */
    public static class Location {
        private String name;
        private String address;
        private String street;
        private String city;
        private String state;
        private String zip;
        private String pic;
        private String phone;
        /**
         * Boxed Double, so missing coordinates stay null rather than becoming 0.0, which is a real
         * point. Check both before using them as a position.
         */
        private Double latitude;
        private Double longitude;

        public String getName() {
            return name;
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

        public String getState() {
            return state;
        }

        public String getZip() {
            return zip;
        }

        public String getPic() {
            return pic;
        }

        public String getPhone() {
            return phone;
        }

        public Double getLatitude() {
            return latitude;
        }

        public Double getLongitude() {
            return longitude;
        }
    }
}
