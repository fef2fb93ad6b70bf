package jp.norroza.onetontowpointchecklegacy;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.google.zxing.ResultPoint;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.CompoundBarcodeView;

import java.util.Arrays;
import java.util.List;

/**
 * Reads the master barcode, cuts out its part by the same rules as CheckActivity and hands the
 * whole text and the part back to CheckScreenCtrlActivity. The end button ends the loop.
 */
public class MasterActivity extends AppCompatActivity {

    private String mScanMsg = "マスターを読み取ります";

    // ZXing format names, in the order of the labels after "全て" in R.array.code_types.
    private static final List<String> FORMATS = Arrays.asList("QR_CODE", "CODE_39", "CODE_93",
            "CODE_128", "ITF", "EAN_13", "EAN_8", "UPC_E", "UPC_A", "AZTEC", "CODABAR",
            "DATA_MATRIX", "PDF_417", "RSS_EXPANDED", "RSS_14");

    //バーコードスキャナ系
    CompoundBarcodeView mBarcodeView;

    String mMasterCodeType = "";
    boolean mMasterExt = false;
    int mMasterFrom = 0;
    int mMasterLength = 0;

    //　残り
    int mZanCnt = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_master);

        //インテントデータ取得
        getIntentData();
        //残り更新
        dispZan();
        //終了
        Button endButton = findViewById(R.id.masterEndButton);
        endButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mBarcodeView.pause();
                returnResult(false, null, null);
            }
        });
        // Without the permission the screen asks for it and stays; onResume starts the scan.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // カメラパーミッション許可ダイアログ
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 100);
        }
        mBarcodeView = findViewById(R.id.masterBarcodeView1);
        mBarcodeView.setStatusText(mScanMsg);
        // バーコード読み取り実行
        readBarcode();
    }
    @Override
    protected void onResume() {
        super.onResume();
        mBarcodeView.resume();
    }
    @Override
    protected void onPause() {
        super.onPause();
        mBarcodeView.pause();
    }
    //バーコードリード
    private void readBarcode() {
        mBarcodeView.decodeContinuous(new BarcodeCallback() {
            @Override
            public void barcodeResult(BarcodeResult result) {
                // Reads with no text, of another type or too short to cut out are ignored.
                String text = result.getText();
                if (text == null || !codeTypeMatches("" + result.getBarcodeFormat())) {
                    return;
                }
                String part = text;
                if (mMasterExt) {
                    // Positions are 1-based, as in CheckActivity.checkPos and checkExt.
                    if (text.length() < mMasterFrom || text.length() - mMasterFrom + 1 < mMasterLength) {
                        dispDebug("barcodeResult", "抜き出し不可");
                        return;
                    }
                    part = text.substring(mMasterFrom - 1, mMasterFrom - 1 + mMasterLength);
                }
                mBarcodeView.pause();
                returnResult(true, text, part);
            }
            @Override public void possibleResultPoints(List<ResultPoint> resultPoints) {
            }
        });
    }
    // The rule of CheckActivity.readCodeCheck: only the listed formats, by label or "全て".
    private boolean codeTypeMatches(String format) {
        int index = FORMATS.indexOf(format);
        String[] labels = getResources().getStringArray(R.array.code_types);
        return index >= 0 && (mMasterCodeType.equals(labels[0]) || mMasterCodeType.equals(labels[index + 1]));
    }
    //呼び出し元に返す
    private void returnResult(boolean retFlag, String orgData, String extData) {
        Intent intent = new Intent();
        intent.putExtra(getString(R.string.RetFlag), retFlag);
        if (retFlag) {
            intent.putExtra(getString(R.string.MstOrgData), orgData);
            intent.putExtra(getString(R.string.MstExtData), extData);
        }
        setResult(RESULT_OK, intent);
        finish();
    }
    //インテントデータ取得
    private void getIntentData() {
        Intent intent = getIntent();
        mMasterCodeType = intent.getStringExtra(getString(R.string.MstCdType));
        mMasterExt = intent.getBooleanExtra(getString(R.string.MstExt), false);
        mMasterFrom = intent.getIntExtra(getString(R.string.MstPos), 1);
        mMasterLength = intent.getIntExtra(getString(R.string.MstLen), 1);
        mZanCnt = intent.getIntExtra("ZAN", 0);
    }
    //残り表示
    private void dispZan() {
        TextView zanTextView = findViewById(R.id.masterTextView2);
        zanTextView.setText("残り照合可能" + mZanCnt + "回");
    }
    //バック禁止
    @Override
    public void onBackPressed() {
    }
    private void dispDebug(String _tag, String _str) {
        Log.d(_tag, _str);
    }
}
