/*
 * Lets the user trace a free-hand outline on a photo and cuts out the traced area, or everything
 * outside it, as a soft-edged bitmap. onCreate decodes the image URI into
 * SelectionCache.originalBitmap, scales a working copy, sourceBitmap, to the screen, and places a
 * CropView sized exactly to it. The trace lives in the static CropView.points, which applyMask and
 * captureMaskedBitmap both read. Done first shows the masked preview and then, 100 ms later,
 * captures the cut-out. The first capture fills SelectionCache.firstResult and returns RESULT_OK
 * to the caller; the second fills secondResult and moves on to ImageActivity, behind an
 * interstitial when one has loaded.
 */
package couple.photo.suit.editor.Activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.snackbar.Snackbar;

import couple.photo.suit.editor.R;
import couple.photo.suit.editor.Subfile.CropView;
import couple.photo.suit.editor.Subfile.SelectionCache;

import java.io.IOException;
import java.io.InputStream;

public class FreeCropActivity extends Activity implements View.OnClickListener {
    /**
     * originalWidth and originalHeight start as the decoded size and hold the scaled size once
     * onCreate has fitted the image. screenWidth and screenHeight are the full display size in
     * pixels and set the size of the applyMask preview bitmap.
     */
    int originalHeight, screenHeight, originalWidth, screenWidth;
    RelativeLayout cropArea;
    CropView cropView;
    LinearLayout resetButton, doneButton, rotateButton;
    ImageView imageView, closeIcon, rotateIcon, doneIcon, resetIcon, backButton, showView;
    /**
     * Working bitmap, scaled in onCreate and replaced on each rotate. The crop area, the preview
     * and the capture all read it at origin 0,0, so trace points line up with its pixels.
     */
    Bitmap sourceBitmap;
    ProgressDialog progressDialog;
    Uri imageUri;
    TextView rotateText, doneText, resetText;
    RelativeLayout rootLayout, closeView;
    int rotationAngle = 0;
    private InterstitialAd interstitialAd;

    private void initViews() {
        cropArea = (RelativeLayout) findViewById(R.id.crop_it);
        resetButton = (LinearLayout) findViewById(R.id.reset);
        resetButton.setOnClickListener(this);
        doneButton = (LinearLayout) findViewById(R.id.done);
        doneButton.setOnClickListener(this);
        closeView = (RelativeLayout) findViewById(R.id.closeView);
        closeView.setOnClickListener(this);
        closeIcon = (ImageView) findViewById(R.id.CloseView);
        showView = (ImageView) findViewById(R.id.show);
        imageView = (ImageView) findViewById(R.id.our_image);
        rotateButton = (LinearLayout) findViewById(R.id.rotate);
        rotateButton.setOnClickListener(this);
        backButton = (ImageView) findViewById(R.id.back);
        backButton.setOnClickListener(this);
        rootLayout = (RelativeLayout) findViewById(R.id.rootRelative);
        // The root stays hidden until Done is first pressed, and the Snackbar prompt is anchored
        // to it.
        rootLayout.setVisibility(View.INVISIBLE);

        resetText = (TextView) findViewById(R.id.tv_reset);
        resetIcon = (ImageView) findViewById(R.id.iv_reset);

        doneText = (TextView) findViewById(R.id.tv_done);
        doneIcon = (ImageView) findViewById(R.id.iv_done);

        rotateText = (TextView) findViewById(R.id.tv_rotate);
        rotateIcon = (ImageView) findViewById(R.id.iv_rotate);

        // The three toolbar buttons start with white icons and labels, and every button press
        // reapplies this.
        applyWhiteTint();
    }

    private void applyWhiteTint() {
        resetIcon.setColorFilter(getResources().getColor(R.color.white));
        resetText.setTextColor(getResources().getColor(R.color.white));

        rotateIcon.setColorFilter(getResources().getColor(R.color.white));
        rotateText.setTextColor(getResources().getColor(R.color.white));

        doneIcon.setColorFilter(getResources().getColor(R.color.white));
        doneText.setTextColor(getResources().getColor(R.color.white));
    }

