/*
 * Lets the user type text into an EditText and style it: a font from the assets "font" folder, a
 * text color and background color from a resource color array, a toggled shadow, and transparency
 * set by a seek bar. On share, the EditText is drawn into an ARGB bitmap and trimmed to its
 * non-transparent pixels, and both results go back to the caller through static fields. onCreate
 * binds the views and then builds everything in order: colors before the grids that read them, and
 * analytics before the ad loads that log to it. Two interstitial ads are preloaded; share shows
 * whichever one the launcher's adConfig selects, and closing an ad loads the next one.
 */
package meltano.videoeditor.camerasideas.videoeditor.MainClass;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.IOException;

import meltano.videoeditor.camerasideas.videoeditor.R;
import meltano.videoeditor.camerasideas.videoeditor.ui.LauncherActivity;

import unnamed.AdMobInterstitial;
import unnamed.AdMobListener;
import unnamed.AdMobRequest;
import unnamed.BaseActivity;
import unnamed.FontAdapter;
import unnamed.TextColorAdapter;

public class VAO_TextEditingActivity extends BaseActivity {
    /**
     * Asset paths such as "font/a.ttf", filled by loadFonts. Being static, the array is shared by
     * every instance and outlives the activity.
     */
    public static String[] fontAssets;
    /**
     * Output channel read by the caller after RESULT_OK: the cropped capture of the text view, or
     * null when no captured pixel had any alpha.
     */
    public static Bitmap resultBitmap;
    public static String enteredText;

    public AdMobInterstitial adMobInterstitial;
    public InterstitialAd fbInterstitial;

    public FirebaseAnalytics analytics;

    public ImageView shareButton;
    public View homeButton;

    public ImageView shadowIcon;

    /**
     * Set together with fontChanged when a font cell is tapped.
     */
    public int fontIndex;
    public boolean fontChanged;

    /**
     * Feeds both the text color grid and the background grid, so a position means the same color
     * in either.
     */
    public int[] textColors;
    public int[] rainbowColors;

    public LinearLayout textColorLayout;
    public LinearLayout textFontLayout;

    public LinearLayout textOpacityLayout;
    public LinearLayout textBgLayout;
    public LinearLayout editTextLayout;
    public LinearLayout mainTextLayout;
    public LinearLayout fontButton;
    public LinearLayout colorButton;
    public LinearLayout shadowLayout;
    public LinearLayout bgLayout;
    public LinearLayout opacityLayout;

    public SeekBar opacitySeekBar;
    public LinearLayout textDemoLayout;
    /**
     * Starts true, so the first tap on the shadow button turns the shadow on.
     */
    public boolean shadowOff = true;
    public EditText editText;
    public GridView fontGrid;
    public GridView colorGrid;
    public GridView bgGrid;


    /**
     * Scans every pixel and takes the bounding box of those whose alpha byte (bits 24 to 31 of the
     * ARGB int) is non-zero. For example, in a 100x40 bitmap whose visible pixels span x 10..59
     * and y 5..24, it returns the 50x20 region at (10,5). The bounds start inverted (top at
     * width/height, bottom at -1), so a bitmap with no visible pixel fails the test below and
     * returns null. Cost grows with width times height, one getPixel call per pixel.
     */
    public Bitmap cropTransparentEdges(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int topY = height, topX = width, bottomX = -1, bottomY = -1;
        for (int y = 0; y < bitmap.getHeight(); y++) {
            for (int x = 0; x < bitmap.getWidth(); x++) {
                int alpha = (bitmap.getPixel(x, y) >> 24) & 255;
                if (alpha > 0) // pixel is not 100% transparent
                {
                    if (x < topX) topX = x;
                    if (x > bottomX) bottomX = x;
                    if (y < topY) topY = y;
                    if (y > bottomY) bottomY = y;
                }
            }
        }

        if (bottomX >= topX && bottomY >= topY)
            return Bitmap.createBitmap(bitmap, topX, topY, bottomX - topX + 1, bottomY - topY + 1);
        else return null;
    }

