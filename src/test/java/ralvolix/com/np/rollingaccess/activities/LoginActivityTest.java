package ralvolix.com.np.rollingaccess.activities;

import static org.junit.Assert.assertEquals;

import com.google.android.material.textfield.TextInputLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ralvolix.com.np.rollingaccess.R;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Test
    public void loginWithAnEmptyFieldShowsTheError() {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();

        activity.findViewById(R.id.btn_login).performClick();

        TextInputLayout layout = activity.findViewById(R.id.inputLayout_id);
        assertEquals("Empty Field!", String.valueOf(layout.getError()));
    }
}
