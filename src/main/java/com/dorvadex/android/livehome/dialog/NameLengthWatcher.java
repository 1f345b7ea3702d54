/*
 * Limits the name field of ChangeNameDialog to 14 width units while the user types. CJK ideographs
 * count as two units and other characters as one, and text that crosses the limit is deleted.
 */
package com.dorvadex.android.livehome.dialog;

import android.text.Editable;
import android.text.TextWatcher;

class NameLengthWatcher implements TextWatcher {
    private int selectionStart;

    private int selectionEnd;

    private int maxLength;

    final ChangeNameDialog dialog;

    NameLengthWatcher(ChangeNameDialog changenamedialog) {
        super();
        dialog = changenamedialog;
        // 14 units fit, e.g., 7 CJK characters or 14 Latin letters.
        maxLength = 14;
    }

    @Override
    public void afterTextChanged(Editable editable_s) {
        selectionStart = dialog.nameInput.getSelectionStart();
        selectionEnd = dialog.nameInput.getSelectionEnd();
        if (!"".equals(dialog.nameInput.getText())) {
            String editText = dialog.nameInput.getText().toString().trim();
            char[] temp = editText.toCharArray();
            int temp_len = 0;
            // j counts the characters examined, so after an early break j - 1 is the index of the
            // character that pushed the total over maxLength.
            int j = 0;
            for (int i = 0; i < temp.length; i++) {
                j++;
                // CJK characters (U+4E00..U+9FBB) count as two
                boolean flag1 = temp[i] >= 19968;
                boolean flag = false;
                if (flag1) {
                    boolean flag2 = temp[i] > 40891;
                    if (flag2) {
                        flag = false;
                    } else {
                        flag = true;
                    }
                }
                if (flag)
                    temp_len += 2;
                else
                    temp_len++;

                if (temp_len > maxLength)
                    break;
            }

            // For example, with eight CJK characters the eighth raises the total from 14 to 16, j
            // is 8, and text from index 7 on is deleted, leaving seven. Editing the Editable here
            // runs this watcher again, which then finds the text within the limit.
            if (temp_len > maxLength) {
                int index = j - 1;
                editable_s.delete(index, editText.length());
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }
}
