/*
 * Fetches the advertising ID on a background thread through AdIdUtils and passes it to the
 * callback on the main thread in onPostExecute. If the lookup fails or reports the ID as
 * unavailable, the callback gets a fixed apology message instead.
 */
package com.brarevex.adid;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;

import com.brarevex.callback.StringCallback;
import com.brarevex.utils.AdIdUtils;

public class AdIdTask extends AsyncTask<Void, Void, String> {

    private StringCallback callback;

    @SuppressLint("StaticFieldLeak")
    private Context context;

    public AdIdTask(Context context, StringCallback callback) {
        this.callback = callback;
        this.context = context;
    }

    @Override
    protected String doInBackground(Void... voids) {
        String adId = null;
        AdIdUtils.AdIdInfo adIdInfo = null;

        // Query GAID
        try {
            adIdInfo = AdIdUtils.getAdIdInfo(context);
            if (adIdInfo.isUnavailable()) {
                adId = "did not found GAID... sorry";
            }
        } catch (Exception e) {
            e.printStackTrace();
            adId = "did not found GAID... sorry";
        }

        // adId is still null only when the lookup returned without error and was not marked
        // unavailable, so adIdInfo is set here.
        if (adId == null) {
            adId = adIdInfo.getAdId();
        }

        return adId;
    }

    @Override
    protected void onPostExecute(String result) {
        callback.onResult(result);
    }
}
