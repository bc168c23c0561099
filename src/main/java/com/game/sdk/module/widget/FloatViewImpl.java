/*
 * Manages one floating ball drawn over other apps through WindowManager. getInstance creates the
 * instance, which stores the application context and builds the layout and window params.
 * popupHandler adds the layout 200 ms later, and only then does init wire touch, click and close
 * handling and dock the ball. Dragging moves the ball with the finger; on release Pullover snaps
 * it to the nearer side, and 3 s later handler swaps in a side icon at 0.6 alpha. Clicking hides
 * the ball and opens FloatActivity, whose "finish" callback shows it again. Window manager,
 * params, layout and context are static, and removeFloat tears them down and clears the instance.
 */
package com.game.sdk.module.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ViewSwitcher;

import com.game.sdk.manager.TQAppService;
import com.game.sdk.module.interfaceimpl.OnFloatActivityCloseListener;
import com.game.sdk.module.ui.FloatActivity;
import com.game.sdk.utils.MResource;

public class FloatViewImpl {
    protected static final String TAG = "FloatViewImpl";
    /**
     * The singleton. removeFloat and a failed window add set it back to null, so the next
     * getInstance builds a fresh ball.
     */
    private static FloatViewImpl instance = null;
    private boolean isShow = false;

    /**
     * Holds the application context, so it outlives the activity that created the ball.
     */
    private static Context mContext;
    private static WindowManager mWindowManager;
    private static WindowManager.LayoutParams wmParams;
    private static RelativeLayout mFloatLayout;
    private ImageSwitcher mFloatView;
    /**
     * The activity from the first getInstance call. Later calls with other activities do not
     * replace it, and this activity launches FloatActivity.
     */
    private Activity mActivity;

    /**
     * Top-left position of the ball at the last finger release, in screen pixels.
     */
    private int ViewRawX;
    private int ViewRawY;
    private int ScreenWidth;
    private final int SHOW_EDGE_ICON = 1;
    /**
     * The side the ball is docked on, set by Pullover and read when the side icon is chosen.
     */
    private boolean isleft = true;

    private FloatViewImpl(Activity mActivity) {
        // init only needs the context, so it can run before mActivity is assigned.
        init(mActivity.getApplicationContext());
        this.mActivity = mActivity;
    }

    /**
     * The no-argument Handler binds to the looper of the constructing thread, so the instance must
     * be created on a thread that has one, such as the main thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SHOW_EDGE_ICON:
                    // The animations match the docked side. ImageSwitcher plays them when
                    // setImageResource changes the image.
                    if (isleft) {
                        mFloatView.setInAnimation(AnimationUtils.loadAnimation(
                                mContext,
                                MResource.getIdByName(mContext, "anim", "float_slide_in_left")));
                        mFloatView.setOutAnimation(AnimationUtils.loadAnimation(
                                mContext,
                                MResource.getIdByName(mContext, "anim", "float_slide_out_left")));
                        mFloatView.setImageResource(MResource.getIdByName(mContext, "drawable", "floating_icon_right_tq"));
                    } else {
                        mFloatView.setInAnimation(AnimationUtils.loadAnimation(
                                mContext,
                                MResource.getIdByName(mContext, "anim", "float_slide_in_right")));
                        mFloatView.setOutAnimation(AnimationUtils.loadAnimation(
                                mContext,
                                MResource.getIdByName(mContext, "anim", "float_slide_out_right")));
                        mFloatView.setImageResource(MResource.getIdByName(mContext, "drawable", "floating_icon_left_tq"));
                    }
                    if (mWindowManager != null && mFloatLayout != null) {
                        mFloatView.setAlpha(0.6f);
                        mWindowManager.updateViewLayout(mFloatLayout, wmParams);
                    }

                    break;
            }
        }
    };

    /**
     * Docks the ball to the nearer side at the last release height. For example, with a width of
     * 1080, a ViewRawX of 600 is greater than 540, so x becomes 1080 and isleft becomes false. A
     * ViewRawX of exactly 540 stays left because the comparison is strict. Pending icon swaps are
     * removed first, so only the latest release's 3000 ms timer fires.
     */
    private void Pullover() {
        int width = mWindowManager.getDefaultDisplay().getWidth();
        wmParams.x = 0;
        wmParams.y = ViewRawY;
        isleft = true;
        if (ViewRawX > width / 2) {
            wmParams.x = width;
            isleft = false;
        }
        mWindowManager.updateViewLayout(mFloatLayout, wmParams);
        handler.removeMessages(SHOW_EDGE_ICON);
        Message message = handler.obtainMessage(SHOW_EDGE_ICON);
        handler.sendMessageDelayed(message, 3000);
    }

