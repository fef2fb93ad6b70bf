/*
 * Starts MainActivity from the package's launch intent, sets the spinners, the check box and the
 * number fields, and presses start. It then checks the eight extras the controller receives and
 * the master request that the controller builds from them.
 */
package jp.norroza.onetontowpointchecklegacy;

import static jp.norroza.onetontowpointchecklegacy.Flow.key;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The start: the launcher screen, as the README's start command runs it. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static MainActivity launch() {
        // Checking the launch intent's component first confirms that MainActivity is the activity
        // the launcher opens.
        Intent launcher = Flow.app().getPackageManager().getLaunchIntentForPackage(Flow.app().getPackageName());
        assertEquals(MainActivity.class.getName(), launcher.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
    }

    /**
     * Selects the item whose label equals the text. An absent label leaves the selection as it
     * was, and when labels repeat the last match wins.
     */
    private static void pick(MainActivity main, int spinnerId, String label) {
        Spinner spinner = main.findViewById(spinnerId);
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).equals(label)) {
                spinner.setSelection(i);
            }
        }
    }

    private static void type(MainActivity main, int editTextId, String text) {
        ((EditText) main.findViewById(editTextId)).setText(text);
    }

    @Test
    public void startHandsTheEightSettingsToTheControllerWhichOpensMaster() {
        MainActivity main = launch();
        pick(main, R.id.mainMstCdTypeSpinner, "QR");
        pick(main, R.id.mainChkCdTypeSpinner, "CODE128");
        ((CheckBox) main.findViewById(R.id.mainMstExtCheckBox)).setChecked(true);
        type(main, R.id.mainMstPosEditText, "3");
        type(main, R.id.mainMstLenEditText, "4");
        type(main, R.id.mainChkPosEditText, "2");
        type(main, R.id.mainChkLenEditText, "5");
        // The button builds the intent from the current widget state, so all settings must be made
        // before this click.
        main.findViewById(R.id.mainStartButton).performClick();

        Intent ctrl = shadowOf(main).getNextStartedActivity();
        assertEquals(CheckScreenCtrlActivity.class.getName(), ctrl.getComponent().getClassName());
        assertEquals("QR", ctrl.getStringExtra(key(R.string.MstCdType)));
        assertTrue(ctrl.getBooleanExtra(key(R.string.MstExt), false));
        assertEquals(3, ctrl.getIntExtra(key(R.string.MstPos), 0));
        assertEquals(4, ctrl.getIntExtra(key(R.string.MstLen), 0));
        assertEquals("CODE128", ctrl.getStringExtra(key(R.string.ChkCdType)));
        // The check's box was never ticked, so false arrives even though the lookup's default is
        // true.
        assertFalse(ctrl.getBooleanExtra(key(R.string.ChkExt), true));
        assertEquals(2, ctrl.getIntExtra(key(R.string.ChkPos), 0));
        // The typed 5 arrives as an int, parsed by Integer.parseInt.
        assertEquals(5, ctrl.getIntExtra(key(R.string.ChkLen), 0));

        CheckScreenCtrlActivity controller = Robolectric.buildActivity(CheckScreenCtrlActivity.class, ctrl).setup().get();
        // The controller passes the master settings on, so QR and length 4 reach MasterActivity
        // unchanged.
        Intent master = shadowOf(controller).getNextStartedActivityForResult().intent;
        assertEquals(MasterActivity.class.getName(), master.getComponent().getClassName());
        assertEquals("QR", master.getStringExtra(key(R.string.MstCdType)));
        assertEquals(4, master.getIntExtra(key(R.string.MstLen), 0));
    }

    @Test
    public void anEmptyNumberFieldIsLeftOutSoTheDefaultOfOneApplies() {
        MainActivity main = launch();
        // Only the master's from is typed. The empty length field makes Integer.parseInt throw, so
        // its extra is left out, which the hasExtra check below confirms.
        type(main, R.id.mainMstPosEditText, "3");
        main.findViewById(R.id.mainStartButton).performClick();

        Intent ctrl = shadowOf(main).getNextStartedActivity();
        assertFalse(ctrl.hasExtra(key(R.string.MstLen)));
        CheckScreenCtrlActivity controller = Robolectric.buildActivity(CheckScreenCtrlActivity.class, ctrl).setup().get();
        Intent master = shadowOf(controller).getNextStartedActivityForResult().intent;
        // The controller fills the absent length with 1.
        assertEquals(1, master.getIntExtra(key(R.string.MstLen), 0));
    }
}
