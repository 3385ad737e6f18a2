/*
 * Builds a shareable product card from a ShareDataProtocol pushed in through sendData, filling
 * labels, prices, images and a QR code, and on a "share" event renders the whole scroll view into
 * a bitmap and passes it to WXUtils. The QR code is written to a file on external storage and read
 * back into its ImageView, which needs write permission on API 23 and above. When that permission
 * is missing, createQRcode requests it and onRequestPermissionsResult retries with the qrcode
 * value saved by refreshUI. The avatar and nickname come from preferences in onActivityCreated.
 */
package com.galnevik.mall.product.fragment;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.galnevik.mall.BaseFragment;
import com.galnevik.mall.R;
import com.galnevik.mall.protocol.request.ShareDataProtocol;
import com.galnevik.mall.utils.DateUtil;
import com.galnevik.mall.utils.DisplayUtil;
import com.galnevik.mall.utils.PreferenceUtils;
import com.galnevik.mall.utils.QRCodeUtil;
import com.galnevik.mall.utils.TempData;
import com.galnevik.mall.utils.ToastUtils;
import com.galnevik.mall.view.listener.SharedDataCallback;
import com.galnevik.mall.wxapi.WXUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

public class ProductShareFragment extends BaseFragment implements SharedDataCallback{

    private ScrollView scrollView;
    private TextView timeTagTv;
    private TextView timeTv;
    private ImageView productImg;
    private ImageView headImg;
    private TextView moneyTagTv;
    private TextView moneyTv;
    private ImageView qrcodeImg;
    private TextView nameTv;
    private TextView productNameTv;
    private TextView basePriceTv;

    /**
     * The QR image always goes to the same code.jpg, so each new code overwrites the previous
     * file.
     */
    private String filePath = Environment.getExternalStorageDirectory() + "/shareMall";
    private String fileUrl = filePath +"/code.jpg";

    /**
     * Kept so the permission callback can rebuild the code after access is granted.
     */
    private String qrcode;

