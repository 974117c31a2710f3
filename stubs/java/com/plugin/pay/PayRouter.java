/*
 * Stand-in for the pay plugin (outside this program), which took the "pay" link. Nothing is
 * bought: it answers unpaid with a toast and sends no PAY_SUCCESS.
 */
package com.plugin.pay;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.widget.Toast;

import com.sydator.tech.TechToolsSetting;
import com.sydator.tech.service.UiBusService;

public class PayRouter extends UiBusService {
    public static final String UNPAID = "Not paid: billing is not available";

    private static final PayRouter instance = new PayRouter();

    public static PayRouter getInstance() {
        return instance;
    }

    @Override
    protected boolean openUri(@NonNull Uri uri, Bundle extras) {
        if (!"pay".equals(uri.getHost())) {
            return false;
        }
        Log.i("pay", "unpaid: " + uri + " " + extras);
        Toast.makeText(TechToolsSetting.getApplication(), UNPAID, Toast.LENGTH_SHORT).show();
        return true;
    }
}
