/*
 * Rebuilds its menu on every show. A stop entry releases the shared music player, then one entry
 * is added for each song MediaStore returns, and each of those plays its file path.
 */
package k.i.w.i.m.music_manage.dialog;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.app.util.MusicManageUtil;
import com.module.voiceroom.R;

import roomdialog.RoomMenuDialog;

/**
 * The room's background music: the device's songs, a tap plays one; or stop the music.
 */
public class MusicManageDialog extends RoomMenuDialog {
    public MusicManageDialog(Context context) {
        super(context);
        setTitleText(context.getString(R.string.voice_room_music));
    }

    @Override
    public void show() {
        // Clearing first stops repeated shows from stacking duplicate entries.
        clearItems();
        addItem(getContext().getString(R.string.voice_room_music_stop), false, () -> MusicManageUtil.Companion.getInstance().release());
        String[] columns = {MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DATA};
        // Try-with-resources closes the cursor, and a null cursor adds no songs. Index 0 is TITLE
        // and index 1 is DATA, matching the order of the columns array.
        try (Cursor songs = getContext().getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, columns, null, null, null)) {
            while (songs != null && songs.moveToNext()) {
                final String path = songs.getString(1);
                addItem(songs.getString(0), false, () -> MusicManageUtil.Companion.getInstance().play(path));
            }
        } catch (SecurityException e) {
            // If the query throws for lack of permission, the dialog still opens with only the
            // stop entry.
            showToast(getContext().getString(R.string.voice_room_music_denied));
        }
        super.show();
    }
}
