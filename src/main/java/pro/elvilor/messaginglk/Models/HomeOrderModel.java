package pro.elvilor.messaginglk.Models;

/**
 * Only named as an element type in MealsActivity; no member is used.
 */
public class HomeOrderModel {
}
