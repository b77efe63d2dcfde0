/*
 * Holds the fields of a card and serializes them into a JSON string. The setters only store
 * values, and toJsonData reads them at call time. The output places header, desc, pic, url and
 * optional name/value custom fields in a content object, next to two fixed top-level fields.
 */
package com.pelravik.tencentcloudcustomer.Model;

import android.util.Pair;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AIDeskBottomQuickOrder {
    private String header;
    private String desc;
    private String pic;
    private String url;
    private ArrayList<Pair<String, String>> customField;

    /**
     * 设置标题
     */
    public void setHeader(String header) {
        this.header = header;
    }

    /**
     * 设置描述
     */
    public void setDesc(String desc) {
        this.desc = desc;
    }

    /**
     * 设置图标链接
     */
    public void setPic(String pic) {
        this.pic = pic;
    }

    /**
     * 设置跳转链接
     */
    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * 设置自定义字段
     */
    public void setCustomField(ArrayList<Pair<String, String>> customField) {
        // A null or empty list leaves any earlier list in place, so custom fields cannot be
        // cleared once set.
        if (customField == null || customField.isEmpty()) {
            return;
        }
        this.customField = customField;
    }

    /**
     * 获取json数据
     */
    public String toJsonData() {
        try {
            JSONObject object = new JSONObject();
            object.put("customerServicePlugin", 0);
            object.put("src", "22");
            JSONObject data = new JSONObject();
            // Unset fields are null, and JSONObject.put with a null value drops the key, so those
            // fields are absent from the output.
            data.put("header", header);
            data.put("desc", desc);
            data.put("pic", pic);
            data.put("url", url);
            // The customField key appears only after a non-empty list has been set.
            if (this.customField != null) {
                JSONArray array = new JSONArray();
                for (Pair<String, String> pair : customField) {
                    JSONObject customObject = new JSONObject();
                    customObject.put("name", pair.first);
                    customObject.put("value", pair.second);
                    array.put(customObject);
                }
                data.put("customField", array);
            }
            object.put("content", data);
            return object.toString();
        } catch (JSONException e) {
            // Callers receive an empty string instead of an exception when serialization fails.
            return "";
        }
    }
}
