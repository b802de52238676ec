/*
 * Holds the parsed list of orders awaiting a driver, each with its address parts and the
 * customer's first and last name. It carries no cost, currency or times, and none of its fields
 * has a setter.
 */
package pro.elvilor.messaginglk.Models.NewApiModels;

import java.util.List;

/**
 * Reply of getPendingOrders: orders waiting for a driver. An Order travels between screens as Gson
 * JSON ("orderString").
 */
public class PendingOrdersResponse {

    private int responseCode;
    private String responseMessage;
    private List<Order> orders;

    public int getResponseCode() {
        return responseCode;
    }

    public String getResponseMessage() {
        return responseMessage;
    }

    public List<Order> getOrders() {
        return orders;
    }

    public static class Order {
        private int id;
        /**
         * Boxed here, unlike the int status of an order-history entry, so an absent status reads
         * as null.
         */
        private Integer status;
        private String address;
        private String street;
        private String city;
        /**
         * Null when the order has no customer object.
         */
        private Customer customer;

        public int getId() {
            return id;
        }

        public Integer getStatus() {
            return status;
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

        public Customer getCustomer() {
            return customer;
        }
    }

    public static class Customer {
        private String firstname;
        private String lastname;

        public String getFirstname() {
            return firstname;
        }

        public String getLastname() {
            return lastname;
        }
    }
}
