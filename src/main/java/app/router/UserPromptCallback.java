/*
 * Connects the user prompt dialog's buttons to the router: confirming fetches the prompted user
 * for the login screens, cancelling offers to relieve the relation with that user.
 */
package app.router;

import android.app.Activity;

import app.dialogs.PresenterContract;

public class UserPromptCallback implements PresenterContract.ActionCallback {

    public final UserPromptTask task;
    public final Activity activity;

    public UserPromptCallback(UserPromptTask task, Activity activity) {
        this.task = task;
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
        task.router.fetchUserAndPromptLogin(task.user.getUser_id());
    }

    @Override
    public void onCancel() {
        task.router.showRelieveConfirm(activity, task.user);
    }
}
