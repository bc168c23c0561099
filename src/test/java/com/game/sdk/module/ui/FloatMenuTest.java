/*
 * Drives the floating menu end to end against the stub account server: each test logs in a fresh
 * account, opens the menu from the floating ball and checks what the menu pages show, what they
 * send and what changes on the server-side account. openMenu is the shared entry point. It grants
 * the overlay permission, shows the ball, clicks it and starts FloatActivity from the captured
 * intent. The account fields of `account` are read and written directly to set up data before
 * opening the menu and to check the results afterwards.
 */
package com.game.sdk.module.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.game.sdk.SdkTestBase;
import com.game.sdk.bean.SdkResultCode;
import com.game.sdk.manager.TQAppService;
import com.game.sdk.manager.TQSDKManager;
import com.game.sdk.module.account.UserApi;
import com.game.sdk.module.widget.SwipeRefreshView;
import com.game.sdk.network.NetCallBack;
import com.game.sdk.utils.MResource;

import java.time.Duration;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import stub.AccountServer;

/**
 * Holds one logged-in game per test. `menu` and `menuController` stay null until openMenu runs.
 */
public class FloatMenuTest extends SdkTestBase {
    private Activity game;
    private AccountServer.Account account;
    private ActivityController<FloatActivity> menuController;
    private FloatActivity menu;

    @Before
    public void logIn() throws Exception {
        // nanoTime modulo 100000 gives a name of at most five digits after "menu", so each test
        // gets its own account instead of reusing another test's.
        String name = "menu" + System.nanoTime() % 100000;
        game = loggedInGame(name);
        // The stub account object is shared with the server, so changes made here are what the
        // menu later reads, and changes made by the menu can be asserted here.
        account = accountServer.accounts.get(name);
    }

    /**
     * Looks through every view the shadow window manager holds for the ball id. It returns null
     * when no floating view is attached, so callers must show it first.
     */
    private View ball() {
        WindowManager wm = (WindowManager) game.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
        for (View view : views) {
            View ball = view.findViewById(MResource.getIdByName(game, "id", "iv_float"));
            if (ball != null) {
                return ball;
            }
        }
        return null;
    }

    private void openMenu() throws Exception {
        // Without overlay permission showFloatView shows a permission dialog instead of the ball,
        // as the first test checks.
        ShadowSettings.setCanDrawOverlays(true);
        TQSDKManager.getInstance(game).showFloatView();
        // Advances the main looper by 300 ms so delayed work from showFloatView runs before the
        // ball is looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        ball().performClick();
        // The click only records a started intent under Robolectric. The menu activity is then
        // built from that same intent so it gets any extras the ball put in it.
        Intent intent = shadowOf(game).getNextStartedActivity();
        menuController = Robolectric.buildActivity(FloatActivity.class, intent).setup();
        menu = menuController.get();
        // The C币 label filling in is the sign that the account data request has come back, so
        // tests that read account text don't race it.
        waitFor(() -> text("user_cb").contains("C币"));
    }

    private String text(String id) {
        return ((TextView) view(menu, id)).getText().toString();
    }

    /**
     * The list is never laid out, so the row view comes from the adapter directly. Idling
     * afterwards runs the work the click posts.
     */
    private void clickItem(String listId, int position) {
        ListView list = (ListView) view(menu, listId);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void ballOpensTheMenuAndComesBackWhenItCloses() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        TQSDKManager.getInstance(game).showFloatView();
        // Shows and removes the ball once with permission so the later denied call starts with no
        // ball attached.
        TQSDKManager.getInstance(game).removeFloatView();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        ShadowSettings.setCanDrawOverlays(false);
        TQSDKManager.getInstance(game).showFloatView();
        // With permission denied, showFloatView is expected to show a permission dialog rather
        // than the ball.
        Dialog permission = ShadowDialog.getLatestDialog();
        assertTrue(permission.isShowing());
        permission.dismiss();

        openMenu();
        // The ball's parent is hidden, not removed, while the menu is up.
        assertEquals(View.GONE, ((View) ball().getParent()).getVisibility());
        click(menu, "float_all_view");
        assertTrue(menu.isFinishing());
        // Finishing is not enough. The ball is expected back only once the menu activity is
        // destroyed.
        menuController.destroy();
        assertEquals(View.VISIBLE, ((View) ball().getParent()).getVisibility());
    }

