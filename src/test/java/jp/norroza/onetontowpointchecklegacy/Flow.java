package jp.norroza.onetontowpointchecklegacy;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.BarcodeView;
import com.journeyapps.barcodescanner.CompoundBarcodeView;

import java.lang.reflect.Field;

/** Joins the screens as the app does and stands in for the camera's decoder. */
final class Flow {

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static void grantCamera() {
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
    }

    static String key(int id) {
        return app().getString(id);
    }

    /** Hands a decoded result to the callback that the screen gave decodeContinuous. */
    static void scan(Activity activity, int viewId, String text, BarcodeFormat format) throws Exception {
        BarcodeView view = ((CompoundBarcodeView) activity.findViewById(viewId)).getBarcodeView();
        Field callback = BarcodeView.class.getDeclaredField("callback");
        callback.setAccessible(true);
        ((BarcodeCallback) callback.get(view)).barcodeResult(
                new BarcodeResult(new Result(text, null, null, format), null));
    }

    /** Gives the caller the result that the finished child set, for the request it started. */
    static void handBack(Activity caller, Intent request, Activity child) {
        shadowOf(caller).receiveResult(request, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    private Flow() {
    }
}
