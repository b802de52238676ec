package pro.elvilor.messaginglk.Models.NewApiModels;

/**
 * Holds the driver's shift rows. No request returns it yet; ShiftsAdapter binds its Shift.
 */
public class DriverShiftsResponse {

    public static class Shift {
        private String started;
        private int orders;
        private String duration;

        /**
         * Device-local time in "yyyy-MM-dd HH:mm:ss" form.
         */
        public String getStarted() {
            return started;
        }

        public int getOrders() {
            return orders;
        }

        /**
         * Shown as sent, e.g. "6h 30m".
         */
        public String getDuration() {
            return duration;
        }
    }
}
