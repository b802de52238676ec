/*
 * Shows a short Toast whose whole text is centered by an AlignmentSpan.
 */
package pro.elvilor.messaginglk.Utils;

import android.content.Context;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AlignmentSpan;
import android.widget.Toast;

public class Toaster {

    public static void centerToaster(Context context,String msg){
        SpannableString message = new SpannableString(msg);
        // The span covers 0 to msg.length(), so a null msg throws NullPointerException before any
        // toast appears.
        message.setSpan(new AlignmentSpan.Standard(Layout.Alignment.ALIGN_CENTER), 0 , msg.length() , Spannable.SPAN_INCLUSIVE_INCLUSIVE) ;
        Toast.makeText(context,message,Toast.LENGTH_SHORT).show();
    }

}
