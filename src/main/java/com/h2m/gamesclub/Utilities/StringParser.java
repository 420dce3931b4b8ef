/*
 * Helpers that pull one field or one array out of a JSON response string. Each helper parses the
 * string again and turns a parse or lookup failure into a fallback value instead of throwing. The
 * array helpers fall back to an empty array, the String helpers to an empty string and the int
 * helper to 0. Callers therefore cannot tell a missing field from one that holds the fallback.
 */
package com.h2m.gamesclub.Utilities;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StringParser {
    public static String[] getArrayofnewpathes(String respose) {
        JSONObject json_string = new JSONObject();
        // If parsing fails, the empty object built above is kept, so the lookup below finds
        // nothing and an empty array comes back.
        try {
            json_string = new JSONObject(respose);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONArray jsonArray = json_string.optJSONArray(Constant.Key_Success_upload);
        if (jsonArray == null) {
            Log.e("aqa", "there is null");
            jsonArray = new JSONArray();
        }
        String[] stringArray = new String[jsonArray.length()];

        // optString turns a non-string element into its text form rather than failing.
        for (int i = 0; i < jsonArray.length(); i++) {
            stringArray[i] = jsonArray.optString(i);
        }

        return stringArray;
    }
    public static int[]  getArrayofid(String respose) {
        JSONObject json_string = new JSONObject();
        try {
            json_string = new JSONObject(respose);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JSONArray jsonArray = json_string.optJSONArray(Constant.Key_img_insertd_id);
        if (jsonArray == null) {
            Log.e("aqa", "there is null");
            jsonArray = new JSONArray();
        }
        int[] idArray = new int[jsonArray.length()];

        // optInt gives 0 for any element that cannot be read as a number, so ["7","x"] becomes {7,
        // 0}.
        for (int i = 0; i < jsonArray.length(); i++) {
            idArray[i] = jsonArray.optInt(i);
        }

        return idArray;
    }

    public static String getCode(String respose) {
        JSONObject json_string = null;
        String code = null;
        try {
            json_string = new JSONObject(respose);
            // The code is read as an int and turned back into text, so {"code": 200} gives "200".
            // A missing or non-numeric code lands in the catch and gives "".
            code = String.valueOf(json_string.getInt(Constant.KEY_CODE));
        } catch (JSONException e) {
            e.printStackTrace();
            code="";
        }
        return code;
    }

    public static int get_product_values_id(String respose){
        // Stays 0 when the response cannot be parsed or lacks the key.
        int product_values_id = 0;
        JSONObject json_string = null;
        try {
            json_string = new JSONObject(respose);
            product_values_id = json_string.getInt(Constant.Key_product_values_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return product_values_id;
    }

    public static String getMessage(String respose) {
        JSONObject json_string = null;
        String pesan = null;
        try {
            json_string = new JSONObject(respose);
            pesan = json_string.getString(Constant.KEY_MESSAGE);
        } catch (JSONException e) {
            e.printStackTrace();
            pesan="";
        }
        return pesan;
    }

    public static String getuplodedPath(String respose) {
        JSONObject json_string = null;
        String new_path = null;
        try {
            json_string = new JSONObject(respose);
            new_path = json_string.getString(Constant.KEY_NEW_PATH);
        } catch (JSONException e) {
            e.printStackTrace();
            new_path="";
        }
        return new_path;
    }

    public static String get_img_insertd_id(String respose) {
        JSONObject json_string = null;
        String id = null;
        try {
            json_string = new JSONObject(respose);
            // The same key is read here as one String, while getArrayofid reads it as an array.
            id = json_string.getString(Constant.Key_img_insertd_id);
        } catch (JSONException e) {
            e.printStackTrace();
            id="";
        }
        return id;
    }
}
