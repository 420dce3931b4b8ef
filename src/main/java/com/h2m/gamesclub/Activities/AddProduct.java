/*
 * Lets a user post a game for sale. The form holds name, description, contact details, platform,
 * condition, Arabic support, exchange option, region and a price picked on a seek bar. Picked
 * images go to the server first, through uploadFile and RequestResult. Those calls store the
 * returned product id in the static NewproductID. That id gates the final form submit in
 * UploadGame. Leaving the screen with a nonzero id asks the server to delete what was uploaded.
 * Image lists, the adapter, the request queue and context are static so the static upload
 * callbacks can reach the current screen.
 */
package com.h2m.gamesclub.Activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.crystal.crystalrangeseekbar.interfaces.OnSeekbarChangeListener;
import com.crystal.crystalrangeseekbar.interfaces.OnSeekbarFinalValueListener;
import com.crystal.crystalrangeseekbar.widgets.CrystalSeekbar;
import com.h2m.gamesclub.Adapters.GalleryAdapter;
import com.h2m.gamesclub.Adapters.imageSelectedAdapter;
import com.h2m.gamesclub.Models.item_gallery;
import com.h2m.gamesclub.R;
import com.h2m.gamesclub.Utilities.Constant;
import com.h2m.gamesclub.Utilities.DatabaseURL;
import com.h2m.gamesclub.Utilities.MultiPartRequest;
import com.h2m.gamesclub.Utilities.Permissions;
import com.h2m.gamesclub.Utilities.Singleton;
import com.h2m.gamesclub.Utilities.StringParser;
import com.h2m.gamesclub.Utilities.fonts;
import com.h2m.gamesclub.Utilities.internetConnection;
import com.h2m.gamesclub.Utilities.sharedPreferences;
import com.h2m.gamesclub.Utilities.uploadAsynctask;
import com.h2m.gamesclub.Utilities.utility;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements GalleryAdapter.DataTransferInterface so image picks come back through setValues, and
 * handles all button clicks in one onClick switch.
 */
public class AddProduct extends AppCompatActivity implements GalleryAdapter.DataTransferInterface, View.OnClickListener {

    Button XBtn,PSBtn;
    ImageView ChooseGallery ;
    Button AddBtn;
    Switch isNewSwitch,ExchangeSwitch,ArabicSupportSwitch;
    /**
     * Only one of isPSPlatform and isXPlatform is true at a time. Both start false so that the
     * first PSPlatform or XPlatform call always applies its styling.
     */
    Boolean isPSPlatform=false;
    Boolean isXPlatform=false;
    Boolean isSupportArabic = false;
    Boolean isNew = false;
    Boolean isExchange = false;

    /**
     * Static so the static uploadFile can add requests to it. It is set in onCreate, so uploadFile
     * must not run before an AddProduct has been created.
     */
    static RequestQueue mRequest;

    EditText gameNameEdit,descriptionEdit,MobileEdit,AddressEdit,PriceEdit,ExchangeEdit;

    CrystalSeekbar PriceSeekBar;

    Toolbar toolbar;

    /**
     * Static copy of the current activity. The static upload and adapter methods use it for toasts
     * and adapters, and onCreate overwrites it each time.
     */
    public static Context context;
    public static ArrayList<String> imagePaths;
    public static ArrayList<String> imageNames;
    /**
     * Holds one entry per image plus a trailing "cam" placeholder with id 0. getData and
     * RequestResult both append that placeholder last.
     */
    public static List<item_gallery> imageSelectedDataList;
    public static imageSelectedAdapter SelectedImagesAdapter ;


    LinearLayoutManager linearLayoutManager;

    static Boolean cameraPermission=false,StoragePermission=false;
    Permissions permissions;

    static RecyclerView imageSelectedRecycle;
    /**
     * Filled from the server's upload response in RequestResult. They are read by index in step
     * with imagePaths.
     */
    static int [] NewimagesID;
    static String [] NewimagePathes;
    /**
     * Zero means no upload result has arrived yet. A nonzero value allows submitting and makes
     * leaving the screen trigger deleteSelectedImages.
     */
    static int NewproductID =0;

