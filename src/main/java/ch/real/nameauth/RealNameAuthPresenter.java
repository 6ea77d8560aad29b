/*
 * Checks and sends a real-name authentication request and loads the current state of the user's
 * identity card. submit checks the name, the card number and both photo paths, uploads the two
 * photos on a worker thread, then sends the name, number and returned photo addresses. Both
 * loadStatus and submit pass a successful answer to the view's showStatus.
 */
package ch.real.nameauth;

import android.text.TextUtils;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.UploadIdCard;

import java.util.regex.Pattern;

import api.AppFacade;
import base.BasePresenter;
import mvp.BaseView;
import tmyh.m.assemble.R;

/**
 * Real-name authentication: the name and number of the identity card with photos of both sides,
 * uploaded and sent for review.
 */
public class RealNameAuthPresenter extends BasePresenter {

    /** 18 characters: 17 digits and a digit or X (or the older 15 digits). */
    private static final Pattern ID_NUMBER = Pattern.compile("\\d{17}[\\dXx]|\\d{15}");

    /**
     * The screen this presenter drives; getView returns it as the base view.
     */
    private final RealNameAuthView view;

    public RealNameAuthPresenter(RealNameAuthView view) {
        this.view = view;
    }

    /**
     * The state is shown only when the answer passes checkCallbackData and reports success;
     * otherwise the screen keeps its current state.
     */
    public void loadStatus() {
        AppFacade.getRoomService().fetchIdCardStatus(new RequestDataCallback<UploadIdCard>() {
            @Override
            public void dataCallback(UploadIdCard idCard) {
                if (checkCallbackData(idCard, true) && idCard.isSuccess()) {
                    view.showStatus(idCard);
                }
            }
        });
    }

    /**
     * Checks run in order and stop at the first failure: empty name, then the number format (a
     * 16-digit number fails both patterns), then either photo missing. Each failure shows its own
     * toast and sends nothing.
     */
    public void submit(final String name, final String idNumber, final String frontPath, final String backPath) {
        if (TextUtils.isEmpty(name)) {
            view.showToast(R.string.please_input_name);
            return;
        }
        if (!ID_NUMBER.matcher(idNumber).matches()) {
            view.showToast(R.string.please_input_id_number_format);
            return;
        }
        if (TextUtils.isEmpty(frontPath) || TextUtils.isEmpty(backPath)) {
            view.showToast(R.string.please_select_id_card_photo);
            return;
        }
        view.showProgress(R.string.loading, false, true);
        // uploadFile returns the stored address directly, so the two uploads run off the calling
        // thread, one after the other, before the card is sent.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String front = AppFacade.getRelationService().uploadFile(frontPath, "idcard");
                final String back = AppFacade.getRelationService().uploadFile(backPath, "idcard");
                AppFacade.getRoomService().uploadIdCard(name, idNumber, front, back, new RequestDataCallback<UploadIdCard>() {
                    @Override
                    public void dataCallback(UploadIdCard idCard) {
                        // Progress is hidden before any check, so it ends whatever the answer.
                        view.hideProgress();
                        if (checkCallbackData(idCard, true)) {
                            if (idCard.isSuccess()) {
                                view.showStatus(idCard);
                            } else {
                                // A refused card shows the server's reason instead of the status.
                                view.showToast(idCard.getError_reason());
                            }
                        }
                    }
                });
            }
        }).start();
    }

    @Override
    public BaseView getView() {
        return view;
    }
}
