/*
 * Builds every server endpoint by joining one base address with a script name. It also holds one
 * standalone document link and a helper for image URLs. The base and each joined endpoint are
 * compile-time constants, so Java copies their values into any class that reads them. Changing the
 * base therefore needs those classes rebuilt too.
 */
package com.h2m.gamesclub.Utilities;

public class DatabaseURL {


    private static final String ip = "https://gamesclub-host.example/gamesclub/";


    /**
     * Each endpoint is the base followed directly by a file name, so the base must keep its
     * trailing slash or the two run together.
     */
    public static final String uploadGame = ip + "uploadGame.php";
    public static final String login = ip + "login.php";
    public static final String getGames = ip + "get_games.php";
    public static final String getUserGames = ip + "getUserGames.php";
    public static final String editGame = ip + "editGame.php";
    public static final String getLocation = ip + "locations.php";
    public static final String search = ip + "search.php";
    public static final String sort = ip + "sort.php";
    public static final String sign_up = ip + "sign_up.php";
    public static final String path_delete_everything = ip + "delete_everything.php";
    public static final String contact_us = ip + "contact_us.php";
    public static final String get_product_details = ip + "get_product_details.php";
    public static final String get_product_details2 = ip + "get_product_details2.php";
    public static final String get_product_description = ip + "get_product_desc.php";
    public static final String cancel_deal = ip + "cancel_deal.php";
    public static final String path_delete_other_images = ip + "delete_other_images.php";
    public static final String path_delete_main_img = ip + "delete_main_image.php";
    public static final String path_delete_all = ip + "delete_all.php";
    public static final String edit_images = ip + "edit_main_image.php";
    public static final String edit_other_images = ip + "edit_other_image.php";
    public static final String update_profile = ip + "update_profile.php";
    public static final String path_update_main_img = ip + "update_main_image.php";
    //Booking
    public static final String BookGame = ip + "BookGame.php";
    public static final String checkBooking = ip + "checkBooking.php";
    public static final String AcceptBooking = ip + "AcceptBooking.php";
    public static final String getBooking = ip + "getBooking.php";
    public static final String cancelBooking = ip + "cancelBooking.php";
    public static final String getUserBooking = ip + "getUserBooking.php";
    public static final String ignoreBooking = ip + "ignoreBooking.php";


    //Rating
    public static final String AddRating = ip + "AddRating.php";
    public static final String get_rating = ip + "get_rate.php";
    public static final String checkRating = ip + "checkRating.php";
    public static final String get_reviews= ip + "get_reviews.php";
    public static final String get_all_reviews= ip + "get_all_reviews.php";
    //Favor
    public static final String favorite_product = ip + "favorite_product.php";
    public static final String get_favorites = ip + "get_favorites.php";

    public static final String PRODUT_PATH = ip + "upload_new_photo.php";

    public static final String PATH = ip + "upload.php";

    /**
     * Absolute link not built on the base, so changing the base leaves it as it is.
     */
    public static final String PrivacyURL = "https://docs.google.com/document/d/e/DOCUMENT_ID_PLACEHOLDER/pub";

    /**
     * Prepends the base, so "img/a.png" becomes the base followed by "img/a.png". The argument
     * should be relative with no leading slash, or a double slash results. A null argument yields
     * the base followed by the text "null".
     */
    public static String getImageURL(String image) {

        return DatabaseURL.ip + image;
    }


}
