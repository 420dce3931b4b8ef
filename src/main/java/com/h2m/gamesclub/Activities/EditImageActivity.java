/*
 * Shows one image picked from a product's gallery and lets the user delete it or make it the main
 * image, with each action sent to the server as a Volley POST. onCreate wires the buttons, styles
 * the screen by the stored user platform, and reads the image's id, path, list position, product
 * value id and the id of the next image from the intent extras. On a success reply each action
 * edits the static AddProduct.imageSelectedDataList, calls AddProduct.updatelist and closes the
 * screen; failures and network errors are only logged, so the user stays here. The list edits
 * assume index 0 holds the main image.
 */
package com.h2m.gamesclub.Activities;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.h2m.gamesclub.Models.item_gallery;
import com.h2m.gamesclub.R;
import com.h2m.gamesclub.Utilities.Constant;
import com.h2m.gamesclub.Utilities.DatabaseURL;
import com.h2m.gamesclub.Utilities.Singleton;
import com.h2m.gamesclub.Utilities.StringParser;
import com.h2m.gamesclub.Utilities.sharedPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class EditImageActivity extends AppCompatActivity implements View.OnClickListener{

    Toolbar toolbar;
    ImageView imageView;
    String imagePath,product_value_id;
    Button deleteBtn,setAsMainBtn;
    /**
     * ImagePos is this image's index in AddProduct.imageSelectedDataList, and a secondImageID of 0
     * is read as "no other image exists".
     */
    int ImageID,ImagePos,secondImageID;
    Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_image);
        // Toolbar must be set up before PSPlatform or XPlatform runs, because both color the
        // toolbar field. The buttons are also looked up before that call.
        Toolbar();
        context = this;
        imageView = (ImageView) findViewById(R.id.imgSelected);
        deleteBtn = (Button) findViewById(R.id.delete);
        setAsMainBtn = (Button)findViewById(R.id.setMain);

        deleteBtn.setOnClickListener(this);
        setAsMainBtn.setOnClickListener(this);
        // Any platform value other than Constant.PSPlatform gets the X styling.
        if (sharedPreferences.get_user_platform(context).equals(Constant.PSPlatform)) {
            PSPlatform();
        } else {
            XPlatform();
        }

        Bundle bundle = getIntent().getExtras();
        // Without extras the fields keep their defaults (null paths, 0 ids and position).
        if (bundle!=null){
            BundleResult(bundle);
        }
    }

    private void Toolbar()
    {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        TextView title = (TextView) toolbar.findViewById(R.id.toolbar_title);
        title.setText(R.string.toolbar_editImage);
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void PSPlatform()
    {
        toolbar.setBackgroundColor(getResources().getColor(R.color.PSLight));
        deleteBtn.setBackgroundResource(R.drawable.button_ps);
        setAsMainBtn.setBackgroundResource(R.drawable.button_ps);
    }

    private void XPlatform()
    {
        toolbar.setBackgroundColor(getResources().getColor(R.color.XColor));
        deleteBtn.setBackgroundResource(R.drawable.button_x);
        setAsMainBtn.setBackgroundResource(R.drawable.button_x);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.delete:
                deleteImage();
            break;
            case R.id.setMain:
                SetAsMain();
                break;
                default:
                    break;
        }
    }

    private void BundleResult(Bundle bundle)
    {
        imagePath = bundle.getString("imgPath");
        ImageID = bundle.getInt("imgID");
        product_value_id =  bundle.getString(Constant.Key_product_values_id);
        ImagePos = bundle.getInt("position");
        // Bundle.getInt returns 0 for a missing key, so an absent second id reaches deleteImage as
        // 0.
        secondImageID = bundle.getInt("id_of_second_img_in_list");
        Log.d("response",imagePath+ "  "+ ImageID +"  "+ product_value_id+"  "+ ImagePos+"  "+secondImageID);
        Glide.with(context).load(DatabaseURL.getImageURL(imagePath)).centerCrop().into(imageView);
        // The image at position 0 is already the main one, so the set-as-main button is hidden for
        // it.
        if (ImagePos == 0)
        {
            setAsMainBtn.setVisibility(View.GONE);
        }
    }

    // Position 0 is the main image; without a second image the whole entry is deleted
    private void deleteImage()
    {
        // Example: position 0 with secondImageID 57 goes to deleteMainImage, position 0 with
        // secondImageID 0 goes to deleteAll, and position 3 goes to deleteOtherImage whatever
        // secondImageID is.
        if (ImagePos == 0)
        {
            if (secondImageID == 0)
            {
                deleteAll();
            }else {
                deleteMainImage();
            }
        }else{
            deleteOtherImage();
        }
    }

    private void deleteMainImage()
    {
        Log.d("response","delete Main image");
        // Sends the next image's id along with this one's and the product value id, and on success
        // drops the head of the shared list so the former second entry becomes the new head.
        StringRequest stringRequest = new StringRequest(Request.Method.POST,"https://gamesclub-api.example/gamesclub/delete_main_image.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("response", response);
                if (StringParser.getCode(response).equals(Constant.VALUE_CODE_SUCCESS)) {
                    Log.e("success", "woowooww");
                    // Index 0 is the same as ImagePos here, since this path is only taken when
                    // ImagePos is 0.
                    AddProduct.imageSelectedDataList.remove(0);
                    AddProduct.updatelist();
                    finish();

                } else {
                    Log.e("fail", response);
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("response", error.toString());
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("id_of_second_img_in_list", String.valueOf(secondImageID));
                params.put("image_id", String.valueOf(ImageID));
                // String.valueOf on a null String yields the text "null", so a missing product
                // value id is still sent as a value.
                params.put("product_value_id",String.valueOf(product_value_id));
                return params;
            }
        };

        // Volley delivers the listener callbacks on the main thread, so the shared list and
        // finish() are touched from the UI thread.
        Singleton.getInstance(context).addToRequestQueue(stringRequest);
    }

    private void deleteOtherImage()
    {
        Log.d("response","delete other image");

        // Only the image id is sent for a non-main image, because the main image and the product
        // entry are left as they are.
        StringRequest stringRequest = new StringRequest(Request.Method.POST,"https://gamesclub-api.example/gamesclub/delete_other_images.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("response", response);
                if (StringParser.getCode(response).equals(Constant.VALUE_CODE_SUCCESS)) {
                    // ImagePos is an int, so this removes by index. The shared list must still be
                    // in the order it had when this screen opened, or a different entry is
                    // removed.
                    AddProduct.imageSelectedDataList.remove(ImagePos);
                    AddProduct.updatelist();
                    finish();
                } else {
                    Log.e("response", response);
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("response", error.toString());
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("image_id", String.valueOf(ImageID));
                return params;
            }
        };

        Singleton.getInstance(context).addToRequestQueue(stringRequest);

    }

    private void deleteAll()
    {
        Log.d("response","delete all image");

        // Runs when the only image, the main one, is deleted. The server call is keyed by the
        // product value id, not by the image id.
        StringRequest stringRequest = new StringRequest(Request.Method.POST,"https://gamesclub-api.example/gamesclub/delete_everything.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("response", response);
                // This endpoint's reply is compared as a whole to "success" rather than through
                // StringParser.getCode like the others.
                if (response.equals("success")) {
                    // Besides removing the last image, this sets AddProduct.NewproductID back to
                    // 0.
                    AddProduct.NewproductID = 0;
                    AddProduct.imageSelectedDataList.remove(ImagePos);
                    AddProduct.updatelist();
                    finish();
                } else {
                    Log.e("response", response);
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("response", error.toString());
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("product_value_id",String.valueOf(product_value_id));
                return params;
            }
        };

        Singleton.getInstance(context).addToRequestQueue(stringRequest);
    }

    private void SetAsMain()
    {
        // On success the selected image is moved to the head of the shared list, matching the rule
        // that index 0 is the main image.
        StringRequest stringRequest = new StringRequest(Request.Method.POST,"https://gamesclub-api.example/gamesclub/update_main_image.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("response", response);
                if (StringParser.getCode(response).equals(Constant.VALUE_CODE_SUCCESS)) {
                    // Move the selected image to the front of the list
                    ArrayList<item_gallery> selectedImgModelsnew = new ArrayList<>();
                    // Removing through the iterator avoids a ConcurrentModificationException while
                    // scanning. Example: for [A(5), B(9), C(12)] with ImageID 12, this loop leaves
                    // [A, B] and puts C in the temporary list.
                    for (Iterator<item_gallery> iterator = AddProduct.imageSelectedDataList.iterator(); iterator.hasNext(); ) {
                        item_gallery image = iterator.next();
                        if (image.getImageID() == ImageID)
                        {
                            selectedImgModelsnew.add(0, image);
                            iterator.remove();
                        }
                    }
                    // The second loop inserts every match at index 0, so the example list becomes
                    // [C, A, B] with the others keeping their order.
                    for (Iterator<item_gallery> iterator = selectedImgModelsnew.iterator(); iterator.hasNext(); ) {
                        item_gallery image = iterator.next();
                        if (image.getImageID() == ImageID)
                        {
                            AddProduct.imageSelectedDataList.add(0, image);
                        }
                    }

                    // updatelist is called only after the reorder is complete, so it sees the new
                    // head.
                    AddProduct.updatelist();
                    finish();
                } else {
                    Log.e("response", response);
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("response", error.toString());
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // The image id and product value id are sent. ImagePos is not sent; the new
                // position exists only in the local list.
                Map<String, String> params = new HashMap<String, String>();
                params.put("image_id", String.valueOf(ImageID));
                params.put("product_value_id",String.valueOf(product_value_id));
                return params;
            }
        };

        Singleton.getInstance(context).addToRequestQueue(stringRequest);
    }
}
