package pro.elvilor.messaginglk.Models.NewApiModels;

import java.util.List;

/**
 * Reply of getShifts: the driver's shift rows, which ShiftsAdapter binds.
 */
public class DriverShiftsResponse {

    private int responseCode;
    private String responseMessage;
    private List<Shift> shifts;

    public int getResponseCode() {
        return responseCode;
    }

    public String getResponseMessage() {
        return responseMessage;
    }

    public List<Shift> getShifts() {
        return shifts;
    }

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
