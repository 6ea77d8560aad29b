/*
 * Inflates an app layout under Robolectric and checks it against linked resource ids and strings.
 * Views on one inflated layout are looked up with ids from both com.bravatro.kiwi.R and this
 * package's R, so the test passes only if both classes give the same ids.
 */
package tmyh.m.assemble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** aapt's R, the linked resources and Robolectric work together. */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

    @Test
    public void inflatesAppLayoutAndReadsItsStrings() {
        Application app = RuntimeEnvironment.getApplication();
        View root = LayoutInflater.from(app).inflate(com.bravatro.kiwi.R.layout.dialog_edit_remark, null);
        TextView confirm = root.findViewById(com.bravatro.kiwi.R.id.tv_confirm);
        assertNotNull(root.findViewById(R.id.et_remark));
        // The confirm view's shown label must equal this package's R.string.confirm.
        assertEquals(app.getString(R.string.confirm), confirm.getText().toString());
    }
}
