package couple.photo.suit.editor.Activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import couple.photo.suit.editor.R;

/**
 * Erases the editor's photo with a round brush under the finger, on a copy. Done hands the copy
 * back in ManMotoActivity.sourceBitmap; back leaves the photo as it was.
 */
public class EraseActivity extends Activity {
    ImageView imageView;
    Bitmap erasedBitmap;
    Canvas canvas;
    Paint brush = new Paint(Paint.ANTI_ALIAS_FLAG);
    float[] last;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_erase);
        // Works on a copy, so back leaves sourceBitmap as it was. The copy is ARGB_8888 so it
        // keeps an alpha channel that CLEAR can zero, and it is mutable so the Canvas can draw on
        // it.
        erasedBitmap = ManMotoActivity.sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
        canvas = new Canvas(erasedBitmap);
        // CLEAR makes the pixels under the stroke transparent instead of painting a colour.
        brush.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        // Round caps close each short segment with a half circle, so the segments join into one
        // smooth stroke.
        brush.setStrokeCap(Paint.Cap.ROUND);

        imageView = (ImageView) findViewById(R.id.erase_image);
        imageView.setImageBitmap(erasedBitmap);
        imageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                erase(event);
                return true;
            }
        });
        findViewById(R.id.erase_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only Done puts the copy in place of the photo.
                ManMotoActivity.sourceBitmap = erasedBitmap;
                setResult(Activity.RESULT_OK);
                finish();
            }
        });
    }

    /**
     * Maps the touch from the view to the photo's pixels and clears a 20dp wide stroke from the
     * last point.
     */
    private void erase(MotionEvent event) {
        Matrix toBitmap = new Matrix();
        // The inverted image matrix turns view coordinates into bitmap pixels. Padding comes off
        // first because the image matrix applies inside the padding.
        imageView.getImageMatrix().invert(toBitmap);
        float[] point = {event.getX() - imageView.getPaddingLeft(), event.getY() - imageView.getPaddingTop()};
        toBitmap.mapPoints(point);
        // The width is mapped too, so the brush stays 20dp on screen at any image scale. At
        // density 2 with the photo shown at half size, 40 view px become 80 bitmap px.
        brush.setStrokeWidth(toBitmap.mapRadius(20 * getResources().getDisplayMetrics().density));
        // A new touch starts from its own point, so it is not joined to the last stroke. Its first
        // line has zero length and leaves a round dot.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            last = point;
        }
        canvas.drawLine(last[0], last[1], point[0], point[1], brush);
        last = point;
        imageView.invalidate();
    }
}
