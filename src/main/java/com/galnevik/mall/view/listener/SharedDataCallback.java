/*
 * Callback handing a ShareDataProtocol back to whoever requested the share data.
 */
package com.galnevik.mall.view.listener;

import com.galnevik.mall.protocol.request.ShareDataProtocol;

public interface SharedDataCallback {
    void sendData(ShareDataProtocol dataProtocol);
}