    /**
     * Does nothing until an instance exists. It makes a hidden ball visible again, or rebuilds one
     * if the layout was cleared.
     */
    public static void ShowFloat() {
        try {
            if (instance != null) {
                if (mFloatLayout != null) {
                    mFloatLayout.setVisibility(View.VISIBLE);
                } else {
                    instance.createFloatView();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** 创建悬浮球 */
    private void createFloatView() {
        // The guard makes repeated calls harmless while a layout exists.
        if (mFloatLayout == null) {
            wmParams = new WindowManager.LayoutParams();
            mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics metrics = new DisplayMetrics();
            mWindowManager.getDefaultDisplay().getMetrics(metrics);
            ScreenWidth = metrics.widthPixels;
            Log.i(TAG, "mWindowManager--->" + mWindowManager);
            Log.e("vivo：", Build.MANUFACTURER);
            // API 26 and later require TYPE_APPLICATION_OVERLAY for app overlay windows; older
            // releases use TYPE_SYSTEM_ALERT. Both need the overlay permission.
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
                wmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
            } else{
                wmParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
            }
            wmParams.format = PixelFormat.RGBA_8888;
            // A non-focusable window leaves key input with the app underneath.
            wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            // With top-left gravity, x and y are offsets from the screen's top-left corner, which
            // Pullover relies on.
            wmParams.gravity = Gravity.LEFT | Gravity.TOP;
            wmParams.x = 0;
            wmParams.y = 0;
            wmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            mFloatLayout = (RelativeLayout) LayoutInflater.from(mContext).inflate(
                    MResource.getIdByName(mContext, "layout", "float_layout"), null);
            // The add is delayed through popupHandler. mFloatView stays null until the add
            // succeeds and init runs.
            popupHandler.sendEmptyMessageDelayed(0, 200);
        }
    }

    private Handler popupHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    try {
                        mWindowManager.addView(mFloatLayout, wmParams);
                        init();
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e("vivo：", e.getMessage());
                        // A ball that could not be added is built again by the next getInstance.
                        mFloatLayout = null;
                        instance = null;
                    }
                    break;
            }
        };
    };

    /**
     * 单例的实现，确保在全局唯一
     **/
    public static synchronized FloatViewImpl getInstance(Activity mActivity) {
        // Only the first call constructs the ball. Later calls just re-show an existing layout.
        if (instance == null) {
            instance = new FloatViewImpl(mActivity);
        }
        if (mFloatLayout != null) {
            FloatViewImpl.ShowFloat();
        }
        return instance;
    }

    /**
     * GONE keeps the window attached, so ShowFloat can reveal it again without re-adding it.
     */
    public static void hidFloat() {
        if (mFloatLayout != null) {
            mFloatLayout.setVisibility(View.GONE);
        }
    }

