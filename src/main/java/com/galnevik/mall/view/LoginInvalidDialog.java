package com.galnevik.mall.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.galnevik.mall.R;
import com.galnevik.mall.signin.LoginActivity;
import com.galnevik.mall.utils.PreferenceUtils;

import org.simple.eventbus.EventBus;

/**
 * Tells the user that the login is no longer valid (expired, or the account signed in on another
 * device). Its only button logs out the way the settings screen does: the stored user is cleared,
 * the exit tag closes every screen, and the login screen opens.
 */
public class LoginInvalidDialog extends Dialog {

    private Context context;

    public LoginInvalidDialog(Context context) {
        super(context, R.style.dialogTheme);
        this.context = context;
        initViews(context);
        setCancelable(false);
    }

    private void initViews(Context context) {
        View view = LayoutInflater.from(context).inflate(
                R.layout.dialog_login_invalid, null);
        TextView confirmTv = (TextView) view.findViewById(R.id.login_invalid_confirm_textview);
        confirmTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                PreferenceUtils.removeUser(LoginInvalidDialog.this.context.getApplicationContext());
                EventBus.getDefault().post("", "com.mall.activity.exit");
                Intent intent = new Intent(LoginInvalidDialog.this.context, LoginActivity.class);
                LoginInvalidDialog.this.context.startActivity(intent);
            }
        });
        setContentView(view);
    }
}
