/*
 * Android 10+: gives the field the theme's cursor drawable again, so it is drawn afresh with the
 * field's new colours.
 */
package unnamed;

import android.content.res.TypedArray;
import android.widget.EditText;

public final class EditTextCompat {
    public static void resetCursorDrawable(EditText edit) {
        TypedArray a = edit.getContext().obtainStyledAttributes(new int[]{android.R.attr.textCursorDrawable});
        edit.setTextCursorDrawable(a.getResourceId(0, 0));
        a.recycle();
    }
}
