/*
 * Fills the drama poster grid. getView reuses each row's ViewHolder and binds the drama's name,
 * image and rating. The ViewHolder is public and static so other grids over the same
 * item_drama_info layout bind rows the same way.
 */
package com.privavel.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import com.lanvelor.model.DramaInfo;
import com.vontronix.R;

import java.util.List;

/**
 * Poster grid of dramas: poster, name and, when above 0, the rating.
 */
public class DramaInfoAdapter extends BaseAdapter<DramaInfo> {

    public DramaInfoAdapter(Context context, List<DramaInfo> list) {
        super(context, list);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_drama_info, null);
            holder = new ViewHolder(convertView);
        } else {
            // Recycled rows carry the holder the constructor stored in their tag.
            holder = (ViewHolder) convertView.getTag();
        }
        DramaInfo dramaInfo = mList.get(position);
        holder.bind(mContext, dramaInfo.getDname(), dramaInfo.getImage(), dramaInfo.getRtval());
        return convertView;
    }

    public void notifyDataSetChanged(List<DramaInfo> list) {
        this.mList = list;
        notifyDataSetChanged();
    }

    /**
     * Views of one item_drama_info row; the favourite and history grids use it as well.
     */
    public static class ViewHolder {
        public ImageView posterView;
        public TextView nameView;
        public TextView scoreView;
        public ImageView deleteView;

        public ViewHolder(View view) {
            posterView = (ImageView) view.findViewById(R.id.drama_poster_iv);
            nameView = (TextView) view.findViewById(R.id.drama_name_tv);
            scoreView = (TextView) view.findViewById(R.id.drama_score_tv);
            deleteView = (ImageView) view.findViewById(R.id.drama_delete_iv);
            // getView on recycled rows depends on this tag to get the holder back.
            view.setTag(this);
        }

        public void bind(Context context, String name, String image, String rtval) {
            nameView.setText(name);
            float score = 0;
            try {
                // Empty or non-numeric ratings count as 0. For example, "8.5" shows, while "0", ""
                // and "n/a" hide the rating.
                score = TextUtils.isEmpty(rtval) ? 0 : Float.valueOf(rtval);
            } catch (NumberFormatException e) {
                // not a number: no rating is shown
            }
            // The text is set even when hidden, so a recycled row never keeps an old rating.
            scoreView.setText(rtval);
            scoreView.setVisibility(score > 0 ? View.VISIBLE : View.GONE);
            // The placeholder goes in first, so a recycled row drops its previous poster when the
            // new drama has no image or its image is still loading.
            posterView.setImageResource(R.drawable.pic_loading);
            if (!TextUtils.isEmpty(image)) {
                // Surrounding spaces are trimmed from the image URL before loading.
                Glide.with(context)
                        .load(image.trim())
                        .placeholder(R.drawable.pic_loading)
                        .into(posterView);
            }
        }
    }
}
