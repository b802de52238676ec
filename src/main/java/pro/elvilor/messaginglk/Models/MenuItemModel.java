/*
 * Mutable state for one menu card: the product, its total price and quantity, and whether it is in
 * the cart. The card reads these on each bind, so the setters let the host change them before
 * redrawing.
 */
package pro.elvilor.messaginglk.Models;

import pro.elvilor.messaginglk.Models.ClientAPIModels.CategoryResponse;

public class MenuItemModel {

    /**
     * totalPrice is the amount CategoryCell shows and applies any deal to.
     */
    private double totalPrice;
    private int totalQty;
    private CategoryResponse.Product product;
    private boolean isAddedToCart;


    public MenuItemModel(CategoryResponse.Product product, double totalPrice, int totalQty, boolean isAddedToCart) {
        this.product = product;
        this.totalPrice = totalPrice;
        this.totalQty = totalQty;
        this.setAddedToCart(isAddedToCart);
    }


    public double getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(double totalPrice) {
        this.totalPrice = totalPrice;
    }

    public int getTotalQty() {
        return totalQty;
    }

    public void setTotalQty(int totalQty) {
        this.totalQty = totalQty;
    }

    public CategoryResponse.Product getProduct() {
        return product;
    }

    public void setProduct(CategoryResponse.Product product) {
        this.product = product;
    }

    public boolean isAddedToCart() {
        return isAddedToCart;
    }

    public void setAddedToCart(boolean addedToCart) {
        isAddedToCart = addedToCart;
    }
}
