/*
 * Shows one air-drop prize. update loads the prize image and writes its name and count into one
 * line, and the confirm button only dismisses the dialog.
 */
package k.i.w.i.m.airdrop;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.dialog.BaseDialog;
import com.app.model.protocol.bean.AirDrop;

import image.ImageLoader;

/** What the user got from an air drop. */
public class AirDropGiftDialog extends BaseDialog {
    private final ImageLoader imageLoader = new ImageLoader(-1);
    private final ImageView imageView;
    private final TextView nameView;

    public AirDropGiftDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_airdrop_gift);
        imageView = findViewById(R.id.iv_airdrop_gift);
        nameView = findViewById(R.id.tv_airdrop_gift);
        findViewById(R.id.tv_airdrop_confirm).setOnClickListener(v -> dismiss());
    }

    public void update(AirDrop airDrop) {
        imageLoader.displayImage(airDrop.getImage_url(), imageView);
        // Math.max keeps the count at least 1, so a prize whose num is 0 or negative still reads
        // as one, while num 3 reads as 3.
        nameView.setText(getContext().getString(R.string.airdrop_got, airDrop.getName(), Math.max(1, airDrop.getNum())));
    }
}
