/*
 * Checks Material text fields for being filled, holding a valid email, or matching another field.
 * Each check trims the text first; on failure it shows the message on the TextInputLayout, hides
 * the soft keyboard and returns false, and on success it turns the layout's error display off and
 * returns true. The stored Context is used only to reach the input method service.
 */
package ralvolix.com.np.rollingaccess.utility;

import android.content.Context;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public class InputValidator {

    private Context context;

    public InputValidator(Context context) {
        this.context = context;
    }

    public boolean isInputEditTextFilled(TextInputEditText input, TextInputLayout layout, String message) {
        String value = input.getText().toString().trim();
        if (value.isEmpty()) {
            layout.setError(message);
            hideKeyboardFrom(input);
            return false;
        } else {
            layout.setErrorEnabled(false);
        }
        return true;
    }

    public boolean isInputEditTextEmail(TextInputEditText input, TextInputLayout layout, String message) {
        String email = input.getText().toString().trim();
        // Empty text fails before the pattern is tried; otherwise the whole text must match
        // Android's EMAIL_ADDRESS pattern.
        if (email.isEmpty() || !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            layout.setError(message);
            hideKeyboardFrom(input);
            return false;
        } else {
            layout.setErrorEnabled(false);
        }
        return true;
    }

    public boolean isInputEditTextMatches(TextInputEditText input1, TextInputEditText input2, TextInputLayout layout, String message) {
        String value1 = input1.getText().toString().trim();
        String value2 = input2.getText().toString().trim();
        // The comparison is exact and case-sensitive after trimming, so " a" matches "a" but "A"
        // does not; the keyboard is hidden from the second field.
        if (!value1.contentEquals(value2)) {
            layout.setError(message);
            hideKeyboardFrom(input2);
            return false;
        } else {
            layout.setErrorEnabled(false);
        }
        return true;
    }

    /**
     * Shows an error with no check of its own, and unlike the checks it never clears an error.
     */
    public void setError(TextInputEditText input, TextInputLayout layout, String message) {
        layout.setError(message);
        hideKeyboardFrom(input);
    }

    private void hideKeyboardFrom(View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
