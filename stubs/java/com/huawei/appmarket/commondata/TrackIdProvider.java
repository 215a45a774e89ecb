// Stand-in for HUAWEI AppGallery's track-id provider (content://com.huawei.appmarket.commondata/item/5):
// one row for the package asked for: package, enter/installed/download times, track id JSON,
// referrer.
package com.huawei.appmarket.commondata;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class TrackIdProvider extends ContentProvider {
    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[]{"packageName", "enterAgTime", "installedFinishTime",
                "startDownloadTime", "trackId", "referrerEx"});
        if (selectionArgs == null || selectionArgs.length == 0) return cursor;
        String pkg = selectionArgs[0];
        try {
            PackageInfo info = getContext().getPackageManager().getPackageInfo(pkg, 0);
            JSONObject trackId = new JSONObject().put("channel", "AppGallery")
                    .put("taskid", UUID.nameUUIDFromBytes(pkg.getBytes()).toString());
            // Every installed package gets a row built from its own name and install times,
            // whether AppGallery installed it or not, unlike AppGallery's provider.
            cursor.addRow(new Object[]{pkg, info.firstInstallTime, info.lastUpdateTime, info.firstInstallTime,
                    trackId.toString(), "referrer=" + pkg});
        } catch (PackageManager.NameNotFoundException | JSONException e) {
            // not installed: no row
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
