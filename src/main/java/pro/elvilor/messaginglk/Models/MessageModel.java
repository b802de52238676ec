package pro.elvilor.messaginglk.Models;

/**
 * One message between the user and a business. sender 1 is the customer, anything else the
 * business.
 */
public class MessageModel {

    private String message;
    private String created;
    private int sender;
    private Business business;
    private Customer customer;

    public String getMessage() {
        return message;
    }

    /**
     * GMT time in "yyyy-MM-dd HH:mm:ss" form.
     */
    public String getCreated() {
        return created;
    }

    public int getSender() {
        return sender;
    }

    public Business getBusiness() {
        return business;
    }

    public Customer getCustomer() {
        return customer;
    }

    public static class Business {
        private int id;
        private String name;
        private String logo;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getLogo() {
            return logo;
        }
    }

    public static class Customer {
        private String profileimg;

        public String getProfileimg() {
            return profileimg;
        }
    }
}
