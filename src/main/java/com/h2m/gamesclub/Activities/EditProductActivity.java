/*
 * Loads an existing game listing from the launching intent's extras into an editable form, lets
 * the user change platform, flags, price and region, and POSTs the edited fields to the server
 * with Volley. The listing's images are shown in a horizontal RecyclerView, and newly picked
 * images go through uploadAsyncEdit and then the static uploadFile, which appends the server's
 * returned ids and URLs to the shown list. Several fields are static (context, platform,
 * data_list, images_id, the RecyclerView, adapter and request queue) so that uploadFile can reach
 * them without an instance. onCreate must bind views and create lists before the extras fill them,
 * and only then build the image list.
 */
package com.h2m.gamesclub.Activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import com.h2m.gamesclub.Adapters.EditimagesGalleryAdapter;
import com.h2m.gamesclub.Adapters.edit_productAdapter;
import com.h2m.gamesclub.Models.item_game;
import com.h2m.gamesclub.R;
import com.h2m.gamesclub.Utilities.Constant;
import com.h2m.gamesclub.Utilities.MultiPartRequest_product;
import com.h2m.gamesclub.Utilities.Singleton;
import com.h2m.gamesclub.Utilities.StringParser;
import com.h2m.gamesclub.Utilities.sharedPreferences;
import com.h2m.gamesclub.Utilities.uploadAsyncEdit;
import com.h2m.gamesclub.Utilities.utility;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Receives picked images from the gallery adapter through setValues and handles the platform and
 * submit buttons through its own onClick.
 */
public class EditProductActivity extends AppCompatActivity implements EditimagesGalleryAdapter.DataTransferInterface ,View.OnClickListener {

    //UI
    Toolbar toolbar;
    Button PSBtn,XBtn, EditBtn;
    EditText gameNameEdit,descriptionEdit,MobileEdit,AddressEdit,PriceEdit,ExchangeEdit;
    Switch isNewSwitch,ExchangeSwitch,ArabicSupportSwitch;
    CrystalSeekbar PriceSeekBar;
    Spinner regionSpinner;
    LinearLayout linearSpinner;

    //VARIABLES
    String gameImage,phone,address,gameName,description,user_name,gameIsNew,newExchange,gameSupportArabic,region;
    /**
     * Static because the static uploadFile passes it to the rebuilt image adapter; holds the
     * platform loaded from extras until EditGameInfo overwrites it with the current choice.
     */
    static String platform;
    int gameID,gamePrice,user_id,usedType,arabic_support;
    /**
     * Mirrors of the buttons and switches, all false until setUpdata or the user changes them;
     * EditGameInfo and getParams read these rather than the widgets.
     */
    Boolean isPSPlatform=false,isXPlatform=false,isSupportArabic=false,isNew=false,isExchange=false;
    /**
     * Exchange text as loaded from extras; the literal text "null" marks a listing with no
     * exchange offer, while newExchange holds the edited text.
     */
    String exchange;
    //ARRAYLISTS
    static ArrayList<item_game> data_list;
    List<String> regionList;

    /**
     * Replaced wholesale by setValues; getData only starts an upload when this list is non-empty.
     */
    public static ArrayList<String> imagePaths;
    public static ArrayList<String> imageNames;
    static RecyclerView images_recyclerView;
    static edit_productAdapter images_adapter;
    static LinearLayoutManager images_linearLayoutManager;
    ProgressDialog loading;
    /**
     * images_id and images_url are parallel lists, with index i of each describing the same image;
     * the first id is handed to both the adapter and the upload request.
     */
    public static ArrayList<String> images_id;
    public static ArrayList<String> images_url;