    @Test
    public void accountPageShowsTheUserAndSignsIn() throws Exception {
        // Sets the C币 balance before opening, so the account page must show exactly 50.
        account.ptb = 50;
        openMenu();
        assertEquals(account.username, text("userName_tv"));
        waitFor(() -> text("user_cb").equals("C币：50"));
        click(menu, "sign_in_layout");
        waitFor(() -> "签到成功，获得10金豆".equals(ShadowToast.getTextOfLatestToast()));
        waitFor(() -> text("user_prob").equals("金豆：10") && text("sign_in_layout").equals("今日已签到"));
        // A second tap on the same day must be refused with a toast, with no further reward.
        click(menu, "sign_in_layout");
        waitFor(() -> "今天已经签到过了".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void passwordChangeChecksTheOldOne() throws Exception {
        openMenu();
        click(menu, "change_pwd_layout");
        type(menu, "old_pwd_et", "wrong11");
        type(menu, "new_pwd_et", "newpass9");
        type(menu, "again_pwd_et", "newpass9");
        click(menu, "commit_bt");
        waitFor(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // "secret1" is the account's real password, so only this attempt should pass the
        // old-password check.
        type(menu, "old_pwd_et", "secret1");
        click(menu, "commit_bt");
        waitFor(() -> "密码修改成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("newpass9", account.password);
        // After a successful change the menu is expected back on the account page, which shows the
        // user name.
        assertTrue(view(menu, "userName_tv").isShown());
    }

    @Test
    public void bindsAPhoneThenChangesIt() throws Exception {
        openMenu();
        assertEquals("绑定手机", text("change_phone_layout"));
        click(menu, "change_phone_layout");
        assertEquals("绑定手机号", text("title_tv"));
        type(menu, "account_et", "13600000001");
        click(menu, "send_code_tv");
        waitFor(() -> accountServer.smsCodes.containsKey("13600000001"));
        type(menu, "vcode_et", accountServer.smsCodes.get("13600000001"));
        click(menu, "commit_bt");
        waitFor(() -> "13600000001".equals(account.phone));
        waitFor(() -> text("change_phone_layout").equals("更换绑定手机"));

        // Changing an existing binding first verifies the old phone with a code sent to it, then
        // asks for the new number.
        click(menu, "change_phone_layout");
        assertEquals("更换绑定手机号", text("title_tv"));
        click(menu, "send_code_tv");
        waitFor(() -> accountServer.smsCodes.containsKey("13600000001"));
        // Appending a digit makes the code wrong. The page title must stay on the change step.
        type(menu, "vcode_et", accountServer.smsCodes.get("13600000001") + "1");
        click(menu, "commit_bt");
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("更换绑定手机号", text("title_tv"));
        type(menu, "vcode_et", accountServer.smsCodes.get("13600000001"));
        click(menu, "commit_bt");
        // The description text switching is the sign that the old phone passed and the new-number
        // step is showing.
        waitFor(() -> "验证新绑定的手机号，原绑定手机号作废".equals(text("bind_description_tv")));
        type(menu, "account_et", "13600000002");
        click(menu, "send_code_tv");
        waitFor(() -> accountServer.smsCodes.containsKey("13600000002"));
        type(menu, "vcode_et", accountServer.smsCodes.get("13600000002"));
        click(menu, "commit_bt");
        waitFor(() -> "13600000002".equals(account.phone));
    }

    @Test
    public void realNameRefusesABadNumberBeforeSending() throws Exception {
        openMenu();
        click(menu, "verified_layout");
        type(menu, "verified_name_et", "张三");
        // This number differs from the valid one below only in its last character, so it fails the
        // local check-character test.
        type(menu, "verified_idcard_et", "110105194912310021");
        click(menu, "verified_commit_tv");
        assertEquals("身份证无效，不是合法的身份证号码", ShadowToast.getTextOfLatestToast());
        // The refusal is local: no real-name request may reach the server.
        assertFalse(accountServer.lastRequests.containsKey("api/realname.php"));
        type(menu, "verified_idcard_et", "11010519491231002X");
        click(menu, "verified_commit_tv");
        waitFor(() -> account.verified);
        waitFor(() -> text("verified_layout").equals("已实名认证"));
    }

    @Test
    public void functionsAndMessagesOpenTheirPages() throws Exception {
        JSONObject function = accountServer.addFunction("活动中心");
        accountServer.addMessage("维护公告", "今晚停服维护");
        openMenu();
        click(menu, "floating_function_layout");
        // The menu loads the list asynchronously, so the test waits for the single function added
        // above.
        waitFor(() -> ((ListView) view(menu, "function_listview")).getAdapter().getCount() == 1);
        clickItem("function_listview", 0);
        assertEquals("活动中心", text("title_tv"));
        assertEquals(function.getString("url"), shadowOf((WebView) view(menu, "webview")).getLastLoadedUrl());
        // Confirms the stub server actually serves a page at the function's URL, not just that the
        // WebView was pointed at it.
        assertTrue(fetch(function.getString("url")).contains("<h1>活动中心</h1>"));
        click(menu, "float_back");
        waitFor(() -> ((ListView) view(menu, "function_listview")).getAdapter().getCount() == 1);

        click(menu, "floating_account_layout");
        // Messages reuse the function_listview id, so the same list id is polled here.
        click(menu, "message_layout");
        waitFor(() -> ((ListView) view(menu, "function_listview")).getAdapter().getCount() == 1);
        clickItem("function_listview", 0);
        assertEquals("今晚停服维护", text("message_content"));
        click(menu, "float_back");
        waitFor(() -> ((ListView) view(menu, "function_listview")).getAdapter().getCount() == 1);
    }

    @Test
    public void giftIsReceivedAndItsCodeCopied() throws Exception {
        // Expiry is seven days (7 × 86400 seconds) from now in epoch seconds, so the gift is still
        // valid while the test runs.
        int nextWeek = (int) (System.currentTimeMillis() / 1000) + 7 * 86400;
        accountServer.addGift("新手礼包", 80, 25, nextWeek);
        openMenu();
        click(menu, "floating_gift_layout");
        ListView list = (ListView) view(menu, "giftlist_lv");
        waitFor(() -> list.getAdapter().getCount() == 1);
        clickItem("giftlist_lv", 0);
        // The expected 31% matches 25 of 80, which is 31.25 %, shown as a whole percent.
        assertEquals("31%", text("gift_count_tv"));
        click(menu, "receive_gift_bt");
        waitFor(() -> view(menu, "gift_code_layout").isShown());
        // The code handed out by the server is stored on the account under key 1.
        String code = account.giftCodes.get(1);
        assertEquals(code, text("gift_code_tv"));
        click(menu, "copy_code_tv");
        ClipboardManager clipboard = (ClipboardManager) menu.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(code, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        click(menu, "float_back");
        waitFor(() -> ((ListView) view(menu, "giftlist_lv")).getAdapter().getCount() == 1);
        // The title's right button opens the box of received codes, which must list the code just
        // received.
        click(menu, "title_right_tv");
        assertEquals("存号箱", text("title_tv"));
        ListView box = (ListView) view(menu, "giftbox_lv");
        assertEquals(1, box.getAdapter().getCount());
        View row = box.getAdapter().getView(0, null, box);
        assertEquals(code, ((TextView) row.findViewById(MResource.getIdByName(menu, "id", "gift_code_tv"))).getText());
    }

    @Test
    public void orderRecordsPageAndRefresh() throws Exception {
        // Adds seven pay records worth 10 to 70 C币, with create_time rising by one second each.
        for (int i = 1; i <= 7; i++) {
            account.payRecords.put(new JSONObject().put("payway", "alipay").put("ptb_cnt", i * 10)
                    .put("create_time", 1765497600 + i).put("status", 2));
        }
        account.spendRecords.put(new JSONObject().put("name", "钻石").put("ptb_cnt", 30).put("create_time", 1765497600).put("status", 2));
        openMenu();
        click(menu, "order_tv");
        ListView payList = (ListView) view(menu, "recharge_record_listview");
        // Only five rows load at first. The first row is the 70 C币 record, which has the latest
        // create_time, so the newest record comes first.
        waitFor(() -> payList.getAdapter().getCount() == 5);
        View first = payList.getAdapter().getView(0, null, payList);
        assertEquals("+70 C币", ((TextView) first.findViewById(MResource.getIdByName(menu, "id", "recharge_count_tv"))).getText());

        SwipeRefreshView payView = (SwipeRefreshView) view(menu, "recharge_record_srlistview");
        // Reaching the end of the list loads the next page, bringing the count from 5 to 7.
        scrollToEnd(payList);
        waitFor(() -> payList.getAdapter().getCount() == 7);

        account.payRecords.put(new JSONObject().put("payway", "paypal").put("ptb_cnt", 80).put("create_time", 1765497700).put("status", 1));
        // Turning refreshing on first lets the wait below see the view turn it off once the reload
        // finishes.
        payView.setRefreshing(true);
        refresh(payView);
        // A refresh reloads from the first page, so the count drops back to 5 even though there
        // are now eight records.
        waitFor(() -> !payView.isRefreshing() && payList.getAdapter().getCount() == 5);

        ((View) view(menu, "expenses_record_rb")).performClick();
        ListView spendList = (ListView) view(menu, "expenses_record_listview");
        waitFor(() -> spendList.getAdapter().getCount() == 1);
        View spend = spendList.getAdapter().getView(0, null, spendList);
        assertEquals("-30 C币", ((TextView) spend.findViewById(MResource.getIdByName(menu, "id", "recharge_count_tv"))).getText());
    }

    private static void scrollToEnd(ListView list) throws Exception {
        // Reads the list's private scroll listener by reflection, because no real scroll happens
        // under Robolectric.
        java.lang.reflect.Field field = android.widget.AbsListView.class.getDeclaredField("mOnScrollListener");
        field.setAccessible(true);
        android.widget.AbsListView.OnScrollListener listener = (android.widget.AbsListView.OnScrollListener) field.get(list);
        // Measures and lays the list out at 400×4000 so it has a real size before the listener
        // runs.
        list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 400, 4000);
        // Reports every item as visible (first 0, visible count = total), which the listener takes
        // as reaching the end.
        listener.onScroll(list, 0, list.getAdapter().getCount(), list.getAdapter().getCount());
    }

    private static void refresh(SwipeRefreshView view) throws Exception {
        // Calls the private refresh listener directly by reflection, in place of a swipe gesture.
        java.lang.reflect.Field field = android.support.v4.widget.SwipeRefreshLayout.class.getDeclaredField("mListener");
        field.setAccessible(true);
        ((android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener) field.get(view)).onRefresh();
    }

    @Test
    public void serviceListsSeveralQqNumbersAndMoreShowsItsPage() throws Exception {
        openMenu();
        click(menu, "floating_service_layout");
        assertEquals("800001", text("service_qq_tv"));
        click(menu, "tvQQRoot");
        Dialog qq = ShadowDialog.getLatestDialog();
        LinearLayout numbers = qq.findViewById(MResource.getIdByName(menu, "id", "fc_qq_list"));
        // Two QQ numbers are expected in the dialog. The second one is listed at child index 1.
        assertEquals(2, numbers.getChildCount());
        assertEquals("800002", ((TextView) numbers.getChildAt(1)).getText());

        click(menu, "floating_more_layout");
        assertEquals("推荐", text("title_tv"));
        // The "more" page loads the recommend URL into the menu's WebView. The next line checks
        // that the stub server serves it.
        assertEquals(TQAppService.recommendUrl, shadowOf((WebView) view(menu, "webview")).getLastLoadedUrl());
        assertTrue(fetch(TQAppService.recommendUrl).contains("<h1>推荐</h1>"));
    }

    @Test
    public void avatarIsKeptOnTheAccount() throws Exception {
        // A one-slot array lets the anonymous callback write a result that the lambda below can
        // read.
        String[] heard = new String[1];
        UserApi.setAvatar("avatars/menu.png", game, new NetCallBack() {
            @Override
            public void onInitSuccess(SdkResultCode result) {
                heard[0] = "ok";
            }

            @Override
            public void onInitFail(SdkResultCode result) {
                heard[0] = result.msg;
            }
        });
        waitFor(() -> heard[0] != null);
        // On failure the slot holds the server's message, so this assertion shows that message.
        assertEquals("ok", heard[0]);
        assertEquals("avatars/menu.png", account.avatar);
    }

    @Test
    public void logoutAndSwitchReachTheGame() throws Exception {
        openMenu();
        click(menu, "switch_account_layout");
        // Switching accounts closes the menu and is reported to the game. The menu is then opened
        // again for the logout check.
        assertTrue(menu.isFinishing());
        assertTrue(gameHeard.contains("switch"));
        openMenu();
        click(menu, "logout_layout");
        assertTrue(gameHeard.contains("logout"));
    }
}
