/*
 * Adds no behaviour of its own: the constructor hands the listeners, files, file count and upload
 * path straight to MultiPartRequest_product, with null as its last argument.
 */
package com.h2m.gamesclub.Utilities;

import com.android.volley.Response;

import java.io.File;
import java.util.ArrayList;

/**
 * The first upload of a new game's images: the same multipart body as MultiPartRequest_product,
 * without a product id (upload.php makes the game).
 */
public class MultiPartRequest extends MultiPartRequest_product {

    public MultiPartRequest(Response.ErrorListener errorListener, Response.Listener listener,
                            ArrayList<File> file, int numberOfFiles, String path) {
        super(errorListener, listener, file, numberOfFiles, path, null);
    }
}
