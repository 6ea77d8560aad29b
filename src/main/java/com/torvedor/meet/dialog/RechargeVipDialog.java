/*
 * Asks the user to buy VIP, with the flow tied to the current call held by CallDialogManager. The
 * constructor picks one of two layouts from the app's audit and authentication flags. It then
 * wires only the views that layout contains, which is why most lookups are null-checked. The
 * recharge button reports a recharge to the account service against the current call id, opens the
 * purchase page and closes the dialog, while close and cancel only close it. Every dismissal posts
 * "flash_dismiss" on EventBus, and the manager is notified after each button-driven close.
 */
package com.torvedor.meet.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import app.call2.CallDialogManager;
import api.AppController;
import api.AppFacade;
import com.app.model.RuntimeData;
import routing.BaseRouter;
import com.app.dialog.BaseDialog;
import com.app.iview.IView;
import com.app.model.protocol.bean.AgoraDialog;
import base.BasePresenter;
import image.ImageLoader;
import com.app.util.MLog;
import com.app.util.ScreenUtil;
import com.torvedor.meet.R;

import org.greenrobot.eventbus.EventBus;

import java.util.Collections;

/**
 * 提示充值的Dialog
 */
public class RechargeVipDialog extends BaseDialog {

    private ImageView headView;
    private TextView rechargeButton;
    private TextView cancelButton;
    private View rootView;
    private TextView contentView;
    private View vipOpenView;

    private ImageLoader presenter;
    private boolean refreshVip;
    private String rechargeUrl;

    private View closeView;

    public RechargeVipDialog(Context context) {
        this(context, R.style.base_dialog);
    }

    public RechargeVipDialog(Context context, int themeResId) {
        super(context, themeResId);
        // Presenter with no view, used only to read the audit, authentication and style flags.
        BasePresenter appPresenter = new BasePresenter() {
            @Override
            public IView getIView() {
                return null;
            }
        };
        MLog.i("rilo","是否审核版本:"+appPresenter.isAuditVersion());
        // An audit build with an unauthenticated user gets the auth layout, and every other case
        // gets the regular one.
        if(appPresenter.isAuditVersion()&&!appPresenter.isAuthenticated()) {
            setContentView(R.layout.dialog_recharge_vip_auth);
        }else{
            setContentView(R.layout.dialog_recharge_vip);
        }
        Window window = getWindow();


        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        // Neither back nor an outside tap closes it; only its own buttons or a loss of window
        // focus do.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        headView = findViewById(R.id.iv_head);
        presenter = new ImageLoader();
        if(headView!=null) {
            presenter.displayResource(R.mipmap.bg_recharge_vip, headView);
        }
        rootView = findViewById(R.id.rootview);
        vipOpenView = findViewById(R.id.ll_open_vip);
        if(headView!=null) {
            if(appPresenter.isAuditVersion()){
                headView.setImageResource(R.mipmap.bg_recharge_vip_noten);
            }else {
                headView.setImageResource(R.mipmap.bg_recharge_vip);
            }
        }
        // The head image is resized only when none of the five styles is active. Width is the
        // screen width less 90 dp, and height keeps a 540:336 ratio. For example, on a 1080 px
        // screen at density 3, width is 1080 - 270 = 810 and height is 810 * 336 / 540 = 504.
        if(!appPresenter.isSimpleStyle()){
            if(!appPresenter.isClassicStyle()){
                if(!appPresenter.isCardStyle()){
                    if(!appPresenter.isDarkStyle()){
                        if(!appPresenter.isLiteStyle()) {
                            if(headView!=null){
                                ViewGroup.LayoutParams layoutParams = headView.getLayoutParams();
                                layoutParams.width=ScreenUtil.getWidthPixels()-ScreenUtil.dpToPx(90);
                                layoutParams.height=(ScreenUtil.getWidthPixels()-ScreenUtil.dpToPx(90)) *336/540;
                                headView.setLayoutParams(layoutParams);
                            }
                        }
                    }
                }
            }
        }
        rechargeButton = findViewById(R.id.tv_immediate_recharge_vip);
        closeView = findViewById(R.id.iv_close);
        cancelButton = findViewById(R.id.tv_cancel);

        // The recharge button is looked up without a null check, so both layouts must contain it.
        rechargeButton.setOnClickListener(clickListener);
        if(closeView!=null) {
            closeView.setOnClickListener(clickListener);
        }
        if(cancelButton!=null) {
            cancelButton.setOnClickListener(clickListener);
        }
        contentView = findViewById(R.id.tv_content);
    }

    @Override
    public synchronized void dismiss() {
        // The broadcast goes out before unregistering and closing, so subscribers see it on every
        // dismissal path, including onWindowFocusChanged.
        EventBus.getDefault().post("flash_dismiss");
        EventBus.getDefault().unregister(this);
        super.dismiss();
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.iv_close||v.getId() == R.id.tv_cancel) {
                dismiss();
                // The manager is notified only after the dialog has closed.
                CallDialogManager.getInstance().notifyDialogDismiss();
            } else if (v.getId() == R.id.tv_immediate_recharge_vip) {
                if (refreshVip) {
                    AppController.getInstance().dispatch("refresh_vip", 0, Collections.singletonList("refresh_vip"));
                }

                AgoraDialog activeDialog = CallDialogManager.getInstance().getCurrentCallInfo();
                // With no active call the id stays empty, and startAgoraCall still receives the
                // "recharge" action.
                String dialogId = "";
                if (activeDialog != null) {
                    dialogId = activeDialog.getId();
                }
                MLog.i("rilo", "立即充值:" + dialogId);
                AppFacade.getAccountService().startAgoraCall(dialogId, "recharge", null);

                // A URL given through setRechargeUrl takes priority; otherwise the VIP product
                // page built by RuntimeData is opened.
                if (TextUtils.isEmpty(rechargeUrl)) {
                    String buyUrl = RuntimeData.getInstance().getURL("/m/products/vip");
                    BaseRouter.getInstance().openUrl(buyUrl);
                } else {
                    BaseRouter.getInstance().openUrl(rechargeUrl);
                }
                dismiss();
                CallDialogManager.getInstance().notifyDialogDismiss();
            }
        }
    };

    public void setContent(String content) {
        // Null or empty content is ignored, so the layout's default text stays.
        if (!TextUtils.isEmpty(content)) {
            contentView.setText(content);
        }
    }

    public void setRefreshVip(boolean refreshVip) {
        this.refreshVip = refreshVip;
    }

    public void setRechargeUrl(String rechargeUrl) {
        this.rechargeUrl = rechargeUrl;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Losing focus while the manager reports a showing dialog closes this one.
        if (!hasFocus) {
            if (CallDialogManager.getInstance().getShowingDialog() != null) {
                dismiss();
            }
        }
    }
}