    private View.OnClickListener onclick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == mFloatView.getId()) {
                // Dragging is disabled while FloatActivity is open. The close callback reattaches
                // the touch listener.
                mFloatView.setOnTouchListener(null);
                hidFloat();
                TQAppService.isFloatActivityShow = true;
                Intent intent = new Intent(mContext, FloatActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mActivity.startActivityForResult(
                        intent, 100);
                // The entry animation for FloatActivity depends on screen orientation.
                if(TQAppService.isPortrait == 1){
                    mActivity.overridePendingTransition(
                            MResource.getIdByName(mActivity, "anim", "float_slide_in_bottom"), 0);
                }else{
                    mActivity.overridePendingTransition(
                            MResource.getIdByName(mActivity, "anim", "slide_in_left"), 0);
                }
            }
        }
    };

    private void OnFloatViewTouchListener() {
        mFloatView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mFloatView.setInAnimation(null);
                mFloatView.setOutAnimation(null);
                mFloatView.setImageResource(MResource.getIdByName(mContext, "drawable", "floating_icon_tq"));
                mFloatView.setAlpha(1.0f);
                wmParams.alpha = 10f;
                wmParams.x = (int) event.getRawX() - mFloatView.getMeasuredWidth() / 2;
                wmParams.y = (int) event.getRawY() - mFloatView.getMeasuredHeight() / 2 - 25;
                mWindowManager.updateViewLayout(mFloatLayout, wmParams);

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        break;
                    case MotionEvent.ACTION_MOVE:
                        break;
                    // The release point is saved with the same offsets so that Pullover docks from
                    // where the finger let go.
                    case MotionEvent.ACTION_UP:
                        ViewRawX = (int) event.getRawX() - mFloatView.getMeasuredWidth() / 2;
                        ViewRawY = (int) event.getRawY() - mFloatView.getMeasuredHeight() / 2 - 25;
                        Pullover();
                        break;
                }
                // Returning false lets the view's own handling continue, so a tap still reaches
                // the click listener.
                return false;
            }
        });

    }

    private OnFloatActivityCloseListener onFloatActivityCloseListener = new OnFloatActivityCloseListener() {
        @Override
        public void onFloatActivityClose(String out) {
            // Only a "finish" result, and only while the ball is meant to show, restores the ball
            // and its drag handling.
            if (out.equals("finish") && TQAppService.isShowFloatView) {
                ShowFloat();
                OnFloatViewTouchListener();
            }

        }
    };

    /**
     * Runs only after the window add succeeds. The factory must be set before setImageResource can
     * create image views.
     */
    private void init() {
        mFloatView = (ImageSwitcher) mFloatLayout.findViewById(MResource.getIdByName(mContext, "id", "iv_float"));
        mFloatView.setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                return new ImageView(mContext);
            }
        });

        mFloatView.setImageResource(MResource.getIdByName(mContext, "drawable", "floating_icon_tq"));
        mFloatView.setAlpha(1.0f);

        // Measuring with UNSPECIFIED specs makes getMeasuredWidth and getMeasuredHeight valid
        // before any layout pass, which the touch offsets need.
        mFloatLayout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        OnFloatViewTouchListener();
        // Registers this instance's callback with FloatActivity's static hook.
        FloatActivity.OnActivityCloseListener(onFloatActivityCloseListener);
        mFloatView.setOnClickListener(onclick);
        // The first dock uses ViewRawX and ViewRawY of 0, so the ball starts at the top of the
        // left side and gets its side icon after 3 s.
        Pullover();
    }

    /**
     * Empties the layout, detaches it or cancels its pending add, and clears the shared state so
     * the next getInstance starts over. Exceptions are only printed.
     */
    public static void removeFloat() {
        try {
            if (mFloatLayout != null) {
                mFloatLayout.removeAllViews();
                if (mWindowManager != null) {
                    mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
                }
                // A ball whose delayed add has not run yet, or failed, is not in the window
                // manager; its pending add is dropped instead.
                if (mFloatLayout.getParent() != null) {
                    mWindowManager.removeView(mFloatLayout);
                } else if (instance != null) {
                    instance.popupHandler.removeMessages(0);
                }
                mFloatLayout = null;
            }
            instance = null;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Stores the context before createFloatView, which needs it for the window manager and
     * inflater.
     */
    protected void init(Context ctx) {
        mContext = ctx;
        createFloatView();
    }

    /**
     * A flag kept only through these accessors; no shown code ties it to the ball's visibility.
     */
    public boolean isShow() {
        return isShow;
    }

    public void setShow(boolean isShow) {
        this.isShow = isShow;
    }

}
