/*
 * Builds an edited photo screen: the bitmap handed over in SelectionCache sits in an ImageView
 * inside mainFrame. Behind it is a background view, and the user can add a background image or
 * colour, stickers, a tinted overlay whose alpha follows a SeekBar, and text. onCreate binds the
 * views, builds the text editor, the save dialog and the interstitial, then loads a banner that
 * falls back to AdMob if the com.facebook.ads banner fails. Each toolbar click goes through
 * onClick, which hides every panel before showing one. Done captures mainFrame and saves it in
 * SaveImageTask; the dialog's button then leads to ShareActivity, through an interstitial when one
 * is loaded.
 */
package couple.photo.suit.editor.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdRequest;

import couple.photo.suit.editor.R;
import couple.photo.suit.editor.MyTouch.ImageTouchListener;
import couple.photo.suit.editor.Subfile.HorizontalListView;
import couple.photo.suit.editor.Subfile.SelectionCache;
import couple.photo.suit.editor.Subfile.StickerTextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

import adapter.ImageAdapter;
import adapter.StickerAdapter;

import model.ImageItem;

import sticker.EditCallback;
import sticker.FontAdapter;
import sticker.FontLoader;
import sticker.StickerView;

import colordialog.ColorPickerBuilder;
import colordialog.OnColorPickedListener;

import colorpicker.ColorPickerView.ColorShape;
import colorpicker.OnColorChangedListener;

public class ManMotoActivity extends Activity implements View.OnClickListener {

    ImageView backButton, doneButton, backgroundView, mainImage, overlayImage;
    /**
     * textLayout is looked up in setupTextEditor rather than bindViews, so hideEditPanels depends
     * on both having run, which onCreate does before any click can arrive.
     */
    LinearLayout eraserButton, textLayout, overlayLayout, overlayListLayout, bgButton, stickerLayout, textButton, stickerButton, frameListLayout, suitLayout;
    HorizontalListView suitList, fontList, bgList, overlayList, stickerList;
    SeekBar overlaySeekBar;
    Animation scaleUpAnim;
    /**
     * Both layouts live inside saveDialog and are found in setupInterstitialAd; SaveImageTask
     * shows one and hides the other to switch between progress and done.
     */
    LinearLayout saveProgressLayout, saveDoneLayout;
    Dialog saveDialog;
    Button saveButton;
    StickerAdapter stickerAdapter;
    ImageView textColorButton, textOkButton;
    EditText textEdit;
    StickerTextView stickerTextView;
    FrameLayout mainFrame;
    /**
     * Both lists are rebuilt each time their panel opens, and index 0 of each holds the trans
     * drawable.
     */
    ArrayList<ImageItem> bgItems, overlayItems;
    ArrayList<Typeface> fontTypefaces;
    ArrayList<Integer> stickerIds;
    Bitmap resultBitmap;
    /**
     * Holds the sticker views in the order they were added to mainFrame; onDelete removes an entry
     * and onBringToFront moves one to the end.
     */
    ArrayList<View> stickerViews = new ArrayList<>();
    /**
     * The one sticker in edit mode, or null until the first sticker is added; selectSticker and
     * onSelected hand the edit state from the old sticker to the new one.
     */
    StickerView selectedSticker;
    FontAdapter fontAdapter;
    String textContent;

    Random rnd = new Random();
    /**
     * Seeds the background colour picker's initial selection.
     */
    int bgColor = Color.WHITE;
    /**
     * Source bitmap size in pixels, read once in onCreate; createScaledPhoto derives its sizes
     * from these values.
     */
    int photoWidth, photoHeight;
    private AdView bannerAdView;
    private InterstitialAd interstitialAd;
    private com.google.android.gms.ads.InterstitialAd interstitialAdMob;
    com.google.android.gms.ads.AdView bannerAdMob;

    public static Bitmap sourceBitmap;

    /**
     * Takes the current sticker out of edit mode. onClick calls it before switching panels and
     * before Done, so the capture in SaveImageTask never has a sticker in edit state.
     */
    EditCallback editListener = new EditCallback() {
        @Override
        public void clearEdit() {
            if (selectedSticker != null) {
                selectedSticker.setInEdit(false);
            }
        }
    };
    Integer selectedStickerRes;
    /**
     * Typeface and colour that the text OK button applies to stickerTextView; they start as
     * Typeface.DEFAULT and white.
     */
    Typeface selectedTypeface;
    int textColor = Color.WHITE;
    Button bgColorButton;

