package pro.elvilor.messaginglk.Models.ApiModels;

/**
 * Reply of the driver API's vehicle update. VehicleActivity also caches it whole under
 * "driverCarInfo" and reads it back, so it must round-trip through Gson.
 */
public class DriverCartUpdateResponse {

    private boolean success;
    private Payload payload;

    public boolean getSuccess() {
        return success;
    }

    public Payload getPayload() {
        return payload;
    }

    public static class Payload {
        private Status status;

        public Status getStatus() {
            return status;
        }
    }

    public static class Status {
        private Vehicle vehicle;

        public Vehicle getVehicle() {
            return vehicle;
        }
    }

    public static class Vehicle {
        private String make;
        private String model;
        private String year;
        private String color;
        private String registration;

        public String getMake() {
            return make;
        }

        public String getModel() {
            return model;
        }

        public String getYear() {
            return year;
        }

        public String getColor() {
            return color;
        }

        public String getRegistration() {
            return registration;
        }
    }
}
