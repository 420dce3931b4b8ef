/*
 * Shows the phone's images in a three-column grid, with a camera tile first, so images can be
 * picked while editing a product. On create it removes two temporary folders from external storage
 * and reads a count from the launching intent. It then loads every image from the media store,
 * newest first, and gives the list to an adapter, which reports back through EditProductActivity's
 * static context. When a camera result comes back, the list is reloaded and the new image is added
 * to GalleryAdapter's static path and name lists while they hold fewer than four entries. Items
 * whose paths are in that list are marked selected, and a fresh adapter replaces the old one.
 */
package com.h2m.gamesclub.Activities;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.widget.TextView;

import com.h2m.gamesclub.Adapters.EditimagesGalleryAdapter;
import com.h2m.gamesclub.Adapters.GalleryAdapter;
import com.h2m.gamesclub.Models.item_gallery;
import com.h2m.gamesclub.R;
import com.h2m.gamesclub.Utilities.Constant;
import com.h2m.gamesclub.Utilities.utility;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class EditimagesGalleryActivity extends AppCompatActivity {

    List<item_gallery> datalist;
    Context context;

    RecyclerView recycleView;
    /**
     * Static, and replaced on every camera result, so any code reading it gets whichever adapter
     * was created last.
     */
    public static EditimagesGalleryAdapter adapter;
    List<item_gallery> newlist;
    TextView done_action;
    /**
     * Count read from the intent under Constant.sizeOfarraylist; it stays 0 when the intent has no
     * extras, and it is passed unchanged to every adapter built here.
     */
    int size_of_arraylist;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editimages_gallery);
        //**************** tool bar *****************
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        TextView toolbar_title =(TextView) toolbar.findViewById(R.id.toolbar_title);
        done_action=(TextView) toolbar.findViewById(R.id.toolbar_done);
        toolbar_title.setText(R.string.toolbar_gallery);

        context=this;
        // Runs before the image list is loaded, so each opening of this screen starts with
        // TMMFOLDER and TMMFOLDER2 removed.
        deleteFolders();
        Bundle bb = getIntent().getExtras();
        if (bb != null) {
            size_of_arraylist = bb.getInt(Constant.sizeOfarraylist);

        }
        datalist = getAllImagesFromPhone();

        recycleView = (RecyclerView) findViewById(R.id.recycle_view);
        recycleView.setLayoutManager(new GridLayoutManager(this, 3));
        recycleView.setHasFixedSize(true);
        // The cast throws ClassCastException unless EditProductActivity.context implements
        // EditimagesGalleryAdapter.DataTransferInterface.
        adapter = new EditimagesGalleryAdapter(context,datalist,(EditimagesGalleryAdapter.DataTransferInterface) EditProductActivity.context,done_action,size_of_arraylist);
        recycleView.setAdapter(adapter);
    }

    /**
     * Returns each external image row as a display name and file path, sorted by DATE_ADDED
     * descending, then puts a camera tile at index 0. That tile is named "camg" and points to the
     * ic_camera drawable, so every photo moves down one place: a cursor with 5 rows gives 6 items,
     * and the newest photo is at index 1.
     */
    public ArrayList<item_gallery> getAllImagesFromPhone() {
        ArrayList<item_gallery> fullImagePath= new ArrayList<>();
        Uri uri;
        Cursor cur;
        uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

        cur = getContentResolver().query(uri, null,
                null, null, MediaStore.Images.Media.DATE_ADDED+" DESC");
        // With no rows the loop is skipped and the result holds only the camera tile.
        if (cur.moveToFirst()) {
            // The one-element arrays just hold values reused on each pass and act like plain
            // locals.
            String[] ImageName = new String[1];
            String[] ImagePath = new String[1];
            int[] getIndexOfname = new int[1];
            int[] getIndexOfdata = new int[1];
            // Column indexes are looked up once, before the loop, rather than on every row.
            getIndexOfname[0] = cur.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME);
            getIndexOfdata[0] = cur.getColumnIndex(MediaStore.Images.Media.DATA);
            do {
                ImageName[0] = cur.getString(getIndexOfname[0]);
                ImagePath[0] = cur.getString(getIndexOfdata[0]);


                fullImagePath.add(new item_gallery(ImageName[0],ImagePath[0]));

            } while (cur.moveToNext());
        }
        cur.close();
        //******************Add Camera Button in gallery also ***********************************
        Uri path=Uri.parse("android.resource://com.h2m.gamesclub/" + R.drawable.ic_camera);
        String paths = path.toString();
        fullImagePath.add(0,new item_gallery("camg",paths));
        return fullImagePath;
    }
    //******************** delete the temporary folders ******************************
    private  void deleteFolders() {
        String extr = Environment.getExternalStorageDirectory().toString();
        File mFolder = new File(extr + "/TMMFOLDER");
        File mFolder2 = new File(extr + "/TMMFOLDER2");
        deleteDirectory(mFolder);
        deleteDirectory(mFolder2);
    }

    //******************** set camera data to view ******************************
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1 with RESULT_OK is handled; the returned URI is turned into a file
        // path and a name by the utility helpers.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            Uri selectedImageUri = data.getData();
            String selectedImagePath = utility.getRealPathFromURI(selectedImageUri, this);
            String selectedImageName = utility.getFileName(selectedImageUri,this);

            newlist=getAllImagesFromPhone();

            // Caps the shared selection: with 3 entries the new image is added, making 4; with 4
            // it is not added, but the existing selections are still highlighted by the same loop
            // below.
            if(GalleryAdapter.pathList.size()<4) {
                // add object to selected list
                GalleryAdapter.pathList.add(selectedImagePath);
                GalleryAdapter.nameList.add(selectedImageName);
                // find this choose image in datalist and set selected to true for highlight the choosed item
                if(newlist!=null){
                    for(int i=0;i<newlist.size();i++){
                        item_gallery galleryModel=newlist.get(i);
                        // contains compares strings with equals, so an item is highlighted only
                        // when its DATA path matches a stored path exactly.
                        if(GalleryAdapter.pathList.contains(galleryModel.getImagepath())){
                            galleryModel.setSelected(true);
                        }
                    }
                }else{
                    Log.e("NULL","newlist--> is Empty");
                }
            }else{
                if(newlist!=null){
                    for(int i=0;i<newlist.size();i++){
                        item_gallery galleryModel=newlist.get(i);
                        if(GalleryAdapter.pathList.contains(galleryModel.getImagepath())){
                            galleryModel.setSelected(true);
                        }
                    }
                }else{
                    Log.e("NULL","newlist--> is Empty");
                }
            }
            // Built on newlist, the freshly loaded list, so the grid shows the reloaded images
            // with their selected flags.
            adapter = new EditimagesGalleryAdapter(context,newlist,(EditimagesGalleryAdapter.DataTransferInterface) EditProductActivity.context,done_action,size_of_arraylist);
            recycleView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Deletes depth first: plain files, then subfolders through recursion, then the folder itself.
     * Results of the inner deletes are ignored, and only the final delete of path decides the
     * return value. If listFiles returns null, the method returns true without deleting anything.
     * If path does not exist, delete returns false.
     */
    public static boolean deleteDirectory(File path) {
        if(path.exists()) {
            Log.e("exist","it exist");
            File[] files = path.listFiles();
            if (files == null) {
                Log.e("null files","files are null");
                return true;

            }
            for(int i=0; i<files.length; i++) {
                if(files[i].isDirectory()) {
                    deleteDirectory(files[i]);
                    Log.e("delete directory ","directory have files");
                }
                else {
                    files[i].delete();
                    Log.e("files","delete files");
                }
            }
        } else {
            Log.e("not here","not here man");
        }
        return(path.delete());

    }
}
