/*
 * Shows device images in a grid where position 0 opens the camera and every other cell toggles an
 * image into the selection. Selected paths and names are kept in two static lists, cleared and
 * reseeded from each item's selected flag whenever a new adapter is built. The done view hands
 * both lists to a DataTransferInterface callback and finishes the hosting Activity. The number of
 * picks is capped by size_of_arraylist.
 */
package com.h2m.gamesclub.Adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.MediaStore;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.h2m.gamesclub.Models.item_gallery;
import com.h2m.gamesclub.R;

import java.util.ArrayList;
import java.util.List;

public class EditimagesGalleryAdapter extends RecyclerView.Adapter<EditimagesGalleryAdapter.ViewHolder>{

    private List<item_gallery> items;
    private Context context;
    private DataTransferInterface dataTransferInterface;
    /**
     * Static, so every instance and the receiver of setValues see the same lists; pathList and
     * nameList stay aligned by insertion order.
     */
    public static ArrayList<String> pathList = new ArrayList<>();
    public static ArrayList<String> nameList = new ArrayList<>();
    /**
     * Request code passed with the camera intent; the photo result comes back to the Activity's
     * onActivityResult under this code.
     */
    private static final int REQUEST_IMAGE_CAPTURE = 1;
    private Activity activity;
    private TextView done_action;
    /**
     * Maximum number of images that may be selected at once.
     */
    int size_of_arraylist;



    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView gallery_image,icon_selected;
        CardView cardView;

        public ViewHolder(View itemView) {
            super(itemView);
            gallery_image =(ImageView) itemView.findViewById(R.id.gallery_image);
            cardView = (CardView) itemView.findViewById(R.id.card_view);
            icon_selected = (ImageView) itemView.findViewById(R.id.selectedimage);

        }
    }

    public EditimagesGalleryAdapter(Context context, List<item_gallery> items, DataTransferInterface dataTransferInterface, TextView done_action, int size_of_arraylist) {
        this.context = context;
        this.items = items;
        this.dataTransferInterface = dataTransferInterface;
        this.done_action=done_action;
        this.size_of_arraylist=size_of_arraylist;
        // Clearing before reseeding keeps entries from an earlier adapter from being counted
        // twice.
        pathList.clear();
        nameList.clear();
        // a grid rebuilt after a camera shot keeps the picks it shows selected
        for (item_gallery item : items) {
            if (item.isSelected()) {
                pathList.add(item.getImagepath());
                nameList.add(item.getImagename());
            }
        }
        // context must be an Activity; it is used to start the camera and to finish the screen.
        this.activity = ((Activity) context);
    }

    @Override
    public EditimagesGalleryAdapter.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.raw_gallery_profile, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder,final int position) {
        final item_gallery galleryModel = items.get(position);

        final String image_path = galleryModel.getImagepath();
        final String image_name = galleryModel.getImagename();

        Glide.with(context)
                .load(image_path)
                .override(200,200)
                .centerCrop()
                .into(holder.gallery_image);

        // Only selected items set the tick icon; an unselected item keeps the layout default,
        // since each position has its own view type.
        if (galleryModel.isSelected()) {
            holder.icon_selected.setImageResource(R.drawable.ic_done);
        }
        //  adapterListener
        adapterListener(holder,image_path,image_name,galleryModel,position);


    }

    private void adapterListener(final ViewHolder holder, final String image_path, final String image_name, final item_gallery galleryModel, final int position) {

        // Set again on every bind, but each time with the same action, so the last bind's listener
        // is the one in effect.
        done_action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dataTransferInterface.setValues(nameList, pathList,true);
                // The lists are passed by reference before finishing, so the receiver sees the
                // current static contents.
                activity.finish();
            }
        });

        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Position 0 is reserved for the camera tile, so it never joins the selection.
                if (position==0){
                    //to use camera
                    cameraAction();
                }else {
                    //to use normal operation with images
                    ImageAction(holder,image_path,image_name,galleryModel,position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Giving each position its own view type keeps a holder from showing another image's tick
        // state.
        return position;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    //interface to transfer data to another class
    public interface DataTransferInterface{
        /**
         * Receives the selected names and paths, with done set to true when the user confirms.
         */
        void setValues(ArrayList<String> nameProductList, ArrayList<String> pathProductList, Boolean done);
    }

    //to open camera
    private void cameraAction() {
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The camera is launched only if some app can handle ACTION_IMAGE_CAPTURE; otherwise
            // the tap does nothing.
            if (takePictureIntent.resolveActivity(context.getPackageManager()) != null) {
                ((Activity) context).startActivityForResult(takePictureIntent, REQUEST_IMAGE_CAPTURE);
            }
    }

    //to handle image selected action
    private void ImageAction(ViewHolder holder, String path, String name, item_gallery galleryModel, int position) {
        if (!galleryModel.isSelected()){
            // Uses != on the size, so with a limit of 4, selection stops once exactly 4 paths are
            // held.
            if (pathList.size()!=size_of_arraylist){
                galleryModel.setSelected(true);
                holder.icon_selected.setImageResource(R.drawable.ic_done);
                // Path and name are appended together so the two lists keep matching indices.
                pathList.add(path);
                nameList.add(name);
            }
            else {
                Toast.makeText(context, "you can't select more than 4 images", Toast.LENGTH_SHORT).show();
            }
        }else {
            //to remove selected item
            holder.icon_selected.setImageResource(R.color.transparent);
            galleryModel.setSelected(false);
            // remove(Object) removes the first equal entry; the name is removed by value too, so
            // duplicate names lose their first occurrence.
            if (pathList.contains(galleryModel.getImagepath())){
                pathList.remove(galleryModel.getImagepath());
                nameList.remove(galleryModel.getImagename());
            }
        }
    }
}
