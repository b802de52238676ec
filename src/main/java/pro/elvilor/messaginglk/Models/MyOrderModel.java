/*
 * Plain holder for one past order row, with its title, date, description, amount and quantity all
 * kept as text.
 */
package pro.elvilor.messaginglk.Models;

public class MyOrderModel {
    private String Title;
    private String Date;
    private String Description;
    /**
     * Amount and quantity are stored as strings, so no parsing or range check happens here.
     */
    private String Amount;
    private String Qty;

    /**
     * The constructor takes the values in field order and stores them unchanged.
     */
    public MyOrderModel(String title, String date, String description, String amount, String qty) {
        Title = title;
        Date = date;
        Description = description;
        Amount = amount;
        Qty = qty;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getDate() {
        return Date;
    }

    public void setDate(String date) {
        Date = date;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public String getAmount() {
        return Amount;
    }

    public void setAmount(String amount) {
        Amount = amount;
    }

    public String getQty() {
        return Qty;
    }

    public void setQty(String qty) {
        Qty = qty;
    }
}
