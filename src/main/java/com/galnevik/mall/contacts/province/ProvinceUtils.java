package com.galnevik.mall.contacts.province;

import com.bigkoo.pickerview.model.IPickerViewData;

import java.util.ArrayList;
import java.util.List;

/**
 * Province, city and district lists for the three-level address picker. The lists are parallel:
 * options2Items.get(p) are the cities of province p, options3Items.get(p).get(c) the districts of
 * city c. GetJsonDataUtil fills them from assets/province.json.
 */
public class ProvinceUtils {

    public static final ArrayList<ProvinceBean> options1Items = new ArrayList<>();
    public static final ArrayList<ArrayList<String>> options2Items = new ArrayList<>();
    public static final ArrayList<ArrayList<ArrayList<String>>> options3Items = new ArrayList<>();

    /**
     * True when the lists have to be (re)loaded: nothing loaded yet, or the three levels do not
     * line up.
     */
    public static boolean checkData() {
        return options1Items.isEmpty()
                || options2Items.size() != options1Items.size()
                || options3Items.size() != options1Items.size();
    }

    /**
     * Empties the lists in place, so pickers already bound to them see the reloaded data.
     */
    public static void clear() {
        options1Items.clear();
        options2Items.clear();
        options3Items.clear();
    }

    /**
     * One province of province.json: {"name":..,"city":[{"name":..,"area":[..]}]}.
     */
    public static class ProvinceBean implements IPickerViewData {

        public String name;
        public List<CityBean> city;

        @Override
        public String getPickerViewText() {
            return name;
        }

        public static class CityBean {
            public String name;
            public List<String> area;
        }
    }
}
