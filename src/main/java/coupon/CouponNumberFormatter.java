/*
 * Reformats the field after each edit by stripping dashes and inserting one after every fourth
 * remaining character.
 */
package coupon;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Groups the typed coupon code in fours with dashes, e.g. "1234567890123456" becomes
 * "1234-5678-9012-3456" (19 characters).
 */
public class CouponNumberFormatter implements TextWatcher {

    /**
     * Set while this watcher rewrites the text, because editable.replace fires afterTextChanged
     * again; the guard makes that nested call return at once.
     */
    private boolean formatting;

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        if (formatting) {
            return;
        }
        // Any character but '-' is kept, so letters are grouped too; for example "12345" becomes
        // "1234-5".
        String digits = editable.toString().replace("-", "");
        StringBuilder grouped = new StringBuilder();
        for (int i = 0; i < digits.length(); i++) {
            if (i > 0 && i % 4 == 0) {
                grouped.append('-');
            }
            grouped.append(digits.charAt(i));
        }
        // Replacing only when the text differs ends the cycle once the text is already grouped.
        if (!grouped.toString().equals(editable.toString())) {
            formatting = true;
            editable.replace(0, editable.length(), grouped);
            formatting = false;
        }
    }
}
