/*
 * Volley POST request that sends image files and a few text fields as one multipart body and
 * passes the reply text to a listener. The constructor builds the multipart entity once. Volley
 * later calls getBodyContentType and getBody, which both read that same entity, so the boundary in
 * the header matches the body.
 */
package com.h2m.gamesclub.Utilities;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyLog;

import cz.msebera.android.httpclient.HttpEntity;
import cz.msebera.android.httpclient.entity.mime.MultipartEntityBuilder;
import cz.msebera.android.httpclient.entity.mime.content.FileBody;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class MultiPartRequest_product extends Request<String> {
 
    private HttpEntity mHttpEntity;
    private Response.Listener<String> mListener;
 
    public MultiPartRequest_product(Response.ErrorListener errorListener, Response.Listener listener,
                                    ArrayList<File> file, int numberOfFiles, String path, String product_value_id) {
        super(Request.Method.POST,path, errorListener);
        mListener = listener;
        // Built in the constructor so the entity already exists when Volley calls the body
        // methods.
        mHttpEntity = buildMultipartEntity(file,numberOfFiles,product_value_id);
    }
 
    private HttpEntity buildMultipartEntity(ArrayList<File> file, int numberOffiles, String product_value_id) {
        MultipartEntityBuilder builder = MultipartEntityBuilder.create();

        // Parts are named KEY_IMAGE plus the index, so three files become image0, image1 and
        // image2; an empty list sends no file parts.
        for (int i = 0; i < file.size(); i++) {
            FileBody fileBody = new FileBody(file.get(i));
            builder.addPart(Constant.KEY_IMAGE.concat(String.valueOf(i)), fileBody);
        }

        builder.addTextBody(Constant.KEY_DIRECTORY, Constant.VALUE_DIRECTORY);
        // The count is sent as given and is never compared with the list size.
        builder.addTextBody("numberOfFiles", String.valueOf(numberOffiles));
        // The part is left out entirely when the id is null, rather than sent empty.
        if (product_value_id != null) {
            builder.addTextBody("product_value_id", product_value_id);
        }
        return builder.build();
    }
 
    @Override
    public String getBodyContentType() {
        return mHttpEntity.getContentType().getValue();
    }
 
    @Override
    public byte[] getBody() throws AuthFailureError {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] body = null;
        // The whole body is held in memory; on an IO or out-of-memory error the failure is logged
        // and null is returned.
        try {
            mHttpEntity.writeTo(bos);
            body = bos.toByteArray();
        } catch (IOException e) {
            VolleyLog.e("" + e);
        } catch (OutOfMemoryError oom) {
            VolleyLog.e("" + oom);
        }
        return body;
    }
 
    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String parsed;
        try {
            parsed = new String(response.data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            // Falls back to the platform default charset; UTF-8 is always present on Android, so
            // this branch is not expected to run.
            parsed = new String(response.data);
        }
        return Response.success(parsed, getCacheEntry());
    }
 
    @Override
    protected void deliverResponse(String response) {
        mListener.onResponse(response);
    }
}