    /**
     * Static so the static uploadFile can show toasts and build the adapter; set at the start of
     * onCreate before any helper uses it.
     */
    public static Context context;
    static Button AddImageBtn;
    static MultiPartRequest_product mMultiPartRequest ;
    static RequestQueue mRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_product);
        context=EditProductActivity.this;


        // GameInfo must run before getBundle, because setUpdata writes into the views it binds and
        // relies on the listeners it installs to turn loaded values into the flags.
        Toolbar();
        GameInfo();
        getBundle();
        // Caches the request queue that uploadFile later uses; setImages comes last because it
        // needs the image lists that getBundle supplied.
        uploadImages();
        setImages();
    }

    private void Toolbar() {
        toolbar= (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Hides the default title so the custom TextView inside the toolbar is the only title
        // shown.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // Set custom title
        TextView title_text =(TextView) toolbar.findViewById(R.id.toolbar_title);
        title_text.setText(R.string.toolbar_edit);
        // Set custom Icon
        toolbar.setNavigationIcon(R.drawable.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back navigation simply closes this screen without saving anything.
                EditProductActivity.this.finish();
            }
        });
    }
    @Override
    public void onClick(View view) {

        // Shared handler for the three buttons; setUpdata also calls it directly with a button to
        // select the stored platform programmatically.
        switch (view.getId())
        {
            case R.id.PSPlatform:

                PSPlatform();
                break;

            case R.id.XPlatform:

                XPlatform();
                break;

            case R.id.add_product_button:

                EditGameInfo();
                break;
        }
    }
    private void GameInfo() {

        PSBtn=(Button) findViewById(R.id.PSPlatform);
        XBtn=(Button) findViewById(R.id.XPlatform);
        EditBtn=(Button) findViewById(R.id.add_product_button);
        AddImageBtn=(Button) findViewById(R.id.add_image);
        gameNameEdit=(EditText) findViewById(R.id.gameName);
        descriptionEdit=(EditText) findViewById(R.id.description);
        MobileEdit=(EditText) findViewById(R.id.mobile);
        AddressEdit=(EditText) findViewById(R.id.address);
        PriceEdit=(EditText) findViewById(R.id.priceTxt);
        ExchangeEdit=(EditText) findViewById(R.id.exchangeEditText);
        isNewSwitch =(Switch) findViewById(R.id.new_or_used_switch);
        ExchangeSwitch =(Switch) findViewById(R.id.exchange);
        ArabicSupportSwitch =(Switch) findViewById(R.id.arabic_support_switch);
        PriceSeekBar=(CrystalSeekbar) findViewById(R.id.priceSeekBar);
        regionSpinner=(Spinner)findViewById(R.id.regionSpinner);
        linearSpinner=(LinearLayout) findViewById(R.id.spinnerLinear);

        PSBtn.setOnClickListener(this);
        XBtn.setOnClickListener(this);
        EditBtn.setOnClickListener(this);
        // The price box is read-only, so the price changes only through the seek bar or the value
        // loaded in setUpdata.
        PriceEdit.setEnabled(false);

        // Start empty; getBundle replaces both lists with the ones from the extras when extras are
        // present.
        images_id=new ArrayList<>();
        images_url=new ArrayList<>();

        data_list = new ArrayList<>();

        SwitchListener();
        SeekbarListener();
        SpinnerListener();

    }

    private void PSPlatform() {

        // The guard makes repeat taps on the selected platform do nothing; only a switch repaints
        // the buttons, toolbar, submit button, add-image button and seek bar highlight.
        if(!isPSPlatform)
        {
            isPSPlatform=true;
            isXPlatform=false;

            PSBtn.setBackgroundResource(R.drawable.button_selected_ps);
            PSBtn.setTextColor(getResources().getColor(R.color.white));
            XBtn.setBackgroundResource(R.drawable.button_unselected);
            XBtn.setTextColor(getResources().getColor(R.color.black));
            toolbar.setBackgroundColor(getResources().getColor(R.color.PSLight));
            EditBtn.setBackgroundColor(getResources().getColor(R.color.PSLight));
            AddImageBtn.setBackgroundColor(getResources().getColor(R.color.PSLight));
            PriceSeekBar.setBarHighlightColor(getResources().getColor(R.color.PSLight));

            //spinner
            linearSpinner.setVisibility(View.VISIBLE);

        }
    }

    private void XPlatform() {

        if(!isXPlatform)
        {
            isPSPlatform=false;
            isXPlatform=true;

            PSBtn.setBackgroundResource(R.drawable.button_unselected);
            PSBtn.setTextColor(getResources().getColor(R.color.black));
            XBtn.setBackgroundResource(R.drawable.button_selected_x);
            XBtn.setTextColor(getResources().getColor(R.color.white));
            toolbar.setBackgroundColor(getResources().getColor(R.color.XColor));
            EditBtn.setBackgroundColor(getResources().getColor(R.color.XColor));
            AddImageBtn.setBackgroundColor(getResources().getColor(R.color.XColor));
            PriceSeekBar.setBarHighlightColor(getResources().getColor(R.color.XColor));

            //spinner
            linearSpinner.setVisibility(View.GONE);
        }
    }

    private void SwitchListener() {
        isNewSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // setChecked calls in setUpdata also fire this listener, which is how a loaded
                // used type reaches isNew.
                isNew =b;
            }
        });


        ExchangeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                // Toggling also shows or hides the exchange text box; a switched-off exchange
                // keeps its text, but getParams then sends only isExchange 0.
                if(b)
                {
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
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                // Same pattern as above: a loaded Arabic support of 1 flips the switch in
                // setUpdata, and this listener sets the flag.
                isSupportArabic =b;
            }
        });

    }

    private void SeekbarListener() {
        PriceSeekBar.setOnSeekbarChangeListener(new OnSeekbarChangeListener() {
            @Override
            public void valueChanged(Number number) {
                // Both listeners update the read-only box and gamePrice, so moving the thumb
                // overrides the loaded price; for example, dragging to 150 leaves gamePrice at 150
                // for the POST.
                PriceEdit.setText(String.valueOf(number));
                gamePrice= number.intValue();
            }
        });

        PriceSeekBar.setOnSeekbarFinalValueListener(new OnSeekbarFinalValueListener()
        {
            @Override
            public void finalValue(Number number) {
                PriceEdit.setText(String.valueOf(number));
                gamePrice= number.intValue();
            }
        });
    }

    private void SpinnerListener() {
        // List order sets the spinner positions 0 to 3 that setUpdata selects for each region
        // constant, so both places must change together.
        regionList = new ArrayList<>();
        regionList.add(Constant.region1);
        regionList.add(Constant.region2);
        regionList.add(Constant.region3);
        regionList.add(Constant.region4);

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, regionList);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        regionSpinner.setAdapter(dataAdapter);

        regionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Fires for user picks and for setSelection in setUpdata, keeping region equal to
                // the displayed choice.
                region=regionSpinner.getSelectedItem().toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    private void getBundle()
    {
        Bundle bundle = getIntent().getExtras();
        if(bundle!=null)
        {
            // getInt yields 0 for a missing key, which EditGameInfo later rejects as a price of 0.
            gameID=bundle.getInt(Constant.game_id);
            gamePrice=bundle.getInt(Constant.game_price);
            usedType=bundle.getInt(Constant.usedType);
            user_id=bundle.getInt(Constant.user_id);
            arabic_support=bundle.getInt(Constant.ArabicSupport);

            gameName=bundle.getString(Constant.game_name);
            phone=bundle.getString(Constant.phone);
            address=bundle.getString(Constant.address);
            user_name=bundle.getString(Constant.username);
            description=bundle.getString(Constant.game_description);
            exchange=bundle.getString(Constant.game_exchange);
            platform=bundle.getString(Constant.platform);

            // Replaces the empty lists made in GameInfo with the listing's image ids and URLs.
            images_id=bundle.getStringArrayList(Constant.imagesIDS);
            images_url=bundle.getStringArrayList(Constant.imagesURLs);

            region=bundle.getString(Constant.region);

            Log.d("responsessssssss",gameID+" "+gamePrice+" "+usedType+" "+user_id+" "+arabic_support+" "+gameName+" "+phone+" "+address+" "+user_name+" "+description+" "+exchange+" "+region);

        }

        // Runs after the extras are read, so the form shows the loaded values.
        setUpdata();

    }

    private void setUpdata()
    {

        // Any platform value other than the PS constant is treated as the X platform.
        if(platform.equals(Constant.PSPlatform))
        {
            onClick(PSBtn);
        }
        else {
            onClick(XBtn);
        }

        gameNameEdit.setText(gameName);
        descriptionEdit.setText(description);
        MobileEdit.setText(phone);
        AddressEdit.setText(address);
        PriceEdit.setText(String.valueOf(gamePrice));
        // Places the seek bar thumb at the loaded price so the bar and the text box agree before
        // any drag.
        PriceSeekBar.setMinStartValue((float)gamePrice).apply();


        // Turning the switch on also reveals the exchange box through the listener set in
        // SwitchListener.
        if(!exchange.equals("null"))
        {
            ExchangeSwitch.setChecked(true);
            ExchangeEdit.setText(exchange);
        }
        // Only the value 1 turns support on; any other value leaves the switch and isSupportArabic
        // off.
        if(arabic_support==1)
        {
            ArabicSupportSwitch.setChecked(true);
        }
        // usedType 1 marks a new game and sets isNew through the switch listener; other values
        // leave the game marked used.
        if(usedType==1)
        {
            isNewSwitch.setChecked(true);
        }
        // Maps the region text to the spinner index from SpinnerListener's order; a region
        // matching none of the four leaves the spinner on its current selection.
        if(region.equals(Constant.region1))
        {
            regionSpinner.setSelection(0);
        }
        else
            if(region.equals(Constant.region2))
            {
                regionSpinner.setSelection(1);
            }
        else
            if(region.equals(Constant.region3))
            {
                regionSpinner.setSelection(2);
            }
        else
            if(region.equals(Constant.region4))
            {
                regionSpinner.setSelection(3);
            }


    }
