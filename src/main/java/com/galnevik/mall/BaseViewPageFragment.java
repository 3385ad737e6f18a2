package com.galnevik.mall;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.galnevik.mall.view.LoginInvalidDialog;

import org.simple.eventbus.EventBus;

/**
 * Base of the pages shown in view pagers and tabs: registers with the event bus so that the
 * pages' @Subscriber methods receive their tags, and shows the login-invalid dialog as
 * BaseActivity does.
 */
public class BaseViewPageFragment extends Fragment {

    private Dialog loginInvalidDialog = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Created once and reused; shown only while the page is attached and the dialog not visible.
     * The message is the server's text, the dialog says the same for every cause.
     */
    protected void showLoginOther(String message) {
        if (getActivity() == null) {
            return;
        }
        try {
            if (loginInvalidDialog == null) {
                loginInvalidDialog = new LoginInvalidDialog(getActivity());
            }
            if (!loginInvalidDialog.isShowing()) {
                loginInvalidDialog.show();
            }
        } catch (Exception e) {
        }
    }
}
