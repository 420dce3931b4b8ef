/*
 * Stores and reads the signed-in user's profile as strings in one private SharedPreferences file.
 * The instance methods write: the eight-argument user_data replaces everything, the three-argument
 * one updates contact fields in place, and user_platform keeps only the platform. The static
 * getters and log_out need only a Context passed in. Every method reloads the preferences before
 * it uses them.
 */
package com.h2m.gamesclub.Utilities;

import android.content.Context;
import android.content.SharedPreferences;

public class sharedPreferences {
    /**
     * This field is static, so each new instance replaces the context that all instances write
     * through.
     */
    private static Context context;
    /**
     * Each method reassigns this before use, so no method depends on a value left by another.
     */
    private static SharedPreferences sharedPreferences;
    private static SharedPreferences.Editor editor;
    public static final String user_data_preference = "user_data";

    public sharedPreferences(Context context) {
        this.context = context;
    }

    public void user_data(String id, String user_type, String name, String email, String address, String platform, String phone, String login_type) {
        sharedPreferences = context.getSharedPreferences(user_data_preference, Context.MODE_PRIVATE);
        // clear() runs first in the same editor, so when apply commits, any key not written below
        // is removed.
        editor = sharedPreferences.edit().clear();
        editor.putString(Constant.user_id, id);
        editor.putString(Constant.user_type, user_type);
        editor.putString(Constant.username, name);
        editor.putString(Constant.email, email);
        editor.putString(Constant.address, address);
        editor.putString(Constant.platform, platform);
        editor.putString(Constant.phone, phone);
        editor.putString(Constant.login_type, login_type);
        // apply updates the in-memory values at once and writes to disk in the background, so the
        // getters see the new values straight away.
        editor.apply();
    }

    public void user_data(String address, String platform, String phone) {
        sharedPreferences = context.getSharedPreferences(user_data_preference, Context.MODE_PRIVATE);
        // There is no clear() here, so the id, name, email, user type and login type stay as they
        // were.
        editor = sharedPreferences.edit();
        editor.putString(Constant.address, address);
        editor.putString(Constant.platform, platform);
        editor.putString(Constant.phone, phone);
        editor.apply();
    }

    public void user_platform(String platform) {
        sharedPreferences = context.getSharedPreferences(user_data_preference, Context.MODE_PRIVATE);
        // Clearing here drops the user id and every other key and leaves only the platform. The
        // getters then return Constant.sharedDefault for those keys.
        editor = sharedPreferences.edit().clear();
        editor.putString(Constant.platform, platform);
        editor.apply();
    }

    public static String get_user_id(Context context) {
        sharedPreferences = context.getSharedPreferences(user_data_preference, Context.MODE_PRIVATE);
        // Returns Constant.sharedDefault when no user data has been saved, for example after
        // log_out.
        String data = sharedPreferences.getString(Constant.user_id, Constant.sharedDefault);
        return data;
    }

    public static String get_user_type(Context context) {
        sharedPreferences = context.getSharedPreferences(user_data_preference, Context.MODE_PRIVATE);
        String data = sharedPreferences.getString(Constant.user_type, Constant.sharedDefault);
        return data;
    }

    public static String get_user_name(Context context) {
        sharedPreferences = context.getSharedPreferences(user_data_preference, Context.MODE_PRIVATE);
        String data = sharedPreferences.getString(Constant.username, Constant.sharedDefault);
        return data;
    }

    public static String get_user_email(Context context) {
        sharedPreferences = context.getSharedPreferences(user_data_preference, Context.MODE_PRIVATE);
        String data = sharedPreferences.getString(Constant.email, Constant.sharedDefault);
        return data;
    }

    public static String get_user_phone(Context context) {
        sharedPreferences = context.getSharedPreferences(user_data_preference, Context.MODE_PRIVATE);
        String data = sharedPreferences.getString(Constant.phone, Constant.sharedDefault);
        return data;
    }

    public static String get_user_address(Context context) {
        sharedPreferences = context.getSharedPreferences(user_data_preference, Context.MODE_PRIVATE);
        String data = sharedPreferences.getString(Constant.address, Constant.sharedDefault);
        return data;
    }

    public static String get_user_platform(Context context) {
        sharedPreferences = context.getSharedPreferences(user_data_preference, Context.MODE_PRIVATE);
        String data = sharedPreferences.getString(Constant.platform, Constant.sharedDefault);
        return data;
    }

    public static String get_login_type(Context context) {
        sharedPreferences = context.getSharedPreferences(user_data_preference, Context.MODE_PRIVATE);
        String data = sharedPreferences.getString(Constant.login_type, Constant.sharedDefault);
        return data;
    }

    public static void log_out(Context context) {
        sharedPreferences = context.getSharedPreferences(user_data_preference, Context.MODE_PRIVATE);
        // Empties the whole file, so every getter falls back to Constant.sharedDefault.
        sharedPreferences.edit().clear().apply();
    }


}
