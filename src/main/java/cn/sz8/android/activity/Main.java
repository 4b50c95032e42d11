/*
 * Builds the app's main screen: a sliding side menu over a content area where exactly one of seven
 * named fragments is meant to be visible at a time. onCreate registers every FragmentHolder in
 * fragmentMap and then builds the menu, which picks the first fragment from the launch intent.
 * Menu clicks and other callers go through switchFragment, which shows the chosen holder, hides
 * all the rest, closes the menu and hides the keyboard. While resumed, the activity listens for a
 * "CHECK_UPDATE_ACTION" broadcast and shows an update dialog. The back key only exits on a quick
 * second press.
 */
package cn.sz8.android.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.sz8.android.HuiChiApplication;
import cn.sz8.android.R;
import cn.sz8.android.activity.fragment.AboutFragment;
import cn.sz8.android.activity.fragment.LoginFragment;
import cn.sz8.android.activity.fragment.MenuFragment;
import cn.sz8.android.activity.fragment.MessageListFragment;
import cn.sz8.android.activity.fragment.MyCardPackegeFragment;
import cn.sz8.android.activity.fragment.MyInfoFragment;
import cn.sz8.android.activity.fragment.MyOrderListFragment;
import cn.sz8.android.activity.fragment.StoreListFragment;
import cn.sz8.android.base.FragmentHolder;
import cn.sz8.android.base.ResultCode;
import cn.sz8.android.util.DeviceUtil;
import cn.sz8.android.util.DialogUtils;
import cn.sz8.android.util.SpUtils;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.util.HashMap;

public class Main extends BaseActivity {
    SlidingMenu slidingMenu;
    /** 首页 */
    RadioButton mainItem;
    RadioButton orderItem;
    RadioButton memberItem;
    RadioButton couponItem;
    RadioButton msgItem;
    RadioButton aboutItem;

    /**
     * Maps each tag string to its holder; the keys are the exact names callers pass to
     * switchFragment, so a name that is not a key leaves every fragment hidden.
     */
    HashMap<String, FragmentHolder> fragmentMap = new HashMap<String, FragmentHolder>();
    private FragmentHolder<StoreListFragment> storeListHolder;
    private FragmentHolder<MyInfoFragment> myInfoHolder;
    private FragmentHolder<MyCardPackegeFragment> myCardHolder;
    private FragmentHolder<MessageListFragment> messageListHolder;
    private FragmentHolder<MyOrderListFragment> myOrderListHolder;
    private FragmentHolder<AboutFragment> aboutHolder;
    private FragmentHolder<LoginFragment> loginHolder;
    RadioGroup slidingMenuSelector;
    /**
     * Id of the last menu button clicked, set in MenuItemClickListener and read back through
     * getSelectedItemId; it stays 0 until the first click.
     */
    int selectedItemId;

