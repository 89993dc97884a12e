/*
 * Builds a grid of app icons from the list saved through ShareUnitl and reports the package of a
 * tapped icon. notiDataSetChange reads the saved ItemSave entries and then runs GetAllApp to load
 * installed apps. Its onPostExecute keeps each installed app that matches a saved entry on both
 * package and name, in saved order. addApp rebuilds the children as rows of up to four icons, and
 * each icon's view id is its index in arrShow. onClick maps that id back to arrShow and passes the
 * package to the ClickAppResult from setClickAppResult, which has to be set before any icon is
 * tapped.
 */
package com.elveto.inoty.free.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elveto.inoty.free.R;
import com.elveto.inoty.free.item.ItemApp;
import com.elveto.inoty.free.item.ItemSave;
import com.elveto.inoty.free.until.GetAllApp;
import com.elveto.inoty.free.until.ShareUnitl;

import java.util.ArrayList;

public class CustomLayout extends LinearLayout implements View.OnClickListener {
    private ClickAppResult clickAppResult;
    /**
     * Size and margins are shared by every icon; they are created once in init and set on each
     * ImageView.
     */
    private LinearLayout.LayoutParams params;

    public interface ClickAppResult {
        void clickAppItem(String pack);
    }

    public void setClickAppResult(ClickAppResult clickAppResult) {
        this.clickAppResult = clickAppResult;
    }

    public CustomLayout(Context context) {
        super(context);
        init();
    }

    public CustomLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Every constructor calls this, so params exists before addApp sizes any icon.
     */
    private void init(){
        int size = (int) getResources().getDimension(R.dimen.size_layout_small);
        params = new LinearLayout.LayoutParams(size,size);
        int margin = (int)getResources().getDimension(R.dimen._5dp);
        params.setMargins(margin,0,margin,0);
    }
    //get all app which need open
    private ArrayList<ItemSave> arrSave;
    //apps currently shown, indexed by view id
    private ArrayList<ItemApp> arrShow;

    public void notiDataSetChange() {
        // The saved entries are read before the task starts and are used later when its result
        // arrives.
        arrSave = new ShareUnitl(getContext()).getArrApp();
        new GetAllApp(getContext(), false) {
            @Override
            protected void onPostExecute(ArrayList<ItemApp> itemApps) {
                super.onPostExecute(itemApps);
                ArrayList<ItemApp> arr = new ArrayList<>();
                // Looping over saved entries first keeps their order, and a saved app with no
                // installed match is dropped. For example, saved [A, B] with only B installed
                // gives [B]. The break adds each saved entry at most once.
                for (ItemSave itemSave:arrSave){
                    for(ItemApp itemApp:itemApps){
                        if(itemSave.getPack().equals(itemApp.getPack())
                                &&itemSave.getName().equals(itemApp.getName())){
                            arr.add(itemApp);
                            break;
                        }
                    }
                }
                addApp(arr);
            }
        }.execute();
    }

    //add all app To Layout
    private void addApp(ArrayList<ItemApp> arr) {
        // Clearing first stops repeated calls from stacking icons on top of earlier ones.
        removeAllViews();
        arrShow = arr;
        if (arr.size() > 0) {
            LinearLayout ll = null;
            for (int i = 0; i < arr.size(); i++) {
                // A new row starts at indices 0, 4, 8 and so on, so six apps give one row of four
                // and one row of two.
                if(i%4==0){
                    ll = new LinearLayout(getContext());
                    ll.setOrientation(LinearLayout.HORIZONTAL);
                    ll.setGravity(Gravity.CENTER_HORIZONTAL);
                    addView(ll, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                            (int) getResources().getDimension(R.dimen.size_layout_big_hare)));
                }
                ImageView im = new ImageView(getContext());
                // onClick relies on this id being the index into arrShow, and arrShow is replaced
                // with arr on each rebuild so the ids and the list stay in step.
                im.setId(i);
                im.setLayoutParams(params);
                im.setImageDrawable(arr.get(i).getIcon());
                im.setBackgroundResource(R.drawable.bg_black);
                int p = (int) getResources().getDimension(R.dimen._10dp);
                im.setPadding(p,p,p,p);
                im.setOnClickListener(this);
                // ll is non-null here because index 0 always creates the first row before any icon
                // is added.
                if(ll!=null) ll.addView(im);
            }
        }
    }


    @Override
    public void onClick(View v) {
        clickAppResult.clickAppItem(arrShow.get(v.getId()).getPack());
    }
}
