/*
 * Home screen. An on/off switch, saved through ShareUnitl, starts or stops MyService, along with
 * ServiceNight when night mode is on. Other controls open ActivityChooseApp and link to the store
 * page of the PACK package. When the running package differs from PACK, it also starts
 * ServiceLove, initialises ads and loads the native ad; otherwise it hides the ad and the upgrade
 * link. A three-page guide is shown until it is finished once. Back presses go through DialogRate.
 */
package com.elveto.inoty.free;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.NativeExpressAdView;
import com.elveto.inoty.free.adapter.AdapterViewPagerGuide;
import com.elveto.inoty.free.service.MyService;
import com.elveto.inoty.free.service.ServiceNight;
import com.elveto.inoty.free.system.dialog.DialogRate;
import com.elveto.inoty.free.system.service.ServiceLove;
import com.elveto.inoty.free.until.ShareUnitl;

public class MainActivity extends AppCompatActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {
    /**
     * Every screen compares its own package name with this value to decide between ads and an
     * upgrade link or none. ActivityChooseApp runs the same check.
     */
    public static final String PACK="com.elveto.inoty.pro";
    private ImageView imEnable;
    private ShareUnitl shareUnitl;
    private LinearLayout llGuide;
    private TextView tvCount, tvNext, tvPre;
    private ViewPager vpGuide;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        shareUnitl = new ShareUnitl(this);
        setContentView(R.layout.activity_main);
        if (!getPackageName().equals(PACK)) {
            startService(new Intent(this, ServiceLove.class));
            MobileAds.initialize(getApplicationContext(), getResources().getString(R.string.id_app));
        }

        // The service is started at launch only if the saved switch state is on.
        if (shareUnitl.isEnable()) startService(new Intent(this, MyService.class));
        NativeExpressAdView adView = (NativeExpressAdView) findViewById(R.id.adView);
        if (!getPackageName().equals(PACK)) {
            AdRequest request = new AdRequest.Builder().build();
            adView.loadAd(request);
        } else {
            adView.setVisibility(View.GONE);
        }
        initView();
        initGuide();
    }

    private void initGuide() {
        llGuide = (LinearLayout) findViewById(R.id.ll_guide);
        // The guide views and their listeners are set up only when the guide has not been
        // finished. vpGuide, tvCount, tvNext and tvPre stay null otherwise, and they are reached
        // only from the guide's own buttons and page listener.
        if (!shareUnitl.isGuide()) {
            llGuide.setVisibility(View.VISIBLE);
            llGuide.setFocusable(true);

            vpGuide = (ViewPager) findViewById(R.id.vp_guide);
            vpGuide.setAdapter(new AdapterViewPagerGuide(this));
            vpGuide.setOnPageChangeListener(this);

            tvCount = (TextView) findViewById(R.id.tv_page);
            tvNext = (TextView) findViewById(R.id.tv_next);
            tvPre = (TextView) findViewById(R.id.tv_pre);

            tvNext.setOnClickListener(this);
            tvPre.setOnClickListener(this);
        }
    }

    private void initView() {
        imEnable = (ImageView) findViewById(R.id.im_enable);
        if (shareUnitl.isEnable()) imEnable.setImageResource(R.drawable.switch_on);
        else imEnable.setImageResource(R.drawable.switch_off);
        imEnable.setOnClickListener(this);
        if (getPackageName().equals(PACK)) findViewById(R.id.tv_pro).setVisibility(View.GONE);
        else findViewById(R.id.tv_pro).setOnClickListener(this);

        findViewById(R.id.ll_more_app).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.im_enable:
                // The saved flag decides which way the switch goes. ServiceNight is started or
                // stopped only when night mode is enabled, and the new state is saved after the
                // services change.
                if (shareUnitl.isEnable()) {
                    stopService(new Intent(this, MyService.class));
                    if (shareUnitl.isEnableNightMode()) stopService(new Intent(this, ServiceNight.class));
                    imEnable.setImageResource(R.drawable.switch_off);
                    shareUnitl.putEnable(false);
                } else {
                    startService(new Intent(this, MyService.class));
                    if (shareUnitl.isEnableNightMode()) startService(new Intent(this, ServiceNight.class));
                    imEnable.setImageResource(R.drawable.switch_on);
                    shareUnitl.putEnable(true);
                }
                break;
            case R.id.ll_more_app:
                startActivity(new Intent(MainActivity.this, ActivityChooseApp.class));
                break;
            case R.id.tv_pro:
                // Opens the store entry for the PACK package. If no app can handle the URI, the
                // ActivityNotFoundException is caught and logged and nothing is shown.
                Uri uri = Uri.parse("market://details?id=com.elveto.inoty.pro");
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.tv_pre:
                vpGuide.setCurrentItem(vpGuide.getCurrentItem() - 1);
                break;
            case R.id.tv_next:
                // Page index 2 is the last of the three pages. There "next" hides the guide and
                // records it through hasGuide, so initGuide skips the guide on later launches.
                if (vpGuide.getCurrentItem() != 2)
                    vpGuide.setCurrentItem(vpGuide.getCurrentItem() + 1);
                else {
                    llGuide.setVisibility(View.GONE);
                    shareUnitl.hasGuide();
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        DialogRate dialogRate = new DialogRate(this, new DialogRate.DialogCallBack() {
            @Override
            public void callBack() {
                finish();
            }
        });
        // Already rated users leave at once. Otherwise the dialog is shown, and its callback
        // finishes the activity.
        if (dialogRate.checkRated()) finish();
        else dialogRate.show();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // The expression evaluates left to right, so position 1 gives 1 + 1 = 2 and then "2/3".
        tvCount.setText(position + 1 + "/3");
        if (position == 0) {
            tvPre.setVisibility(View.GONE);
            tvNext.setText("NEXT");
        } else if (position == 2) {
            tvPre.setVisibility(View.VISIBLE);
            tvNext.setText("FINISH");
        } else {
            tvPre.setVisibility(View.VISIBLE);
            tvNext.setText("NEXT");
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
