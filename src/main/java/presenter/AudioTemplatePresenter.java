package presenter;

import android.content.Context;

import com.bravatro.kiwi.R;

import java.util.Arrays;
import java.util.List;

import mvp.BasePresenter2;

/**
 * The texts offered to read aloud when recording a voice (the app's audio_templates).
 */
public class AudioTemplatePresenter extends BasePresenter2 {

    private final List<String> templates;

    public AudioTemplatePresenter(Context context) {
        templates = Arrays.asList(context.getResources().getStringArray(R.array.audio_templates));
    }

    public List<String> getTemplates() {
        return templates;
    }

    public String getTemplate(int position) {
        return templates.get(position);
    }
}
