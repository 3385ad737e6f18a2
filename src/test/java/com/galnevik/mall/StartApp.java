package com.galnevik.mall;

import static com.galnevik.mall.AppTestSupport.launch;
import static com.galnevik.mall.AppTestSupport.nextStarted;
import static com.galnevik.mall.AppTestSupport.waitFor;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galnevik.mall.signin.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (README): plays the host's part. It launches the app from its launcher intent,
 * lets the first screen load from the backend replacement, prints the texts shown and writes a PNG
 * of the screen to target/start-screen.png. A fresh install has no account yet: the app then asks
 * to log in, and the run takes the guest entry on the login screen as a new user would.
 * Not part of the test suite (surefire excludes it); run with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Activity first = launch();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                || hasText(first.getWindow().getDecorView(), "热门"));
        Activity main = first;
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("[start] the app asks to log in: " + texts(dialog.getWindow().getDecorView()));
            dialog.findViewById(R.id.login_invalid_confirm_textview).performClick();
            Activity login = AppTestSupport.start(LoginActivity.class, nextStarted());
            System.out.println("[start] login screen: " + texts(login.getWindow().getDecorView()));
            login.findViewById(R.id.guest_btn).performClick();
            waitFor(() -> nextMain() != null);
            main = launch();
        }
        Activity shown = main;
        waitFor(() -> hasText(shown.getWindow().getDecorView(), "热门"));
        AppTestSupport.settle(1500);
        View decor = shown.getWindow().getDecorView();
        System.out.println("[start] " + shown.getClass().getSimpleName() + " shows: " + texts(decor));
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File png = new File("target", "start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("[start] screen written to " + png.getAbsolutePath());
    }

    private static Intent nextMain() {
        Intent intent;
        while ((intent = nextStarted()) != null) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(MallMainActivity.class.getName())) {
                return intent;
            }
        }
        return null;
    }

    private static boolean hasText(View view, String text) {
        return texts(view).contains(text);
    }

    private static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(" | ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