    /**
     * Builds a fresh list on every call. Position 0 is the trans drawable and positions 1 to 40
     * map to bg_1 to bg_40, so the list position equals the number in the drawable name.
     */
    private void loadBackgrounds() {
        bgItems = new ArrayList<>();
        bgItems.add(new ImageItem(R.drawable.trans));

        bgItems.add(new ImageItem(R.drawable.bg_1));
        bgItems.add(new ImageItem(R.drawable.bg_2));
        bgItems.add(new ImageItem(R.drawable.bg_3));
        bgItems.add(new ImageItem(R.drawable.bg_4));
        bgItems.add(new ImageItem(R.drawable.bg_5));
        bgItems.add(new ImageItem(R.drawable.bg_6));
        bgItems.add(new ImageItem(R.drawable.bg_7));
        bgItems.add(new ImageItem(R.drawable.bg_8));
        bgItems.add(new ImageItem(R.drawable.bg_9));
        bgItems.add(new ImageItem(R.drawable.bg_10));
        bgItems.add(new ImageItem(R.drawable.bg_11));
        bgItems.add(new ImageItem(R.drawable.bg_12));
        bgItems.add(new ImageItem(R.drawable.bg_13));
        bgItems.add(new ImageItem(R.drawable.bg_14));
        bgItems.add(new ImageItem(R.drawable.bg_15));
        bgItems.add(new ImageItem(R.drawable.bg_16));
        bgItems.add(new ImageItem(R.drawable.bg_17));
        bgItems.add(new ImageItem(R.drawable.bg_18));
        bgItems.add(new ImageItem(R.drawable.bg_19));
        bgItems.add(new ImageItem(R.drawable.bg_20));
        bgItems.add(new ImageItem(R.drawable.bg_21));
        bgItems.add(new ImageItem(R.drawable.bg_22));
        bgItems.add(new ImageItem(R.drawable.bg_23));
        bgItems.add(new ImageItem(R.drawable.bg_24));
        bgItems.add(new ImageItem(R.drawable.bg_25));
        bgItems.add(new ImageItem(R.drawable.bg_26));
        bgItems.add(new ImageItem(R.drawable.bg_27));
        bgItems.add(new ImageItem(R.drawable.bg_28));
        bgItems.add(new ImageItem(R.drawable.bg_29));
        bgItems.add(new ImageItem(R.drawable.bg_30));
        bgItems.add(new ImageItem(R.drawable.bg_31));
        bgItems.add(new ImageItem(R.drawable.bg_32));
        bgItems.add(new ImageItem(R.drawable.bg_33));
        bgItems.add(new ImageItem(R.drawable.bg_34));
        bgItems.add(new ImageItem(R.drawable.bg_35));
        bgItems.add(new ImageItem(R.drawable.bg_36));
        bgItems.add(new ImageItem(R.drawable.bg_37));
        bgItems.add(new ImageItem(R.drawable.bg_38));
        bgItems.add(new ImageItem(R.drawable.bg_39));
        bgItems.add(new ImageItem(R.drawable.bg_40));
    }

