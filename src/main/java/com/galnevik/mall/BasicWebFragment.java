/*
 * Builds its view in one pass: it reads the two arguments, fills the title bar, wires the back
 * icon, sets up the WebView and starts the load. The WebView is kept in a field only so that
 * onDestroyView can release it, and a view built again later gets a fresh one.
 */
package com.galnevik.mall;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Web page screen body: its own title bar showing the "title" argument, and a WebView loading the
 * "url" argument. Either argument may be null.
 */
public class BasicWebFragment extends Fragment {

    private WebView webView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_basic_web, container, false);
        // Both stay null when the fragment was created without arguments, and a null title leaves
        // the title text empty.
        String title = null;
        String url = null;
        if (getArguments() != null) {
            title = getArguments().getString("title");
            url = getArguments().getString("url");
        }

        TextView titleTextView = (TextView) view.findViewById(R.id.title_textview);
        titleTextView.setText(title);
        // A tap on the left icon finishes the hosting activity, so the whole screen closes rather
        // than only this fragment; the null check covers a tap after the fragment has been
        // detached.
        ImageView backImageView = (ImageView) view.findViewById(R.id.left_imageview);
        backImageView.setVisibility(View.VISIBLE);
        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        });

        webView = (WebView) view.findViewById(R.id.basic_webview);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Links open inside this page rather than in a browser.
        webView.setWebViewClient(new WebViewClient());
        // With no url the WebView stays blank.
        if (url != null) {
            webView.loadUrl(url);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        // The WebView is destroyed before super and the field is cleared, so a second call finds
        // null and does nothing.
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        super.onDestroyView();
    }
}
