package pro.elvilor.messaginglk.Models;

/**
 * Only named as an element type in DriverTasksActivity; no member is used.
 */
public class OrderInfoModel {
}
