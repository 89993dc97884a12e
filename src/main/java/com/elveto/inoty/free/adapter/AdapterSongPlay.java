/*
 * Fills a ListView of songs, each row showing its 1-based number, its name, its dru value
 * formatted by OtherUntil.longToString and a playing icon. The icon appears only on the row whose
 * song id equals idSong. setIdSong updates idSong and redraws the list. Row views are reused
 * through a ViewHolder kept in each view's tag.
 */
package com.elveto.inoty.free.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveto.inoty.free.R;
import com.elveto.inoty.free.item.ItemSong;
import com.elveto.inoty.free.until.OtherUntil;

import java.util.List;

public class AdapterSongPlay extends ArrayAdapter<ItemSong> {

    /**
     * Defaults to 0 until setIdSong is called, so a song whose id is 0 is marked as playing from
     * the start.
     */
    private long idSong;

    public void setIdSong(long idSong) {
        this.idSong = idSong;
        // Redrawing makes getView run again, so the old row loses the icon and the new one gains
        // it.
        notifyDataSetChanged();
    }

    public AdapterSongPlay(Context context, int resource, List<ItemSong> objects) {
        super(context, resource, objects);
    }

    @Override
    public
    @NonNull
    View getView(int position, View convertView, @NonNull ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_list_play, parent, false);
            viewHolder.imPlaying = (ImageView) convertView.findViewById(R.id.im_item_play);
            viewHolder.tvCount = (TextView) convertView.findViewById(R.id.tv_item_count);
            viewHolder.tvDru = (TextView) convertView.findViewById(R.id.tv_item_dru);
            viewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_item_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        ItemSong itemSong = getItem(position);
        if (itemSong != null) {
            // Evaluation runs left to right, so position 0 becomes 0+1=1 and then the text "1".
            viewHolder.tvCount.setText(position + 1 + "");
            viewHolder.tvName.setText(itemSong.getName());
            viewHolder.tvDru.setText(OtherUntil.longToString(itemSong.getDru()));
            // Visibility is set in both branches because a reused row may still show the icon from
            // another song.
            if(itemSong.getIdSong()==idSong){
                viewHolder.imPlaying.setVisibility(View.VISIBLE);
            } else viewHolder.imPlaying.setVisibility(View.GONE);
        }
        return convertView;
    }

    //view holder
    private class ViewHolder {
        ImageView imPlaying;
        TextView tvCount, tvDru, tvName;
    }
}