    /**
     * Runs each time the background panel opens, so the list and its adapter are rebuilt and the
     * previous adapter is replaced.
     */
    private void setupBackgroundList() {
        loadBackgrounds();
        bgList.setAdapter(new ImageAdapter(this, bgItems));
        bgList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ImageItem bg = bgItems.get(position);
                int resId = bg.getResId();
                // Clearing first drops any colour set from the colour picker, so a tapped
                // background image always replaces it.
                backgroundView.setBackground(null);
                backgroundView.setBackgroundResource(resId);
            }
        });
    }

    /**
     * Runs each time the sticker panel opens. Each tap creates a new StickerView, adds it to
     * mainFrame and stickerViews, and makes it the selected sticker.
     */
    private void setupStickerList() {
        loadStickers();
        stickerAdapter = new StickerAdapter(this, stickerIds);
        stickerList.setAdapter(stickerAdapter);
        stickerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Held final so onDelete can remove this exact instance from both the list and the
                // frame.
                final StickerView sticker = new StickerView(ManMotoActivity.this);
                selectedStickerRes = stickerIds.get(position);
                sticker.setImageResource(selectedStickerRes);
                sticker.setOperationListener(new StickerView.OperationListener() {
                    @Override
                    public void onSelected(StickerView stickerView) {
                        // selectSticker runs right after a sticker is added, so by the time any
                        // sticker can report selection, selectedSticker already refers to some
                        // sticker.
                        selectedSticker.setInEdit(false);
                        selectedSticker = stickerView;
                        selectedSticker.setInEdit(true);
                    }

                    @Override
                    public void onDelete() {
                        stickerViews.remove(sticker);
                        mainFrame.removeView(sticker);
                    }

                    @Override
                    public void onBringToFront(StickerView stickerView) {
                        // With stickers A, B, C and A chosen, index 0 is removed and A is
                        // appended, giving B, C, A. A sticker that is already last returns early.
                        int index = stickerViews.indexOf(stickerView);
                        if (index == stickerViews.size() - 1) {
                            return;
                        }
                        StickerView item = (StickerView) stickerViews.remove(index);
                        stickerViews.add(stickerViews.size(), item);
                    }
                });
                // Each sticker view spans the whole frame. addView appends it after the existing
                // children, so the newest sticker is drawn on top.
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                mainFrame.addView(sticker, params);
                stickerViews.add(sticker);
                selectSticker(sticker);
            }

            // Keeps at most one sticker in edit mode by switching the old one off before the new
            // one is switched on.
            private void selectSticker(StickerView stickerView) {
                if (selectedSticker != null) {
                    selectedSticker.setInEdit(false);
                }
                selectedSticker = stickerView;
                stickerView.setInEdit(true);
            }
        });
    }


    private void bindViews() {
        mainImage = (ImageView) findViewById(R.id.image);
        // The photo is shown as soon as the views are bound; ImageTouchListener handles touches on
        // it.
        mainImage.setImageBitmap(SelectionCache.sourceBitmap);
        mainImage.setOnTouchListener(new ImageTouchListener());

        backgroundView = (ImageView) findViewById(R.id.iv_background);
        // Starts on bg_1, the entry at position 1 of the background list.
        backgroundView.setBackgroundResource(R.drawable.bg_1);
        backButton = (ImageView) findViewById(R.id.back);
        backButton.setOnClickListener(this);
        eraserButton = (LinearLayout) findViewById(R.id.eraser);
        eraserButton.setOnClickListener(this);

        mainFrame = (FrameLayout) findViewById(R.id.main_frame);

        overlaySeekBar = (SeekBar) findViewById(R.id.overlay_seekbar);
        overlayImage = (ImageView) findViewById(R.id.overlayimage);

        suitLayout = (LinearLayout) findViewById(R.id.listsuit);
        suitList = findViewById(R.id.suitlist);
        frameListLayout = (LinearLayout) findViewById(R.id.listframe);
        bgList = findViewById(R.id.framelist);
        overlayList = findViewById(R.id.fmoverlay);
        overlayListLayout = (LinearLayout) findViewById(R.id.overlay_list);
        stickerLayout = (LinearLayout) findViewById(R.id.liststicker);
        stickerList = findViewById(R.id.fmsticker);
        textButton = findViewById(R.id.text);
        textButton.setOnClickListener(this);
        stickerButton = findViewById(R.id.sticker);
        stickerButton.setOnClickListener(this);
        overlayLayout = findViewById(R.id.overlay);
        overlayLayout.setOnClickListener(this);
        bgButton = findViewById(R.id.bg);
        bgButton.setOnClickListener(this);
        doneButton = (ImageView) findViewById(R.id.done);
        doneButton.setOnClickListener(this);
        bgColorButton = (Button) findViewById(R.id.bg_color);
        bgColorButton.setOnClickListener(this);
        // One animation instance is shared by every panel that opens.
        scaleUpAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scale_up);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_man_moto);
        // setContentView must come first, because bindViews and setupTextEditor look up views that
        // exist only after the layout is inflated.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);


        bindViews();
        // SelectionCache.sourceBitmap must be set before this screen starts, since its width and
        // height are read here and createScaledPhoto depends on them.
        sourceBitmap = SelectionCache.sourceBitmap;
        photoWidth = sourceBitmap.getWidth();
        photoHeight = sourceBitmap.getHeight();
        setupTextEditor();
        // Also creates saveDialog and its layouts, which SaveImageTask needs before Done can be
        // pressed.
        setupInterstitialAd();
        resultBitmap = createScaledPhoto();
        // the mirrored copy is not kept
        mirrorBitmap(resultBitmap);
        showPhoto();

        // Tries the com.facebook.ads banner first. On success it becomes the only child of
        // banner_container; on error an AdMob adaptive banner takes its place.
        bannerAdView = new AdView(this, getString(R.string.fb_banner), AdSize.BANNER_HEIGHT_50);
        bannerAdView.loadAd();
        bannerAdView.setAdListener(new com.facebook.ads.AdListener() {
            @Override
            public void onError(Ad ad, AdError error) {
                // Built only on failure, so bannerAdMob stays null while the first banner works.
                bannerAdMob = new com.google.android.gms.ads.AdView(ManMotoActivity.this);
                bannerAdMob.setAdUnitId(getResources().getString(R.string.admob_banner));

                LinearLayout adContainer = (LinearLayout) findViewById(R.id.banner_container);
                // Clearing the container first leaves only the fallback banner in it.
                adContainer.removeAllViews();
                adContainer.addView(bannerAdMob);
                // loadBannerAd reads bannerAdMob, so the view must already be assigned and
                // attached.
                loadBannerAd();
                bannerAdMob.setAdListener(new com.google.android.gms.ads.AdListener() {

                    @Override
                    public void onAdOpened() {
                        super.onAdOpened();
                    }
                });
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Same container rule as the error path: clear it, then add this banner as its
                // single child.
                LinearLayout adContainer = (LinearLayout) findViewById(R.id.banner_container);
                adContainer.removeAllViews();
                adContainer.addView(bannerAdView);
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
    }

    /**
     * Displays the static sourceBitmap, which onCreate copied from SelectionCache.
     */
    private void showPhoto() {
        mainImage.setImageBitmap(sourceBitmap);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                resultBitmap = createScaledPhoto();
                mirrorBitmap(resultBitmap);
                showPhoto();
                break;
        }
    }

    /**
     * The new bitmap is 80% of the source width and 70% of its height, and the source is stretched
     * into a 90% by 90% rectangle at the top left. For a 1000 by 800 source this gives an 800 by
     * 560 bitmap with the image drawn into 900 by 720, so the drawn image reaches 100 px past the
     * right edge and 160 px past the bottom. The int casts truncate, so 999 times 0.8, which is
     * 799.2, becomes 799.
     */
    private Bitmap createScaledPhoto() {
        System.out.println();
        Bitmap newBitmap = Bitmap.createBitmap((int) (photoWidth * 0.8), (int) (photoHeight * 0.70), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(newBitmap);
        canvas.drawBitmap(sourceBitmap, null, new Rect(0, 0, (int) (photoWidth * 0.9), (int) (photoHeight * 0.9)), new Paint());
        return newBitmap;
    }

    private com.google.android.gms.ads.AdSize createAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Converts pixels to dp for the adaptive size; 1080 px at density 3.0 gives a 360 dp wide
        // banner.
        int adWidth = (int) (widthPixels / density);
        return com.google.android.gms.ads.AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Hides all five panels; every panel-opening branch of onClick calls this first, so only one
     * panel is visible at a time.
     */
    public void hideEditPanels() {
        suitLayout.setVisibility(View.GONE);
        stickerLayout.setVisibility(View.GONE);
        overlayListLayout.setVisibility(View.GONE);
        frameListLayout.setVisibility(View.GONE);
        textLayout.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.eraser:
                // Request code 1 is the value that onActivityResult checks.
                startActivityForResult(new Intent(ManMotoActivity.this, EraseActivity.class), 1);
                break;
            case R.id.text:
                editListener.clearEdit();
                hideEditPanels();
                // The field is emptied each time the text panel opens, so earlier input is not
                // carried over.
                textEdit.setText("");
                textLayout.setVisibility(View.VISIBLE);
                textLayout.startAnimation(scaleUpAnim);
                break;
            case R.id.sticker:
                hideEditPanels();
                stickerLayout.setVisibility(View.VISIBLE);
                stickerLayout.startAnimation(scaleUpAnim);
                // Rebuilds the sticker list and adapter on every opening.
                setupStickerList();
                editListener.clearEdit();
                break;
            case R.id.bg:
                hideEditPanels();
                frameListLayout.setVisibility(View.VISIBLE);
                frameListLayout.startAnimation(scaleUpAnim);
                setupBackgroundList();
                editListener.clearEdit();
                break;

            case R.id.done:
                editListener.clearEdit();
                hideEditPanels();
                // clearEdit runs before this line, so the capture in onPreExecute sees no sticker
                // in edit mode.
                new SaveImageTask().execute();
                break;

            case R.id.overlay:
                editListener.clearEdit();
                hideEditPanels();
                overlayListLayout.setVisibility(View.VISIBLE);

                overlayListLayout.startAnimation(scaleUpAnim);
                loadOverlays();
                // The reset happens before this opening's listener is attached. On a later
                // opening, the listener from the previous opening is still set and receives the
                // change.
                overlaySeekBar.setProgress(50);
                overlaySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        // Alpha is progress divided by 650, so progress 50 gives about 0.077 and
                        // only 650 would give full opacity.
                        overlayImage.setAlpha(progress / 650f);

                    }
                });
                overlayList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Position 0 and overlayItems entry 0 both hold the trans drawable, so
                        // either path shows the same image for that position.
                        if (position == 0) {
                            overlayImage.setImageResource(R.drawable.trans);
                        } else {
                            ImageItem overlayItem = overlayItems.get(position);
                            overlayImage.setImageResource(overlayItem.getResId());
                        }
                    }
                });


                break;

            case R.id.bg_color:
                // The colour picker starts at bgColor with a 12-column flower grid. Only the
                // positive button changes anything; the live-change and cancel handlers do
                // nothing.
                ColorPickerBuilder cp = ColorPickerBuilder.create(this);

                cp.setTitle("Choose color");
                cp.setInitialColor(bgColor);
                cp.setColorShape(ColorShape.FLOWER);
                cp.setColumns(12);

                cp.setOnColorChangedListener(new OnColorChangedListener() {

                    @Override
                    public void onColorChanged(int color) {

                    }
                });
                cp.setPositiveButton("ok", new OnColorPickedListener() {

                    @Override
                    public void onColorPicked(DialogInterface dialog, int selectedColor, Integer[] selectedColors) {
                        // Removing the drawable first keeps a background image from staying in
                        // place under the chosen colour.
                        backgroundView.setBackgroundResource(0);
                        backgroundView.setBackgroundColor(selectedColor);
                    }
                });

                cp.setNegativeButton("cancel", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                cp.build().show();
                break;
            default:
                break;
        }
    }

    /**
     * Requires bannerAdMob to be set, which happens only on the first banner's error path; the
     * size is recomputed from the display on each call.
     */
    private void loadBannerAd() {

        AdRequest adRequest = new AdRequest.Builder().build();
        com.google.android.gms.ads.AdSize adSize = createAdSize();
        bannerAdMob.setAdSize(adSize);
        bannerAdMob.loadAd(adRequest);

    }

    /**
     * preScale(-1, 1) flips horizontally, and createBitmap with the matrix returns a new bitmap of
     * the same width and height without changing the input. Its density is then set to the default
     * of 160 dpi.
     */
    private Bitmap mirrorBitmap(Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.preScale(-1f, 1.0f);
        Bitmap mirroredBitmap = Bitmap.createBitmap(
                bitmap,
                0,
                0,
                bitmap.getWidth(),
                bitmap.getHeight(),
                matrix, false);
        mirroredBitmap.setDensity(DisplayMetrics.DENSITY_DEFAULT);
        return mirroredBitmap;
    }


    /**
     * Captures on the UI thread, then saves on a worker thread while the save dialog shows
     * progress. Once the save finishes, the dialog switches to its done state, or closes with a
     * message if the file could not be written. saveDialog and its two layouts must be
     * created beforehand, which setupInterstitialAd does during onCreate.
     */
    public class SaveImageTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            // Runs on the worker thread; the bitmap was captured in onPreExecute on the UI thread.
            saveImage(SelectionCache.capturedBitmap);

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (SelectionCache.savedImagePath == null) {
                saveDialog.dismiss();
                Toast.makeText(ManMotoActivity.this, "Image not saved", Toast.LENGTH_SHORT).show();
                return;
            }
            // The done layout holds btnSave, whose handler in setupInterstitialAd leads on to
            // ShareActivity.
            saveDoneLayout.setVisibility(View.VISIBLE);
            saveProgressLayout.setVisibility(View.GONE);

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The view tree is drawn here on the UI thread. The captured bitmap is shared through
            // SelectionCache for the screens that follow.
            SelectionCache.capturedBitmap = captureView(mainFrame);
            // The progress state is set before the dialog appears, so it never briefly shows the
            // done state from an earlier save.
            saveProgressLayout.setVisibility(View.VISIBLE);
            saveDoneLayout.setVisibility(View.GONE);
            saveDialog.show();

        }
    }

    /**
     * Draws the view into a bitmap of its current size, then crops away fully transparent edges.
     * The result is null when every pixel is transparent.
     */
    private Bitmap captureView(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return trimTransparent(bitmap);
    }

    /**
     * Writes the bitmap as a JPEG at quality 100 into a folder named after the app in external
     * storage. The file name has second precision, so two saves in the same second share one name
     * and the later write replaces the earlier file. The full path is published in SelectionCache
     * before the write and set back to null if the write fails, which is the callers' only failure
     * signal. Any exception is printed and swallowed.
     */
    private void saveImage(Bitmap finalBitmap) {


        // Logs with a fixed tag so the start of each save shows up in logcat.
        Log.v("TAG", "saveImageInCache is called");
        File sdCard = Environment.getExternalStorageDirectory();
        File dir = new File(sdCard.getAbsolutePath() + "/" + getString(R.string.app_name));
        // The folder is created if missing; the mkdirs result is not checked, so a failure shows
        // up later when the stream is opened.
        dir.mkdirs();

        // Gives names such as yyyyMMdd_HHmmss.jpeg from the current local time.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
        String timeStamp = sdf.format(new Date());
        String fileName = timeStamp + ".jpeg";
        File file = new File(dir, fileName);

        String path = "file://" + sdCard.getAbsolutePath() + "/" + getString(R.string.app_name) + "/" + fileName;
        // Published before the write so a success needs no further step; the catch block resets it
        // on failure.
        SelectionCache.savedImagePath = sdCard.getAbsolutePath() + "/" + getString(R.string.app_name) + "/" + fileName;
        Log.d("cache uri=", path);

        // try-with-resources closes the stream on both success and failure. A null bitmap from
        // trimTransparent throws here too and ends in the same failure path.
        try (OutputStream out = new FileOutputStream(file)) {
            finalBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            // Asks the media scanner to index the new file so it appears in gallery apps.
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file));
            sendBroadcast(intent);

        } catch (Exception e) {
            e.printStackTrace();
            SelectionCache.savedImagePath = null;
        }

    }

    /**
     * Rebuilds the list on each call, giving 50 entries where position i holds st(i+1);
     * StickerAdapter and the click handler index into this same list.
     */
    private void loadStickers() {
        stickerIds = new ArrayList<>();
        stickerIds.add(R.drawable.st1);
        stickerIds.add(R.drawable.st2);
        stickerIds.add(R.drawable.st3);
        stickerIds.add(R.drawable.st4);
        stickerIds.add(R.drawable.st5);
        stickerIds.add(R.drawable.st6);
        stickerIds.add(R.drawable.st7);
        stickerIds.add(R.drawable.st8);
        stickerIds.add(R.drawable.st9);
        stickerIds.add(R.drawable.st10);
        stickerIds.add(R.drawable.st11);
        stickerIds.add(R.drawable.st12);
        stickerIds.add(R.drawable.st13);
        stickerIds.add(R.drawable.st14);
        stickerIds.add(R.drawable.st15);
        stickerIds.add(R.drawable.st16);
        stickerIds.add(R.drawable.st17);
        stickerIds.add(R.drawable.st18);
        stickerIds.add(R.drawable.st19);
        stickerIds.add(R.drawable.st20);
        stickerIds.add(R.drawable.st21);
        stickerIds.add(R.drawable.st22);
        stickerIds.add(R.drawable.st23);
        stickerIds.add(R.drawable.st24);
        stickerIds.add(R.drawable.st25);
        stickerIds.add(R.drawable.st26);
        stickerIds.add(R.drawable.st27);
        stickerIds.add(R.drawable.st28);
        stickerIds.add(R.drawable.st29);
        stickerIds.add(R.drawable.st30);
        stickerIds.add(R.drawable.st31);
        stickerIds.add(R.drawable.st32);
        stickerIds.add(R.drawable.st33);
        stickerIds.add(R.drawable.st34);
        stickerIds.add(R.drawable.st35);
        stickerIds.add(R.drawable.st36);
        stickerIds.add(R.drawable.st37);
        stickerIds.add(R.drawable.st38);
        stickerIds.add(R.drawable.st39);
        stickerIds.add(R.drawable.st40);
        stickerIds.add(R.drawable.st41);
        stickerIds.add(R.drawable.st42);
        stickerIds.add(R.drawable.st43);
        stickerIds.add(R.drawable.st44);
        stickerIds.add(R.drawable.st45);
        stickerIds.add(R.drawable.st46);
        stickerIds.add(R.drawable.st47);
        stickerIds.add(R.drawable.st48);
        stickerIds.add(R.drawable.st49);
        stickerIds.add(R.drawable.st50);

    }

    /**
     * Scans every pixel and tests the alpha byte, bits 24 to 31, to find the bounding box of the
     * non-transparent pixels. For a 100 by 100 bitmap with opaque pixels only at (10, 20) and (30,
     * 40), the result is a 21 by 21 crop starting at (10, 20). The cost is one getPixel call per
     * pixel.
     */
    Bitmap trimTransparent(Bitmap targetBmp) {
        int minX = targetBmp.getWidth();
        int minY = targetBmp.getHeight();
        int maxX = -1;
        int maxY = -1;
        for (int y = 0; y < targetBmp.getHeight(); y++) {
            for (int x = 0; x < targetBmp.getWidth(); x++) {
                if (((targetBmp.getPixel(x, y) >> 24) & 0xFF) > 0) {
                    if (x < minX)
                        minX = x;
                    if (x > maxX)
                        maxX = x;
                    if (y < minY)
                        minY = y;
                    if (y > maxY)
                        maxY = y;
                }
            }
        }
        // With no visible pixel, maxX and maxY stay at -1 while minX and minY stay at the width
        // and height, so this test catches that case.
        if ((maxX < minX) || (maxY < minY))
            return null; // Bitmap is entirely transparent
        // crop bitmap to non-transparent area and return:
        return Bitmap.createBitmap(targetBmp, minX, minY, (maxX - minX) + 1, (maxY - minY) + 1);
    }

    /**
     * Loads the com.facebook.ads interstitial and, if it fails, an AdMob one; closing either ad
     * opens ShareActivity. Also builds the save dialog that SaveImageTask shows.
     */
    private void setupInterstitialAd() {
        interstitialAd = new InterstitialAd(this, getString(R.string.fb_interestial));
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onError(Ad ad, AdError error) {
                interstitialAdMob = new com.google.android.gms.ads.InterstitialAd(ManMotoActivity.this);
                interstitialAdMob.setAdUnitId(getString(R.string.admob_Interstitial));
                interstitialAdMob.loadAd(new AdRequest.Builder().build());
                interstitialAdMob.setAdListener(new com.google.android.gms.ads.AdListener() {
                    @Override
                    public void onAdClosed() {
                        // Requests the next AdMob ad before leaving for ShareActivity, so a later
                        // save can show one again.
                        interstitialAdMob.loadAd(new AdRequest.Builder().build());
                        startActivity(new Intent(ManMotoActivity.this, ShareActivity.class));
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                    }

                    @Override
                    public void onAdLeftApplication() {
                    }

                    @Override
                    public void onAdOpened() {
                    }

                    @Override
                    public void onAdLoaded() {
                    }
                });

            }

            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Closing the first-choice interstitial continues to the share screen, the same
                // place the fallback and no-ad paths lead.
                startActivity(new Intent(ManMotoActivity.this, ShareActivity.class));
            }
        });
        interstitialAd.loadAd();
        saveDialog = new Dialog(this, R.style.Theme_Dialog);
        saveDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Not cancelable, so the done button is the only way out of the dialog once a save
        // succeeds, and failures close it in onPostExecute.
        saveDialog.setCancelable(false);
        saveDialog.setContentView(R.layout.save_dialog);
        // lin1 is the in-progress view and lin2 the done view; SaveImageTask toggles them.
        saveProgressLayout = saveDialog.findViewById(R.id.lin1);
        saveDoneLayout = saveDialog.findViewById(R.id.lin2);
        saveButton = saveDialog.findViewById(R.id.btnSave);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveDialog.dismiss();
                // Prefers the first-choice interstitial, then the AdMob one, then goes straight to
                // ShareActivity. Each ad's close handler also ends at ShareActivity.
                if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                    interstitialAd.show();
                } else if (interstitialAdMob != null && interstitialAdMob.isLoaded()) {
                    interstitialAdMob.show();
                } else {
                    startActivity(new Intent(ManMotoActivity.this, ShareActivity.class));
                }

            }
        });
    }

    /**
     * Sets up the text panel: the font list sets the typeface, the colour button sets textColor,
     * and OK copies the typed text, font and colour to stickerTextView before hiding the panels.
     */
    private void setupTextEditor() {
        loadFonts();
        selectedTypeface = Typeface.DEFAULT;
        stickerTextView = (StickerTextView) findViewById(R.id.stickerText);
        textLayout = (LinearLayout) findViewById(R.id.linText);
        textEdit = (EditText) findViewById(R.id.t_edtText);
        textColorButton = (ImageView) findViewById(R.id.t_color);
        textOkButton = (ImageView) findViewById(R.id.t_ok);
        fontList = (HorizontalListView) findViewById(R.id.t_font);
        fontAdapter = new FontAdapter(this, fontTypefaces, "Font");
        fontList.setAdapter(fontAdapter);
        fontList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // fontAdapter is built from this same list, so the tapped position indexes it
                // directly; the EditText shows the chosen font as a preview.
                selectedTypeface = fontTypefaces.get(position);
                textEdit.setTypeface(fontTypefaces.get(position));
            }
        });
        textOkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                textContent = textEdit.getText().toString();
                // Empty input leaves stickerTextView as it was, though the panels still close.
                if (!TextUtils.isEmpty(textContent)) {
                    stickerTextView.setText(textContent, selectedTypeface, textColor);
                }
                hideEditPanels();
            }
        });
        textColorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ColorPickerBuilder cp = ColorPickerBuilder.create(ManMotoActivity.this);
                cp.setTitle("Choose color");
                cp.setInitialColor(textColor);
                cp.setColorShape(ColorShape.FLOWER);
                cp.setColumns(12);
                cp.setOnColorChangedListener(new OnColorChangedListener() {
                    @Override
                    public void onColorChanged(int color) {

                    }
                });
                cp.setPositiveButton("ok", new OnColorPickedListener() {
                    @Override
                    public void onColorPicked(DialogInterface dialog, int selectedColor, Integer[] selectedColors) {
                        // Stored for the next OK press and shown at once in the EditText as a
                        // preview.
                        textColor = selectedColor;
                        textEdit.setTextColor(selectedColor);
                    }
                });
                cp.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                cp.build().show();
            }
        });

    }

    /**
     * Eleven typefaces in FontLoader order; their positions here are the positions in the font
     * list.
     */
    private void loadFonts() {
        fontTypefaces = new ArrayList<>();
        fontTypefaces.add(FontLoader.getFont1(getApplicationContext()));
        fontTypefaces.add(FontLoader.getFont2(getApplicationContext()));
        fontTypefaces.add(FontLoader.getFont3(getApplicationContext()));
        fontTypefaces.add(FontLoader.getFont4(getApplicationContext()));
        fontTypefaces.add(FontLoader.getFont5(getApplicationContext()));
        fontTypefaces.add(FontLoader.getFont6(getApplicationContext()));
        fontTypefaces.add(FontLoader.getFont7(getApplicationContext()));
        fontTypefaces.add(FontLoader.getFont8(getApplicationContext()));
        fontTypefaces.add(FontLoader.getFont9(getApplicationContext()));
        fontTypefaces.add(FontLoader.getFont10(getApplicationContext()));
        fontTypefaces.add(FontLoader.getFont11(getApplicationContext()));
    }

    /**
     * Unlike loadBackgrounds, this sets the adapter itself. The list has 26 entries: trans at
     * position 0, then over1 to over25.
     */
    private void loadOverlays() {
        overlayItems = new ArrayList<>();
        overlayItems.add(new ImageItem(R.drawable.trans));
        overlayItems.add(new ImageItem(R.drawable.over1));
        overlayItems.add(new ImageItem(R.drawable.over2));
        overlayItems.add(new ImageItem(R.drawable.over3));
        overlayItems.add(new ImageItem(R.drawable.over4));
        overlayItems.add(new ImageItem(R.drawable.over5));
        overlayItems.add(new ImageItem(R.drawable.over6));
        overlayItems.add(new ImageItem(R.drawable.over7));
        overlayItems.add(new ImageItem(R.drawable.over8));
        overlayItems.add(new ImageItem(R.drawable.over9));
        overlayItems.add(new ImageItem(R.drawable.over10));
        overlayItems.add(new ImageItem(R.drawable.over11));
        overlayItems.add(new ImageItem(R.drawable.over12));
        overlayItems.add(new ImageItem(R.drawable.over13));
        overlayItems.add(new ImageItem(R.drawable.over14));
        overlayItems.add(new ImageItem(R.drawable.over15));
        overlayItems.add(new ImageItem(R.drawable.over16));
        overlayItems.add(new ImageItem(R.drawable.over17));
        overlayItems.add(new ImageItem(R.drawable.over18));
        overlayItems.add(new ImageItem(R.drawable.over19));
        overlayItems.add(new ImageItem(R.drawable.over20));
        overlayItems.add(new ImageItem(R.drawable.over21));
        overlayItems.add(new ImageItem(R.drawable.over22));
        overlayItems.add(new ImageItem(R.drawable.over23));
        overlayItems.add(new ImageItem(R.drawable.over24));
        overlayItems.add(new ImageItem(R.drawable.over25));




        overlayList.setAdapter(new ImageAdapter(this, overlayItems));
    }

    @Override
    protected void onDestroy() {
        // Releases the first-choice interstitial before the activity is torn down.
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        super.onDestroy();
    }
}
