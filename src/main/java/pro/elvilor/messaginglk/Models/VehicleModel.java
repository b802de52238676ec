package pro.elvilor.messaginglk.Models;

/**
 * One row of the driver's vehicle list. DriverVehicleActivity builds it with the no-argument
 * constructor, so every field keeps its default (null).
 */
public class VehicleModel {

    private String make;
    private String model;
    private String year;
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

    public String getRegistration() {
        return registration;
    }
}
