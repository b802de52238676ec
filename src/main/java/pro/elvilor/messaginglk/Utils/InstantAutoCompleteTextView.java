package pro.elvilor.messaginglk.Utils;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

/**
 * An auto-complete field that needs no typing: it filters on any text, including none, and shows
 * its whole list when tapped, when focused and when its text is emptied.
 */
public class InstantAutoCompleteTextView extends AppCompatAutoCompleteTextView {

    /** True inside clearFocus(), where the window may hand focus straight back to this field. */
    private boolean clearingFocus;

    public InstantAutoCompleteTextView(Context context) {
        super(context);
    }

    public InstantAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InstantAutoCompleteTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean enoughToFilter() {
        return true;
    }

    @Override
    public boolean performClick() {
        boolean handled = super.performClick();
        showWholeList();
        return handled;
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        if (focused && !clearingFocus) {
            showWholeList();
        }
    }

    @Override
    public void clearFocus() {
        clearingFocus = true;
        super.clearFocus();
        clearingFocus = false;
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        if (text.length() == 0) {
            showWholeList();
        }
    }

    /**
     * Filters on "" (every row matches) and opens the list. Skipped while there is no adapter or
     * the view is not in a window yet (this also runs from the constructor).
     */
    private void showWholeList() {
        if (getAdapter() == null || getWindowToken() == null) {
            return;
        }
        performFiltering("", 0);
        showDropDown();
    }
}