//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    ////////////////////////////////////////////////            IMAGES           ///////////////////////////////////////////////
    /////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    private void setImages()
    {

        // Horizontal layout so images scroll sideways in one row.
        images_linearLayoutManager = new LinearLayoutManager(context);
        images_linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        images_recyclerView = (RecyclerView) findViewById(R.id.images_recycle_view);
        images_recyclerView.setLayoutManager(images_linearLayoutManager);

        // With no image ids no adapter is attached, and the list stays empty on screen.
        if(!images_id.isEmpty()) {

            data_list.clear();
            for (int i = 0; i < images_id.size(); i++) {

                // Integer.valueOf throws NumberFormatException for an id that is not a decimal
                // number; URLs are read at the same index, so both lists must be equally long.
                item_game items = new item_game(Integer.valueOf(images_id.get(i)), images_url.get(i));
                data_list.add(items);
            }
            // The adapter also receives the add-image button, the first image id and the platform.
            images_adapter = new edit_productAdapter(context, data_list, AddImageBtn, images_id.get(0), platform);

            images_recyclerView.setAdapter(images_adapter);
        }
    }

/////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    /////////////////////////////////////////           EDIT GAME PRODUCT              /////////////////////////////////////////
    /////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////


    private void EditGameInfo() {

        // Reads every text field at submit time, so edits made after loading are what gets sent.
        gameName=gameNameEdit.getText().toString();
        description=descriptionEdit.getText().toString();
        phone= MobileEdit.getText().toString();
        address=AddressEdit.getText().toString();
        newExchange=ExchangeEdit.getText().toString();

        // Rebuilds the platform string and the server codes for Arabic support and new or used
        // from the boolean flags, not from the loaded extras.
        if(isPSPlatform)
        {
            platform=Constant.PSPlatform;
        }
        else
        {
            platform=Constant.XPlatform;
        }

        if(isSupportArabic)
        {
            gameSupportArabic=Constant.ArabicSupport;
        }
        else
        {
            gameSupportArabic=Constant.ArabicNotSupport;
        }

        if(isNew)
        {
            gameIsNew=Constant.NewGame;
        }
        else
        {
            gameIsNew=Constant.UsedGame;
        }
        // Name, description, phone and address are required; the exchange text is not checked even
        // when the exchange switch is on.
        if (!gameName.isEmpty()&&!description.isEmpty()&&!phone.isEmpty()&&!address.isEmpty())
        {
            // A price of 0 blocks the request, covering both an unmoved bar on a zero price and a
            // missing price extra.
            if(gamePrice==0)
            {
                Toast.makeText(context, R.string.price_alert, Toast.LENGTH_LONG).show();
            }
            else {

                // Non-cancelable dialog shown before the request; both the success and error
                // callbacks dismiss it.
                loading = ProgressDialog.show(context,"Please wait...","Loading",false,false);
                UploadGame();
            }
        }

        else
        {
            Toast.makeText(context, R.string.Please_fill_all_data, Toast.LENGTH_LONG).show();
        }
    }

    private void UploadGame() {

        StringRequest stringRequest=new StringRequest(Request.Method.POST,
                "https://gamesclub-api.example/gamesclub/editGame.php", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                Log.d("response",response);

                loading.dismiss();
                // Only the exact body success counts as saved and opens HomeActivity; any other
                // text, including whitespace around it, shows the failure dialog.
                if(response.equals("success"))
                {
                    startActivity(new Intent(context,HomeActivity.class));

                }
                else
                {
                    AlertDialogFailed();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                loading.dismiss();
                Log.d("response",error.toString());

                // Network or HTTP errors end in the same generic failure dialog as an unexpected
                // response body.
                AlertDialogFailed();
            }
        }){

            @Override
            protected Map<String, String> getParams () throws AuthFailureError {

                // Volley calls getParams when building the form body, so the map reflects the
                // fields as they stand when the request is sent.
                Map<String, String> params = new HashMap<>();

                params.put("game_id", String.valueOf(gameID));
                params.put("platform", String.valueOf(platform));
                params.put("name", gameName);
                params.put("price", String.valueOf(gamePrice));
                // The user id comes from shared preferences, not from the user_id extra read in
                // getBundle.
                params.put("user_id", sharedPreferences.get_user_id(context));
                // The server key used_id carries the new-or-used code chosen in EditGameInfo.
                params.put("used_id", gameIsNew);
                params.put("phone", phone);
                params.put("address", address);
                params.put("description", description);
                params.put("arabic_support", gameSupportArabic);

                if(isExchange)
                {
                    Log.d("response","hhhhhhhhhhhhhhhhhhhhhhhhh"+newExchange);

                    // exchangeDesc is sent only when the exchange switch is on; otherwise only the
                    // 0 flag goes out.
                    params.put("isExchange", "1");
                    params.put("exchangeDesc", newExchange);

                }
                else
                {
                    Log.d("response","5555555555555555555555555"+exchange);

                    params.put("isExchange","0");

                }

                // Region fields follow the platform choice: PS sends isRegion 1 with the spinner
                // value, X sends isRegion 0 and no region.
                if(isPSPlatform)
                {
                    params.put("isRegion", "1");
                    params.put("region", region);

                }
                else
                {
                    params.put("isRegion","0");
                }

                return params;
            }
        };
        // Queued on the app-wide Singleton queue; the callbacks run later on the main thread.
        Singleton.getInstance(context).addToRequestQueue(stringRequest);
    }
    public void AlertDialogFailed ()
    {
        // Generic failure dialog; it can be dismissed by tapping outside, and OK just cancels it,
        // leaving the form as it is.
        AlertDialog.Builder builder1 = new AlertDialog.Builder(context);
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

        AlertDialog alert11 = builder1.create();
        alert11.show();

    }

