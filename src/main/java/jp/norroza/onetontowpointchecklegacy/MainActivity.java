package jp.norroza.onetontowpointchecklegacy;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The launcher screen: the master's and the check's code type, cut-out switch, from and length,
 * handed to CheckScreenCtrlActivity when the start button is pressed. Nothing is saved.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Button startButton = findViewById(R.id.mainStartButton);
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainActivity.this, CheckScreenCtrlActivity.class);
                //マスター
                putSetting(intent, R.id.mainMstCdTypeSpinner, R.string.MstCdType,
                        R.id.mainMstExtCheckBox, R.string.MstExt);
                putNumber(intent, R.id.mainMstPosEditText, R.string.MstPos);
                putNumber(intent, R.id.mainMstLenEditText, R.string.MstLen);
                //チェック
                putSetting(intent, R.id.mainChkCdTypeSpinner, R.string.ChkCdType,
                        R.id.mainChkExtCheckBox, R.string.ChkExt);
                putNumber(intent, R.id.mainChkPosEditText, R.string.ChkPos);
                putNumber(intent, R.id.mainChkLenEditText, R.string.ChkLen);
                startActivity(intent);
            }
        });
    }

    //コードタイプと抜き出し有無
    private void putSetting(Intent intent, int spinnerId, int typeKey, int checkBoxId, int extKey) {
        Spinner spinner = findViewById(spinnerId);
        intent.putExtra(getString(typeKey), spinner.getSelectedItem().toString());
        intent.putExtra(getString(extKey), ((CheckBox) findViewById(checkBoxId)).isChecked());
    }

    // An empty field or one that is not a number is left out, so the controller's default applies.
    private void putNumber(Intent intent, int editTextId, int key) {
        String text = ((EditText) findViewById(editTextId)).getText().toString();
        try {
            intent.putExtra(getString(key), Integer.parseInt(text));
        } catch (NumberFormatException e) {
        }
    }
}
