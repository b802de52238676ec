/*
 * Holds one parsed order: its total cost and currency, the business it belongs to and its lines,
 * each line pointing to a Product with name, picture and unit price. Only a line's quantity and
 * cost can be changed after parsing; everything else is read-only.
 */
package pro.elvilor.messaginglk.Models.NewApiModels;

import java.util.List;

/**
 * Reply of getSingleOrder: one order (the cart) with its lines. An item's cost is the line total,
 * not the unit price.
 */
public class GetOrderResponse {

    private int responseCode;
    private String responseMessage;
    private String currency;
    /**
     * Boxed, so it stays null when the reply omits it; unboxing it unchecked would throw.
     */
    private Double cost;
    private Business business;
    private List<Item> items;

    public int getResponseCode() {
        return responseCode;
    }

    public String getResponseMessage() {
        return responseMessage;
    }

    public String getCurrency() {
        return currency;
    }

    public Double getCost() {
        return cost;
    }

    public Business getBusiness() {
        return business;
    }

    public List<Item> getItems() {
        return items;
    }

    public static class Business {
        private int id;

        public int getId() {
            return id;
        }
    }

    public static class Item {
        private int id;
        /**
         * Boxed like cost below: null, not 0, when absent.
         */
        private Integer quantity;
        private Double cost;
        private String currency;
        private int addonID;
        private Product product;

        public int getId() {
            return id;
        }

        public Integer getQuantity() {
            return quantity;
        }

        /**
         * Sets only the count; cost is left as it was, so a caller changing quantity must also
         * call setCost to keep the line total in step.
         */
        public void setQuantity(Integer quantity) {
            this.quantity = quantity;
        }

        public Double getCost() {
            return cost;
        }

        public void setCost(Double cost) {
            this.cost = cost;
        }

        public String getCurrency() {
            return currency;
        }

        public int getAddonID() {
            return addonID;
        }

        public Product getProduct() {
            return product;
        }
    }

    public static class Product {
        private int id;
        private String name;
        private String description;
        private String pic;
        /**
         * Primitive, so an absent price reads as 0.0 rather than null.
         */
        private double price;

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

        public double getPrice() {
            return price;
        }
    }
}
