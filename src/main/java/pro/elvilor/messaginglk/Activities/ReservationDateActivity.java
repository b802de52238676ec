/*
 * Lets the user choose a check-in date and time and a checkout date, then stores them in the App
 * object as "yyyy-MM-dd HH:mm:ss" strings along with an express flag. onCreate reads any dates App
 * already holds, or builds a default from the current day. It loads them into two Calendar fields
 * and fills three read-only text fields. The date and time pickers and the express and standard
 * buttons change those Calendars in place. Nothing is stored until back or save confirms that
 * checkout is after check-in and check-in is no more than one day in the past. In first-time mode
 * the fields are hidden, and choosing express or standard saves at once.
 */
package pro.elvilor.messaginglk.Activities;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TimePicker;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.textfield.TextInputEditText;
import com.kingfisher.easy_sharedpreference_library.SharedPreferencesManager;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import pro.elvilor.messaginglk.Models.NewApiModels.LoginResponse;
import pro.elvilor.messaginglk.R;
import pro.elvilor.messaginglk.Utils.App;
import pro.elvilor.messaginglk.Utils.NewDoapAPI;
import pro.elvilor.messaginglk.Utils.Toaster;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class ReservationDateActivity extends AppCompatActivity {

    ImageView backButton;
    TextInputEditText checkInDateText;
    TextInputEditText checkInTimeText;
    TextInputEditText checkOutDateText;
    ImageView saveButton;
    ImageView expressButton;
    ImageView standardButton;

    /**
     * The working check-in moment. It starts at the current time, is overwritten in onCreate, and
     * is then read and changed by every picker, button and dialog listener.
     */
    final Calendar checkInCalendar = Calendar.getInstance();
    /**
     * The working checkout moment. The back and save handlers accept it only when it is strictly
     * later than checkInCalendar.
     */
    final Calendar checkOutCalendar = Calendar.getInstance();

    /**
     * The index of the chosen time slot. Only loadReservationTimeSlots sets it, and the express
     * and standard handlers turn it into a checkout hour. It stays 0 until that dialog is used.
     */
    int timeType = 0;
    /**
     * Becomes 1 when express is chosen. It goes back to 0 when standard is chosen or either date
     * picker changes a date. Back and save copy it into App.
     */
    int isExpress = 0;

    /**
     * The check-in and checkout as "yyyy-MM-dd HH:mm:ss" strings. onCreate uses them to seed the
     * calendars, and the express and standard handlers rewrite checkOutDate.
     */
    String checkInDate;
    String checkOutDate;

    /**
     * These user fields are copied from the stored LoginResponse when one exists. Otherwise they
     * keep null.
     */
    private String token;
    private String uid;
    private String userNumber;
    private String firstName;
    private String lastName;
    private String imageUrl;

    NewDoapAPI mDoapApi;

    /**
     * Taken from the "isFirstTime" intent extra. When true, the date and time fields are hidden,
     * and choosing express or standard saves straight away.
     */
    Boolean isFirstTime = false;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with Calligraphy so its font handling applies to the views this
        // activity inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reservation);

        // The preference library must be initialised here, because the getInstance() lookup on the
        // next line depends on it.
        SharedPreferencesManager.init( this, true);

        // The stored login is read as a LoginResponse. If nothing is stored this can be null, and
        // the guarded block below is then skipped.
        LoginResponse loginResponse = SharedPreferencesManager.getInstance().getValue("userInfo", LoginResponse.class);

        if (loginResponse != null) {
            token = loginResponse.getHash();
            uid = loginResponse.getUid();
            firstName = loginResponse.getFirstname();
            imageUrl = loginResponse.getProfileimg();
            lastName = loginResponse.getLastname();
            userNumber = loginResponse.getPhone();
        }

        // getBooleanExtra falls back to false when the extra is absent, so normal entry shows all
        // fields.
        Intent intent = getIntent();
        if (intent != null) {
            isFirstTime = intent.getBooleanExtra("isFirstTime", false);
        }
        backButton = findViewById(R.id.fab_res_back);
        // Back runs the same checks and saves the same values as the save button. Leaving through
        // it commits valid dates, and invalid dates keep the user on the screen.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checkout must be strictly later than check-in. Equal moments also fail, show the
                // date_greater_error toast, and keep the activity open.
                if (checkOutCalendar.getTime().after(checkInCalendar.getTime())) {
                    // The cutoff is the current moment minus one day, so check-in may be up to 24
                    // hours in the past. At 14:00 on day D the cutoff is 14:00 on day D-1: a
                    // check-in at 06:00 on D passes, and one at 06:00 on D-1 fails.
                    Calendar calendarDate = Calendar.getInstance();
                    calendarDate.setTime(new Date());
                    calendarDate.add(Calendar.DAY_OF_MONTH, -1);
                    if (checkInCalendar.getTime().after(calendarDate.getTime())) {
                        // onCreate parses the stored strings with this same pattern, so the writer
                        // and the reader must keep the same pattern.
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        ((App) getApplication()).setCheckInDate(sdf.format(checkInCalendar.getTime()));
                        ((App) getApplication()).setCheckOutDate(sdf.format(checkOutCalendar.getTime()));
                        ((App) getApplication()).setIsExpress(isExpress);


                        // The keyboard is hidden before finish, and the fade pair replaces the
                        // default exit animation for this close.
                        hideKeyboard();
                        finish();
                        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    } else {
                        Toaster.centerToaster(ReservationDateActivity.this, getString(R.string.date_greater_error_today));
                    }
                } else {
                    Toaster.centerToaster(ReservationDateActivity.this, getString(R.string.date_greater_error));
                }

            }
        });

        saveButton = findViewById(R.id.fab_res_save);
        // Save applies the checks and writes described for the back button. The first-time express
        // and standard handlers also trigger it through performClick.
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkOutCalendar.getTime().after(checkInCalendar.getTime())) {
                    Calendar calendarDate = Calendar.getInstance();
                    calendarDate.setTime(new Date());
                    calendarDate.add(Calendar.DAY_OF_MONTH, -1);
                    if (checkInCalendar.getTime().after(calendarDate.getTime())) {
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        ((App) getApplication()).setCheckInDate(sdf.format(checkInCalendar.getTime()));
                        ((App) getApplication()).setCheckOutDate(sdf.format(checkOutCalendar.getTime()));
                        ((App) getApplication()).setIsExpress(isExpress);


                        hideKeyboard();
                        finish();
                        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    } else {
                        Toaster.centerToaster(ReservationDateActivity.this, getString(R.string.date_greater_error_today));
                    }
                } else {
                    Toaster.centerToaster(ReservationDateActivity.this, getString(R.string.date_greater_error));
                }
            }
        });


        checkInDateText = findViewById(R.id.checkInDateEditText);
        checkInTimeText = findViewById(R.id.checkInTimeEditText);
        checkOutDateText = findViewById(R.id.checkOutDateEditText);


        // The fields take no focus, so a tap goes to the click listeners that open the pickers and
        // the user cannot type free text.
        checkInTimeText.setFocusable(false);
        checkInDateText.setFocusable(false);
        checkOutDateText.setFocusable(false);

        // App holds the last saved strings. equals is called on checkInDate, so it must not be
        // null, and an empty string means nothing has been saved yet.
        checkInDate = ((App) getApplication()).getCheckInDate();
        checkOutDate = ((App) getApplication()).getCheckOutDate();

        // No saved check-in, so a default is built. Parsing the empty string throws
        // ParseException, which is caught, so calendarInDate keeps the current moment. Its clock
        // is then set to 06:00:00 on today's date.
        if(checkInDate.equals(""))
        {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Calendar calendarInDate = Calendar.getInstance();
            try {
                calendarInDate.setTime(sdf.parse(checkInDate));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            calendarInDate.set(Calendar.HOUR_OF_DAY, 6);
            calendarInDate.set(Calendar.MINUTE, 0);
            calendarInDate.set(Calendar.SECOND, 0);
            checkInDate = sdf.format(calendarInDate.getTime());

            // The default checkout is exactly one day after the default check-in. For example,
            // 06:00:00 today gives 06:00:00 tomorrow.
            Calendar calendarOutDate = Calendar.getInstance();
            try {
                calendarOutDate.setTime(sdf.parse(checkInDate));
            } catch (ParseException e) {
                e.printStackTrace();
            }

            calendarOutDate.add(Calendar.DATE, 1);

            checkOutDate = sdf.format(calendarOutDate.getTime());

            //Setup Calendar Dates
            try {
                checkInCalendar.setTime(sdf.parse(checkInDate));
            } catch (ParseException e) {
                e.printStackTrace();
            }

            try {
                checkOutCalendar.setTime(sdf.parse(checkOutDate));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        else
        {
            // Saved values exist, so they are loaded straight into the working calendars. A string
            // that fails to parse leaves its calendar at the moment it was created.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

            //Setup Calendar Dates
            try {
                checkInCalendar.setTime(sdf.parse(checkInDate));
            } catch (ParseException e) {
                e.printStackTrace();
            }

            try {
                checkOutCalendar.setTime(sdf.parse(checkOutDate));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        // The strings are parsed again only to fill the text fields: the dates as dd/MM/yyyy and
        // the check-in clock as HH:mm:ss.
        DateFormat formatterCalendar = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date calendarCheckInDate = null;
        try {
            calendarCheckInDate = formatterCalendar.parse(checkInDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        Date calendarCheckOutDate = null;
        try {
            calendarCheckOutDate = formatterCalendar.parse(checkOutDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        DateFormat formatterCalendarDate = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
        DateFormat formatterCalendarTime= new SimpleDateFormat("HH:mm:ss",Locale.ENGLISH);

        checkInDateText.setText(formatterCalendarDate.format(calendarCheckInDate));
        checkInTimeText.setText(formatterCalendarTime.format(calendarCheckInDate));
        checkOutDateText.setText(formatterCalendarDate.format(calendarCheckOutDate));

        // Logs both working calendars in the storage pattern, so what back or save would write can
        // be checked.
        Log.e("Dates","Check In "+formatterCalendar.format(checkInCalendar.getTime()));
        Log.e("Dates","Check Out "+formatterCalendar.format(checkOutCalendar.getTime()));


        // Picking a check-in date changes only the year, month and day, so the check-in time
        // already chosen is kept. It also sets isExpress back to 0.
        final DatePickerDialog.OnDateSetListener checkInDateListener = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                checkInCalendar.set(Calendar.YEAR, year);
                // monthOfYear is zero-based like Calendar.MONTH, so it is passed in unchanged.
                checkInCalendar.set(Calendar.MONTH, monthOfYear);
                checkInCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateCheckInDate();

                isExpress = 0;
            }

        };

        // The picker opens on the current check-in date. The listener above applies the choice.
        checkInDateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePickerDialog(ReservationDateActivity.this, checkInDateListener, checkInCalendar
                        .get(Calendar.YEAR), checkInCalendar.get(Calendar.MONTH),
                        checkInCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });


        // The checkout date picker works the same way. It keeps the checkout clock time, changes
        // only the date parts, and resets isExpress to 0.
        final DatePickerDialog.OnDateSetListener checkOutDateListener = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                checkOutCalendar.set(Calendar.YEAR, year);
                checkOutCalendar.set(Calendar.MONTH, monthOfYear);
                checkOutCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateCheckOutDate();

                isExpress = 0;
            }

        };

        checkOutDateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new DatePickerDialog(ReservationDateActivity.this, checkOutDateListener, checkOutCalendar
                        .get(Calendar.YEAR), checkOutCalendar.get(Calendar.MONTH),
                        checkOutCalendar.get(Calendar.DAY_OF_MONTH)).show();
            }
        });


        // A new check-in time is copied onto the checkout as well, so both share the same hour and
        // minute. Seconds keep whatever value each calendar had.
        final TimePickerDialog.OnTimeSetListener checkInTimeListener = new TimePickerDialog.OnTimeSetListener() {

            @Override
            public void onTimeSet(TimePicker view, int hourOfDay,
                                  int minute) {
                checkInCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                checkInCalendar.set(Calendar.MINUTE, minute);

                checkOutCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                checkOutCalendar.set(Calendar.MINUTE, minute);
                updateCheckInTime();

            }

        };

        checkInTimeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The false argument asks the dialog for a 12-hour clock with AM/PM instead of a
                // 24-hour one.
                new TimePickerDialog(ReservationDateActivity.this, checkInTimeListener, checkInCalendar
                        .get(Calendar.HOUR_OF_DAY), checkInCalendar.get(Calendar.MINUTE),
                        false).show();
            }
        });

        expressButton = findViewById(R.id.expressTimeButton);
        standardButton = findViewById(R.id.standardTimeButton);

        expressButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Express places the checkout one day after the current check-in, at the hour
                // chosen by timeType.
                Toaster.centerToaster(ReservationDateActivity.this,"Express drop off selected");
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Calendar calendarOutDate = Calendar.getInstance();
                // Checkout is derived from checkInCalendar, so a check-in date picked on this
                // screen counts.
                calendarOutDate.setTime(checkInCalendar.getTime());

                // For example, a check-in at 08:30 on day D with timeType 0 moves to 08:30 on D+1,
                // and the hour branch below then makes it 06:00:00 on D+1.
                calendarOutDate.add(Calendar.DATE, 1);

                // timeType picks the checkout hour: 0→6, 1→7, 2→8, 3→12, 4→13, 5→18, 7→19, 8→20,
                // 9→21, 10→22. Any other value keeps the clock time of the check-in.
                // timeType starts at 0, so the default is 06:00:00.
                if (timeType == 0)
                {
                    calendarOutDate.set(Calendar.HOUR_OF_DAY, 6);
                    calendarOutDate.set(Calendar.MINUTE, 0);
                    calendarOutDate.set(Calendar.SECOND, 0);
                }
                else if (timeType == 1)
                {
                    calendarOutDate.set(Calendar.HOUR_OF_DAY, 7);
                    calendarOutDate.set(Calendar.MINUTE, 0);
                    calendarOutDate.set(Calendar.SECOND, 0);
                }
                else if (timeType == 2)
                {
                    calendarOutDate.set(Calendar.HOUR_OF_DAY, 8);
                    calendarOutDate.set(Calendar.MINUTE, 0);
                    calendarOutDate.set(Calendar.SECOND, 0);
                }
                else if (timeType == 3)
                {
                    calendarOutDate.set(Calendar.HOUR_OF_DAY, 12);
                    calendarOutDate.set(Calendar.MINUTE, 0);
                    calendarOutDate.set(Calendar.SECOND, 0);
                }
                else if (timeType == 4)
                {
                    calendarOutDate.set(Calendar.HOUR_OF_DAY, 13);
                    calendarOutDate.set(Calendar.MINUTE, 0);
                    calendarOutDate.set(Calendar.SECOND, 0);
                }
                else if (timeType == 5)
                {
                    calendarOutDate.set(Calendar.HOUR_OF_DAY, 18);
                    calendarOutDate.set(Calendar.MINUTE, 0);
                    calendarOutDate.set(Calendar.SECOND, 0);
                }
                else if (timeType == 7)
                {
                    calendarOutDate.set(Calendar.HOUR_OF_DAY, 19);
                    calendarOutDate.set(Calendar.MINUTE, 0);
                    calendarOutDate.set(Calendar.SECOND, 0);
                }
                else if (timeType == 8)
                {
                    calendarOutDate.set(Calendar.HOUR_OF_DAY, 20);
                    calendarOutDate.set(Calendar.MINUTE, 0);
                    calendarOutDate.set(Calendar.SECOND, 0);
                }
                else if (timeType == 9)
                {
                    calendarOutDate.set(Calendar.HOUR_OF_DAY, 21);
                    calendarOutDate.set(Calendar.MINUTE, 0);
                    calendarOutDate.set(Calendar.SECOND, 0);
                }
                else if (timeType == 10)
                {
                    calendarOutDate.set(Calendar.HOUR_OF_DAY, 22);
                    calendarOutDate.set(Calendar.MINUTE, 0);
                    calendarOutDate.set(Calendar.SECOND, 0);
                }

                // The value is formatted and then parsed back into checkOutCalendar, which drops
                // milliseconds so the calendar matches the string exactly.
                checkOutDate = sdf.format(calendarOutDate.getTime());

                DateFormat formatterCalendar = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);

                try {
                    checkOutCalendar.setTime(sdf.parse(checkOutDate));
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // Only the checkout date is displayed. This screen has no field that shows the
                // checkout time.
                checkOutDateText.setText(formatterCalendar.format(checkOutCalendar.getTime()));
                isExpress = 1;

                // In first-time mode the fields are hidden, so the choice is committed at once
                // through the save button's checks. If those checks fail, a toast appears and the
                // screen stays open.
                if (isFirstTime)
                {
                    saveButton.performClick();
                }
            }
        });

        standardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Standard follows the same steps as express, except the checkout is three days
                // after check-in and isExpress ends at 0.
                Toaster.centerToaster(ReservationDateActivity.this,"Standard drop off selected");
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Calendar calendarOutDate = Calendar.getInstance();
                calendarOutDate.setTime(checkInCalendar.getTime());

                // For example, a check-in on day D with timeType 3 gives a checkout at 12:00:00 on
                // day D+3.
                calendarOutDate.add(Calendar.DATE, 3);

                // This uses the same timeType-to-hour table as express. A value of 6, or any value
                // above 10, keeps the check-in's clock time.
                if (timeType == 0)
                {
                    calendarOutDate.set(Calendar.HOUR_OF_DAY, 6);
                    calendarOutDate.set(Calendar.MINUTE, 0);
                    calendarOutDate.set(Calendar.SECOND, 0);
                }
                else if (timeType == 1)
                {
                    calendarOutDate.set(Calendar.HOUR_OF_DAY, 7);
                    calendarOutDate.set(Calendar.MINUTE, 0);
                    calendarOutDate.set(Calendar.SECOND, 0);
                }
                else if (timeType == 2)
                {
                    calendarOutDate.set(Calendar.HOUR_OF_DAY, 8);
                    calendarOutDate.set(Calendar.MINUTE, 0);
                    calendarOutDate.set(Calendar.SECOND, 0);
                }
                else if (timeType == 3)
                {
                    calendarOutDate.set(Calendar.HOUR_OF_DAY, 12);
                    calendarOutDate.set(Calendar.MINUTE, 0);
                    calendarOutDate.set(Calendar.SECOND, 0);
                }
                else if (timeType == 4)
                {
                    calendarOutDate.set(Calendar.HOUR_OF_DAY, 13);
                    calendarOutDate.set(Calendar.MINUTE, 0);
                    calendarOutDate.set(Calendar.SECOND, 0);
                }
                else if (timeType == 5)
                {
                    calendarOutDate.set(Calendar.HOUR_OF_DAY, 18);
                    calendarOutDate.set(Calendar.MINUTE, 0);
                    calendarOutDate.set(Calendar.SECOND, 0);
                }
                else if (timeType == 7)
                {
                    calendarOutDate.set(Calendar.HOUR_OF_DAY, 19);
                    calendarOutDate.set(Calendar.MINUTE, 0);
                    calendarOutDate.set(Calendar.SECOND, 0);
                }
                else if (timeType == 8)
                {
                    calendarOutDate.set(Calendar.HOUR_OF_DAY, 20);
                    calendarOutDate.set(Calendar.MINUTE, 0);
                    calendarOutDate.set(Calendar.SECOND, 0);
                }
                else if (timeType == 9)
                {
                    calendarOutDate.set(Calendar.HOUR_OF_DAY, 21);
                    calendarOutDate.set(Calendar.MINUTE, 0);
                    calendarOutDate.set(Calendar.SECOND, 0);
                }
                else if (timeType == 10)
                {
                    calendarOutDate.set(Calendar.HOUR_OF_DAY, 22);
                    calendarOutDate.set(Calendar.MINUTE, 0);
                    calendarOutDate.set(Calendar.SECOND, 0);
                }
                // Formatting and parsing back has the same effect as in express: checkOutCalendar
                // loses its milliseconds and matches checkOutDate.
                checkOutDate = sdf.format(calendarOutDate.getTime());

                DateFormat formatterCalendar = new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);

                try {
                    checkOutCalendar.setTime(sdf.parse(checkOutDate));
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                checkOutDateText.setText(formatterCalendar.format(checkOutCalendar.getTime()));
                isExpress = 0;
                // As with express, first-time mode saves immediately, and a failed check keeps the
                // user here with a toast.
                if (isFirstTime)
                {
                    saveButton.performClick();
                }
            }
        });


        // First-time mode hides all three date and time fields, so the user reaches a checkout
        // only through the express or standard buttons.
        if(isFirstTime)
        {
            checkInTimeText.setVisibility(View.GONE);
            checkInDateText.setVisibility(View.GONE);
            checkOutDateText.setVisibility(View.GONE);
        }
        else
        {
            checkInTimeText.setVisibility(View.VISIBLE);
            checkInDateText.setVisibility(View.VISIBLE);
            checkOutDateText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows a list dialog of time slots. The tapped index becomes timeType and sets the clock of
     * both calendars and the check-in time text, so a later express or standard tap uses the
     * matching hour.
     */
    private void loadReservationTimeSlots()
    {
        String[] slots={"6AM-7AM","7AM-8AM","8AM-9AM","12AM-01PM","1PM-2PM","6PM-7PM","7PM-8PM","8PM-9PM","9PM-10PM"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Select a Time");
        builder.setItems(slots, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // The index is stored directly in timeType, so the express and standard handlers
                // must keep the same index-to-hour table as the branches below.
                timeType = which;

                if (which == 0)
                {
                    // The text and both calendars get the same hour. Only the hour, minute and
                    // second change; the dates stay as they were.
                    checkInTimeText.setText("06:00:00");
                    checkInCalendar.set(Calendar.HOUR_OF_DAY, 6);
                    checkInCalendar.set(Calendar.MINUTE, 0);
                    checkInCalendar.set(Calendar.SECOND, 0);
                    checkOutCalendar.set(Calendar.HOUR_OF_DAY, 6);
                    checkOutCalendar.set(Calendar.MINUTE, 0);
                    checkOutCalendar.set(Calendar.SECOND, 0);
                }
                else if (which == 1)
                {
                    checkInTimeText.setText("07:00:00");
                    checkInCalendar.set(Calendar.HOUR_OF_DAY, 7);
                    checkInCalendar.set(Calendar.MINUTE, 0);
                    checkInCalendar.set(Calendar.SECOND, 0);
                    checkOutCalendar.set(Calendar.HOUR_OF_DAY, 7);
                    checkOutCalendar.set(Calendar.MINUTE, 0);
                    checkOutCalendar.set(Calendar.SECOND, 0);
                }
                else if (which == 2)
                {
                    checkInTimeText.setText("08:00:00");
                    checkInCalendar.set(Calendar.HOUR_OF_DAY, 8);
                    checkInCalendar.set(Calendar.MINUTE, 0);
                    checkInCalendar.set(Calendar.SECOND, 0);
                    checkOutCalendar.set(Calendar.HOUR_OF_DAY, 8);
                    checkOutCalendar.set(Calendar.MINUTE, 0);
                    checkOutCalendar.set(Calendar.SECOND, 0);
                }
                else if (which == 3)
                {
                    checkInTimeText.setText("12:00:00");
                    checkInCalendar.set(Calendar.HOUR_OF_DAY, 12);
                    checkInCalendar.set(Calendar.MINUTE, 0);
                    checkInCalendar.set(Calendar.SECOND, 0);
                    checkOutCalendar.set(Calendar.HOUR_OF_DAY, 12);
                    checkOutCalendar.set(Calendar.MINUTE, 0);
                    checkOutCalendar.set(Calendar.SECOND, 0);
                }
                else if (which == 4)
                {
                    checkInTimeText.setText("13:00:00");
                    checkInCalendar.set(Calendar.HOUR_OF_DAY, 13);
                    checkInCalendar.set(Calendar.MINUTE, 0);
                    checkInCalendar.set(Calendar.SECOND, 0);
                    checkOutCalendar.set(Calendar.HOUR_OF_DAY, 13);
                    checkOutCalendar.set(Calendar.MINUTE, 0);
                    checkOutCalendar.set(Calendar.SECOND, 0);
                }
                else if (which == 5)
                {
                    checkInTimeText.setText("18:00:00");
                    checkInCalendar.set(Calendar.HOUR_OF_DAY, 18);
                    checkInCalendar.set(Calendar.MINUTE, 0);
                    checkInCalendar.set(Calendar.SECOND, 0);
                    checkOutCalendar.set(Calendar.HOUR_OF_DAY, 18);
                    checkOutCalendar.set(Calendar.MINUTE, 0);
                    checkOutCalendar.set(Calendar.SECOND, 0);
                }
                else if (which == 7)
                {
                    checkInTimeText.setText("19:00:00");
                    checkInCalendar.set(Calendar.HOUR_OF_DAY, 19);
                    checkInCalendar.set(Calendar.MINUTE, 0);
                    checkInCalendar.set(Calendar.SECOND, 0);
                    checkOutCalendar.set(Calendar.HOUR_OF_DAY, 19);
                    checkOutCalendar.set(Calendar.MINUTE, 0);
                    checkOutCalendar.set(Calendar.SECOND, 0);
                }
                else if (which == 8)
                {
                    checkInTimeText.setText("20:00:00");
                    checkInCalendar.set(Calendar.HOUR_OF_DAY, 20);
                    checkInCalendar.set(Calendar.MINUTE, 0);
                    checkInCalendar.set(Calendar.SECOND, 0);
                    checkOutCalendar.set(Calendar.HOUR_OF_DAY, 20);
                    checkOutCalendar.set(Calendar.MINUTE, 0);
                    checkOutCalendar.set(Calendar.SECOND, 0);
                }
                else if (which == 9)
                {
                    checkInTimeText.setText("21:00:00");
                    checkInCalendar.set(Calendar.HOUR_OF_DAY, 21);
                    checkInCalendar.set(Calendar.MINUTE, 0);
                    checkInCalendar.set(Calendar.SECOND, 0);
                    checkOutCalendar.set(Calendar.HOUR_OF_DAY, 21);
                    checkOutCalendar.set(Calendar.MINUTE, 0);
                    checkOutCalendar.set(Calendar.SECOND, 0);
                }
                else if (which == 10)
                {
                    checkInTimeText.setText("22:00:00");
                    checkInCalendar.set(Calendar.HOUR_OF_DAY, 22);
                    checkInCalendar.set(Calendar.MINUTE, 0);
                    checkInCalendar.set(Calendar.SECOND, 0);
                    checkOutCalendar.set(Calendar.HOUR_OF_DAY, 22);
                    checkOutCalendar.set(Calendar.MINUTE, 0);
                    checkOutCalendar.set(Calendar.SECOND, 0);
                }
            }
        });
        // show() is asynchronous, so this method returns before any choice is made. The listener
        // does all the work once a slot is tapped.
        builder.show();
    }

    // updates the date in the check-in date field
    private void updateCheckInDate() {
        // Shows only the day, month and year from checkInCalendar. The time is displayed in its
        // own field.
        DateFormat formatterCalendar= new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH);
        checkInDateText.setText(formatterCalendar.format(checkInCalendar.getTime()));
        // The keyboard is hidden after each update in case a view still has focus when the picker
        // closes.
        hideKeyboard();
    }

    private void updateCheckOutDate() {
        DateFormat formatterCalendar= new SimpleDateFormat("dd/MM/yyyy",Locale.ENGLISH);
        // The text is refreshed from checkOutCalendar after the picker has changed its date parts.
        checkOutDateText.setText(formatterCalendar.format(checkOutCalendar.getTime()));
        hideKeyboard();
    }

    private void updateCheckInTime() {
        // Shows hours and minutes only, whereas onCreate fills this field with HH:mm:ss.
        DateFormat formatterCalendar= new SimpleDateFormat("HH:mm",Locale.ENGLISH);
        checkInTimeText.setText(formatterCalendar.format(checkInCalendar.getTime()));
        hideKeyboard();
    }

    private void hideKeyboard() {
        // The keyboard can only be closed from a focused view's window token. With nothing
        // focused, the method does nothing.
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
