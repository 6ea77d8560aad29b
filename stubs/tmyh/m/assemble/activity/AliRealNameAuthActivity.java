package tmyh.m.assemble.activity;

import android.app.Activity;
import android.os.Bundle;

import com.app.activity.CoreActivity;

import tmyh.m.assemble.R;

/**
 * Stand-in for the third-party face verification ("ali_face_verify"), a service that cannot be
 * had here: it verifies nobody. It tells the user so and closes with RESULT_CANCELED.
 */
public class AliRealNameAuthActivity extends CoreActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showToast(R.string.face_verify_unavailable);
        setResult(Activity.RESULT_CANCELED);
        finish();
    }
}
