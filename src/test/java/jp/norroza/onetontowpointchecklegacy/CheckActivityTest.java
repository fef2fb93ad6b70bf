/*
 * Drives CheckActivity under Robolectric against a fixed master part, 1234, and checks how one
 * read is counted, what it takes from the remaining count and which result screen it opens. The
 * tests observe this through the screen's text views, the vibrator and tone shadows and the next
 * started activity. Each test gets a fresh screen from open, and Flow.scan calls the screen's
 * decode callback directly in place of the camera.
 */
package jp.norroza.onetontowpointchecklegacy;

import static jp.norroza.onetontowpointchecklegacy.Flow.key;
import static jp.norroza.onetontowpointchecklegacy.Flow.scan;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.ToneGenerator;
import android.os.Vibrator;
import android.widget.Button;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToneGenerator;

@RunWith(RobolectricTestRunner.class)
public class CheckActivityTest {

    /**
     * The camera is granted before every test because, as
     * refusedCameraOnCheckKeepsTheSavedCountAndReopensMaster shows, a check screen without it
     * finishes at once with RetFlag false and could take no read.
     */
    @Before
    public void grant() {
        Flow.grantCamera();
    }

    /** The check screen as the controller opens it: CODE128, cut out from 2, length 4. */
    private CheckActivity open(int zan) {
        // The cut-out is 1-based: from 2 for 4 takes characters 2 to 5, so X1234 gives 1234, which
        // equals MstExtData, while X123 has only four characters and is one short.
        Intent intent = new Intent(Flow.app(), CheckActivity.class)
                .putExtra(key(R.string.ChkCdType), "CODE128").putExtra(key(R.string.ChkExt), true)
                .putExtra(key(R.string.ChkPos), 2).putExtra(key(R.string.ChkLen), 4)
                .putExtra(key(R.string.MstOrgData), "AB1234XY").putExtra(key(R.string.MstExtData), "1234")
                .putExtra("ZAN", zan);
        // setup() runs the screen through create, start and resume, so the decode callback that
        // scan reaches is already in place.
        return Robolectric.buildActivity(CheckActivity.class, intent).setup().get();
    }

    private static String text(CheckActivity check, int id) {
        return ((TextView) check.findViewById(id)).getText().toString();
    }

    @Test
    public void matchingReadCountsOkUsesOneVibratesAndOpensOk() throws Exception {
        CheckActivity check = open(100);
        assertEquals("1234", text(check, R.id.checkTextView1));

        // X1234 cut from 2 for 4 gives 1234, the master part, so this read counts as one OK.
        scan(check, R.id.CheckBarcodeView1, "X1234", BarcodeFormat.CODE_128);

        assertEquals("OK:1", text(check, R.id.checkOkCntTntextView));
        assertEquals("NG:0", text(check, R.id.checkNgCntTextView));
        // One check takes one from the 100 given in ZAN, leaving 99.
        assertEquals("残り照合可能99回", text(check, R.id.checkTextView2));
        assertEquals(50, shadowOf((Vibrator) check.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        Intent ok = shadowOf(check).getNextStartedActivity();
        assertEquals(OkActivity.class.getName(), ok.getComponent().getClassName());

        OkActivity okScreen = Robolectric.buildActivity(OkActivity.class, ok).setup().get();
        okScreen.findViewById(R.id.okCloseButton).performClick();
        assertTrue(okScreen.isFinishing());
    }

    @Test
    public void differingReadCountsNgBeepsAndShowsBothParts() throws Exception {
        CheckActivity check = open(100);
        scan(check, R.id.CheckBarcodeView1, "X9999", BarcodeFormat.CODE_128);

        assertEquals("NG:1", text(check, R.id.checkNgCntTextView));
        assertEquals("残り照合可能99回", text(check, R.id.checkTextView2));
        // NG is signalled by a DTMF S tone instead of the 50 ms vibration that OK gives.
        assertEquals(ToneGenerator.TONE_DTMF_S, ShadowToneGenerator.getPlayedTones().get(0).type());
        Intent ng = shadowOf(check).getNextStartedActivity();
        assertEquals(NgActivity.class.getName(), ng.getComponent().getClassName());
        // OkData carries the master's part and NgData the part cut from the read, the two extras
        // that NgActivity shows.
        assertEquals("1234", ng.getStringExtra(key(R.string.OkData)));
        assertEquals("9999", ng.getStringExtra(key(R.string.NgData)));

        NgActivity ngScreen = Robolectric.buildActivity(NgActivity.class, ng).setup().get();
        assertTrue(((TextView) ngScreen.findViewById(R.id.ngOkDataTextView)).getText().toString().contains("1234"));
        assertTrue(((TextView) ngScreen.findViewById(R.id.ngNgDataTextView)).getText().toString().contains("9999"));
        ngScreen.findViewById(R.id.ngCloseButton).performClick();
        assertTrue(ngScreen.isFinishing());
    }

    @Test
    public void readsOfAnotherTypeTooShortOrWithNoneLeftCostNothing() throws Exception {
        CheckActivity check = open(100);
        // A QR_CODE read is not CODE128, X123 is too short for from 2 and length 4, and a null
        // text has nothing to cut out. None of them changes the count or opens a screen.
        scan(check, R.id.CheckBarcodeView1, "X1234", BarcodeFormat.QR_CODE);
        scan(check, R.id.CheckBarcodeView1, "X123", BarcodeFormat.CODE_128);
        scan(check, R.id.CheckBarcodeView1, null, BarcodeFormat.CODE_128);
        assertEquals("残り照合可能100回", text(check, R.id.checkTextView2));
        assertNull(shadowOf(check).getNextStartedActivity());

        // With a count of zero, even a matching read is not counted and opens no result screen.
        CheckActivity empty = open(0);
        scan(empty, R.id.CheckBarcodeView1, "X1234", BarcodeFormat.CODE_128);
        assertEquals("OK:0", text(empty, R.id.checkOkCntTntextView));
        assertNull(shadowOf(empty).getNextStartedActivity());
    }

    @Test
    public void ledButtonSwitchesItsLabelBothWays() {
        CheckActivity check = open(100);
        Button led = check.findViewById(R.id.checkLedButton);
        // The label starts as check_button2ON and changes on each click, so two clicks bring it
        // back.
        assertEquals(key(R.string.check_button2ON), led.getText().toString());
        led.performClick();
        assertEquals(key(R.string.check_button2OFF), led.getText().toString());
        led.performClick();
        assertEquals(key(R.string.check_button2ON), led.getText().toString());
    }
}
