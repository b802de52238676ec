/*
 * Holds the parsed order history, one Order per entry with status, type, total, address parts and
 * its GMT start and end times. Status is the only field with a setter, so it is the one value a
 * screen can change on an Order after parsing.
 */
package pro.elvilor.messaginglk.Models.NewApiModels;

import java.util.List;

/**
 * Reply of getOrders: the user's order history. An Order travels between screens as Gson JSON
 * ("orderString").
 */
public class GetOrdersResponse {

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
        private int status;
        /**
         * Boxed, unlike status, so a missing type reads as null.
         */
        private Integer type;
        private String currency;
        private Double cost;
        private String address;
        private String street;
        private String city;
        private String schedule;
        private String end;

        public int getId() {
            return id;
        }

        public int getStatus() {
            return status;
        }

        /**
         * A changed status goes into any JSON made from this Order later.
         */
        public void setStatus(int status) {
            this.status = status;
        }

        public Integer getType() {
            return type;
        }

        public String getCurrency() {
            return currency;
        }

        public Double getCost() {
            return cost;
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

        /**
         * GMT start time in "yyyy-MM-dd HH:mm:ss" form.
         */
        public String getSchedule() {
            // Unlike a shift's device-local started time, this needs a time-zone conversion before
            // being compared with local times.
            return schedule;
        }

        /**
         * GMT end time in "yyyy-MM-dd HH:mm:ss" form.
         */
        public String getEnd() {
            return end;
        }
    }
}