    /**
     * Only the view's width and height are used here. The pixels come from sourceBitmap and the
     * shape from CropView.points, filled with a 40px blurred edge for a soft border. Like the
     * preview, it keeps the inside of the trace in inside mode and the outside otherwise.
     */
    private Bitmap captureMaskedBitmap(View v) {
        Bitmap maskedBitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(maskedBitmap);
        Paint mPaint = new Paint();
        mPaint.setMaskFilter(new BlurMaskFilter(40, BlurMaskFilter.Blur.NORMAL));
        mPaint.setAntiAlias(true);

        Path path = new Path();
        // Precondition: points must hold at least one point, or get(0) throws; the Done handler
        // checks for an empty trace before getting here. The loop starts at index 0, so the first
        // lineTo repeats the start point. The Paint's default FILL style closes the shape from the
        // last point back to the first when it is drawn.
        path.moveTo(CropView.points.get(0).x, CropView.points.get(0).y);
        for (int w = 0; w < CropView.points.size(); w++) {
            path.lineTo(CropView.points.get(w).x, CropView.points.get(w).y);
        }
        canvas.drawPath(path, mPaint);

        // Order matters here. SRC_IN keeps source pixels only where the path just drawn left
        // alpha, and SRC_OUT only where it left none, so the path must be on the canvas first. The
        // mode follows the preview that applyMask showed.
        mPaint.setXfermode(new PorterDuffXfermode(CropView.isInsideMode() ? PorterDuff.Mode.SRC_IN : PorterDuff.Mode.SRC_OUT));
        // The bitmap is drawn unscaled at 0,0, so only the part lying inside the view's width and
        // height is kept.
        canvas.drawBitmap(this.sourceBitmap, 0, 0, mPaint);

        // Cuts the result down to its visible bounds. This is null when nothing visible is left,
        // and the caller stores that null as it is.
        return trimTransparent(maskedBitmap);
    }

