/*
 * Response envelope with an int status, plus data, error and token kept as raw Gson JsonElements
 * for later parsing, with results bound to JSON key "data".
 */
package com.galnevik.mall.protocol;

import com.google.gson.JsonElement;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BaseProtocol{
    @Expose
    public int status;
    @Expose
    @SerializedName("data")
    public JsonElement results;
    @Expose
    @SerializedName("error")
    public JsonElement error;
    @Expose
    public JsonElement token;
}
