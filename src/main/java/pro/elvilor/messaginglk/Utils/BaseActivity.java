package pro.elvilor.messaginglk.Utils;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Common parent of most screens. It applies Calligraphy's fonts; subclasses that wrap the context
 * themselves are not wrapped a second time.
 */
public class BaseActivity extends AppCompatActivity {

    @Override
    protected void attachBaseContext(Context newBase) {
        if (newBase instanceof CalligraphyContextWrapper) {
            super.attachBaseContext(newBase);
        } else {
            super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
        }
    }
}
