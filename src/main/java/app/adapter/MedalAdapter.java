/*
 * Shows a user's medals as image rows, in the reverse of the order the list arrives in. Each bound
 * row plays the medal's SVGA animation when it has one. Otherwise it loads the static icon, with
 * the default avatar as the loader's fallback image.
 */
package app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.app.model.protocol.bean.Medals;
import com.app.svga.SVGAImageView;
import com.bravatro.kiwi.R;
import image.ImageLoader;

import java.util.Collections;
import java.util.List;

public class MedalAdapter extends RecyclerView.Adapter<MedalAdapter.MedalViewHolder> {

    public List<Medals> medals;
    public Context context;
	public ImageLoader imageLoader;

	public MedalAdapter(Context mContext, List<Medals> medalsList) {
        this.context = mContext;
        this.medals = medalsList;
        // This reverses the caller's list object itself, since medals holds the same reference.
        // The caller sees the new order too, and building a second adapter on the same list would
        // flip it back.
        Collections.reverse(medalsList);
		imageLoader = new ImageLoader(R.mipmap.icon_default_avatar);
    }

    @Override
    public MedalViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The row is inflated with a null parent, so the layout params declared on the item's root
        // are not applied against the RecyclerView.
        View view = LayoutInflater.from(context).inflate(R.layout.item_user_medal_kiwi, null);
        return new MedalViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MedalViewHolder viewHolder, int position) {
        Medals model = medals.get(position);
		// A null entry leaves the recycled row showing whatever it displayed last.
		if (model == null) return;
		// An empty or null SVGA URL selects the static icon path, because TextUtils.isEmpty treats
		// null as empty.
		if (TextUtils.isEmpty(model.getSvga_url())) {
			imageLoader.load(model.getIcon_url(), viewHolder.svgaImage);
		} else {
			viewHolder.svgaImage.loadUrl(model.getSvga_url());
		}

    }

    @Override
    public int getItemCount() {
        return medals.size();
    }

    public class MedalViewHolder extends RecyclerView.ViewHolder {

        public SVGAImageView svgaImage;

        public MedalViewHolder(View view) {
            super(view);
            svgaImage = view.findViewById(R.id.iv_image);
        }
    }
}