    /**
     * With no focused view, a new unattached View takes its place so getWindowToken has a receiver
     * instead of throwing on null.
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);

        View view = activity.getCurrentFocus();
        if (view == null) {
            view = new View(activity);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text_editing);

        textDemoLayout = findViewById(R.id.TextDemo);
        this.opacitySeekBar = findViewById(R.id.seek_opacity);
        this.fontGrid = findViewById(R.id.fontGV);
        this.homeButton = findViewById(R.id.btn_home);
        this.fontGrid = findViewById(R.id.fontGV);
        this.colorGrid = findViewById(R.id.colorGV);
        this.bgGrid = findViewById(R.id.bgGV);

        this.mainTextLayout = findViewById(R.id.maintextLL);
        this.editTextLayout = findViewById(R.id.edittextLL);
        this.editText = findViewById(R.id.edittext);
        this.textFontLayout = findViewById(R.id.textfontLL);
        this.textColorLayout = findViewById(R.id.textcolorLL);
        this.textBgLayout = findViewById(R.id.textbgLL);
        this.textOpacityLayout = findViewById(R.id.textopacityLL);

        this.fontButton = findViewById(R.id.text_font);
        this.colorButton = findViewById(R.id.text_color);
        this.shadowLayout = findViewById(R.id.text_shadow);
        this.bgLayout = findViewById(R.id.text_bg);
        this.opacityLayout = findViewById(R.id.text_opacity);
        this.shadowIcon = findViewById(R.id.ic_shadow);
        this.shareButton = findViewById(R.id.btn_share);

        // Must run before setupColorGrid and setupBgGrid, which pass textColors to their adapters
        // and index it on click.
        loadColorArrays();
        setupColorGrid();
        loadFonts();
        setupBgGrid();
        // Hides the color, background and opacity panels, leaving the font panel as the layout
        // declares it.
        setupTextToolbar();
        // Assigned before loadAds, because every load method calls analytics.logEvent.
        this.analytics = FirebaseAnalytics.getInstance(this);
        loadAds();

        this.homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        opacityLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VAO_TextEditingActivity.this.hideKeyboard(VAO_TextEditingActivity.this);
                // A panel opens only when it is hidden; tapping its button again leaves it open,
                // so exactly one panel stays visible.
                if (textOpacityLayout.getVisibility() == View.GONE) {
                    textOpacityLayout.setVisibility(View.VISIBLE);
                    textFontLayout.setVisibility(View.GONE);
                    textColorLayout.setVisibility(View.GONE);
                    textBgLayout.setVisibility(View.GONE);
                }
            }
        });

        opacitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Maps progress to a 0..1 view alpha: 255 gives full opacity, 128 gives about
                // 0.50, 0 makes the text invisible.
                editText.setAlpha(progress / 255f);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    public void loadColorArrays() {
        // getColor(i, 0) yields 0 (fully transparent) for any entry that is not a color. Each
        // TypedArray is recycled only after all its values are copied out.
        TypedArray arrayColor = getApplication().getResources().obtainTypedArray(R.array.rainbow);
        rainbowColors = new int[arrayColor.length()];
        for (int i = 0; i < arrayColor.length(); i++) {
            rainbowColors[i] = arrayColor.getColor(i, 0);
        }
        arrayColor.recycle();
        TypedArray textColors = getApplication().getResources().obtainTypedArray(R.array.textcolorarr);
        this.textColors = new int[textColors.length()];
        for (int i = 0; i < textColors.length(); i++) {
            this.textColors[i] = textColors.getColor(i, 0);
        }
        textColors.recycle();
    }

    public final void setupColorGrid() {
        TextColorAdapter colorAdapter = new TextColorAdapter(this, this.textColors);
        this.colorGrid.setAdapter(colorAdapter);
        this.colorGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The hint takes the same color, so an empty field previews the choice.
                editText.setTextColor(textColors[position]);
                editText.setHintTextColor(textColors[position]);
            }
        });
    }

    public final void setupBgGrid() {
        TextColorAdapter bgAdapter = new TextColorAdapter(this, this.textColors);
        this.bgGrid.setAdapter(bgAdapter);
        this.bgGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The EditText itself gets the background, but share resets it to transparent
                // before capturing, so this color never reaches the bitmap.
                editText.setBackgroundColor(textColors[position]);
            }
        });

        this.shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty text and text of spaces only are rejected: they would crop to null.
                if ("".equals(editText.getText().toString().trim())) {
                    Toast.makeText(VAO_TextEditingActivity.this, "PLASE ENTER TEXT", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Stored untrimmed, even though the check above uses the trimmed text.
                enteredText = editText.getText().toString();
                // Clearing the background and hiding the cursor leaves only the glyphs and any
                // shadow on transparent pixels, which lets cropTransparentEdges trim right to the
                // text.
                editText.setBackgroundColor(Color.TRANSPARENT);
                editText.setCursorVisible(false);
                // Captured at the view's current laid-out size, which includes any empty area of
                // the field.
                Bitmap bitmap = VAO_TextEditingActivity.createViewBitmap(editText);
                resultBitmap = bitmap;
                resultBitmap = cropTransparentEdges(bitmap);

                // The text and bitmap are handed back through the static fields enteredText and
                // resultBitmap, not through an Intent.
                setResult(RESULT_OK);
                finish();
                // Runs after finish() and shows an interstitial only if the preferred one is
                // already loaded; otherwise nothing is shown.
                showAdForActivity(VAO_TextEditingActivity.this);
            }
        });
    }

    /**
     * Each panel button hides the keyboard and shows its own panel while hiding the other three.
     * The shadow button instead toggles a text shadow and its icon.
     */
    public final void setupTextToolbar() {
        this.textColorLayout.setVisibility(View.GONE);
        this.textBgLayout.setVisibility(View.GONE);
        this.textOpacityLayout.setVisibility(View.GONE);

        this.fontButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VAO_TextEditingActivity.this.hideKeyboard(VAO_TextEditingActivity.this);
                if (textFontLayout.getVisibility() == View.GONE) {
                    textFontLayout.setVisibility(View.VISIBLE);
                    textColorLayout.setVisibility(View.GONE);
                    textBgLayout.setVisibility(View.GONE);
                    textOpacityLayout.setVisibility(View.GONE);
                }
            }
        });


        this.colorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VAO_TextEditingActivity.this.hideKeyboard(VAO_TextEditingActivity.this);
                if (textColorLayout.getVisibility() == View.GONE) {
                    colorGrid.setVisibility(View.GONE);
                    colorGrid.setVisibility(View.VISIBLE);
                    textColorLayout.setVisibility(View.VISIBLE);
                    textFontLayout.setVisibility(View.GONE);
                    textBgLayout.setVisibility(View.GONE);
                    textOpacityLayout.setVisibility(View.GONE);
                }
            }
        });


        this.bgLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VAO_TextEditingActivity.this.hideKeyboard(VAO_TextEditingActivity.this);
                if (textBgLayout.getVisibility() == View.GONE) {
                    textBgLayout.setVisibility(View.VISIBLE);
                    textFontLayout.setVisibility(View.GONE);
                    textColorLayout.setVisibility(View.GONE);
                    textOpacityLayout.setVisibility(View.GONE);
                }
            }
        });


        shadowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VAO_TextEditingActivity.this.hideKeyboard(VAO_TextEditingActivity.this);
                // Shadow on means radius 3, offset (-1, 1) in black. Shadow off means radius 0,
                // which removes the shadow layer, so the white color passed then has no effect.
                if (shadowOff) {
                    editText.setShadowLayer(3.0F, -1.0F, 1.0F, getResources().getColor(R.color.Black));
                    shadowIcon.setImageResource(R.drawable.ic_shadow_fill);
                    shadowOff = false;
                } else {
                    shadowIcon.setImageResource(R.drawable.ic_shadow);
                    editText.setShadowLayer(0.0F, 0.0F, 0.0F, Color.WHITE);
                    shadowOff = true;
                }
            }
        });


        this.opacityLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VAO_TextEditingActivity.this.hideKeyboard(VAO_TextEditingActivity.this);
                if (textOpacityLayout.getVisibility() == View.GONE) {
                    textOpacityLayout.setVisibility(View.VISIBLE);
                    textFontLayout.setVisibility(View.GONE);
                    textColorLayout.setVisibility(View.GONE);
                    textBgLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    public final void loadFonts() {
        try {
            // list returns names relative to the folder, so each one gets the "font/" prefix that
            // Typeface.createFromAsset needs, e.g. "a.ttf" becomes "font/a.ttf". Each call
            // replaces the static array before prefixing it.
            VAO_TextEditingActivity.fontAssets = getAssets().list("font");
        } catch (IOException e) {
            e.printStackTrace();
        }
        // If listing failed and no array exists, the font grid gets no adapter or click handler.
        if (VAO_TextEditingActivity.fontAssets != null) {
            for (int i = 0; i < VAO_TextEditingActivity.fontAssets.length; i++) {
                VAO_TextEditingActivity.fontAssets[i] = "font/" + VAO_TextEditingActivity.fontAssets[i];
            }
            FontAdapter fontAdapter = new FontAdapter(this, VAO_TextEditingActivity.fontAssets);
            this.fontGrid.setAdapter(fontAdapter);
            this.fontGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    // The position indexes the same prefixed array the adapter displays.
                    editText.setTypeface(Typeface.createFromAsset(getAssets(), fontAssets[position]));
                    fontChanged = true;
                    fontIndex = position;
                }
            });
        }
    }

    /**
     * Each setup has to precede its load, since the load methods do nothing when the ad object is
     * null.
     */
    public final void loadAds() {
        setupFbInterstitial();
        loadFbInterstitial();

        setupAdMobInterstitial(this);
        loadAdMobInterstitial();
    }

    public final void loadFbInterstitial() {
        // Loads only an ad that exists and is not yet loaded, so repeated calls (e.g. from the
        // dismiss listener) never request twice. Concatenating with "" makes the logged id a
        // string even when getFbInter returns null.
        if (fbInterstitial != null && !fbInterstitial.isAdLoaded()) {
            Bundle bundle = new Bundle();
            bundle.putString("adid", LauncherActivity.adConfig.getFbInter() + "");
            analytics.logEvent("FBInterLoading", bundle);
            fbInterstitial.loadAd();
        }
    }

    public final void setupFbInterstitial() {
        // Keeps an already loaded ad. Otherwise a new instance replaces any unloaded one, and the
        // new one has no ad until loadFbInterstitial runs.
        if (fbInterstitial != null && fbInterstitial.isAdLoaded()) {
            return;
        }

        fbInterstitial = new InterstitialAd(this, LauncherActivity.adConfig.getFbInter());
        fbInterstitial.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDismissed(Ad ad) {
                //Reload after the ad is closed
                reloadFbAd(VAO_TextEditingActivity.this);
            }

            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Bundle bundle = new Bundle();
                bundle.putString("adid", LauncherActivity.adConfig.getFbInter() + "");
                analytics.logEvent("FbInterLoaded", bundle);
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
        });
    }

    /**
     * Always builds a new interstitial, discarding any earlier one, loaded or not.
     */
    public final void setupAdMobInterstitial(Context context) {
        adMobInterstitial = new AdMobInterstitial(context);
        adMobInterstitial.setAdUnitId(LauncherActivity.adConfig.getAdMobInter());
        adMobInterstitial.setAdListener(new AdMobListener() {
            @Override
            public void onAdClosed() {
                // Closing the ad starts loading the next one, like the dismiss handler of the
                // other network.
                reloadAdMobAd(VAO_TextEditingActivity.this);
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
            }

            @Override
            public void onAdLoaded() {
                Bundle bundle = new Bundle();
                bundle.putString("adid", LauncherActivity.adConfig.getAdMobInter()+"");
                analytics.logEvent("AdMobInterLoaded", bundle);
            }

            @Override
            public void onAdOpened() {
            }
        });
    }

    public final void loadAdMobInterstitial() {
        if (adMobInterstitial != null && !adMobInterstitial.isLoaded()) {
            Bundle bundle = new Bundle();
            bundle.putString("adid", LauncherActivity.adConfig.getAdMobInter() + "");
            analytics.logEvent("AdMobInterLoading", bundle);
            // Sends a request built with default settings.
            adMobInterstitial.loadAd(new AdMobRequest.Builder().build());
        }
    }

    /**
     * These static forwarders let the anonymous listeners call instance methods through an
     * explicit activity reference.
     */
    public static void reloadFbAd(VAO_TextEditingActivity activity) {
        activity.loadFbInterstitial();
    }

    public static void reloadAdMobAd(VAO_TextEditingActivity activity) {
        activity.loadAdMobInterstitial();
    }

    public static void showAdForActivity(VAO_TextEditingActivity activity) {
        activity.showPreferredAd();
    }

    /**
     * ARGB_8888 keeps per-pixel alpha, so areas the view leaves undrawn stay at alpha 0 for
     * cropTransparentEdges. A view with zero width or height makes createBitmap throw.
     */
    public static Bitmap createViewBitmap(View view) {
        Bitmap b = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(b);
        view.draw(canvas);
        return b;
    }

    /**
     * Returns null until onCreate has assigned the field.
     */
    public static FirebaseAnalytics getAnalytics(VAO_TextEditingActivity activity){
        return activity.analytics;
    }


    public final void showAdMobInterstitial() {
        // The show event is logged only for an ad that is loaded, right before it is shown.
        if (this.adMobInterstitial != null && this.adMobInterstitial.isLoaded()) {
            Bundle bundle = new Bundle();
            bundle.putString("adid", LauncherActivity.adConfig.getAdMobInter()+"");
            analytics.logEvent("AdMobInterShow", bundle);
            this.adMobInterstitial.show();
        }
    }

    public final void showFbInterstitial() {
        if (this.fbInterstitial != null && this.fbInterstitial.isAdLoaded()) {
            Bundle bundle = new Bundle();
            bundle.putString("adid", LauncherActivity.adConfig.getFbInter()+"");
            analytics.logEvent("FBInterShow", bundle);
            this.fbInterstitial.show();
        }
    }

    public final void showPreferredAd() {
        // A flag value of exactly 1 picks the com.facebook.ads interstitial; any other value picks
        // AdMob. When the chosen ad is not loaded, the other one is not tried.
        if (LauncherActivity.adConfig.getIsfbEnable() == 1) {
            showFbInterstitial();
        } else {
            showAdMobInterstitial();
        }
    }
}