/////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    ////////////////////////////////////////////////      UPLOAD IMAGES      ///////////////////////////////////////////////
    /////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////


    private void uploadImages()
    {
        // Start each screen with empty selections; setValues replaces these lists.
        imagePaths=new ArrayList<>();
        imageNames=new ArrayList<>();

        // Kept in the static mRequest so the static uploadFile can enqueue requests.
        mRequest = Singleton.getInstance(context)
                .getRequestQueue();
    }
    @Override
    public void setValues(ArrayList<String> name, ArrayList<String> path, Boolean status)
    {
        // A false status is ignored; on true the given name and path lists become the current
        // selection and an upload starts at once.
        if (status)
        {
            imagePaths=path;
            imageNames=name;
            getData();
        }
    }
    private void getData()
    {
        // Paths and names are passed together to uploadAsyncEdit, so they are expected to line up
        // index by index.
        if (!imagePaths.isEmpty())
        {
            uploadAsyncEdit async=new uploadAsyncEdit(context);
            async.execute(imagePaths,imageNames);
        }
    }


    /**
     * Static, so it relies on onCreate having set context, mRequest, data_list, images_id,
     * platform, the RecyclerView and AddImageBtn; the count passed to the request is the file
     * list's size.
     */
    public static void uploadFile(ArrayList<File> mFile) {

        mMultiPartRequest = new MultiPartRequest_product(new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.d("response",String.valueOf(volleyError));
                // Upload errors only show a toast; data_list and the shown images stay unchanged.
                Toast.makeText(context, R.string.connection_failed, Toast.LENGTH_LONG).show();
            }
        }, new Response.Listener() {
            @Override
            public void onResponse(Object response) {

                // The response body is used only when utility.setResponse accepts it.
                if (utility.setResponse(response,null))
                {
                    Log.d("response",String.valueOf(response));

                   // The response text is parsed into parallel arrays of new URLs and ids; the
                   // loop pairs them by index and assumes the id array is at least as long as the
                   // URL array.
                   String[] imageurls=StringParser.getArrayofnewpathes(response.toString());
                    int[] imageids=StringParser.getArrayofid(response.toString());

                    for (int i = 0; i <imageurls.length ; i++) {

                        item_game items = new item_game(imageids[i], imageurls[i]);
                        data_list.add(items);
                    }

                    // A fresh adapter over the extended data_list replaces the old one so the
                    // newly uploaded images appear after the existing ones.
                    images_adapter = new edit_productAdapter(context, data_list, AddImageBtn, images_id.get(0),platform);
                    images_recyclerView.setAdapter(images_adapter);
                }

            }
        }, mFile, mFile.size(),"https://gamesclub-api.example/gamesclub/upload_new_photo.php",images_id.get(0));

        // The tag lets pending uploads be cancelled as a group with the queue's cancelAll.
        mMultiPartRequest.setTag("MultiRequest");
        // Timeout and retry count come from Constant, with Volley's default backoff multiplier
        // between attempts.
        mMultiPartRequest.setRetryPolicy(new DefaultRetryPolicy(Constant.SOCKET_TIMEOUT, Constant.RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        mRequest.add(mMultiPartRequest);
    }
}
