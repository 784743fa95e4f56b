/*
 * Drives a loop of picking and cropping. Every successful pick opens FreeCropActivity with the
 * image's Uri as a string, and every successful crop starts another pick. The start button clears
 * both cached cut-outs first, so a new run never sees results from an earlier one.
 */
package couple.photo.suit.editor.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import couple.photo.suit.editor.Subfile.SelectionCache;

/**
 * The start: picks the first photo and hands it to FreeCropActivity, and when that cut-out is
 * stored, picks the second, whose crop leads on to ImageActivity.
 */
public class MainActivity extends Activity {
    /**
     * Request codes telling the two kinds of result apart in onActivityResult.
     */
    static final int PICK_IMAGE = 1, CROP_IMAGE = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Button startButton = new Button(this);
        startButton.setText("Pick two photos");
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SelectionCache.firstResult = null;
                SelectionCache.secondResult = null;
                pickImage();
            }
        });
        setContentView(startButton);
    }

    private void pickImage() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, PICK_IMAGE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or crop ends the chain here, and nothing is retried.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // A pick that returns no Uri matches neither branch and is dropped.
        if (requestCode == PICK_IMAGE && data != null && data.getData() != null) {
            Intent intent = new Intent(this, FreeCropActivity.class);
            intent.putExtra("uri_img", data.getData().toString());
            startActivityForResult(intent, CROP_IMAGE);
        } else if (requestCode == CROP_IMAGE) {
            // This screen does not count crops; after each finished crop it simply asks for
            // another photo.
            pickImage();
        }
    }
}
