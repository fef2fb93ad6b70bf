/*
 * Checks the controller's loop. It opens MasterActivity with request code 100, then on a master
 * result with RetFlag true opens CheckActivity with request code 200, carrying the master's part
 * and the check settings. It opens master again when check returns, and finishes when master
 * returns RetFlag false or is cancelled. The remaining count is kept as text in the private file
 * sct.b so that a new controller continues from it. Flow.handBack delivers a finished child's
 * result code and intent to the controller as Android would.
 */
package jp.norroza.onetontowpointchecklegacy;

import static jp.norroza.onetontowpointchecklegacy.Flow.handBack;
import static jp.norroza.onetontowpointchecklegacy.Flow.key;
import static jp.norroza.onetontowpointchecklegacy.Flow.scan;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.zxing.BarcodeFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;

@RunWith(RobolectricTestRunner.class)
public class CheckScreenCtrlActivityTest {

    /**
     * Master QR cut from 3 for 4 turns AB1234XY into 1234, and check CODE128 cut from 2 for 4
     * turns X1234 into the same 1234.
     */
    private static Intent settings() {
        return new Intent(Flow.app(), CheckScreenCtrlActivity.class)
                .putExtra(key(R.string.MstCdType), "QR").putExtra(key(R.string.MstExt), true)
                .putExtra(key(R.string.MstPos), 3).putExtra(key(R.string.MstLen), 4)
                .putExtra(key(R.string.ChkCdType), "CODE128").putExtra(key(R.string.ChkExt), true)
                .putExtra(key(R.string.ChkPos), 2).putExtra(key(R.string.ChkLen), 4);
    }

    private static CheckScreenCtrlActivity start() {
        return Robolectric.buildActivity(CheckScreenCtrlActivity.class, settings()).setup().get();
    }

    /** Runs the master screen the controller opened on one QR read and hands its result back. */
    private static IntentForResult readMaster(CheckScreenCtrlActivity ctrl) throws Exception {
        // getNext removes the pending master request, so the call after handBack returns the check
        // request that the controller starts on this result.
        IntentForResult master = shadowOf(ctrl).getNextStartedActivityForResult();
        MasterActivity screen = Robolectric.buildActivity(MasterActivity.class, master.intent).setup().get();
        scan(screen, R.id.masterBarcodeView1, "AB1234XY", BarcodeFormat.QR_CODE);
        handBack(ctrl, master.intent, screen);
        return shadowOf(ctrl).getNextStartedActivityForResult();
    }

    private static String savedCount() throws Exception {
        // The count is read from the first line as decimal text; openFileInput throws if sct.b was
        // never written, which fails the test.
        BufferedReader reader = new BufferedReader(new InputStreamReader(Flow.app().openFileInput("sct.b")));
        String line = reader.readLine();
        reader.close();
        return line;
    }

    @Test
    public void loopOpensMasterThenCheckThenMasterAgainUntilMasterEnds() throws Exception {
        Flow.grantCamera();
        CheckScreenCtrlActivity ctrl = start();
        // peek leaves the request queued so that readMaster can still take it with getNext.
        IntentForResult master = shadowOf(ctrl).peekNextStartedActivityForResult();
        assertEquals(MasterActivity.class.getName(), master.intent.getComponent().getClassName());
        assertEquals(100, master.requestCode);
        // ZAN, the remaining count that master displays, starts at 100 here.
        assertEquals(100, master.intent.getIntExtra("ZAN", 0));

        IntentForResult check = readMaster(ctrl);
        assertEquals(CheckActivity.class.getName(), check.intent.getComponent().getClassName());
        assertEquals(200, check.requestCode);
        assertEquals("1234", check.intent.getStringExtra(key(R.string.MstExtData)));
        assertEquals("CODE128", check.intent.getStringExtra(key(R.string.ChkCdType)));

        CheckActivity checkScreen = Robolectric.buildActivity(CheckActivity.class, check.intent).setup().get();
        // Returning from check without any read still sends the controller back to master.
        checkScreen.findViewById(R.id.checkRetButton).performClick();
        handBack(ctrl, check.intent, checkScreen);
        IntentForResult again = shadowOf(ctrl).getNextStartedActivityForResult();
        assertEquals(MasterActivity.class.getName(), again.intent.getComponent().getClassName());

        MasterActivity masterScreen = Robolectric.buildActivity(MasterActivity.class, again.intent).setup().get();
        masterScreen.findViewById(R.id.masterEndButton).performClick();
        handBack(ctrl, again.intent, masterScreen);
        assertTrue(ctrl.isFinishing());
    }

    @Test
    public void masterClosedWithoutAResultEndsTheLoop() {
        CheckScreenCtrlActivity ctrl = start();
        IntentForResult master = shadowOf(ctrl).getNextStartedActivityForResult();
        // A cancel with no data intent ends the loop just as the end button does.
        shadowOf(ctrl).receiveResult(master.intent, Activity.RESULT_CANCELED, null);
        assertTrue(ctrl.isFinishing());
    }

    @Test
    public void backFromCheckSavesTheCountThatANewControllerReads() throws Exception {
        Flow.grantCamera();
        CheckScreenCtrlActivity ctrl = start();
        IntentForResult check = readMaster(ctrl);
        CheckActivity checkScreen = Robolectric.buildActivity(CheckActivity.class, check.intent).setup().get();
        scan(checkScreen, R.id.CheckBarcodeView1, "X1234", BarcodeFormat.CODE_128);
        checkScreen.findViewById(R.id.checkRetButton).performClick();
        // One matching read takes one from 100, and check hands back 99 in ZAN.
        assertEquals(99, shadowOf(checkScreen).getResultIntent().getIntExtra("ZAN", 0));
        handBack(ctrl, check.intent, checkScreen);

        assertEquals("99", savedCount());
        // A new controller reads sct.b and hands 99 to master instead of 100.
        CheckScreenCtrlActivity restarted = start();
        assertEquals(99, shadowOf(restarted).getNextStartedActivityForResult().intent.getIntExtra("ZAN", 0));
    }

    @Test
    public void refusedCameraOnCheckKeepsTheSavedCountAndReopensMaster() throws Exception {
        // Mode 0 is Context.MODE_PRIVATE, which replaces any earlier contents. The camera is not
        // granted in this test, so check refuses at once.
        FileOutputStream out = Flow.app().openFileOutput("sct.b", 0);
        out.write("42".getBytes());
        out.close();
        CheckScreenCtrlActivity ctrl = start();
        IntentForResult check = readMaster(ctrl);
        CheckActivity checkScreen = Robolectric.buildActivity(CheckActivity.class, check.intent).setup().get();
        assertTrue(checkScreen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(checkScreen).getResultCode());
        assertFalse(shadowOf(checkScreen).getResultIntent().getBooleanExtra(key(R.string.RetFlag), true));
        handBack(ctrl, check.intent, checkScreen);

        // The refused check leaves the saved 42 as it was, and master reopens with that count.
        assertEquals("42", savedCount());
        IntentForResult master = shadowOf(ctrl).getNextStartedActivityForResult();
        assertEquals(MasterActivity.class.getName(), master.intent.getComponent().getClassName());
        assertEquals(42, master.intent.getIntExtra("ZAN", 0));
    }
}
