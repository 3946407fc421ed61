/*
 * Stores the referrer string that arrives with the install referrer broadcast in PrefsManager
 * under PrefKeys.referrer and shows it in a short toast. Intents with any other action are
 * ignored.
 */
package com.brarevex;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.brarevex.utils.PrefKeys;
import com.brarevex.utils.PrefsManager;

public class RefererReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action =intent.getAction();
        if (action !=null && TextUtils.equals(action, "com.android.vending.INSTALL_REFERRER")){
         try{
             // A missing extra yields null, which is stored as is and shown as "nullrecieved".
             String referrerValue = intent.getStringExtra("referrer");
             PrefsManager.INSTANCE.put(PrefKeys.referrer, referrerValue);
             Log.d("RefererReceiver", "onReceive: " +referrerValue);
             Toast.makeText(context,referrerValue+"recieved",Toast.LENGTH_SHORT).show();

         }catch (Exception e){
             Log.d("RefererReceiver", "onReceive: print e-- "+e.getMessage());
             e.printStackTrace();
         }
        }
    }
}
