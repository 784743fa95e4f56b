/*
 * Lets the user place the two cut-outs on top of one of forty suit images and then saves the whole
 * composition. The cut-outs go into firstFrame and secondFrame, and the two switch labels swap
 * which frame gets TouchListener(true) and which gets TouchListener(false). suitIndex is the
 * shared position in suits: list taps set it directly, and the previous and next buttons step it
 * within 0 to suits.size() - 1, each updating suitPreview. A Facebook banner is tried first, and
 * an AdMob adaptive banner replaces it in the same container only when that load reports an error.
 */
package couple.photo.suit.editor.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.android.gms.ads.AdRequest;

import couple.photo.suit.editor.MyTouch.TouchListener;
import couple.photo.suit.editor.R;
import couple.photo.suit.editor.Subfile.HorizontalListView;
import couple.photo.suit.editor.Subfile.SelectionCache;

import java.util.ArrayList;

import adapter.SuitAdapter;
import model.SuitItem;

/**
 * Composes the two cut-outs from SelectionCache over a selectable suit image. Saving flattens
 * mainFrame into SelectionCache.sourceBitmap and opens ManMotoActivity.
 */
public class ImageActivity extends Activity implements View.OnClickListener {
    /**
     * Created only in the Facebook banner's onError, so it is null until then, and loadBannerAd
     * must not run before that.
     */
    com.google.android.gms.ads.AdView bannerAdMob;
    private AdView bannerAdView;
    ImageView nextButton, doneButton, firstFrame, secondFrame, suitPreview,
            backButton, previousButton;
    LinearLayout listContainer;
    ArrayList<SuitItem> suits;
    TextView switchOneText, switchTwoText;
    boolean isSwitchOne;
    HorizontalListView suitList;
    FrameLayout mainFrame;
    Dialog waitDialog;
    private SuitAdapter suitAdapter;

