/*
 * Shows installed-app entries in a RecyclerView, one row per ItemApp with its name, its icon and a
 * marker image. The marker is visible only when the item's choose flag is set. Taps on the icon
 * are sent to the ClickItemApp given at construction as the row's adapter position, so the caller
 * owns both the list and what a selection means.
 */
package com.elveto.inoty.free.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elveto.inoty.free.R;
import com.elveto.inoty.free.item.ItemApp;

import java.util.ArrayList;

public class AdapterAllApp extends RecyclerView.Adapter<AdapterAllApp.ViewHolder> {

    private ClickItemApp clickItemApp;
    private ArrayList<ItemApp> arrApp;
    private Context context;

    /**
     * Receives the adapter position of the tapped row, which the caller must use as an index into
     * its own list.
     */
    public interface ClickItemApp {
        void clickItem(int index);
    }

    public AdapterAllApp(ClickItemApp clickItemApp, ArrayList<ItemApp> arrApp, Context context) {
        this.clickItemApp = clickItemApp;
        this.arrApp = arrApp;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_app, parent, false);
        return new ViewHolder(view, clickItemApp);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.tvApp.setText(arrApp.get(position).getName());
        holder.imApp.setImageDrawable(arrApp.get(position).getIcon());
        // Both branches set the visibility because recycled holders keep whatever an earlier row
        // left.
        if (arrApp.get(position).isChoose()) {
            holder.imChoose.setVisibility(View.VISIBLE);
        } else {
            holder.imChoose.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return arrApp.size();
    }

    //view holder
    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        ClickItemApp clickItemApp;
        TextView tvApp;
        ImageView imApp, imChoose;

        public ViewHolder(View itemView, ClickItemApp clickItemApp) {
            super(itemView);
            this.clickItemApp = clickItemApp;
            imApp = (ImageView) itemView.findViewById(R.id.im_item_app);
            tvApp = (TextView) itemView.findViewById(R.id.tv_item_app);
            // Only the icon has a listener, so taps on the name text or elsewhere in the row never
            // reach the callback.
            imApp.setOnClickListener(this);
            imChoose = (ImageView) itemView.findViewById(R.id.im_choose);
        }

        @Override
        public void onClick(View v) {
            // The position is read when the click happens, not when the row is bound, so it
            // follows the row the holder shows now.
            clickItemApp.clickItem(getPosition());
        }
    }
}
