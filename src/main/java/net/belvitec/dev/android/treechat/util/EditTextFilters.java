package net.belvitec.dev.android.treechat.util;

import android.text.InputFilter;
import android.text.Spanned;
import android.widget.EditText;

public class EditTextFilters {

    public static void disableLineBreaks(EditText editText) {
        InputFilter noLineBreakFilter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Every newline is dropped, a typed one as well as those in pasted text.
                if (source.subSequence(start, end).toString().contains("\n")) {
                    return source.subSequence(start, end).toString().replace("\n", ""); // 不允许换行
                }
                return null; // 其他字符不影响
            }
        };
        // This replaces every filter already on the EditText, such as a length limit.
        editText.setFilters(new InputFilter[]{noLineBreakFilter});
    }
}
