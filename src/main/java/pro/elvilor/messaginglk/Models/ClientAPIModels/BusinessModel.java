/*
 * Holds one business's id, name, address parts, cover and logo values and rating, readable through
 * getters only.
 */
package pro.elvilor.messaginglk.Models.ClientAPIModels;

/**
 * One merchant business, as listed by getMerchantBusinesses.
 */
public class BusinessModel {

    private int id;
    private String name;
    private String address;
    private String street;
    private String city;
    private String country;
    private String cover;
    private String logo;
    /**
     * Boxed, unlike id: a rating never set stays null instead of 0, so check it before unboxing to
     * double.
     */
    private Double rating;

    public int getId() {
        return id;
    }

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

    public String getCountry() {
        return country;
    }

    public String getCover() {
        return cover;
    }

    public String getLogo() {
        return logo;
    }

    public Double getRating() {
        return rating;
    }
}
