/*
 * Opens MasterActivity cut from 3 for 4 with a remaining count of 57. It checks what a good read
 * returns, which reads are ignored, what the end button returns, and that the screen asks for the
 * camera when permission is missing. Reads are fed through Flow.scan.
 */
package jp.norroza.onetontowpointchecklegacy;

import static jp.norroza.onetontowpointchecklegacy.Flow.key;
import static jp.norroza.onetontowpointchecklegacy.Flow.scan;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MasterActivityTest {

    private MasterActivity open(String type, boolean ext) {
        Intent intent = new Intent(Flow.app(), MasterActivity.class)
                .putExtra(key(R.string.MstCdType), type).putExtra(key(R.string.MstExt), ext)
                .putExtra(key(R.string.MstPos), 3).putExtra(key(R.string.MstLen), 4).putExtra("ZAN", 57);
        return Robolectric.buildActivity(MasterActivity.class, intent).setup().get();
    }

    @Test
    public void goodReadReturnsWholeTextAndItsPart() throws Exception {
        Flow.grantCamera();
        MasterActivity master = open("QR", true);
        assertEquals("残り照合可能57回", ((TextView) master.findViewById(R.id.masterTextView2)).getText().toString());

        // AB1234XY from 3 for 4 is substring(2, 6), which is 1234, and the whole text is returned
        // beside it.
        scan(master, R.id.masterBarcodeView1, "AB1234XY", BarcodeFormat.QR_CODE);

        assertTrue(master.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(master).getResultCode());
        Intent result = shadowOf(master).getResultIntent();
        assertTrue(result.getBooleanExtra(key(R.string.RetFlag), false));
        assertEquals("AB1234XY", result.getStringExtra(key(R.string.MstOrgData)));
        assertEquals("1234", result.getStringExtra(key(R.string.MstExtData)));
    }

    @Test
    public void readsOfAnotherTypeTooShortOrWithoutTextAreIgnored() throws Exception {
        Flow.grantCamera();
        MasterActivity master = open("QR", true);
        // CODE_128 is not QR. AB1 reaches position 3 but has only 3 - 3 + 1 = 1 character from
        // there, and AB123 has 3, both fewer than 4. A null text is dropped before any cut-out.
        scan(master, R.id.masterBarcodeView1, "AB1234XY", BarcodeFormat.CODE_128);
        scan(master, R.id.masterBarcodeView1, "AB1", BarcodeFormat.QR_CODE);
        scan(master, R.id.masterBarcodeView1, "AB123", BarcodeFormat.QR_CODE);
        scan(master, R.id.masterBarcodeView1, null, BarcodeFormat.QR_CODE);
        assertFalse(master.isFinishing());

        // "全て" takes any listed format, but not one that readCodeCheck does not list.
        MasterActivity any = open("全て", false);
        // MAXICODE is not in FORMATS, so indexOf gives -1 and even "全て" refuses it.
        scan(any, R.id.masterBarcodeView1, "X", BarcodeFormat.MAXICODE);
        assertFalse(any.isFinishing());
        // With the cut-out off, the part is the whole text, AB.
        scan(any, R.id.masterBarcodeView1, "AB", BarcodeFormat.CODABAR);
        assertEquals("AB", shadowOf(any).getResultIntent().getStringExtra(key(R.string.MstExtData)));
    }

    @Test
    public void endButtonReturnsRetFlagFalse() {
        Flow.grantCamera();
        MasterActivity master = open("QR", false);
        master.findViewById(R.id.masterEndButton).performClick();
        assertTrue(master.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(master).getResultCode());
        assertFalse(shadowOf(master).getResultIntent().getBooleanExtra(key(R.string.RetFlag), true));
    }

    @Test
    public void withoutCameraItAsksAndStays() {
        // The camera is not granted here, so onCreate requests it and the screen stays open.
        MasterActivity master = open("QR", false);
        assertEquals(Manifest.permission.CAMERA, shadowOf(master).getLastRequestedPermission().requestedPermissions[0]);
        assertFalse(master.isFinishing());
    }
}