    private void initViews() {

        switchOneText = (TextView) findViewById(R.id.txtSwitch1);
        switchTwoText = (TextView) findViewById(R.id.txtSwitch2);
        switchOneText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                isSwitchOne = true;
                switchOneText.setTextColor(getResources().getColor(R.color.white));
                switchOneText.setBackgroundColor(getResources().getColor(R.color.bg2));
                switchTwoText.setTextColor(getResources().getColor(R.color.black));
                switchTwoText.setBackgroundColor(getResources().getColor(R.color.white));
                // A new TouchListener pair is set on each tap, with true on the first frame and
                // false on the second, the same pair onCreate starts with.
                firstFrame.setOnTouchListener(new TouchListener(true));
                secondFrame.setOnTouchListener(new TouchListener(false));
            }
        });
        switchTwoText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                isSwitchOne = false;

                switchOneText.setTextColor(getResources().getColor(R.color.black));
                switchOneText.setBackgroundColor(getResources().getColor(R.color.white));
                switchTwoText.setTextColor(getResources().getColor(R.color.white));
                switchTwoText.setBackgroundColor(getResources().getColor(R.color.bg2));
                // Mirror of the first switch: true now goes to the second frame.
                firstFrame.setOnTouchListener(new TouchListener(false));
                secondFrame.setOnTouchListener(new TouchListener(true));
            }
        });

        // The switch listeners above use firstFrame and secondFrame, which are assigned here; this
        // works because no tap can happen before initViews returns.
        firstFrame = (ImageView) findViewById(R.id.frame3);
        // A null result, as from a fully transparent trim, leaves the frame empty.
        firstFrame.setImageBitmap(SelectionCache.firstResult);
        secondFrame = (ImageView) findViewById(R.id.frame4);
        secondFrame.setImageBitmap(SelectionCache.secondResult);

        firstFrame.setOnTouchListener(new TouchListener(true));
        secondFrame.setOnTouchListener(new TouchListener(false));

        suitPreview = (ImageView) findViewById(R.id.frame2);

        suitList = (HorizontalListView) findViewById(R.id.select_list);
        listContainer = (LinearLayout) findViewById(R.id.lv);
        previousButton = (ImageView) findViewById(R.id.Keybord);
        previousButton.setOnClickListener(this);
        nextButton = (ImageView) findViewById(R.id.iv_keyboard1);
        nextButton.setOnClickListener(this);
        doneButton = (ImageView) findViewById(R.id.iv_don);
        doneButton.setOnClickListener(this);
        mainFrame = (FrameLayout) findViewById(R.id.main_frame);
        mainFrame.setOnClickListener(this);
        backButton = (ImageView) findViewById(R.id.back);
        backButton.setOnClickListener(this);
    }

    private com.google.android.gms.ads.AdSize getAdSize() {

        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Adaptive banners take their width in dp, so 1080 pixels at density 3 gives 360.
        int adWidth = (int) (widthPixels / density);

        return com.google.android.gms.ads.AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    private Bitmap captureView(View mainView) {
        // mainView must already be laid out, since a zero width or height makes createBitmap
        // throw; it is only called on the Done path, after the screen is shown. Drawing the view
        // renders its whole child tree, so the suit and both cut-outs end up in one bitmap, which
        // is then trimmed to its visible bounds.
        Bitmap bitmap = Bitmap.createBitmap(mainView.getWidth(), mainView.getHeight(), Bitmap.Config.ARGB_8888);
        mainView.draw(new Canvas(bitmap));
        return trimTransparent(bitmap);
    }

    private void loadBannerAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        com.google.android.gms.ads.AdSize adSize = getAdSize();
        // The size is set before loadAd, since the AdMob view needs a size before it can load.
        bannerAdMob.setAdSize(adSize);
        bannerAdMob.loadAd(adRequest);
    }

    private void initWaitDialog() {
        // Not cancelable, so it stays up until onPostExecute dismisses it.
        this.waitDialog = new Dialog(this, R.style.Theme_Dialog);
        // Window features must be requested before setContentView.
        this.waitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        waitDialog.setCancelable(false);
        waitDialog.setContentView(R.layout.wait_dialog);
    }

    /**
     * The order here sets the positions, so suitIndex and adapter positions 0 to 39 map to suit_1
     * to suit_40.
     */
    private void loadSuits() {
        suits = new ArrayList<>();
        suits.add(new SuitItem(R.drawable.suit_1));
        suits.add(new SuitItem(R.drawable.suit_2));
        suits.add(new SuitItem(R.drawable.suit_3));
        suits.add(new SuitItem(R.drawable.suit_4));
        suits.add(new SuitItem(R.drawable.suit_5));
        suits.add(new SuitItem(R.drawable.suit_6));
        suits.add(new SuitItem(R.drawable.suit_7));
        suits.add(new SuitItem(R.drawable.suit_8));
        suits.add(new SuitItem(R.drawable.suit_9));
        suits.add(new SuitItem(R.drawable.suit_10));
        suits.add(new SuitItem(R.drawable.suit_11));
        suits.add(new SuitItem(R.drawable.suit_12));
        suits.add(new SuitItem(R.drawable.suit_13));
        suits.add(new SuitItem(R.drawable.suit_14));
        suits.add(new SuitItem(R.drawable.suit_15));
        suits.add(new SuitItem(R.drawable.suit_16));
        suits.add(new SuitItem(R.drawable.suit_17));
        suits.add(new SuitItem(R.drawable.suit_18));
        suits.add(new SuitItem(R.drawable.suit_19));
        suits.add(new SuitItem(R.drawable.suit_20));
        suits.add(new SuitItem(R.drawable.suit_21));
        suits.add(new SuitItem(R.drawable.suit_22));
        suits.add(new SuitItem(R.drawable.suit_23));
        suits.add(new SuitItem(R.drawable.suit_24));
        suits.add(new SuitItem(R.drawable.suit_25));
        suits.add(new SuitItem(R.drawable.suit_26));
        suits.add(new SuitItem(R.drawable.suit_27));
        suits.add(new SuitItem(R.drawable.suit_28));
        suits.add(new SuitItem(R.drawable.suit_29));
        suits.add(new SuitItem(R.drawable.suit_30));
        suits.add(new SuitItem(R.drawable.suit_31));
        suits.add(new SuitItem(R.drawable.suit_32));
        suits.add(new SuitItem(R.drawable.suit_33));
        suits.add(new SuitItem(R.drawable.suit_34));
        suits.add(new SuitItem(R.drawable.suit_35));
        suits.add(new SuitItem(R.drawable.suit_36));
        suits.add(new SuitItem(R.drawable.suit_37));
        suits.add(new SuitItem(R.drawable.suit_38));
        suits.add(new SuitItem(R.drawable.suit_39));
        suits.add(new SuitItem(R.drawable.suit_40));

    }

    /**
     * Same bounding-box trim as in FreeCropActivity: every pixel is read once, and the result is
     * null when no pixel has any alpha. For example, if the only visible pixels in a 10x10 bitmap
     * are (2,2) and (2,6), it trims to a 1x5 bitmap from (2,2).
     */
    Bitmap trimTransparent(Bitmap bmp) {
        int imgHeight = bmp.getHeight();
        int imgWidth = bmp.getWidth();

        int smallX = 0, largeX = 0, smallY = 0, largeY = 0;
        int i, j;
        boolean first = false;

        for (i = 0; i < imgWidth; i++) {
            for (j = 0; j < imgHeight; j++) {
                // The mask after the shift keeps only the alpha byte, because the shift copies the
                // sign bit in when alpha is 128 or more.
                int alpha = (bmp.getPixel(i, j) >> 24) & 255;
                if (alpha > 0) {   // pixel is not 100% transparent

                    if (!first) {
                        smallX = i;
                        largeX = i;
                        smallY = j;
                        largeY = j;
                        first = true;
                    } else {
                        if (i < smallX) smallX = i;
                        if (i > largeX) largeX = i;

                        if (j < smallY) smallY = j;
                        if (j > largeY) largeY = j;
                    }
                }
            }
        }
        // fully transparent bitmap
        if (!first)
            return null;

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

            case R.id.Keybord:
                // At the first suit, a toast asks for the next one and the index stays 0.
                if (suitIndex == 0) {
                    Toast.makeText(ImageActivity.this, "Please Select Next suit", Toast.LENGTH_LONG).show();
                } else {
                    this.suitIndex--;
                    suitPreview.setImageResource(suits.get(suitIndex).getImageResId());
                }
                break;
            case R.id.iv_keyboard1:
                // At the last suit, index 39 with the current list, a toast asks for the previous
                // one and nothing changes.
                if (suitIndex == suits.size() - 1) {
                    Toast.makeText(ImageActivity.this, "Please Select Previous suit", Toast.LENGTH_LONG).show();
                } else {
                    this.suitIndex++;
                    suitPreview.setImageResource(suits.get(suitIndex).getImageResId());
                }

                break;
            case R.id.iv_don:
                // A new task is created on each press, since an AsyncTask instance can be executed
                // only once.
                SaveImageTask saveImageTask = new SaveImageTask();
                saveImageTask.execute();
                break;

        }
    }

    /**
     * Starts at 0 to match the suit shown in onCreate; list taps, previous and next all update it.
     */
    public int suitIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_image);

        // initViews must run first, because the adapter, the list listener and suitPreview below
        // use the views it finds. The adapter also needs the list built by loadSuits.
        initViews();

        loadSuits();

        initWaitDialog();
        suitAdapter = new SuitAdapter(this, suits);
        suitList.setAdapter(this.suitAdapter);

        suitPreview.setImageResource(suits.get(0).getImageResId());

        suitList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                suitIndex = position;
                suitPreview.setImageResource(suits.get(position).getImageResId());
            }
        });

        // The Facebook banner is added to the screen only once it reports loaded; onError switches
        // to AdMob instead.
        bannerAdView = new AdView(this, getString(R.string.fb_banner), AdSize.BANNER_HEIGHT_50);
        bannerAdView.loadAd();

        bannerAdView.setAdListener(new AdListener() {
            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }

            @Override
            public void onAdLoaded(Ad ad) {
                LinearLayout adContainer = (LinearLayout) findViewById(R.id.banner_container);
                // Clearing the container first keeps only one banner in it.
                adContainer.removeAllViews();
                adContainer.addView(bannerAdView);
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Each error builds a new AdMob view and replaces whatever the container holds.
                bannerAdMob = new com.google.android.gms.ads.AdView(ImageActivity.this);
                bannerAdMob.setAdUnitId(getResources().getString(R.string.admob_banner));
                LinearLayout adContainer = (LinearLayout) findViewById(R.id.banner_container);
                adContainer.removeAllViews();
                adContainer.addView(bannerAdMob);
                loadBannerAd();
                bannerAdMob.setAdListener(new com.google.android.gms.ads.AdListener() {
                    @Override
                    public void onAdOpened() {
                        super.onAdOpened();

                    }
                });
            }
        });
    }

    /**
     * doInBackground returns at once, so the capture in onPreExecute and the dialog and navigation
     * steps in onPostExecute are the whole job.
     */
    public class SaveImageTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            waitDialog.show();
            // The view tree is drawn here on the UI thread. ManMotoActivity reads the composition
            // from this field.
            SelectionCache.sourceBitmap = captureView(mainFrame);
        }

        @Override
        protected Void doInBackground(Void... params) {
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            waitDialog.dismiss();
            // This activity is not finished, so going back from ManMotoActivity returns to this
            // screen.
            startActivity(new Intent(ImageActivity.this, ManMotoActivity.class));
        }
    }
}
