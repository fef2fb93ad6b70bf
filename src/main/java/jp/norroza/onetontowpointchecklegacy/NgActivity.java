/*
 * Shows a mismatch: the OkData and NgData extras go into two text views under the labels for the
 * master and the read, and the close button finishes this screen so the screen that started it is
 * shown again. A missing extra makes getStringExtra return null, and string concatenation then
 * shows the word null after its label.
 */
package jp.norroza.onetontowpointchecklegacy;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/** Shows NG with the master's part and the part read side by side; its button closes it. */
public class NgActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ng);

        Intent intent = getIntent();
        ((TextView) findViewById(R.id.ngOkDataTextView))
                .setText("マスター\n" + intent.getStringExtra(getString(R.string.OkData)));
        ((TextView) findViewById(R.id.ngNgDataTextView))
                .setText("読取\n" + intent.getStringExtra(getString(R.string.NgData)));

        findViewById(R.id.ngCloseButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
