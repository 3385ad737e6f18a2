/*
 * Shows one message taken from the launching Intent's Serializable "data" extra as a title,
 * HTML-rendered content and a formatted creation time. Messages of type 400 show fixed welcome
 * text instead of their own fields.
 */
package com.galnevik.mall.message;

import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import com.galnevik.mall.BaseActivity;
import com.galnevik.mall.R;
import com.galnevik.mall.protocol.response.MessageProtocol;
import com.galnevik.mall.utils.DateUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 消息详情页
 */

public class NewsDetalsActivity extends BaseActivity {

    private TextView titleTv;
    private TextView contentTv;
    private TextView timeTv;

    private MessageProtocol messageProtocol;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_details);
        // Null when the extra is missing, in which case initViews leaves all three texts unset.
        messageProtocol= (MessageProtocol) getIntent().getSerializableExtra("data");
        initViews();
    }
    private void initViews(){
        setTopBackListener();
        findViewById(R.id.temprelativelayout).setBackgroundColor(getResources()
                .getColor(R.color.color_00000000));
        titleTv= (TextView) findViewById(R.id.title_tv);
        contentTv= (TextView) findViewById(R.id.content_tv);
        timeTv= (TextView) findViewById(R.id.time_tv);
        if (messageProtocol!=null) {
            if (messageProtocol.messageType == 400) {
                titleTv.setText("欢迎来到悦品");
                contentTv.setText("感谢您的到来，我们已经恭候多时。悦品，邀您一起「共享新奢活」。");
            } else if (messageProtocol.messageId!=null){
                titleTv.setText(messageProtocol.messageId.title);
                contentTv.setText(Html.fromHtml(messageProtocol.messageId.content));
            }
            // The long returned by DateUtil.getTime is used as epoch milliseconds and formatted in
            // the device's default time zone.
            long time=DateUtil.getTime(messageProtocol.createAt);
            Date date=new Date();
            date.setTime(time);
            timeTv.setText(new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(date));
        }
    }
}
