/*
 * Turns the asset text into the three parallel picker lists. The file is read whole into one
 * string, parsed with the app's shared Gson into province beans, and then flattened level by
 * level. The lists are cleared before the parse result is checked, so a failed read or parse
 * leaves them empty and ProvinceUtils.checkData then reports that a reload is needed.
 */
package com.galnevik.mall.contacts.province;

import android.content.Context;
import android.content.res.AssetManager;

import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.galnevik.mall.utils.TempData;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the province data file from assets into ProvinceUtils. Runs on the caller's thread.
 */
public class GetJsonDataUtil {

    private static final String FILE_NAME = "province.json";

    /** 解析省市区数据 */
    public static void initJsonData(Context context) {
        List<ProvinceUtils.ProvinceBean> provinces = null;
        try {
            // An empty string from a failed read makes Gson return null, and malformed text is
            // caught here, so both cases reach the null check.
            provinces = TempData.getGson().fromJson(getJson(context, FILE_NAME),
                    new TypeToken<List<ProvinceUtils.ProvinceBean>>() {
                    }.getType());
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        ProvinceUtils.clear();
        if (provinces == null) {
            return;
        }
        for (ProvinceUtils.ProvinceBean province : provinces) {
            ArrayList<String> cityList = new ArrayList<>();
            ArrayList<ArrayList<String>> areaList = new ArrayList<>();
            // Every province adds one entry to each list even when it has no cities, which keeps
            // the three levels the same length.
            if (province.city != null) {
                for (ProvinceUtils.ProvinceBean.CityBean city : province.city) {
                    cityList.add(city.name);
                    ArrayList<String> districts = new ArrayList<>();
                    // A city without districts still gets an empty list, so
                    // options3Items.get(p).get(c) exists for each city c.
                    if (city.area != null) {
                        districts.addAll(city.area);
                    }
                    areaList.add(districts);
                }
            }
            ProvinceUtils.options1Items.add(province);
            ProvinceUtils.options2Items.add(cityList);
            ProvinceUtils.options3Items.add(areaList);
        }
    }

    private static String getJson(Context context, String fileName) {
        StringBuilder stringBuilder = new StringBuilder();
        try {
            AssetManager assetManager = context.getAssets();
            BufferedReader bf = new BufferedReader(new InputStreamReader(assetManager.open(fileName), "UTF-8"));
            String line;
            // Lines are joined without their breaks, and the JSON does not depend on them.
            while ((line = bf.readLine()) != null) {
                stringBuilder.append(line);
            }
            bf.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return stringBuilder.toString();
    }
}
