package pro.elvilor.messaginglk.Models;

/**
 * One row of the driver's vehicle list. DriverVehicleActivity fills it from the vehicle that
 * VehicleActivity cached; with none cached it stays blank (every field null).
 */
public class VehicleModel {

    private String make;
    private String model;
    private String year;
    private String registration;

    public VehicleModel() {
    }

    public VehicleModel(String make, String model, String year, String registration) {
        this.make = make;
        this.model = model;
        this.year = year;
        this.registration = registration;
    }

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
