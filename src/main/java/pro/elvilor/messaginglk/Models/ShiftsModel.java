/*
 * Holds three text fields for one shift; the constructor takes meals delivered first, then date
 * and duration.
 */
package pro.elvilor.messaginglk.Models;

public class ShiftsModel {
    String shiftDate;
    String shiftDuration;
    String shiftMealsDelivered;

    public ShiftsModel(String shiftMealsDelivered, String shiftDate, String shiftDuration) {
        this.shiftDate = shiftDate;
        this.shiftDuration = shiftDuration;
        this.shiftMealsDelivered = shiftMealsDelivered;
    }
}