    static  MultiPartRequest mMultiPartRequest;

    ProgressDialog loading;

    /**
     * Snapshots of the form taken in AddGameListener. UploadGame's getParams reads these fields
     * rather than the views.
     */
    String gameName,gameDesc,userMobile,userAddress,gameIsNew,gameSupportArabic,gamePlatform;

    String gameExchange="";

    /**
     * Only the seek bar listeners set this. It stays 0 until the user moves the bar, and
     * AddGameListener rejects 0 as "no price".
     */
    int gamePrice;

    LinearLayout linearSpinner;

    Spinner regionSpinner;
    List<String> regionList;
    /**
     * Set only from onItemSelected. It is sent as the region parameter when the PS platform is
     * chosen.
     */
    String region;



    /**
     * Order matters here. context must be set before Toolbar() and GameInfo(), which use it for
     * fonts and shared preferences. Toolbar() must run before GameInfo(), because the initial
     * PSPlatform or XPlatform call recolors the toolbar.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_product);
        context=this;
        // The static id would otherwise carry over from an earlier screen, letting submit pass
        // without a fresh upload and making back trigger a delete for the old product.
        NewproductID=0;
        Toolbar();
        ChooseGallery=(ImageView) findViewById(R.id.add_photo);
        ChooseGallery.setOnClickListener(this);
        imagePaths=new ArrayList<>();
        imageNames=new ArrayList<>();
        imageSelectedDataList= new ArrayList<>();
        // Assigned here so the static uploadFile has a queue to add its multipart request to.
        mRequest= Singleton.getInstance(context).getRequestQueue();
        GameInfo();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.PSPlatform : PSPlatform(); break;
            case R.id.XPlatform : XPlatform(); break;
            case R.id.add_photo : {
                // Both network actions check connectivity first. Without it the user only gets the
                // connection_failed toast and nothing is sent.
                if( internetConnection.internetConnectionAvailable(1000)){
                    AddPhotoListner();
                }else{
                    Toast.makeText(context, R.string.connection_failed, Toast.LENGTH_LONG).show();
                }
            }break;
            case R.id.add_product_button : {
                if( internetConnection.internetConnectionAvailable(1000)){
                    AddGameListener();
                }else{
                    Toast.makeText(context, R.string.connection_failed, Toast.LENGTH_LONG).show();
                }
            }break;
        }
    }

    private void Toolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        TextView toolbar_title = (TextView) toolbar.findViewById(R.id.toolbar_title);
        toolbar_title.setText(R.string.toolbar_game);
        fonts font = new fonts(context);
        toolbar_title.setTypeface(font.toolbar_font());
        toolbar.setNavigationIcon(R.drawable.ic_back);
        // The navigation arrow takes the same cleanup path as onBackPressed. If images were
        // already uploaded (NewproductID nonzero) a delete request is queued, then the screen
        // closes without waiting for its answer.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(NewproductID!=0){
                    deleteSelectedImages();
                }
                finish();
            }
        });
    }

    //InitListeners
    private void GameInfo() {
        // Wires views and listeners, and pre-fills phone and address from saved preferences.
        // linearSpinner and PriceSeekBar must be looked up before the final platform call, because
        // PSPlatform and XPlatform change both.
        PSBtn = (Button) findViewById(R.id.PSPlatform);
        XBtn =(Button) findViewById(R.id.XPlatform) ;
        AddBtn=(Button) findViewById(R.id.add_product_button);
        gameNameEdit=(EditText) findViewById(R.id.gameName);
        descriptionEdit=(EditText) findViewById(R.id.description);
        MobileEdit=(EditText) findViewById(R.id.mobile);
        AddressEdit=(EditText) findViewById(R.id.address);
        PriceEdit=(EditText) findViewById(R.id.priceTxt);
        ExchangeEdit=(EditText) findViewById(R.id.exchangeEditText);

        regionSpinner=(Spinner) findViewById(R.id.regionSpinner);
        linearSpinner=(LinearLayout) findViewById(R.id.spinnerLinear);

        MobileEdit.setText(sharedPreferences.get_user_phone(context));
        AddressEdit.setText(sharedPreferences.get_user_address(context));

        isNewSwitch=(Switch) findViewById(R.id.new_or_used_switch);
        ExchangeSwitch=(Switch) findViewById(R.id.exchange);
        ArabicSupportSwitch=(Switch) findViewById(R.id.arabic_support_switch);
        PriceSeekBar = (CrystalSeekbar) findViewById(R.id.priceSeekBar);
        PSBtn.setOnClickListener(this);
        XBtn.setOnClickListener(this);
        AddBtn.setOnClickListener(this);
        // The price box is display-only. The seek bar listeners are the only source of gamePrice.
        PriceEdit.setEnabled(false);
        SwitchListener();
        SeekbarListener();
        SpinnerListener();
        // The saved platform picks the initial state. Any value other than Constant.PSPlatform,
        // including an unset one returned as a different string, falls back to X.
        if(sharedPreferences.get_user_platform(context).equals(Constant.PSPlatform)){
            PSPlatform();
        }
        else{
            XPlatform();
        }
    }

    /**
     * Does nothing if PS is already selected, so repeated taps don't restyle. Selecting PS shows
     * the region spinner, and UploadGame then sends isRegion "1" with the region.
     */
    private void PSPlatform() {
        if(!isPSPlatform){
            isPSPlatform=true;
            isXPlatform = false;
            PSBtn.setBackgroundResource(R.drawable.button_selected_ps);
            PSBtn.setTextColor(getResources().getColor(R.color.white));
            XBtn.setBackgroundResource(R.drawable.button_unselected);
            XBtn.setTextColor(getResources().getColor(R.color.black));
            toolbar.setBackgroundColor(getResources().getColor(R.color.PSLight));
            AddBtn.setBackgroundColor(getResources().getColor(R.color.PSLight));
            PriceSeekBar.setBarHighlightColor(getResources().getColor(R.color.PSLight));
            linearSpinner.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Mirror of PSPlatform. It hides the region spinner, so UploadGame sends isRegion "0" and no
     * region for X.
     */
    private void XPlatform() {
        if(!isXPlatform){
            isPSPlatform=false;
            isXPlatform= true;
            PSBtn.setBackgroundResource(R.drawable.button_unselected);
            PSBtn.setTextColor(getResources().getColor(R.color.black));
            XBtn.setBackgroundResource(R.drawable.button_selected_x);
            XBtn.setTextColor(getResources().getColor(R.color.white));
            toolbar.setBackgroundColor(getResources().getColor(R.color.XColor));
            AddBtn.setBackgroundColor(getResources().getColor(R.color.XColor));
            PriceSeekBar.setBarHighlightColor(getResources().getColor(R.color.XColor));
            linearSpinner.setVisibility(View.GONE);
        }
    }

    private void SwitchListener(){
        isNewSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isNew=isChecked;
            }
        });