    /**
     * Static, so the double-press timing is shared by every Main instance rather than reset when a
     * new one is created.
     */
    static long lastBackPressTime;
    static int backPressCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before initSlidingMenu, because that method calls switchFragment, which walks
        // fragmentMap; with an empty map the first switch would show nothing.
        initFragments();
        initSlidingMenu();

    }
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A re-delivered intent only closes an open menu; its extras are not re-read to pick a tab
        // the way initSlidingMenu does at creation.
        if (slidingMenu.isMenuShowing()) {
            slidingMenu.showContent();
        }
    }
    private UpdateReceiver updateReceiver = new UpdateReceiver();

    @Override
    public void onBackPressed() {
        // Exits only when the count has reached 2 and the last recorded press is under 2000 ms
        // old. Example: first press makes the count 1, shows the toast and records the time; a
        // second press 1.5 s later gives count 2 and a gap of 1500 ms, so the app exits. If the
        // second press comes 3 s later, the toast shows again and the time is recorded again.
        backPressCount++;
        if (backPressCount >= 2
                && System.currentTimeMillis() - lastBackPressTime < 2000) {
            DeviceUtil.exitApp(this);
        } else {
            DialogUtils.showToast(this, "再按一次退出惠吃");
            // The time is recorded only when no exit happens, so the 2000 ms window is measured
            // from the last press that showed the toast.
            lastBackPressTime = System.currentTimeMillis();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered here and unregistered in onPause, so update dialogs only appear while this
        // screen is in the foreground.
        registerReceiver(updateReceiver, new IntentFilter(
                "CHECK_UPDATE_ACTION"));
        // The menu views are looked up again on every resume, and one shared click listener is
        // attached to all six buttons.
        slidingMenuSelector = ((RadioGroup) findViewById(R.id.sliding_menu_selector));
        MenuItemClickListener menuItemClickListener = new MenuItemClickListener();
        orderItem = ((RadioButton) findViewById(R.id.item_order));
        memberItem = ((RadioButton) findViewById(R.id.item_member));
        couponItem = ((RadioButton) findViewById(R.id.item_coupon));
        msgItem = ((RadioButton) findViewById(R.id.item_msg));
        aboutItem = ((RadioButton) findViewById(R.id.item_about));
        mainItem = ((RadioButton) findViewById(R.id.item_main));
        orderItem.setOnClickListener(menuItemClickListener);
        memberItem.setOnClickListener(menuItemClickListener);
        couponItem.setOnClickListener(menuItemClickListener);
        msgItem.setOnClickListener(menuItemClickListener);
        aboutItem.setOnClickListener(menuItemClickListener);
        mainItem.setOnClickListener(menuItemClickListener);
    }

    public int getSelectedItemId() {
        return selectedItemId;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    private void initSlidingMenu() {
        // The content layout has to be set before the SlidingMenu is attached with
        // SLIDING_CONTENT, because the menu wraps the content view that is already in place.
        setContentView(R.layout.main_content_frame);
        slidingMenu = new SlidingMenu(this);
        slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
        slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        slidingMenu.setFadeDegree(0.35f);
        slidingMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
        slidingMenu.setOnClosedListener(new MenuClosedListener());
        slidingMenu.setOnOpenedListener(new MenuOpenedListener());
        slidingMenu.setMenu(R.layout.sliding_menu_frame);
        // The menu panel's contents are a MenuFragment placed into the sliding_menu_frame
        // container that setMenu has just inflated.
        getSupportFragmentManager().beginTransaction().replace(R.id.sliding_menu_frame, new MenuFragment()).commit();

        // Picks the starting fragment from the intent: a true "isGoMyPackage" extra opens the card
        // package, "KEY_TAB_ID" equal to 2 opens the order list, and anything else opens the store
        // list. All three force a refresh.
        if (getIntent().hasExtra("isGoMyPackage")
                && getIntent().getBooleanExtra("isGoMyPackage", false)) {
            // 跳转到会员卡
            switchFragment("MyCardPackegeFragment", true);
        } else if (getIntent().getIntExtra("KEY_TAB_ID", 0) == 2) {
            // 下单后跳转到订单列表
            switchFragment("MyOrderListFragment", true);
        } else {
            switchFragment("StoreListFragment", true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Other code can call this to return to the content; it also hides the keyboard, as
     * switchFragment does.
     */
    public void closeSlidingMenu() {
        slidingMenu.showContent();
        hideKeyboard();
    }

    private class MenuOpenedListener implements SlidingMenu.OnOpenedListener {
        @Override
        public void onOpened() {

        }
    }

    private class MenuClosedListener implements SlidingMenu.OnClosedListener {
        @Override
        public void onClosed() {
            // Unchecking the radio group each time the menu closes means that, when the menu is
            // opened again, no button shows as selected.
            slidingMenuSelector.clearCheck();
        }
    }

    private class MenuItemClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Every click is recorded here, including the default branch, which only closes the
            // menu.
            selectedItemId = v.getId();
            switch (v.getId()) {
                case R.id.item_main:
                    // The store list is refreshed only when StoreListFragment's static loadState
                    // is anything other than ResultCode.Success, so a list that has already loaded
                    // is shown again without reloading.
                    switchFragment("StoreListFragment",StoreListFragment.loadState == ResultCode.Success ? false : true);
                    break;
                case R.id.item_order:
                    // Orders, the card package and personal info all need login info from the
                    // application; without it, the login fragment is shown in their place.
                    if (HuiChiApplication.getInstance().getLoginInfo() != null) {
                        switchFragment(
                                "MyOrderListFragment", true);
                    } else {
                        switchFragment(
                                "LoginFragment", true);
                    }
                    break;
                case R.id.item_member:
                    if (HuiChiApplication.getInstance().getLoginInfo() != null) {
                        switchFragment("MyCardPackegeFragment",true);
                    } else {
                        switchFragment(
                                "LoginFragment", true);
                    }

                    break;
                case R.id.item_coupon:
                    if (HuiChiApplication.getInstance().getLoginInfo() != null) {
                        switchFragment(
                                "MyInfoFragment", true);
                    } else {
                        switchFragment(
                                "LoginFragment", true);
                    }
                    break;
                case R.id.item_msg:
                    switchFragment(
                            "MessageListFragment", true);
                    break;
                case R.id.item_about:
                    switchFragment(
                            "AboutFragment", true);
                    break;
                default:
                    slidingMenu.showContent();
                    break;
            }
        }
    }

    /**
     * Each holder is created with the same tag string that serves as its map key, so the names in
     * switchFragment and in the intent branches must match these literals exactly.
     */
    private void initFragments() {
        loginHolder = new FragmentHolder<LoginFragment>(this,
                "LoginFragment", LoginFragment.class);
        storeListHolder = new FragmentHolder<StoreListFragment>(this,
                "StoreListFragment", StoreListFragment.class);
        myInfoHolder = new FragmentHolder<MyInfoFragment>(this,
                "MyInfoFragment", MyInfoFragment.class);
        myCardHolder = new FragmentHolder<MyCardPackegeFragment>(this,
                "MyCardPackegeFragment", MyCardPackegeFragment.class);
        messageListHolder = new FragmentHolder<MessageListFragment>(this,
                "MessageListFragment",
                MessageListFragment.class);
        myOrderListHolder = new FragmentHolder<MyOrderListFragment>(this,
                "MyOrderListFragment",
                MyOrderListFragment.class);
        aboutHolder = new FragmentHolder<AboutFragment>(this,
                "AboutFragment", AboutFragment.class);

        fragmentMap.put("LoginFragment", loginHolder);
        fragmentMap.put("StoreListFragment", storeListHolder);
        fragmentMap.put("MyInfoFragment", myInfoHolder);
        fragmentMap.put("MyCardPackegeFragment", myCardHolder);
        fragmentMap.put("MessageListFragment",
                messageListHolder);
        fragmentMap.put("MyOrderListFragment",
                myOrderListHolder);
        fragmentMap.put("AboutFragment", aboutHolder);
    }

    /**
     * Walks every entry and calls show on the one whose key equals whiteListName and hide on all
     * the others. isNeedRefresh is passed only to the shown holder. After that it closes the menu
     * if it is open and hides the keyboard.
     */
    public void switchFragment(String whiteListName, boolean isNeedRefresh) {
        for (String key : fragmentMap.keySet()) {
            // A new transaction is begun for each holder and handed to that holder's show or hide;
            // this method never commits it itself.
            FragmentTransaction transaction = getSupportFragmentManager()
                    .beginTransaction();
            if (key.equals(whiteListName)) {
                fragmentMap.get(key).show(isNeedRefresh, transaction);
            } else {
                fragmentMap.get(key).hide(transaction);
            }
        }
        if (slidingMenu.isMenuShowing()) {
            slidingMenu.showContent();
        }
        hideKeyboard();
    }

    class UpdateReceiver extends BroadcastReceiver {

        private UpdateReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            try {

                // "name" is later parsed as the URI to open when the user picks update now, and
                // "message" is the dialog body in HTML.
                final String message = intent.getStringExtra("message");
                final String name = intent.getStringExtra("name");

                // 保存最后检查更新的时间
                SpUtils.putLong("SPF_KEY_LAST_CHECK_TIME",
                        System.currentTimeMillis());

                // An empty or null message gives an empty dialog body; anything else is rendered
                // from HTML markup.
                CharSequence sequence = TextUtils.isEmpty(message) ? ""
                        : Html.fromHtml(message);
                new AlertDialog.Builder(Main.this.context)
                        .setTitle("软件版本更新")
                        .setMessage(sequence)
                        .setPositiveButton("立即更新",
                                new UpdateNowListener(UpdateReceiver.this, name))
                        .setNegativeButton("以后再说",
                                new RemindLaterListener(UpdateReceiver.this))
                        .create().show();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    class UpdateNowListener implements DialogInterface.OnClickListener {
        private String name;

        UpdateNowListener(UpdateReceiver receiver, String name) {
            this.name = name;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Opens the URI from the broadcast's "name" extra with ACTION_VIEW, so whatever app
            // handles that URI takes over.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(name)));
        }
    }

    class RemindLaterListener implements DialogInterface.OnClickListener {

        RemindLaterListener(UpdateReceiver receiver) {
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(updateReceiver);
        // Also clears the sticky "CHECK_UPDATE_ACTION" broadcast, so the next registerReceiver in
        // onResume does not deliver the same update again and reopen the dialog.
        removeStickyBroadcast(new Intent("CHECK_UPDATE_ACTION"));
    }

}
