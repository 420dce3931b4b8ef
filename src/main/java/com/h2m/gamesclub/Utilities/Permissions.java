/*
 * Runtime-permission helpers for location, storage read, storage write and camera. Each method
 * takes a Context that must be an Activity and checks whether the permission is already held. If
 * it is, the method records that in a shared static flag; otherwise it asks the system to prompt
 * the user with a request code. The prompt's result arrives through the activity's
 * permission-result callback, not through these methods. The flags therefore turn true here only
 * when the permission is already granted or the device runs below API 23. Calling a method again
 * after the prompt refreshes its flag.
 */
package com.h2m.gamesclub.Utilities;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;

public class Permissions extends Activity {

    /**
     * Request codes sent with each request so the result callback can tell which permission was
     * asked for; they must stay distinct.
     */
    public static final int GPSPermission_id = 1;
    public static final int StorageReadPermission_id = 2;
    public static final int StoragWritePermission_id = 3;
    public static final int CameraPermission_id = 4;
    /**
     * Static, so all instances share them; they start false and nothing here sets them back to
     * false, so once true they stay true.
     */
    public static Boolean is_gps_permission = false;
    public static Boolean is_Read_Storage_permission = false;
    public static Boolean is_Write_Storage_permission = false;
    public static Boolean is_Camera_permission = false;
    LocationManager locationManager;
    /**
     * Last context passed in, cast to Activity; a context that is not an Activity makes the cast
     * throw ClassCastException.
     */
    Activity activity;

    public void GPSpermission(final Context context) {
        activity = (Activity) context;

        // Runtime permissions began at API 23; below it, the permission is treated as granted.
        if (Build.VERSION.SDK_INT >= 23) {
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED){
                // M is API 23, so this inner test holds whenever the outer one does.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                    // Should we show an explanation?
                    if (!activity.shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)) {
                        // No explanation needed, we can request the permission.
                        activity.requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                                GPSPermission_id);
                    } else {
                        // Reached only when a rationale should be shown. A cancelable dialog
                        // explains the need, and only its Yes button sends the request, so
                        // dismissing it asks for nothing.
                        if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context,
                                Manifest.permission.ACCESS_FINE_LOCATION)) {
                            AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
                            alertBuilder.setCancelable(true);
                            alertBuilder.setTitle("Permission necessary");
                            alertBuilder.setMessage("GPS permission is necessary");
                            alertBuilder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                @Override
                                @TargetApi(16)
                                public void onClick(DialogInterface dialog, int which) {
                                    // Uses the same request code as the direct request, so the
                                    // callback sees both paths alike.
                                    ActivityCompat.requestPermissions((Activity) context,
                                            new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                                            GPSPermission_id);
                                }
                            });
                            AlertDialog alert = alertBuilder.create();
                            alert.show();
                        }
                    }
                }
            }else {
                // Already granted, so the flag is set without prompting.
                is_gps_permission = true;
            }


        } else {
            is_gps_permission = true;
        }

    }
    /************************************************************/

    public void Storage_read_permission(final Context context) {
        // Same flow as the location method, but with no explanation dialog.
        activity = (Activity) context;

        if (Build.VERSION.SDK_INT >= 23) {
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                    // Should we show an explanation?
                    if (!activity.shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        // No explanation needed, we can request the permission.
                        activity.requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                                StorageReadPermission_id);
                    } else {
                        // Both rationale branches send the same request, so the rationale check
                        // changes nothing for storage read.
                        activity.requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                                StorageReadPermission_id);
                    }
                }
            }else {
                is_Read_Storage_permission = true;
            }


        } else {
            is_Read_Storage_permission = true;
        }

    }
    /************************************************************/

    public void Storage_write_permission(final Context context) {
        activity = (Activity) context;

        if (Build.VERSION.SDK_INT >= 23) {
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                    // Should we show an explanation?
                    if (!activity.shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        // No explanation needed, we can request the permission.
                        activity.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                StoragWritePermission_id);
                    } else {
                        // As for storage read, both branches request identically.
                        activity.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                StoragWritePermission_id);
                    }
                }
            }else {
                is_Write_Storage_permission = true;
            }


        } else {
            is_Write_Storage_permission = true;
        }

    }
    /************************************************************/

    public void Camera_permission(final Context context) {
        // Camera follows the same flow; its flag is set only when access is already held or the
        // device is below API 23.
        activity = (Activity) context;

        if (Build.VERSION.SDK_INT >= 23) {
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED){
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                    // Should we show an explanation?
                    if (!activity.shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
                        // No explanation needed, we can request the permission.
                        activity.requestPermissions(new String[]{Manifest.permission.CAMERA},
                                CameraPermission_id);
                    } else {
                        activity.requestPermissions(new String[]{Manifest.permission.CAMERA},
                                CameraPermission_id);
                    }
                }
            }else {
                is_Camera_permission = true;
            }


        } else {
            is_Camera_permission = true;
        }

    }
    /************************************************************/


}
