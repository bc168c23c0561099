/*
 * Hosts the floating menu's pages. onCreate picks a portrait or landscape layout, wires the five
 * tabs and the outside area, and opens the account page. Every page change, whether from a tab or
 * from a page such as FloatAccountFragment, goes through replaceFragment, which marks the selected
 * tab and swaps the page at once. Some tabs post an EventBus event right after the swap so the new
 * page can load. On close, TQAppService.isFloatActivityShow is reset and the stored close listener
 * is told.
 */
package com.game.sdk.module.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.game.sdk.manager.TQAppService;
import com.game.sdk.module.event.GiftResponseHolder;
import com.game.sdk.module.event.StringCarrier;
import com.game.sdk.module.interfaceimpl.OnFloatActivityCloseListener;
import com.game.sdk.utils.MResource;

import org.greenrobot.eventbus.EventBus;

/**
 * The floating menu: a row of tabs (account, functions, gifts, service, more) over the page of
 * the chosen tab. It opens from the floating ball, which comes back when it closes.
 */
public class FloatActivity extends FragmentActivity implements View.OnClickListener {
    /**
     * Static, so it outlives each menu instance; the last listener set through
     * OnActivityCloseListener is the one called on every close.
     */
    private static OnFloatActivityCloseListener closeListener;
    private static final String[] TABS = {"floating_account_layout", "floating_function_layout",
            "floating_gift_layout", "floating_service_layout", "floating_more_layout"};

    public static void OnActivityCloseListener(OnFloatActivityCloseListener listener) {
        closeListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TQAppService.setScreenOrientation(this);
        setContentView(MResource.getIdByName(this, "layout",
                TQAppService.isPortrait == 1 ? "sdk_float_portrait_activity" : "sdk_float_activity"));
        for (String tab : TABS) {
            find(tab).setOnClickListener(this);
        }
        // Tapping the area outside the menu closes it.
        find("float_all_view").setOnClickListener(this);
        replaceFragment(0, new FloatAccountFragment());
    }

    private View find(String id) {
        return findViewById(MResource.getIdByName(this, "id", id));
    }

    /**
     * Shows fragment as the page of tab (0 account, 1 functions, 2 gifts, 3 service, 4 more). The
     * fragment's view is made before this returns, so an event posted next reaches it.
     */
    public void replaceFragment(int tab, Fragment fragment) {
        // Only the tab at that index is marked selected; an index outside 0 to 4 leaves no tab
        // selected.
        for (int i = 0; i < TABS.length; i++) {
            find(TABS[i]).setSelected(i == tab);
        }
        // commitNow makes the swap synchronous, and the event posts that follow it depend on that.
        getSupportFragmentManager().beginTransaction()
                .replace(MResource.getIdByName(this, "id", "float_all_layout"), fragment).commitNow();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == find("float_all_view").getId()) {
            finish();
        } else if (id == find(TABS[0]).getId()) {
            replaceFragment(0, new FloatAccountFragment());
        } else if (id == find(TABS[1]).getId()) {
            replaceFragment(1, new FloatFunctionFragment());
            // Posted after the synchronous swap, so the new FloatFunctionFragment already exists
            // to receive it.
            EventBus.getDefault().post(new StringCarrier("floating_function_layout"));
        } else if (id == find(TABS[2]).getId()) {
            replaceFragment(2, new FloatGiftFragment());
            EventBus.getDefault().post(new GiftResponseHolder(""));
        } else if (id == find(TABS[3]).getId()) {
            replaceFragment(3, new FloatServiceFragment());
        } else if (id == find(TABS[4]).getId()) {
            replaceFragment(4, new FloatMoreFragment());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resetting the flag here clears it on every way the menu closes, whether by an outside
        // tap, logout, switch or the system.
        TQAppService.isFloatActivityShow = false;
        if (closeListener != null) {
            closeListener.onFloatActivityClose("finish");
        }
    }
}
