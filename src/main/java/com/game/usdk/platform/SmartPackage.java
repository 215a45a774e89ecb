/*
 * Reads install-source data for this app from an app-market content provider and returns it as a
 * JSON string. The provider is queried with the package name as the selection argument; column 4
 * gives a track id that is parsed as JSON text, and column 5 gives an extra referrer value. When
 * the track id parses, its fields are kept and the referrer is added under the key
 * INDEX_REFERRER_EX, so if nothing is found the result is {"INDEX_REFERRER_EX":""}.
 */
package com.game.usdk.platform;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取智能包名中的 trackid
 */
final class SmartPackage {


    private static final String PROVIDER_URI = "content://com.huawei.appmarket.commondata/item/5";
    private static final String TAG = SmartPackage.class.getSimpleName();

    /**
     * Column positions in the provider's result; each read below first checks the column count, so
     * a provider with fewer columns leaves the value empty.
     */
    private static final int INDEX_ENTER_AG_TIME = 1;
    private static final int INDEX_INSTALLED_FINISH_TIME = 2;
    private static final int INDEX_START_DOWNLOAD_TIME = 3;
    private static final int INDEX_TRACKID = 4;
    private static final int INDEX_REFERRER_EX = 5;

    static String getTrackId(Context cxt) {
        String packageName = cxt.getPackageName();
        String trackId = "", referrerEx = "";
        Cursor cursor = null;
        try {
            cursor = cxt.getContentResolver().query(Uri.parse(PROVIDER_URI), null,
                    null, new String[]{packageName}, null);
            if (cursor != null) {
                // The result of moveToFirst is not checked; with no row the getString calls throw,
                // and the catch below then leaves trackId and referrerEx as empty strings.
                cursor.moveToFirst();
                Log.i(TAG,"packageName= " + packageName);
                // More than 4 columns are needed for the track id and more than 5 for the
                // referrer, so a provider with exactly 5 columns gives a track id but no referrer.
                if (cursor.getColumnCount() > INDEX_TRACKID) {
                    Log.i(TAG,"enter AppGallery time = " + cursor.getString(INDEX_ENTER_AG_TIME));
                    Log.i(TAG,"installed time = " + cursor.getString(INDEX_INSTALLED_FINISH_TIME));
                    Log.i(TAG,"download time = " + cursor.getString(INDEX_START_DOWNLOAD_TIME));
                    Log.i(TAG,"track id = " + cursor.getString(INDEX_TRACKID));
                    trackId = cursor.getString(INDEX_TRACKID);
                } else {
                    Log.e(TAG,"AppGallery not support");
                }
                if (cursor.getColumnCount() > INDEX_REFERRER_EX) {
                    Log.i(TAG,"referrerex = " + cursor.getString(INDEX_REFERRER_EX));
                    referrerEx = cursor.getString(INDEX_REFERRER_EX);
                } else {
                    Log.e(TAG,"AppGallery not support");
                }
            }
        } catch (Exception e) {
        } finally {
            // Closed on every path, including after an exception.
            if (cursor != null) {
                cursor.close();
            }
        }
        JSONObject jsonObject = null;
        if (!TextUtils.isEmpty(trackId)) {
            try {
                // A parse failure leaves jsonObject null, and it is replaced by an empty object
                // below; for track id {"channel":"c1"} and referrer "r" the result is
                // {"channel":"c1","INDEX_REFERRER_EX":"r"}.
                jsonObject = new JSONObject(trackId);
                Log.i(TAG,"json channel id = " + jsonObject.optString("channel"));
                Log.i(TAG,"json callback = " + jsonObject.opt("callback"));
                Log.i(TAG,"json taskid = " + jsonObject.opt("taskid"));
                Log.i(TAG,"json subTaskId = " + jsonObject.opt("subTaskId"));
                Log.i(TAG,"json RTAID = " + jsonObject.opt("RTAID"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (null == jsonObject) {
            jsonObject = new JSONObject();
        }
        try {
            // Overwrites any key of the same name that came from the track id.
            jsonObject.put("INDEX_REFERRER_EX", referrerEx);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.i(TAG, "track id is: " + trackId);
        Log.i(TAG, "referrer ex is: " + referrerEx);
        return jsonObject.toString();
    }
}
