package pro.elvilor.messaginglk.Models.ClientAPIModels;

import java.util.List;

/**
 * Reply of getMenuItems: the business's products. A product's deal applies only when its dealID
 * has two or more characters.
 */
public class CategoryResponse {

    private int responseCode;
    private String responseMessage;
    private List<Product> products;

    public int getResponseCode() {
        return responseCode;
    }

    public String getResponseMessage() {
        return responseMessage;
    }

    public List<Product> getProducts() {
        return products;
    }

    public static class Product {
        private int id;
        private String name;
        private String description;
        private String pic;
        private String currency;
        private double price;
        private String dealID;
        private Deal deal;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getDescription() {
            return description;
        }

        public String getPic() {
            return pic;
        }

        public String getCurrency() {
            return currency;
        }

        public double getPrice() {
            return price;
        }

        public String getDealID() {
            return dealID;
        }

        public Deal getDeal() {
            return deal;
        }
    }

    /**
     * type 1: value is a percentage off; type 2: value is the flat deal price.
     */
    public static class Deal {
        private int type;
        private double value;

        public int getType() {
            return type;
        }

        public double getValue() {
            return value;
        }
    }
}
