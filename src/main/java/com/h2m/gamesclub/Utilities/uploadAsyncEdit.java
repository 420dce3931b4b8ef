/*
 * Resizes picked images on a background thread and hands the resulting files to
 * EditProductActivity.uploadFile on the main thread. Callers pass two lists, image paths first and
 * names second, paired by index.
 */
package com.h2m.gamesclub.Utilities;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.h2m.gamesclub.Activities.EditProductActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class uploadAsyncEdit extends AsyncTask<List<String>, Void, ArrayList<File>> {

    private Context context;
    private ArrayList<File> mFile;

    public uploadAsyncEdit(Context context) {
        this.context = context;
        mFile = new ArrayList<>();
    }

    @Override
    protected ArrayList<File> doInBackground(List<String>... params)
    {

        List<String> ImgPathFromActivity = params[0];
        // The names list must be at least as long as the paths list, because each index i reads
        // both.
        List<String> ImgNameFromActivity = params[1];

        for (int i=0;i< ImgPathFromActivity.size();i++)
        {
            Log.e("imgpaths",ImgPathFromActivity.get(i));
            String resizedImgPath = utility.resizeImg(context, ImgPathFromActivity.get(i), ImgNameFromActivity.get(i));
            Log.e("resizedImgPath", resizedImgPath);

            File mfile = new File(resizedImgPath);
            mFile.add(mfile);
        }

        return mFile;
    }

    @Override
    protected void onPostExecute(ArrayList<File> result) {
        // Runs on the main thread after doInBackground returns. The list keeps the input order.
        EditProductActivity.uploadFile(result);

    }
}
