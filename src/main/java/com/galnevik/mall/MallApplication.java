package com.galnevik.mall;

import android.app.Application;
import android.graphics.Typeface;

import com.galnevik.mall.contacts.RequestHttpURL;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.net.URISyntaxException;

import io.socket.client.IO;
import io.socket.client.Socket;

/**
 * The application: sets up the image loader the detail screens use, and holds the app's fonts and
 * the one campaign socket that the auction screens share.
 */
public class MallApplication extends Application {

    private Socket socket;
    private Typeface typeface;
    private Typeface boldTypeface;
    private Typeface regularTypeface;

    @Override
    public void onCreate() {
        super.onCreate();
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        typeface = loadTypeface("fonts/DejaVuSans.ttf");
        boldTypeface = loadTypeface("fonts/DejaVuSans-Bold.ttf");
        regularTypeface = loadTypeface("fonts/DejaVuSansCondensed.ttf");
    }

    /**
     * A font that cannot be read gives null, and the views keep the default font.
     */
    private Typeface loadTypeface(String path) {
        try {
            return Typeface.createFromAsset(getAssets(), path);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * Created on first use for RequestHttpURL.SOCKET_URL; the caller connects and disconnects it.
     */
    public synchronized Socket getSocket() {
        if (socket == null) {
            try {
                socket = IO.socket(RequestHttpURL.SOCKET_URL);
            } catch (URISyntaxException e) {
                throw new RuntimeException(e);
            }
        }
        return socket;
    }

    public Typeface getTypeface() {
        return typeface;
    }

    public Typeface getBoldTypeface() {
        return boldTypeface;
    }

    public Typeface getRegularTypeface() {
        return regularTypeface;
    }
}
