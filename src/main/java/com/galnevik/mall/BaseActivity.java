/*
 * Shared base for the app's activities, handling analytics, the title bar, dialogs and the soft
 * keyboard. onCreate starts the Tencent MTA stats service, keeps the keyboard hidden on entry and
 * registers the activity with the event bus. onResume and onPause report to StatService and
 * Session. onDestroy hides the keyboard, dismisses the progress dialog, unregisters from the bus
 * and calls MallAsyncHttp.cancelRequests with this activity. The title-bar helpers look up fixed
 * view ids and do nothing when the current layout lacks them, so they must run after
 * setContentView.
 */
package com.galnevik.mall;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import cn.magicwindow.Session;

import com.tencent.stat.MtaSDkException;
import com.tencent.stat.StatService;
import com.galnevik.mall.utils.http.MallAsyncHttp;
import com.galnevik.mall.view.CustomDialog;
import com.galnevik.mall.view.LoginInvalidDialog;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

public class BaseActivity extends AppCompatActivity {

    /**
     * Created on the first dialogShow call and reused afterwards, so every show and dismiss acts
     * on the same dialog instance.
     */
    private CustomDialog progress;
    /**
     * Built on the first showLoginOther call and kept for later calls.
     */
    private Dialog loginInvalidDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String appkey = "YOUR_MTA_APP_KEY";
        // A start failure from the stats SDK is caught, so the rest of onCreate still runs.
        try {
            StatService.startStatService(this, appkey, "3.1.4");
        } catch (MtaSDkException e) {
        }
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // If the event bus classes cannot be loaded, the NoClassDefFoundError is caught and the
        // activity starts without receiving bus events.
        try {
            EventBus.getDefault().register(this);
        }catch (NoClassDefFoundError noClassDefFoundError){}
    }

    /**
     * Shows the back arrow and makes a tap finish this activity.
     */
    protected void setTopBackListener() {
        ImageView topLeftImageView = (ImageView) findViewById(R.id.left_imageview);
        if (topLeftImageView != null) {
            topLeftImageView.setVisibility(View.VISIBLE);
            topLeftImageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    /**
     * The resource id is resolved through getString; nothing happens if the layout has no
     * title_textview.
     */
    protected void setTopTitle(int stringId) {
        TextView titleTextView = (TextView) findViewById(R.id.title_textview);
        if (titleTextView != null) {
            titleTextView.setText(getString(stringId));
        }
    }
    protected void setTopTitle(String title) {
        TextView titleTextView = (TextView) findViewById(R.id.title_textview);
        if (titleTextView != null) {
            titleTextView.setText(title);
        }
    }

    protected void setLeftText(int stringId) {
        TextView leftTextView = (TextView) findViewById(R.id.left_textview);
        if (leftTextView != null) {
            leftTextView.setText(getString(stringId));
        }
    }

    protected void setLeftText(String title) {
        TextView leftTextView = (TextView) findViewById(R.id.left_textview);
        if (leftTextView != null) {
            leftTextView.setText(title);
        }
    }

    protected void setRightText(int stringId) {
        TextView rightTextView = (TextView) findViewById(R.id.right_textview);
        if (rightTextView != null) {
            rightTextView.setText(getString(stringId));
        }
    }

    protected void setRightText(String title) {
        TextView rightTextView = (TextView) findViewById(R.id.right_textview);
        if (rightTextView != null) {
            rightTextView.setText(title);
        }
    }

    /**
     * Unlike the no-argument form, passing false hides the arrow with GONE, which frees its space,
     * but the finish listener is still attached.
     */
    protected void setTopBackListener(boolean visiable) {
        ImageView topLeftImageView = (ImageView) findViewById(R.id.left_imageview);
        if (topLeftImageView != null) {
            topLeftImageView.setVisibility(visiable ? View.VISIBLE : View.GONE);
            topLeftImageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    /**
     * The isShowing check keeps repeated calls from stacking windows. Any exception from creating
     * or showing the dialog is caught, so callers continue either way.
     */
    protected synchronized void dialogShow() {
        try {
            if (progress == null) {
                progress = new CustomDialog(this, R.style.CustomDialog);
            }
            if (progress != null && !progress.isShowing()) {
                progress.show();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Does nothing if dialogShow was never called or the dialog is already hidden.
     */
    protected synchronized void dialogDismiss() {
        try {
            if (progress != null && progress.isShowing()) {
                progress.dismiss();
            }
        } catch (Exception e) {
        }
    }

    /**
     * With true, forces the keyboard on. With false, hides it using the focused view's window, or
     * the decor view's window when nothing has focus.
     */
    protected void showKeyboard(boolean isShow) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (isShow) {
            // toggleSoftInput flips the current state, so calling this while the keyboard is
            // already up can close it.
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        } else {
            if(getCurrentFocus()!=null){
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }else{
                hideInputMethod(getWindow().getDecorView());
            }
        }
    }
    protected void hideInputMethod(View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onResume(this);
        Session.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
        Session.onPause(this);
    }

    /**
     * Any string posted with the tag com.mall.activity.exit finishes every registered activity of
     * this type on the main thread. The message itself is ignored.
     */
    @Subscriber(mode = ThreadMode.MAIN,tag="com.mall.activity.exit")
    public void closeAll(String message){
        finish();
    }
    @Override
    protected void onDestroy() {
        // Cleanup runs before super.onDestroy, while the window and its token still exist.
        showKeyboard(false);
        dialogDismiss();
        EventBus.getDefault().unregister(this);
        MallAsyncHttp.cancelRequests(this);
        super.onDestroy();
    }

    /**
     * Repeated calls while the dialog is visible do nothing, and exceptions from showing it are
     * caught.
     */
    protected void showLoginOther(){
        try {
            if (loginInvalidDialog == null) {
                loginInvalidDialog = new LoginInvalidDialog(this);
            }
            if (loginInvalidDialog != null && !loginInvalidDialog.isShowing()) {
                loginInvalidDialog.show();
            }
        } catch (Exception e) {
        }
    }
}
