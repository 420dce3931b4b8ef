/*
 * Shared constants: keys for stored preferences and request parameters, codes exchanged with the
 * server, sign-up types, response field names and network settings. Many codes reuse the same
 * small strings, such as "1" and "2", with different meanings. A value must therefore be compared
 * only against constants of its own group.
 */
package com.h2m.gamesclub.Utilities;

public class Constant {


    //shared Pref
    public static final String user_type = "user_type";
    /**
     * Each value is the literal key text, so renaming a constant is harmless but changing its
     * value breaks data already stored under the old key.
     */
    public static final String login_type = "login_type";
    public static final String email = "email";
    public static final String phone = "phone";
    public static final String address = "address";
    public static final String region = "region";
    public static final String checkFavorite = "checkFavorite";
    public static final String platform = "platform";
    public static final String query = "query";
    public static final String maxPrice = "maxPrice";
    public static final String minPrice = "minPrice";
    public static final String usedType = "usedType";
    public static final String imagesURLs = "imagesURLs";
    public static final String imagesIDS = "imagesIDS";
    public static final String isMore = "isMore";
    public static final String Part = "Part";
    public static final String All = "All";
    public static final String sizeOfarraylist = "sizeOfarraylist";
    /**
     * Platform codes share "1" and "2" with the condition and role codes below, so a comparison
     * across groups would wrongly match.
     */
    public static final String PSPlatform = "1";
    public static final String XPlatform = "2";
    /**
     * Sort codes run from oldest at "1" to expensive at "4".
     */
    public static final String expensive = "4";
    public static final String cheapest = "3";
    public static final String newest = "2";
    public static final String oldest = "1";
    public static final String region1 = "region 1_ All";
    public static final String region2 = "region 2";
    public static final String region3 = "region 3";
    public static final String region4= "region 4";
    /**
     * Condition codes for a listing, compared as strings.
     */
    public static final String NewGame = "1";
    public static final String UsedGame = "2";
    /**
     * Status codes; "2" belongs to Accept further down, between these two values.
     */
    public static final String Unseen = "1";
    public static final String Ignore = "3";
    public static final String Admin = "1";
    public static final String User = "2";
    public static final String Accept = "2";

    //sign_up_type
    public static final String login_google = "login_google";
    public static final String login_facebook = "login_facebook";
    public static final String login_normal = "login_normal";

    //response
    public static final String VALUE_CODE_SUCCESS = "2";
    /**
     * Arabic-support codes and the label text shown for each code.
     */
    public static final String ArabicSupport = "1";
    public static final String ArabicNotSupport = "2";
    public static final String ArabicSupportTxt = "Support Arabic Language";
    public static final String ArabicNotSupportTxt = "Not Support Arabic Language";
    /**
     * Default string "0", which no other code here uses.
     */
    public static final String sharedDefault = "0";


    //keys
    public static final String KEY_CODE = "kode";
    public static final String KEY_MESSAGE = "pesan";
    /**
     * KEY_IMAGE is used as a prefix followed by each uploaded file's index, and KEY_DIRECTORY is
     * sent with VALUE_DIRECTORY as its value in multipart uploads.
     */
    public static final String Key_Success_upload = "Succeeded";
    public static final String Key_img_insertd_id = "img_insertd_id";
    public static final String Key_product_values_id = "product_values_id";
    public static final String KEY_DIRECTORY = "directory";
    public static final String VALUE_DIRECTORY = "uploads";
    public static final String KEY_NEW_PATH = "new_path";
    public static final String KEY_IMAGE = "image";
    /**
     * The default socket timeout in milliseconds
     */
    public static final int SOCKET_TIMEOUT = 100000;
    /**
     * The default number of retries
     */
    public static final int RETRIES = 0;


    /**
     * username maps to the key "name" and user_id to "id", so these two values differ from their
     * constant names.
     */
    public static final String username = "name";
    public static final String user_id = "id";
    public static final String game_name="game_name";
    public static final String game_image = "game_image";
    public static final String game_exchange = "game_exchange";
    public static final String game_price = "game_price";
    public static final String game_description = "game_description";
    public static final String game_id = "game_id";



}
