/*
 * Runnable posted to the main thread by AppRouter.showUserPrompt. When run it reads the current
 * activity and does nothing if there is none; otherwise it stores a new PresenterContract in the
 * router's userInfoDialog, attaches a UserPromptCallback, and shows it.
 */
package app.router;

import androidx.appcompat.app.AppCompatActivity;

import app.dialogs.PresenterContract;

import com.app.model.RuntimeData;
import com.app.model.protocol.bean.User;

public class UserPromptTask implements Runnable {
    public final AppRouter router;
    public final User user;

    public UserPromptTask(AppRouter appRouter, User user) {
        router = appRouter;
        this.user = user;
    }

    @Override
    public void run() {
        AppCompatActivity baseActivity = RuntimeData.getInstance().getCurrentActivity();
        if (baseActivity == null) {
            return;
        }
        router.userInfoDialog = new PresenterContract(baseActivity, user);
        router.userInfoDialog.setActionCallback(new UserPromptCallback(this, baseActivity));
        router.userInfoDialog.show();
    }
}
