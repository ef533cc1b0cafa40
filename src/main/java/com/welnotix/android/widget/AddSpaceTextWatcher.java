/*
 * Reformats the whole text on every change: afterTextChanged strips the spaces, format rebuilds
 * the grouped string, and the edit is rewritten with the cursor moved so it stays after the same
 * digits. The formatting flag guards the rewrite, because replacing the text fires
 * afterTextChanged again. Changing the type with setSpaceType regroups what is already typed.
 */
package com.welnotix.android.widget;

import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Keeps a number typed into an edit text split into groups by spaces as it is typed: bank cards
 * and the default in groups of four, mobile numbers as 3-4-4, ID card numbers as 6-8-4. The text
 * is held to maxLength characters, spaces included; {@link #getTextNotSpace()} gives the digits.
 * The watcher puts itself on the edit text.
 */
public class AddSpaceTextWatcher implements TextWatcher {

    public enum SpaceType {
        defaultType, bankCardNumberType, mobilePhoneNumberType, IDCardNumberType
    }

    private final EditText editText;
    private SpaceType spaceType = SpaceType.defaultType;
    /**
     * True only while afterTextChanged rewrites the text, so the nested call that the rewrite
     * causes returns at once.
     */
    private boolean formatting;

    public AddSpaceTextWatcher(EditText editText, int maxLength) {
        this.editText = editText;
        // A maxLength of 0 or less leaves the edit text's filters as they are.
        if (maxLength > 0) {
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        }
        editText.addTextChangedListener(this);
    }

    public SpaceType getSpaceType() {
        return spaceType;
    }

    public void setSpaceType(SpaceType spaceType) {
        this.spaceType = spaceType;
        // Runs the formatting pass by hand so existing text is regrouped at once, e.g. "1381 2345
        // 678" becomes "138 1234 5678" when the type changes to mobile numbers.
        afterTextChanged(editText.getText());
    }

    /** The text without its spaces. */
    public String getTextNotSpace() {
        return editText.getText() == null ? "" : editText.getText().toString().replace(" ", "");
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (formatting || s == null) {
            return;
        }
        String digits = s.toString().replace(" ", "");
        String formatted = format(digits);
        // Returns when the text is already grouped, which ends the round after each rewrite and
        // leaves the cursor where the user put it.
        if (formatted.equals(s.toString())) {
            return;
        }
        int cursor = editText.getSelectionEnd();
        // The cursor is kept as a count of digits before it, not a position, since spaces move;
        // with no selection (-1) it goes after the last digit.
        int digitsBeforeCursor = cursor < 0 ? digits.length()
                : s.subSequence(0, Math.min(cursor, s.length())).toString().replace(" ", "").length();
        formatting = true;
        s.replace(0, s.length(), formatted);
        formatting = false;
        int position = 0;
        int seen = 0;
        // Walks the new text until that many digits are passed, e.g. default grouping, "12345"
        // with the cursor at 5 becomes "1234 5" and the cursor goes to 6, after the 5.
        while (position < s.length() && seen < digitsBeforeCursor) {
            if (s.charAt(position) != ' ') {
                seen++;
            }
            position++;
        }
        editText.setSelection(Math.min(position, s.length()));
    }

    private String format(String digits) {
        int[] groups;
        switch (spaceType) {
            case mobilePhoneNumberType:
                groups = new int[]{3, 4, 4};
                break;
            case IDCardNumberType:
                groups = new int[]{6, 8, 4};
                break;
            default:
                groups = new int[]{4};
                break;
        }
        StringBuilder out = new StringBuilder();
        int index = 0;
        int group = 0;
        while (index < digits.length()) {
            // Past the last listed size the last one repeats, so default groups are all four long
            // and a 19th ID digit starts another group of four.
            int size = groups[Math.min(group, groups.length - 1)];
            // A space goes only between groups, never before the first or after the last.
            if (out.length() > 0) {
                out.append(' ');
            }
            int end = Math.min(digits.length(), index + size);
            out.append(digits, index, end);
            index = end;
            group++;
        }
        return out.toString();
    }
}
