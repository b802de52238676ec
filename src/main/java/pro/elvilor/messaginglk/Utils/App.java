package pro.elvilor.messaginglk.Utils;

import android.app.Application;

import com.kingfisher.easy_sharedpreference_library.SharedPreferencesManager;

/**
 * The application object. It keeps the stay dates chosen in ReservationDateActivity, so the menu,
 * cart and checkout read the same values. Both dates are "" until the user saves them.
 */
public class App extends Application {

    private String checkInDate = "";
    private String checkOutDate = "";
    /** 1 for express drop-off, 0 for standard, as ReservationDateActivity passes it. */
    private int isExpress;

    @Override
    public void onCreate() {
        super.onCreate();
        // Some screens read the preferences without initialising them first.
        SharedPreferencesManager.init(this, true);
    }

    public String getCheckInDate() {
        return checkInDate;
    }

    public void setCheckInDate(String checkInDate) {
        this.checkInDate = checkInDate;
    }

    public String getCheckOutDate() {
        return checkOutDate;
    }

    public void setCheckOutDate(String checkOutDate) {
        this.checkOutDate = checkOutDate;
    }

    public void setIsExpress(int isExpress) {
        this.isExpress = isExpress;
    }
}
