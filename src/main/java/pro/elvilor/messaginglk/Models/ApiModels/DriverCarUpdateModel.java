package pro.elvilor.messaginglk.Models.ApiModels;

/**
 * Request body of the driver API's vehicle update. All five values are sent as typed text.
 */
public class DriverCarUpdateModel {

    private String make;
    private String model;
    private String year;
    private String color;
    private String registration;

    public DriverCarUpdateModel(String make, String model, String year, String color, String registration) {
        this.make = make;
        this.model = model;
        this.year = year;
        this.color = color;
        this.registration = registration;
    }
}
