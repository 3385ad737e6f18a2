package com.galnevik.mall.product;

import static com.galnevik.mall.AppTestSupport.SAMPLE_PHONE;
import static com.galnevik.mall.AppTestSupport.signIn;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AuctionShotTmp {
    static void shot(Activity a, String name) throws Exception {
        View decor = a.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
        Bitmap b = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(b));
        try (FileOutputStream out = new FileOutputStream("/tmp/auction-" + name + ".png")) { b.compress(Bitmap.CompressFormat.PNG, 100, out); }
    }

    @Test
    public void shots() throws Exception {
        signIn(SAMPLE_PHONE);
        ProductDetailsActivity a = AuctionTest.detail("c201");
        AuctionTest.loaded(a);
        AuctionTest.settle(3000);
        shot(a, "c201");
        ProductDetailsActivity w = AuctionTest.detail("c206");
        AuctionTest.loaded(w);
        AuctionTest.settle(5000);
        shot(w, "c206");
        w.findViewById(com.galnevik.mall.R.id.pay_end_price_textview).performClick();
        Activity c = AuctionTest.open(CreateOrderActivity.class, AuctionTest.nextStarted());
        AuctionTest.settle(3000);
        shot(c, "order");
        ProductDetailsActivity u = AuctionTest.detail("c205");
        AuctionTest.loaded(u);
        AuctionTest.settle(2000);
        shot(u, "c205");
    }
}
