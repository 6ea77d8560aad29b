/*
 * Forwards ConfirmDialog callbacks: confirm and cancel go to DialogHelper together with this
 * listener and the source tag, and onSubmit passes key and text to
 * DynamicTabFragment.dispatchFilterSelected for the host fragment.
 */
package dynamic;

import com.app.dialog.ConfirmDialog;
import com.app.dialog.DialogHelper;
import com.norvinix.DynamicTabFragment;

public final class ProxyDialogListener implements ConfirmDialog.DialogCallback{
  public final DynamicTabFragment host;

  public ProxyDialogListener(DynamicTabFragment fragment) {
    this.host = fragment;
  }

  @Override
  public void onConfirm(String from) {
    DialogHelper.confirm(this,from);
  }

  @Override
  public void onCancel(String from) {
    DialogHelper.cancel(this,from);
  }

  @Override
  public final void onSubmit(String key, String text) {
    DynamicTabFragment.dispatchFilterSelected(host,key,text);
  }
}