    /**
     * Returns a new bitmap. A positive angle turns it clockwise on screen, so with 90 degrees a
     * 400x300 input gives 300x400.
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, float rotationAngleDegree) {
        Matrix mtx = new Matrix();
        mtx.postRotate(rotationAngleDegree);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), mtx, true);
    }

    private void saveImage() {
        progressDialog = ProgressDialog.show(this, "Please Wait", "Image is saving");
        // The work runs 100 ms later on this thread's looper, so the dialog shown above and the
        // preview set by applyMask can draw before the capture occupies the main thread.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                progressDialog.dismiss();
                // Which cut-out this is depends only on which SelectionCache slot is still null.
                // When both are already filled, only the dialog is dismissed.
                if (SelectionCache.firstResult == null) {
                    SelectionCache.firstResult = captureMaskedBitmap(imageView);
                    imageView.setImageBitmap(null);
                    // The preview is cleared and a fresh CropView replaces the old one before the
                    // screen is left.
                    setupCropView();

                    setResult(Activity.RESULT_OK);
                    FreeCropActivity.this.finish();
                } else if (SelectionCache.secondResult == null) {
                    SelectionCache.secondResult = captureMaskedBitmap(imageView);
                    imageView.setImageBitmap(null);
                    setupCropView();

                    // When the interstitial is shown, ImageActivity is opened from onAdClosed
                    // instead. This activity is not finished on this path.
                    if (interstitialAd.isLoaded()) {
                        interstitialAd.show();
                    } else {
                        Intent intent = new Intent(FreeCropActivity.this, ImageActivity.class);
                        startActivity(intent);
                    }
                }
            }
        }, 100);
    }

    /**
     * The crop area is sized exactly to sourceBitmap, so CropView coordinates are bitmap pixel
     * coordinates. Every call replaces the CropView with a fresh one.
     */
    private void setupCropView() {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) cropArea.getLayoutParams();
        lp.height = sourceBitmap.getHeight();
        lp.width = sourceBitmap.getWidth();
        cropArea.setLayoutParams(lp);
        cropArea.removeView(cropView);
        cropView = new CropView(this, sourceBitmap);
        cropArea.addView(cropView);
    }

    /**
     * Finds the bounding box of every pixel with non-zero alpha by reading all pixels, column by
     * column. For example, visible pixels at (3,5) and (7,2) give smallX 3, largeX 7, smallY 2 and
     * largeY 5, so a 5x4 bitmap is cut from (3,2).
     */
    Bitmap trimTransparent(Bitmap bmp) {
        int imgHeight = bmp.getHeight();
        int imgWidth = bmp.getWidth();

        int smallX = 0, largeX = 0, smallY = 0, largeY = 0;
        int i, j;
        boolean first = false;

        for (i = 0; i < imgWidth; i++) {
            for (j = 0; j < imgHeight; j++) {
                // getPixel returns packed ARGB. The shift brings alpha down to the low byte, and
                // the mask drops the sign bits that the arithmetic shift copies in when alpha is
                // 128 or more.
                int alpha = (bmp.getPixel(i, j) >> 24) & 255;
                if (alpha > 0) {   // pixel is not 100% transparent
                    if (!first) {
                        smallX = i;
                        largeX = i;
                        smallY = j;
                        largeY = j;
                        first = true;
                    } else {
                        if (i < smallX) {
                            smallX = i;
                        }
                        if (i > largeX) {
                            largeX = i;
                        }
                        if (j < smallY) {
                            smallY = j;
                        }
                        if (j > largeY) {
                            largeY = j;
                        }
                    }
                }
            }
        }

        // fully transparent bitmap
        if (!first)
            return null;

        // The +1 counts both edge pixels, so a single visible pixel gives a 1x1 result.
        imgWidth = largeX - smallX + 1;
        imgHeight = largeY - smallY + 1;
        return Bitmap.createBitmap(bmp, smallX, smallY, imgWidth, imgHeight);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.rotate:
                applyWhiteTint();
                rotateIcon.setColorFilter(getResources().getColor(R.color.white));
                rotateText.setTextColor(getResources().getColor(R.color.white));

                this.rotationAngle = 90;
                // Each press turns the current sourceBitmap a further 90 degrees, so four presses
                // bring it back upright. Width and height swap, so the preview is cleared and
                // setupCropView rebuilds the crop area at the new size with a fresh CropView.
                sourceBitmap = rotateBitmap(sourceBitmap, 90);
                imageView.setImageBitmap(null);
                setupCropView();
                break;

            case R.id.done:
                applyWhiteTint();
                doneIcon.setColorFilter(getResources().getColor(R.color.white));
                doneText.setTextColor(getResources().getColor(R.color.white));

                rootLayout.setVisibility(View.VISIBLE);
                // An empty trace only shows a prompt; nothing is masked or saved.
                if (CropView.points.size() == 0) {
                    Snackbar snackbar = Snackbar.make(rootLayout, "Please Crop it", Snackbar.LENGTH_SHORT);
                    TextView textView = snackbar.getView().findViewById(R.id.snackbar_text);
                    textView.setTextColor(Color.WHITE);
                    snackbar.show();
                } else {
                    // The masked preview goes into imageView right away. saveImage then repeats
                    // the same masking at capture time, using the same points and mode.
                    applyMask(CropView.isInsideMode());
                    saveImage();
                }
                break;

            case R.id.reset:
                applyWhiteTint();
                resetIcon.setColorFilter(getResources().getColor(R.color.white));
                resetText.setTextColor(getResources().getColor(R.color.white));
                // Reset clears the preview and swaps in a fresh CropView, but sourceBitmap keeps
                // any rotation already applied.
                imageView.setImageBitmap(null);
                setupCropView();
                break;
            case R.id.closeView:
                // GONE removes the overlay from layout, and nothing in this activity shows it
                // again.
                closeView.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Uses the same shape and blur as captureMaskedBitmap, but draws into a screen-sized bitmap
     * and shows it in imageView as an untrimmed preview. true keeps the inside of the trace
     * (SRC_IN) and false keeps the outside (SRC_OUT). CropView.points must not be empty.
     */
    public void applyMask(boolean shouldRetainIntersection) {
        // sourceBitmap was scaled to fit inside the screen less its margins, so drawn at 0,0 it
        // fits in this bitmap.
        Bitmap maskedBitmap = Bitmap.createBitmap(screenWidth, screenHeight, sourceBitmap.getConfig());
        Canvas canvas = new Canvas(maskedBitmap);
        Paint mPaint = new Paint();
        mPaint.setMaskFilter(new BlurMaskFilter(40, BlurMaskFilter.Blur.NORMAL));
        mPaint.setAntiAlias(true);

        Path path = new Path();
        path.moveTo(CropView.points.get(0).x, CropView.points.get(0).y);
        for (int w = 0; w < CropView.points.size(); w++) {
            path.lineTo(CropView.points.get(w).x, CropView.points.get(w).y);
        }
        System.out.println("points" + CropView.points.size());
        canvas.drawPath(path, mPaint);

        if (shouldRetainIntersection) {
            mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        } else {
            mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
        }
        canvas.drawBitmap(this.sourceBitmap, 0, 0, mPaint);
        this.imageView.setImageBitmap(maskedBitmap);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_free_crop);

        String stringUri = getIntent().getStringExtra("uri_img");
        // The caller passes the image as a URI string in the extra named uri_img.
        imageUri = Uri.parse(stringUri);

        // try-with-resources closes the stream whether or not decoding succeeds. An IOException
        // leaves originalBitmap null, and decodeStream itself also returns null for data it cannot
        // decode.
        try (InputStream in = getContentResolver().openInputStream(imageUri)) {
            SelectionCache.originalBitmap = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            e.printStackTrace();
            SelectionCache.originalBitmap = null;
        }
        sourceBitmap = SelectionCache.originalBitmap;
        // A photo that cannot be opened or read closes the screen with a message.
        if (sourceBitmap == null) {
            Toast.makeText(this, "Image can not be opened", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        initViews();

        originalWidth = sourceBitmap.getWidth();
        originalHeight = sourceBitmap.getHeight();

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;

        // The margins are 1 dp across and 60 dp down, converted to pixels. On a 1080x1920 display
        // at density 3, the limits are 1077 and 1740.
        float density = getResources().getDisplayMetrics().density;
        int screenWidthWithoutBoundarySpace = screenWidth - ((int) (1 * density));
        int screenHeightWithoutBoundarySpace = screenHeight - ((int) (60 * density));

        // A smaller image grows in 10% steps while the next step keeps its width 20px inside the
        // limit and its height inside the limit. A larger image shrinks in 10% steps until both
        // sides fit. Each step truncates to int, so the aspect ratio drifts slightly.
        if (originalWidth < screenWidthWithoutBoundarySpace && originalHeight < screenHeightWithoutBoundarySpace) {
            // With those limits, a 400x300 image grows ten times, to 1032x772; the next step would
            // make the width 1135, which is not below 1057.
            while (originalWidth * 1.1d < screenWidthWithoutBoundarySpace - 20 && originalHeight * 1.1d < screenHeightWithoutBoundarySpace) {
                originalWidth = (int) (originalWidth * 1.1d);
                originalHeight = (int) (originalHeight * 1.1d);
            }
            sourceBitmap = Bitmap.createScaledBitmap(sourceBitmap, originalWidth, originalHeight, true);
        } else {
            // With the same limits, a 2000x1500 image shrinks six times, through 1800x1350 and
            // 1620x1215, to 1062x795, where both sides fit.
            while (originalWidth > screenWidthWithoutBoundarySpace || originalHeight > screenHeightWithoutBoundarySpace) {
                originalWidth = (int) (originalWidth * 0.9d);
                originalHeight = (int) (originalHeight * 0.9d);
            }
            sourceBitmap = Bitmap.createScaledBitmap(sourceBitmap, originalWidth, originalHeight, true);
        }
        // Built after scaling so the crop area matches the final bitmap size.
        setupCropView();

        // The ad is requested once here. The onAdClosed override below requests another and then
        // opens ImageActivity.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.admob_Interstitial));
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);

        // The listener is attached after loadAd is called. Only onAdClosed acts; the other
        // callbacks are empty.
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                AdRequest adRequest = new AdRequest.Builder().build();
                interstitialAd.loadAd(adRequest);
                Intent intent = new Intent(FreeCropActivity.this, ImageActivity.class);
                startActivity(intent);
            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdLoaded() {
            }
        });
    }
}