        // Besides setting isExchange, this shows the exchange description box only while the
        // switch is on. AddGameListener still reads the box's text either way, but UploadGame
        // sends it only when isExchange is true.
        ExchangeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    isExchange=true;

                    ExchangeEdit.setVisibility(View.VISIBLE);
                }
                else {
                    isExchange=false;
                    ExchangeEdit.setVisibility(View.GONE);
                }
            }
        });

        ArabicSupportSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isSupportArabic=isChecked;
            }
        });
    }

    private void SeekbarListener() {
        // Both listeners write the same two targets. Moving to 250, for example, shows "250" in
        // PriceEdit and sets gamePrice to 250, whether the value comes mid-drag or on release.
        PriceSeekBar.setOnSeekbarChangeListener(new OnSeekbarChangeListener() {
            @Override
            public void valueChanged(Number minValue) {
                PriceEdit.setText(String.valueOf(minValue));
                gamePrice=minValue.intValue();
            }
        });

        PriceSeekBar.setOnSeekbarFinalValueListener(new OnSeekbarFinalValueListener() {
            @Override
            public void finalValue(Number value) {
                PriceEdit.setText(String.valueOf(value));
                gamePrice=value.intValue();
            }
        });
    }

    /**
     * Snapshots the form, maps the toggles to Constant values, then validates in a fixed order.
     * Any empty text field fails first. Next comes a missing upload (NewproductID 0), then a zero
     * price. A full form with price 300 but no finished image upload still stops at the
     * upload_alert toast.
     */
    private void AddGameListener() {
            gameName=gameNameEdit.getText().toString();
            gameDesc=descriptionEdit.getText().toString();
            userMobile=MobileEdit.getText().toString();
            userAddress=AddressEdit.getText().toString();
            gameExchange=ExchangeEdit.getText().toString();

            if(isPSPlatform) {
                gamePlatform = Constant.PSPlatform;
            }
            else {gamePlatform = Constant.XPlatform;}

            if(isSupportArabic) {gameSupportArabic = Constant.ArabicSupport;}
            else {gameSupportArabic = Constant.ArabicNotSupport;}

            if(isNew) {gameIsNew = Constant.NewGame;}
            else {gameIsNew = Constant.UsedGame;}

            // Only name, description, mobile and address are checked for emptiness. The exchange
            // text and region are not validated here.
            if(gameName.isEmpty() || gameDesc.isEmpty() || userMobile.isEmpty() || userAddress.isEmpty()){
                Toast.makeText(context, R.string.Please_fill_all_data, Toast.LENGTH_LONG).show();
            }else if(NewproductID==0){
                Toast.makeText(context, R.string.upload_alert, Toast.LENGTH_LONG).show();
            }else if(gamePrice==0){
                Toast.makeText(context, R.string.price_alert, Toast.LENGTH_LONG).show();
            } else{
                // The dialog is not cancelable. Both response paths in UploadGame dismiss it, so
                // every outcome closes it.
                loading = ProgressDialog.show(context,"Please wait...","Loading",false,false);
                UploadGame();
            }
    }

    /**
     * Fills the spinner with the four fixed Constant regions. Whatever item the spinner reports as
     * selected becomes region.
     */
    private void SpinnerListener(){
        regionList = new ArrayList<String>();
        regionList.add(Constant.region1);
        regionList.add(Constant.region2);
        regionList.add(Constant.region3);
        regionList.add(Constant.region4);

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, regionList);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        regionSpinner.setAdapter(dataAdapter);

        regionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                region=regionSpinner.getSelectedItem().toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }



    /**
     * Posts the form as URL-encoded parameters. Only a body exactly equal to "success" counts as
     * success: it opens HomeActivity and closes this screen. Any other body or a network error
     * shows AlertDialogFailed and leaves the form as it was.
     */
    private void UploadGame() {
            StringRequest stringRequest = new StringRequest(Request.Method.POST, DatabaseURL.uploadGame,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String  response) {
                            loading.dismiss();
                            Log.d("response",response);
                            if(response.equals("success")){
                                startActivity(new Intent(context,HomeActivity.class));
                                finish();
                            } else{
                                AlertDialogFailed();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            loading.dismiss();
                            Log.d("response",error.toString());
                            AlertDialogFailed();
                        }
                    }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String, String> params = new HashMap<>();
                    Log.d("response",NewproductID+" "+gamePlatform+" "+gameName +" "+gamePrice+" "+sharedPreferences.get_user_id(context)+" "+userMobile+" "+userAddress+" "+gameDesc+" "+gameSupportArabic);
                    params.put("game_id",String.valueOf(NewproductID));
                    params.put("platform",String.valueOf(gamePlatform));
                    params.put("name", gameName);
                    params.put("price", String.valueOf(gamePrice));
                    params.put("user_id", sharedPreferences.get_user_id(context));
                    // The key is "used_id", and it carries gameIsNew (Constant.NewGame or
                    // Constant.UsedGame).
                    params.put("used_id",gameIsNew);
                    params.put("phone",userMobile );
                    params.put("address", userAddress);
                    params.put("description", gameDesc);
                    params.put("arabic_support", gameSupportArabic);
                    // The optional keys come in pairs. exchangeDesc goes only with isExchange "1",
                    // and region only with isRegion "1".
                    if(isExchange){
                        params.put("isExchange","1");
                        params.put("exchangeDesc",gameExchange);
                    } else{
                        params.put("isExchange","0");
                    }
                    if(isPSPlatform){
                        params.put("isRegion","1");
                        params.put("region",region);
                    } else{
                        params.put("isRegion","0");
                    }
                    return params;
                }
            };
            Singleton.getInstance(context).addToRequestQueue(stringRequest);
        }

    /**
     * Shared failure dialog for UploadGame's non-success and error paths. Its only button just
     * closes it.
     */
    public void AlertDialogFailed(){
        android.support.v7.app.AlertDialog.Builder builder1 = new android.support.v7.app.AlertDialog.Builder(context);
        builder1.setTitle(R.string.warning_alert);
        builder1.setMessage(getString(R.string.wrong_alert));
        builder1.setCancelable(true);
        builder1.setPositiveButton(
                R.string.ok,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });

        android.support.v7.app.AlertDialog alert11 = builder1.create();
        alert11.show();
    }

    //Gallery
    private void AddPhotoListner(){
        // On Android M and later, the gallery opens at once only if both storage-read and camera
        // checks report granted. Otherwise the same chain continues in onRequestPermissionsResult,
        // storage first and then camera. Older versions open the gallery directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            permissions = new Permissions();
            permissions.Storage_read_permission(context);
            if(permissions.is_Read_Storage_permission){
                StoragePermission=true;
                permissions.Camera_permission(context);
                if(permissions.is_Camera_permission){
                    Intent intent=new Intent(this,GalleryActivity.class);
                    startActivity(intent);
                }
            }
        }
        else {
            Intent intent=new Intent(this,GalleryActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Called back with the picked image names and paths. Nothing happens unless check is true. The
     * incoming lists replace the static ones and are kept index-aligned with each other.
     */
    @Override
    public void setValues(ArrayList<String> image_name, ArrayList<String> image_path, Boolean check) {
        if(check){
            imagePaths=image_path;
            imageNames=image_name;
            getData();
        }
    }

    /**
     * Builds local entries with ids counted from 1, then appends the "cam" placeholder with id 0.
     * Three picks, for example, give ids 1, 2, 3 plus the placeholder, four entries in all. It
     * then sets up the horizontal RecyclerView and hands the paths and names to uploadAsynctask.
     * No adapter is set here. RequestResult sets one after the upload answers.
     */
    private void getData(){
        if (!imagePaths.isEmpty()){
            ChooseGallery.setVisibility(View.GONE);
            for(int i=0;i< imagePaths.size();i++){
                int imageID=i+1;
                imageSelectedDataList.add(new item_gallery(imageNames.get(i), imagePaths.get(i),imageID));
            }
            // Points at the bundled add-photo drawable, so the last tile in the strip shows that
            // icon instead of a picked image.
            Uri path = Uri.parse("android.resource://com.h2m.gamesclub/" + R.drawable.ic_add_photo);
            String paths = path.toString();
            imageSelectedDataList.add(new item_gallery("cam",paths,0));
            linearLayoutManager = new LinearLayoutManager(this);
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            imageSelectedRecycle=(RecyclerView) findViewById(R.id.selectedImgRecycler);
            imageSelectedRecycle.setLayoutManager(linearLayoutManager);
            imageSelectedRecycle.setHasFixedSize(true);
            if(imagePaths.size()==0){
                ChooseGallery.setVisibility(View.GONE);
            }
            else{
                uploadAsynctask async = new uploadAsynctask(context);
                async.execute(imagePaths,imageNames);
            }
        }
    }

    /**
     * Static so it can be called without an AddProduct instance. It relies on the static context
     * and mRequest from onCreate. All files go in one multipart request to DatabaseURL.PATH, with
     * the timeout and retry count taken from Constant.
     */
    public static  void uploadFile(ArrayList<File> mFile) {
        mMultiPartRequest = new MultiPartRequest(new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("response", error.toString());
                Toast.makeText(context, R.string.connection_failed, Toast.LENGTH_LONG).show();
            }
        }, new Response.Listener() {
            @Override
            public void onResponse(Object responses) {
                // Only responses that utility.setResponse accepts are parsed. A failure shows the
                // connection_failed toast and leaves NewproductID unchanged, so submit stays
                // blocked.
                if(utility.setResponse(responses, null)){
                    Log.d("response",responses.toString());
                    RequestResult(responses.toString());
                }
            }
        }, mFile, mFile.size(), DatabaseURL.PATH);

        mMultiPartRequest.setTag("MultiRequest");
        //increase time out
        mMultiPartRequest.setRetryPolicy(new DefaultRetryPolicy
                (Constant.SOCKET_TIMEOUT, Constant.RETRIES,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        mRequest.add(mMultiPartRequest);

    }
    /**
     * Replaces the local entries with server-side paths and ids and records the product id. It
     * expects the parsed id and path arrays to have at least imagePaths.size() elements, because
     * they are indexed in step with imagePaths. With two images, the list ends up as two server
     * entries plus the "cam" placeholder.
     */
    private static void RequestResult(String responses){
        NewimagesID = StringParser.getArrayofid(responses);
        NewimagePathes= StringParser.getArrayofnewpathes(responses);
        NewproductID=StringParser.get_product_values_id(responses);

        imageSelectedDataList.clear();
        for(int i = 0; i< imagePaths.size(); i++){

            imageSelectedDataList.add(new item_gallery(imageNames.get(i), NewimagePathes[i], NewimagesID[i]));
        }
        Uri path = Uri.parse("android.resource://com.h2m.gamesclub/" + R.drawable.ic_add_photo);
        String paths = path.toString();
        imageSelectedDataList.add(new item_gallery("cam",paths,0));
        // The adapter receives the product id as text along with the rebuilt list.
        SelectedImagesAdapter = new imageSelectedAdapter(context, imageSelectedDataList,String.valueOf(NewproductID));
        imageSelectedRecycle.setAdapter(SelectedImagesAdapter);
    }

    /**
     * Public and static, so other code can redraw the strip after changing imageSelectedDataList.
     * It rebuilds the adapter around the current list and NewproductID each time.
     */
    public static void updatelist(){
        SelectedImagesAdapter = new imageSelectedAdapter(context, imageSelectedDataList,String.valueOf(NewproductID));
        imageSelectedRecycle.setAdapter(SelectedImagesAdapter);
        SelectedImagesAdapter.notifyDataSetChanged();
    }


    /**
     * Fire-and-forget request to remove everything under the current product id. The reply and any
     * error are only logged, and callers finish the screen without waiting.
     */
    private void deleteSelectedImages() {
        StringRequest stringRequest = new StringRequest(Request.Method.POST, DatabaseURL.path_delete_everything,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String  response) {
                        Log.d("response",response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d("response",error.toString());
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("product_value_id",String.valueOf(NewproductID));
                return params;
            }
        };
        Singleton.getInstance(context).addToRequestQueue(stringRequest);
    }

    //check permissions only for marshmallow users
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // The first grant in each result array decides. A cancelled request arrives with an empty
        // array and is ignored, so the user must tap again. A storage grant moves on to the camera
        // request. A camera grant opens the gallery only if storage was granted earlier.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case Permissions.StorageReadPermission_id: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    StoragePermission=true;
                    carmeraPermission();
                }
            }break;
            case Permissions.CameraPermission_id: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    cameraPermission=true;
                    if(StoragePermission){
                        Intent intent=new Intent(this,GalleryActivity.class);
                        startActivity(intent);
                    }
                }
            } break;
        }
    }

    /**
     * Reuses the Permissions instance created in AddPhotoListner. It is only reached through the
     * storage grant callback, which follows that call.
     */
    public void carmeraPermission(){
        permissions.Camera_permission(context);
    }

    @Override
    public void onBackPressed() {
        // Same cleanup as the toolbar arrow: uploaded images are deleted on the server before the
        // default back handling closes the screen.
        if(NewproductID!=0){
            deleteSelectedImages();
        }
        super.onBackPressed();
    }

}