    private Handler handler = new Handler();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_share, container, false);
        scrollView = (ScrollView) view.findViewById(R.id.scrollView);
        timeTagTv = (TextView) view.findViewById(R.id.time_tag_textview);
        timeTv = (TextView) view.findViewById(R.id.time_tv);
        productImg = (ImageView) view.findViewById(R.id.product_imageview);
        headImg = (ImageView) view.findViewById(R.id.uset_header_img);
        moneyTagTv = (TextView) view.findViewById(R.id.money_tag_textview);
        moneyTv = (TextView) view.findViewById(R.id.money_textview);
        qrcodeImg = (ImageView) view.findViewById(R.id.share_qrcode_imgview);
        nameTv = (TextView) view.findViewById(R.id.intro_tag_textview);
        productNameTv = (TextView) view.findViewById(R.id.product_name_tv);
        basePriceTv = (TextView) view.findViewById(R.id.base_price_textview);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The query suffix asks the image server for a 101 by 101 version of the saved avatar URL.
        TempData.loadImageToRoundImageview(getActivity(),headImg, PreferenceUtils.getPrefString(getActivity().getApplicationContext(),"account_head_img","") + "?imageView2/0/w/101/h/101", R.mipmap.user_default_img);
        nameTv.setText(Html.fromHtml(String.format(getString(R.string.share_uesr_nickname_hint), PreferenceUtils.getPrefString(getActivity().getApplicationContext(), "account_nick_name", ""))));
        // setFlags replaces every paint flag, so anti-aliasing is set again next to the
        // strike-through.
        basePriceTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
    }

    private void refreshUI(ShareDataProtocol shareDataProtocol){
        if(getActivity() == null || shareDataProtocol == null)
            return;
        // Each stateId value selects a time label and a price label; any other value leaves the
        // labels as they were.
        if(shareDataProtocol.stateId == 100){
            timeTagTv.setText("拍卖开始时间");
            moneyTagTv.setText("起拍价");
        }else if (shareDataProtocol.stateId == 200){
            timeTagTv.setText("拍卖结束时间");
            moneyTagTv.setText("当前价");
        }else if(shareDataProtocol.stateId == 300){
            timeTagTv.setText("拍卖结束时间");
            moneyTagTv.setText("成交价");
        }
        // Fields are applied only when non-empty, so a missing field keeps the text already shown.
        if(!TextUtils.isEmpty(shareDataProtocol.basePrice)){
            basePriceTv.setText("原价："+"¥"+shareDataProtocol.basePrice);
        }
        if(!TextUtils.isEmpty(shareDataProtocol.time)){
            timeTv.setText(getTimeStr(shareDataProtocol.time));
        }
        if(!TextUtils.isEmpty(shareDataProtocol.qrcode)){
            qrcode = shareDataProtocol.qrcode;
            createQRcode(qrcode);
        }
        if(!TextUtils.isEmpty(shareDataProtocol.product_url)){
            TempData.loadImageToRoundImageview(getActivity(),productImg,shareDataProtocol.product_url,R.mipmap.stock_list_image);
        }
        // The name is set only when both brand and title are present.
        if(!TextUtils.isEmpty(shareDataProtocol.brand) && !TextUtils.isEmpty(shareDataProtocol.title))
        productNameTv.setText(shareDataProtocol.brand+" "+shareDataProtocol.title);
        if(!TextUtils.isEmpty(shareDataProtocol.price)){
            moneyTv.setText("¥"+shareDataProtocol.price);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 10010 is the request code used in createQRcode; an empty or denied result only shows a
        // toast.
        if(requestCode == 10010){
            // an interrupted permission request delivers an empty result
            if(grantResults.length > 0 && grantResults[0]==PackageManager.PERMISSION_GRANTED){
                createQRcode(qrcode);
            }else {
                ToastUtils.showLongToast(getActivity(),"请在设置中开启读写权限,不然不能正常使用分享功能");
            }
        }
    }

    private void createQRcode(final String content){
        // Without storage permission the file write fails inside QRCodeUtil, so ask first (API 23+).
        if(Build.VERSION.SDK_INT >= 23 && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},10010);
            return;
        }
        try {
            // mkdir creates just the last directory and its result is not checked.
            File f = new File(filePath);
            if(!f.exists()){
                f.mkdir();
            }
            // The drawing is posted, so it runs after the current message; isAdded is checked
            // there because the fragment may have been detached by then.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // 80 dp is converted to pixels and used as both width and height.
                    int qrcodeWidth = DisplayUtil.dip2px(getActivity(),80);
                    if(isAdded() && QRCodeUtil.createQRImage(content, qrcodeWidth, qrcodeWidth, BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher), fileUrl)) {
                        // The bitmap is decoded from the file only when createQRImage reports
                        // success.
                        qrcodeImg.setImageBitmap(BitmapFactory.decodeFile(fileUrl));
                    }
                }
            });
        }catch (Exception e){
            e.printStackTrace();
            // Any exception is taken as a sign of missing access, so permission is requested again
            // on API 23 and above.
            if(Build.VERSION.SDK_INT >= 23){
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},10010);
            }
        }
    }

    /**
     * The children's heights are summed because the scroll view's own height covers only the
     * visible part; drawing the scroll view then renders its full content into the bitmap.
     */
    public static Bitmap getBitmapByView(ScrollView scrollView) {
        int h = 0;
        for (int i = 0; i < scrollView.getChildCount(); i++) {
            h += scrollView.getChildAt(i).getHeight();
        }
        Bitmap bitmap = Bitmap.createBitmap(scrollView.getWidth(), h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        scrollView.draw(canvas);
        return bitmap;
    }

    /**
     * Runs on the main thread for EventBus posts tagged "share"; a non-numeric type makes
     * Integer.parseInt throw.
     */
    @Subscriber(mode = ThreadMode.MAIN, tag = "share")
    public void share(String type) {
        if (getActivity() == null) {
            return;
        }
        WXUtils.sendImgMessage(getActivity().getApplicationContext(), getBitmapByView(scrollView), "", "", Integer.parseInt(type));
    }

    private String getTimeStr(String str){
        // The long from DateUtil.getTime is used as epoch milliseconds and formatted with a
        // 24-hour pattern in the device's default time zone.
        long time = DateUtil.getTime(str);
        Date date = new Date();
        date.setTime(time);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        return sdf.format(date);
    }

    @Override
    public void sendData(ShareDataProtocol shareDataProtocol) {
        refreshUI(shareDataProtocol);
    }
}
