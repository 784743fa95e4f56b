package couple.photo.suit.editor.Activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.widget.ImageView;

import couple.photo.suit.editor.R;
import couple.photo.suit.editor.Subfile.SelectionCache;

import java.io.File;

/**
 * Shows the saved picture and sends the saved file on through a chooser.
 */
public class ShareActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        ((ImageView) findViewById(R.id.share_image)).setImageBitmap(SelectionCache.capturedBitmap);
        // Each tap replaces the whole process's VM policy with an empty one, and it stays that way
        // after the share.
        findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The file is sent by its file:// Uri, which the default policy refuses to hand on.
                StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("image/jpeg");
                // savedImagePath must have been set by a save before this tap.
                intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(SelectionCache.savedImagePath)));
                startActivity(Intent.createChooser(intent, "Share"));
            }
        });
    }
}
