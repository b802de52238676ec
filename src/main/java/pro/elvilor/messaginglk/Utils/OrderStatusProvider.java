/*
 * Turns numeric order status codes into display labels. getOrderStatus gives one label per code.
 * getOrderStatusV2 relabels codes 1 and 3 to 6 when type is 2 and capitalizes several labels. Code
 * 2 has no case in either method, so it falls to "invalid" like any unlisted code.
 */
package pro.elvilor.messaginglk.Utils;

public class OrderStatusProvider {

    public static String getOrderStatus(int status){

        switch (status){

            case 0: return "submitted";
            case 1: return "sent to business";
            case 3: return "ready for pick up";
            case 4: return "picked up";
            case 5: return "on delivery";
            case 6: return "delivered";
            // Codes 7 through 10 share one label, so the text cannot tell them apart.
            case 7: return "cancelled";
            case 8: return "cancelled";
            case 9: return "cancelled";
            case 10: return "cancelled";
            case 11: return "refunded";
            case 12: return "not proceeded";
            default: return "invalid";
        }
    }


    /**
     * Example: status 5 gives "Checked in" for type 2 and "On delivery" for any other type. Status
     * 0 gives "sent to business" here, not "submitted".
     */
    public static String getOrderStatusV2(int status,int type,int option){

        switch (status){

            case 0:
                return "sent to business";
            case 1:
                if (type==2) return "pending";
                else return "sent to business";

            case 3:
                if (type==2) return "Accepted";
                else return "ready for pickup";

            case 4:
                if (type==2) return "Accepted";
                else return "picked up";

            case 5:
                if (type==2) return "Checked in";
                else return "On delivery";

            case 6:
                if (type==2) return "Checked out";
                else return "Delivered";

            case 7: return "canceled";
            case 8: return "canceled";
            case 9:return "canceled";
            case 10: return "canceled";
            case 11: return "refunded";
            case 12: return "not proceeded";

            default: return "invalid";
        }
    }


}
