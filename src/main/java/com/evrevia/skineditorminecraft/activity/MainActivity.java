/*
 * Runs the skin editor screen. It wires the toolbar buttons to a MECharacterView, which does the
 * drawing, and loads the first skin from an autosave file or a bundled drawable. Skins reach
 * playerCharacter from bundled drawables, the autosave file, a gallery pick, the catalog activity
 * or an online name lookup, and each path ends by handing the character to the view. Saving
 * autosaves first, then passes through an ad or promo step before the export menu. Ads and in-app
 * purchases share the LUMIS_PREF preferences, whose NO_ADS and CATALOG flags decide what is shown.
 * The billing service is bound in onCreate and unbound in onDestroy.
 */
package com.evrevia.skineditorminecraft.activity;

import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.vending.billing.IInAppBillingService;
import com.chiralcode.colorpicker.ColorPickerDialog;
import com.crashlytics.android.Crashlytics;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.gson.JsonObject;
import com.evrevia.skineditorminecraft.R;
import com.evrevia.skineditorminecraft.BrowserActivity;
import com.evrevia.skineditorminecraft.adapter.ImageAdapter;
import com.evrevia.skineditorminecraft.model.MECharacter;
import com.evrevia.skineditorminecraft.model.exception.SkinSizeException;
import com.evrevia.skineditorminecraft.util.DialogHelper;
import com.evrevia.skineditorminecraft.util.SessionHelper;
import com.evrevia.skineditorminecraft.util.FileHandler;
import com.evrevia.skineditorminecraft.view.ColorButton;
import com.evrevia.skineditorminecraft.view.ColorMenuPopup;
import com.evrevia.skineditorminecraft.view.HighlightButton;
import com.evrevia.skineditorminecraft.view.IconMenuAdapter;
import com.evrevia.skineditorminecraft.view.MECharacterView;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import io.fabric.sdk.android.Fabric;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Scanner;

public class MainActivity extends ActionBarActivity {

    /**
     * The one drawing surface: tool, color, part visibility, view angle, zoom, undo and the hat
     * layer all go through it, so the buttons below keep no editing state of their own.
     */
    private MECharacterView characterView;
    private ImageButton hatButton;
    private ImageButton newButton;
    private ImageButton viewerButton;
    private ImageButton rotateButton;
    private ImageButton saveButton;
    private ImageButton helpButton;
    /**
     * The five HighlightButtons act as a radio group: each select*Tool method lights exactly one
     * of them and switches the view's tool to match.
     */
    private HighlightButton pencilButton;
    private HighlightButton bucketButton;
    private HighlightButton eraserButton;
    private ColorButton colorPickerButton;
    private HighlightButton dropperButton;
    private HighlightButton moveButton;
    private ImageButton zoomInButton;
    private ImageButton zoomOutButton;
    private ImageButton undoButton;
    private ImageButton triggeredAdButton;
    private ImageButton gamesDeeDeeButton;

    /**
     * Shown when the user saves; its close handler opens the export menu, so the save flow goes on
     * after the ad is dismissed.
     */
    private InterstitialAd primaryInterstitialAd;
    /**
     * Shown only from the triggered ad button; closing it just reloads it and leads nowhere else.
     */
    private InterstitialAd secondaryInterstitialAd;
    private String primaryAdUnitId = "YOUR_PRIMARY_AD_UNIT_ID";
    private String secondaryAdUnitId = "YOUR_SECONDARY_AD_UNIT_ID";

    /**
     * Assigned only when the banner has to be hidden, either at startup for buyers or right after
     * a successful no-ads purchase.
     */
    private View bannerAdView;

    /**
     * The current skin model. Every loader replaces it, and saveSkin reloads it from the view
     * because edits are made on the view's copy.
     */
    private MECharacter playerCharacter;
    /**
     * Player names read from the raw skins resource, one per line. The random lookup needs at
     * least one entry, because Random.nextInt(0) throws.
     */
    private List<String> skinNames;
    /**
     * Created by loadOnlineSkin and dismissed by playerSkinTarget when the download succeeds or
     * fails.
     */
    private ProgressDialog progressDialog;
    private ColorMenuPopup colorMenuPopup;
    /**
     * Fixed name, so each share overwrites the file written by the share before it.
     */
    private static String PLAYER_SKIN_FILE_NAME = "skin_editor_player.png";
    /**
     * 0 when the user typed a name, 1 when the name was picked at random. It only chooses which
     * failure message playerSkinTarget shows.
     */
    private int searchMode;
    /**
     * One Toast is created lazily and reused, so a new message replaces the one on screen instead
     * of queuing behind it.
     */
    private Toast toast;

    /**
     * Null until the service connection reports in and again after a disconnect. The purchase and
     * catalog paths call it directly.
     */
    private IInAppBillingService billingService;

    /**
     * Keeps billingService in step with the bound Play billing service; onDestroy uses its null
     * state to decide whether to unbind.
     */
    private ServiceConnection billingConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            billingService = IInAppBillingService.Stub.asInterface(service);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            billingService = null;
        }
    };

    /**
     * Promo banner values filled from the JSON response in initPromoAd; the action type and URL
     * decide what a tap on the panel does.
     */
    private String promoAdTextValue;
    private String promoAdActionType;
    private String promoAdImageUrl;
    private String promoAdActionUrl;
    private String promoAdTextColor;
    private String promoAdBackgroundColor;
    private RelativeLayout promoAdActionPanel;
    private RelativeLayout promoAdLayout;
    private ImageView promoAdImage;
    private TextView promoAdText;
    private ImageView promoAdCloseButton;

    /**
     * Starts the companion app only if the package manager finds a launcher intent for its
     * package; otherwise nothing happens.
     */
    private void launchEndlessHills() {
        Intent launchIntent = getPackageManager().getLaunchIntentForPackage("com.example.endlesshills");
        if (launchIntent != null) {
            startActivity(launchIntent);
        }
    }

    /**
     * Offers the store listing for the companion app when it is not installed. Tapping the custom
     * layout and pressing Download both open the same listing.
     */
    private void showEndlessHillsDialog() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle("Use Skin in Endless Hills");
        View dialogLayout = LayoutInflater.from(this).inflate(R.layout.layout_endless_hills, null);
        dialogLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPlayStore("com.example.endlesshills");
            }
        });
        dialog.setView(dialogLayout);

        dialog.setPositiveButton("Download", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                openPlayStore("com.example.endlesshills");
                dialog.dismiss();
            }
        });

        dialog.setNegativeButton("Close", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        dialog.create().show();
    }

    /**
     * Flips the view's hat flag and then reads it back, so the button icon always matches what the
     * view will draw after the invalidate.
     */
    private void toggleHat() {
        characterView.setShowHat(!characterView.isShowHat());
        characterView.invalidate();
        if (characterView.isShowHat()) {
            hatButton.setImageResource(R.drawable.hat_on);
        } else {
            hatButton.setImageResource(R.drawable.hat_off);
        }
    }

    /**
     * Each select*Tool method clears the other four highlights before setting the tool; a new tool
     * button has to be added to all of them to keep one highlight at a time.
     */
    private void selectPencilTool() {
        pencilButton.setHighlight(true);
        dropperButton.setHighlight(false);
        moveButton.setHighlight(false);
        bucketButton.setHighlight(false);
        eraserButton.setHighlight(false);

        characterView.setCurrentTool(MECharacterView.TOOL_PENCIL);
    }

    private void selectBucketTool() {
        pencilButton.setHighlight(false);
        dropperButton.setHighlight(false);
        moveButton.setHighlight(false);
        bucketButton.setHighlight(true);
        eraserButton.setHighlight(false);

        characterView.setCurrentTool(MECharacterView.TOOL_BUCKET);
    }

    /**
     * Two-entry menu: index 0 opens the palette popup and index 1 opens a color wheel seeded with
     * the view's current color. Picking a color on the wheel also switches to the pencil, so the
     * user can paint at once.
     */
    private void showColorMenu() {
        String[] itemNames = {getStringRes(R.string.color_menu_pallet), getStringRes(R.string.color_menu_wheel)};
        Integer[] icons = {R.drawable.palette, R.drawable.wheel};
        IconMenuAdapter adapter = new IconMenuAdapter(this, itemNames, icons);
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setAdapter(adapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        colorMenuPopup.show();
                        break;
                    case 1:
                        new ColorPickerDialog(MainActivity.this, characterView.getCurrentColor(), new ColorPickerDialog.OnColorSelectedListener() {
                            @Override
                            public void onColorSelected(int color) {
                                setCharacterColor(color);
                                selectPencilTool();
                            }
                        }).show();
                        break;
                }
            }
        });
        dialog.setTitle(getStringRes(R.string.color_menu_title));
        dialog.show();
    }

    private void selectDropperTool() {
        pencilButton.setHighlight(false);
        dropperButton.setHighlight(true);
        moveButton.setHighlight(false);
        bucketButton.setHighlight(false);
        eraserButton.setHighlight(false);

        characterView.setCurrentTool(MECharacterView.TOOL_DROPPER);
    }

    private void selectMoveTool() {
        pencilButton.setHighlight(false);
        dropperButton.setHighlight(false);
        moveButton.setHighlight(true);
        bucketButton.setHighlight(false);
        eraserButton.setHighlight(false);

        characterView.setCurrentTool(MECharacterView.TOOL_MOVE);
    }

    private void selectEraserTool() {
        pencilButton.setHighlight(false);
        dropperButton.setHighlight(false);
        moveButton.setHighlight(false);
        bucketButton.setHighlight(false);
        eraserButton.setHighlight(true);

        characterView.setCurrentTool(MECharacterView.TOOL_ERASER);
    }

    private void zoomIn() {
        characterView.zoomIn();
    }

    private void zoomOut() {
        characterView.zoomOut();
    }

    /**
     * NO_ADS defaults to false. It becomes true through purchaseNoAds when the item is already
     * owned, or through onActivityResult for request 1001.
     */
    private boolean hasNoAds() {
        SharedPreferences pref = getSharedPreferences("LUMIS_PREF", MODE_PRIVATE);
        boolean noAds = pref.getBoolean("NO_ADS", false);
        return noAds;
    }

    /**
     * CATALOG defaults to false. It becomes true through openCatalog when the item is already
     * owned, or through onActivityResult for request 1002.
     */
    private boolean hasCatalog() {
        SharedPreferences pref = getSharedPreferences("LUMIS_PREF", MODE_PRIVATE);
        boolean hasCatalog = pref.getBoolean("CATALOG", false);
        return hasCatalog;
    }

    /**
     * Fallback for saveSkin when the primary interstitial is not loaded. It is not cancelable, so
     * Close is the only way out, and Close goes on to the export menu.
     */
    private void showNewestGameAd() {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle("Newest game for you!");
        dialog.setCancelable(false);

        View view = LayoutInflater.from(this).inflate(R.layout.layout_keera_ad, null);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The market: scheme is tried first; if no installed app handles it,
                    // ActivityNotFoundException sends the same listing to the web store page
                    // instead.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.zigzagrun")));
                } catch (android.content.ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.zigzagrun")));
                }
            }
        });

        dialog.setView(view);

        dialog.setNegativeButton("Close", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                showExportMenu();
            }
        });

        dialog.create().show();
    }

    private void showHelp() {
        // Joins the two intro strings with a space, adds a blank line, then the five help lines,
        // each ending in a newline.
        String text = "";
        text += getStringRes(R.string.help_menu_intro1) + " " + getStringRes(R.string.help_menu_intro2) + "\n\n";
        text += getStringRes(R.string.help_menu_line1) + "\n";
        text += getStringRes(R.string.help_menu_line2) + "\n";
        text += getStringRes(R.string.help_menu_line3) + "\n";
        text += getStringRes(R.string.help_menu_line4) + "\n";
        text += getStringRes(R.string.help_menu_line5) + "\n";
        AlertDialog.Builder dialog = DialogHelper.createMessageDialog(this, text);
        dialog.show();
    }

    /**
     * Must run before anything that touches the button fields or characterView, since all of them
     * stay null until found here. onCreate calls it right after setContentView.
     */
    private void initViews() {
        characterView = (MECharacterView) findViewById(R.id.character_view);

        hatButton = (ImageButton) findViewById(R.id.button_hat);
        hatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleHat();
            }
        });

        newButton = (ImageButton) findViewById(R.id.button_new);
        newButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showNewSkinMenu();
            }
        });

        viewerButton = (ImageButton) findViewById(R.id.button_viewer);
        viewerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showVisibilityMenu();
            }
        });

        rotateButton = (ImageButton) findViewById(R.id.button_rotate);
        rotateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRotateMenu();
            }
        });

        saveButton = (ImageButton) findViewById(R.id.button_save);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveSkin();
            }
        });

        pencilButton = (HighlightButton) findViewById(R.id.button_pencil);
        pencilButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainActivity.this.selectPencilTool();
            }
        });

        bucketButton = (HighlightButton) findViewById(R.id.button_bucket);
        bucketButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainActivity.this.selectBucketTool();
            }
        });

        eraserButton = (HighlightButton) findViewById(R.id.button_eraser);
        eraserButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainActivity.this.selectEraserTool();
            }
        });

        colorPickerButton = (ColorButton) findViewById(R.id.button_color_picker);
        colorPickerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainActivity.this.showColorMenu();
            }
        });

        dropperButton = (HighlightButton) findViewById(R.id.button_dropper);
        dropperButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainActivity.this.selectDropperTool();
            }
        });

        moveButton = (HighlightButton) findViewById(R.id.button_move);
        moveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainActivity.this.selectMoveTool();
            }
        });

        zoomInButton = (ImageButton) findViewById(R.id.button_zoom_in);
        zoomInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                zoomIn();
            }
        });

        zoomOutButton = (ImageButton) findViewById(R.id.button_zoom_out);
        zoomOutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                zoomOut();
            }
        });

        undoButton = (ImageButton) findViewById(R.id.button_undo);
        undoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainActivity.this.characterView.undo();
            }
        });

        // The palette popup is built once and reused. Choosing a swatch sets the color, switches
        // to the pencil and closes the popup.
        colorMenuPopup = new ColorMenuPopup(this);
        colorMenuPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int color = colorMenuPopup.getColorAt(position);
                setCharacterColor(color);
                selectPencilTool();
                colorMenuPopup.hide();
            }
        });

        triggeredAdButton = (ImageButton) findViewById(R.id.button_triggered_ad);
        triggeredAdButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showInterstitialAd();
            }
        });

        helpButton = (ImageButton) findViewById(R.id.button_help);
        helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showHelp();
            }
        });

        gamesDeeDeeButton = (ImageButton) findViewById(R.id.button_gamesdeedee);
        gamesDeeDeeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showGamesMenu();
            }
        });

    }

    /**
     * The button is updated from the view's stored color rather than from the argument, so it
     * shows whatever the view actually kept.
     */
    private void setCharacterColor(final int color) {
        characterView.setCurrentColor(color);
        colorPickerButton.setCurrentColor(characterView.getCurrentColor());
    }

    /**
     * Builds the URL from ImageAdapter.SKIN_PATH plus the name plus ".png", so the name "abc"
     * becomes SKIN_PATH + "abc.png". The load is asynchronous: playerSkinTarget gets the bitmap or
     * the failure later and dismisses this dialog, which the user may also cancel.
     */
    private void loadOnlineSkin(String playerName) {
        progressDialog = ProgressDialog.show(MainActivity.this, "Please wait.", "Searching skin online", true, true);
        String url = ImageAdapter.SKIN_PATH + playerName + ".png";
        Picasso.with(this).load(url).into(playerSkinTarget);
    }

    private String getStringRes(int id) {
        return getResources().getString(id);
    }

    /**
     * Clears the view first, then prefers the autosave file and falls back to the bundled default
     * skin when no autosave exists.
     */
    private void loadAutosaveOrDefault() {
        characterView.reset();
        if (FileHandler.exists(MECharacter.AUTO_SAVE_FILE_NAME)) {
            loadAutosaveSkin();
        } else {
            loadSteveSkin();
        }
    }

    /**
     * Scans every installed application and compares package names trimmed and in lower case,
     * stopping at the first match.
     */
    private boolean isAppInstalled(String appId) {
        boolean found = false;
        PackageManager pm = getPackageManager();
        List<ApplicationInfo> packages = pm.getInstalledApplications(0);
        for (ApplicationInfo packageInfo : packages) {
            if (packageInfo.packageName.toLowerCase().trim().equals(appId.toLowerCase().trim())) {
                found = true;
                break;
            }
        }
        return found;
    }

    private void loadSkinNames() {
        // Each line of the raw resource becomes one list entry, blank lines included; the finally
        // block closes the scanner even if reading fails.
        Scanner sc = new Scanner(getResources().openRawResource(R.raw.skins));
        skinNames = new ArrayList<>();

        try {
            while (sc.hasNextLine()) {
                skinNames.add(sc.nextLine());
            }
        } finally {
            sc.close();
        }
    }

    /**
     * Takes a package id and opens its store listing, using the market: scheme first and falling
     * back to the web store URL when no app handles it.
     */
    private void openPlayStore(String id) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + id)));
        } catch (android.content.ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + id)));
        }
    }

    private void initPromoAd() {
        // Empty until the server answers, so a tap on the action panel before then does nothing.
        promoAdActionType = "";
        promoAdActionUrl = "";
        promoAdLayout = (RelativeLayout) findViewById(R.id.remoro_ad_layout);
        promoAdActionPanel = (RelativeLayout) findViewById(R.id.remoro_ad_action_panel);
        promoAdImage = (ImageView) findViewById(R.id.remoro_ad_image);
        promoAdText = (TextView) findViewById(R.id.remoro_ad_text);
        promoAdCloseButton = (ImageView) findViewById(R.id.remoro_ad_close_button);

        // Closing hides the whole banner for the rest of this activity's life; nothing shows it
        // again.
        promoAdCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                promoAdLayout.setVisibility(View.GONE);
            }
        });

        promoAdActionPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Acts only when both values are non-blank. "play_store" treats the action URL as
                // a package id for the store listing; "web" opens it as a full URL. Any other type
                // is ignored.
                if (promoAdActionType != null && !promoAdActionType.trim().equals("") &&
                        promoAdActionUrl != null && !promoAdActionUrl.trim().equals("")) {
                    if (promoAdActionType.equals("play_store")) {
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + promoAdActionUrl)));
                        } catch (android.content.ActivityNotFoundException anfe) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + promoAdActionUrl)));
                        }
                    } else if (promoAdActionType.equals("web")) {
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                        browserIntent.setData(Uri.parse(promoAdActionUrl));
                        startActivity(browserIntent);
                    }
                }
            }
        });

        // Fetches the promo from /api/v1/ads on the host given by the promo.server system
        // property, or the built-in default host when the property is unset. The callback runs
        // once, with either an exception or the parsed object.
        Ion.with(this).load(System.getProperty("promo.server", "http://sampledev.example") + "/api/v1/ads").asJsonObject().setCallback(new FutureCallback<JsonObject>() {
            @Override
            public void onCompleted(Exception e, JsonObject result) {
                onJsonLoaded(e, result);
            }

            public void onJsonLoaded(Exception e, JsonObject result) {
                // A non-null exception means the request failed; the banner then keeps its layout
                // defaults.
                if (e == null) {
                    try {
                        // JsonObject.get returns null for a missing key, so a missing field fails
                        // here, and Color.parseColor throws on an unrecognised color string. Both
                        // land in the catch, which only logs and leaves any fields already set.
                        promoAdActionType = result.get("action_type").getAsString();
                        promoAdImageUrl = result.get("image_url").getAsString();
                        promoAdTextValue = result.get("text").getAsString();
                        promoAdActionUrl = result.get("action_url").getAsString();
                        promoAdBackgroundColor = result.get("bg_hex_color").getAsString();
                        promoAdTextColor = result.get("text_hex_color").getAsString();
                        promoAdText.setText(promoAdTextValue);
                        promoAdText.setTextColor(Color.parseColor(promoAdTextColor));
                        promoAdActionPanel.setBackgroundColor(Color.parseColor(promoAdBackgroundColor));
                        promoAdLayout.setBackgroundColor(Color.parseColor(promoAdBackgroundColor));
                        Picasso.with(MainActivity.this).load(promoAdImageUrl).into(promoAdImage);
                    } catch (Exception notImportant) {
                        Log.e("SkinEditor", "Something weird occured. Quit silently.");
                    }
                }
            }
        });
    }

    /**
     * The banner and both interstitials use the first AdRequest. Each interstitial loads a new ad
     * when it closes, so the next show call can find one ready.
     */
    private void initAds() {

        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        primaryInterstitialAd = new InterstitialAd(this);
        primaryInterstitialAd.setAdUnitId(primaryAdUnitId);
        primaryInterstitialAd.loadAd(adRequest);
        primaryInterstitialAd.setAdListener(new AdListener() {
            // Order matters: the export menu opens first so the save flow goes on, and then a
            // fresh ad is requested for the next save.
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                showExportMenu();

                AdRequest adRequest = new AdRequest.Builder().build();
                primaryInterstitialAd.loadAd(adRequest);
            }
        });

        secondaryInterstitialAd = new InterstitialAd(this);
        secondaryInterstitialAd.setAdUnitId(secondaryAdUnitId);
        secondaryInterstitialAd.loadAd(adRequest);
        secondaryInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                AdRequest adRequest = new AdRequest.Builder().build();
                secondaryInterstitialAd.loadAd(adRequest);
            }
        });
    }

    /**
     * Shows the secondary ad only for users without the no-ads purchase and only when one is
     * loaded; otherwise the tap does nothing.
     */
    private void showInterstitialAd() {
        if (!hasNoAds() && secondaryInterstitialAd.isLoaded()) {
            secondaryInterstitialAd.show();
        }
    }

    /**
     * Checks owned purchases with billing API version 3 before buying. A RESPONSE_CODE of 0 is
     * success; if "sem_no_ads" is already owned, the flag is stored and the user told, and the
     * method returns before any buy flow. Otherwise it gets a buy intent and launches it with
     * request code 1001, which onActivityResult handles.
     */
    private void purchaseNoAds() {
        try {
            Bundle ownedItems = billingService.getPurchases(3, getPackageName(), "inapp", null);
            int response = ownedItems.getInt("RESPONSE_CODE");
            if (response == 0) {
                ArrayList<String> ownedSkus = ownedItems.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
                if (ownedSkus.contains("sem_no_ads")) {
                    SharedPreferences pref = getSharedPreferences("LUMIS_PREF", MODE_PRIVATE);
                    SharedPreferences.Editor editor = pref.edit();
                    editor.putBoolean("NO_ADS", true);
                    editor.commit();
                    if (toast == null) {
                        toast = Toast.makeText(MainActivity.this, "", Toast.LENGTH_LONG);
                    }
                    toast.setText("You already purchased 'Remove ads'");
                    toast.show();
                    return;
                }
            }
            Bundle buyIntentBundle = billingService.getBuyIntent(3, getPackageName(), "sem_no_ads", "inapp", "bGoa+V7g/yqDXvKRqq+JTFn4uQZbPiQJo4pf9RzJ");
            PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
            // 1001 is the request code that onActivityResult matches to store the NO_ADS flag and
            // hide the banner.
            startIntentSenderForResult(pendingIntent.getIntentSender(),
                    1001, new Intent(), Integer.valueOf(0), Integer.valueOf(0),
                    Integer.valueOf(0));
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (IntentSender.SendIntentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Kept in a field because Picasso holds Targets weakly; a local Target could be collected
     * before the download finishes and the callbacks would never run.
     */
    private Target playerSkinTarget = new Target() {
        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            // Reuses the existing playerCharacter and re-initialises its skin from the downloaded
            // bitmap instead of building a new one.
            playerCharacter.initSkin(bitmap, "Player");
            characterView.setMECharacter(playerCharacter);
            progressDialog.dismiss();
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {
            // searchMode 0 gets the name-check advice; any other value gets the busy-server
            // message.
            String message = searchMode == 0 ? "Can't find the given name. Please check that: \n" +
                    "1. The name is correct (case sensitive). \n" +
                    "2. You have access to the internet. " : "The server is full. Please try again later.";
            DialogHelper.createMessageDialog(MainActivity.this, message).show();
            progressDialog.dismiss();
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
        }
    };

    /**
     * Reads the autosave file through FileHandler's path. If the stored image fails the size
     * check, it falls back to the bundled default skin.
     */
    private void loadAutosaveSkin() {
        Bitmap bitmap = BitmapFactory.decodeFile(FileHandler.getPath(MECharacter.AUTO_SAVE_FILE_NAME));
        try {
            playerCharacter = new MECharacter(bitmap, "Player");
            characterView.setMECharacter(playerCharacter);
        } catch (SkinSizeException ex) {
            ex.printStackTrace();
            loadSteveSkin();
        }
    }

    /**
     * Builds a character from bundled drawable "character". On SkinSizeException only the stack
     * trace is printed and the view keeps its previous character.
     */
    private void loadSteveSkin() {
        final Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.character);
        try {
            playerCharacter = new MECharacter(bitmap, "Player");
            characterView.setMECharacter(playerCharacter);
        } catch (SkinSizeException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Same steps as loadSteveSkin, with drawable character2.
     */
    private void loadAlexSkin() {
        final Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.character2);
        try {
            playerCharacter = new MECharacter(bitmap, "Player");
            characterView.setMECharacter(playerCharacter);
        } catch (SkinSizeException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Same steps as loadSteveSkin, with drawable character3.
     */
    private void loadBlankSkin() {
        final Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.character3);
        try {
            playerCharacter = new MECharacter(bitmap, "Player");
            characterView.setMECharacter(playerCharacter);
        } catch (SkinSizeException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Writes the skin as custom.png into a fixed folder under external storage, creating the
     * folders when missing and overwriting any earlier export. The hat layer follows the view's
     * current hat toggle.
     */
    private void exportToMcpe() {
        File mcpeDir = new File(Environment.getExternalStorageDirectory() + "/games/com.mojang/minecraftpe");
        if (!mcpeDir.exists()) {
            mcpeDir.mkdirs();
        }

        Bitmap bitmap = playerCharacter.createSkinBitmap(characterView.isShowHat());
        File file = new File(mcpeDir.getAbsolutePath(), "custom.png");
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            // PNG is lossless, so the quality value 100 has no effect here.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        } catch (Exception e) {
            e.printStackTrace();
            DialogHelper.createMessageDialog(MainActivity.this, "Can't save the skin: " + e.getMessage()).show();
            return;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        if(toast == null) {
            toast = Toast.makeText(MainActivity.this, "", Toast.LENGTH_LONG);
        }
        toast.setText("Skin is exported. Please go to MCPE");
        toast.show();
    }

    /**
     * Each save gets a new file in the public Downloads folder, named from the current time in
     * milliseconds: a clock reading of 12345 gives Skin_Output12345.png, so earlier saves are
     * never overwritten.
     */
    private void saveToGallery() {
        final Bitmap bitmap = playerCharacter.createSkinBitmap(characterView.isShowHat());
        final File downloadsPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        final String fileName = "Skin_Output" + System.currentTimeMillis() + ".png";
        File file = new File(downloadsPath, fileName);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        } catch (Exception e) {
            e.printStackTrace();
            DialogHelper.createMessageDialog(MainActivity.this, "Can't save the skin: " + e.getMessage()).show();
            return;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Asks the media scanner to index the new file so gallery apps list it without a rescan of
        // the whole device.
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(file);
        intent.setData(uri);
        MainActivity.this.sendBroadcast(intent);

        if(toast == null) {
            toast = Toast.makeText(MainActivity.this, "", Toast.LENGTH_LONG);
        }
        toast.setText("Skin is saved to your gallery. Location is Download/" + fileName);
        toast.show();
    }

    private void shareSkin() {
        try {
            String imagePath = saveSkinFile();
            final Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("application/image");
            final String subject = "Minecraft Skin";
            final String text = "Sent from Skin Editor for Minecraft for Android.\n\n" +
                    "Get the app free here: https://play.google.com/store/apps/details?id=com.example.skineditorminecraft";

            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
            intent.putExtra(Intent.EXTRA_TEXT, text);
            final Uri uri = Uri.parse("file://" + imagePath);
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            startActivity(Intent.createChooser(intent, "Sending a skin"));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the skin to the fixed PLAYER_SKIN_FILE_NAME in Downloads, with the hat layer taken
     * from the view's toggle, and returns the absolute path that shareSkin turns into a URI.
     */
    private String saveSkinFile() throws IOException {
        File publicRoot = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        File saveTarget = new File(publicRoot, PLAYER_SKIN_FILE_NAME);

        OutputStream stream = new FileOutputStream(saveTarget);
        Bitmap bitmap = playerCharacter.createSkinBitmap(characterView.isShowHat());
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        stream.flush();
        stream.close();
        return saveTarget.getAbsolutePath();
    }

    /**
     * Trims the typed name and sets searchMode to 0 before the lookup, so a failed search shows
     * the name-check message.
     */
    private void promptPlayerName() {
        AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);

        final EditText input = new EditText(this);
        builder.setView(input);

        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String playerName = input.getText().toString().trim();
                searchMode = 0;
                loadOnlineSkin(playerName);
            }
        });

        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });

        builder.setIcon(R.drawable.search);
        builder.setTitle("Insert player name");
        builder.show();
    }

    /**
     * A stored CATALOG flag skips the billing query. Otherwise an owned "sem_catalog" purchase is
     * stored and the catalog opens; if it is not owned, the buy flow starts with request 1002.
     * BrowserActivity.selected is reset before each launch, so result 777 only sees a choice made
     * in that session.
     */
    private void openCatalog() {
        if (hasCatalog()) {
            BrowserActivity.selected = false;
            startActivityForResult(new Intent(MainActivity.this, BrowserActivity.class), 777);
        } else {
            try {
                Bundle ownedItems = billingService.getPurchases(3, getPackageName(), "inapp", null);
                int response = ownedItems.getInt("RESPONSE_CODE");
                if (response == 0 && ownedItems.getStringArrayList("INAPP_PURCHASE_ITEM_LIST").contains("sem_catalog")) {
                    SharedPreferences pref = getSharedPreferences("LUMIS_PREF", MODE_PRIVATE);
                    SharedPreferences.Editor editor = pref.edit();
                    editor.putBoolean("CATALOG", true);
                    editor.commit();
                    BrowserActivity.selected = false;
                    startActivityForResult(new Intent(MainActivity.this, BrowserActivity.class), 777);
                } else {
                    Bundle buyIntentBundle = billingService.getBuyIntent(3, getPackageName(), "sem_catalog", "inapp", "bGoa+V7g/yqDXvKRqq+JTFn4uQZbPiQJo4pf9RzJ");
                    PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
                    startIntentSenderForResult(pendingIntent.getIntentSender(),
                            1002, new Intent(), Integer.valueOf(0), Integer.valueOf(0),
                            Integer.valueOf(0));
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            } catch (IntentSender.SendIntentException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Menu order fixes the indices below: 0 default skins, 1 gallery, 2 catalog, 3 typed name
     * lookup, 4 random name lookup.
     */
    private void showNewSkinMenu() {
        String[] itemNames = {getStringRes(R.string.new_menu_default), getStringRes(R.string.new_menu_gallery),
                getStringRes(R.string.new_menu_browse),
                getStringRes(R.string.new_menu_steal_online), getStringRes(R.string.new_menu_random_online)};
        Integer[] icons = {R.drawable.default_skin, R.drawable.gallery_grey,
                R.drawable.catalog, R.drawable.search, R.drawable.dice};
        IconMenuAdapter adapter = new IconMenuAdapter(this, itemNames, icons);
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setAdapter(adapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        showDefaultSkinMenu();
                        break;
                    case 1:
                        pickImageFromGallery();
                        break;
                    case 2:
                        openCatalog();
                        break;
                    case 3:
                        promptPlayerName();
                        break;
                    case 4:
                        // searchMode is set before the load so a failure shows the busy-server
                        // message; the index falls in 0..size-1, so three names give 0, 1 or 2.
                        searchMode = 1;
                        Random random = new Random();
                        int index = random.nextInt(skinNames.size());
                        String playerName = skinNames.get(index).trim();
                        loadOnlineSkin(playerName);
                        break;
                }
            }
        });

        dialog.setIcon(R.drawable.new_canvas);
        dialog.setTitle(getStringRes(R.string.new_menu_title));

        dialog.show();
    }

    /**
     * Any image type is accepted; the pick comes back to onActivityResult under request code 77.
     */
    private void pickImageFromGallery() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "Select image"), 77);
    }

    /**
     * Index 0 loads drawable character, 1 character2 and 2 character3, through the matching load
     * methods.
     */
    private void showDefaultSkinMenu() {
        String[] itemNames = {"Steve character", "Alex character", "Blank character"};
        Integer[] icons = {R.drawable.char_front_gray, R.drawable.char2_front_gray, R.drawable.char3_front_gray};
        IconMenuAdapter adapter = new IconMenuAdapter(this, itemNames, icons);
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setAdapter(adapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        loadSteveSkin();
                        break;
                    case 1:
                        loadAlexSkin();
                        break;
                    case 2:
                        loadBlankSkin();
                        break;
                }
            }
        });

        dialog.setIcon(R.drawable.new_canvas);
        dialog.setTitle("Default skin");

        dialog.show();
    }

    /**
     * Each checkbox starts from the view's current visibility flags. Every toggle applies at once
     * and redraws, so the figure updates while the dialog is open; OK just redraws again.
     */
    private void showVisibilityMenu() {
        CharSequence[] itemNames = {getStringRes(R.string.visibility_menu_head),
                getStringRes(R.string.visibility_menu_body),
                getStringRes(R.string.visibility_menu_right_arm),
                getStringRes(R.string.visibility_menu_left_arm),
                getStringRes(R.string.visibility_menu_right_leg),
                getStringRes(R.string.visibility_menu_left_leg)};

        boolean[] visibility = {characterView.isShowHead(), characterView.isShowBody(),
                characterView.isShowLeftArm(),
                characterView.isShowRightArm(),
                characterView.isShowLeftLeg(),
                characterView.isShowRightLeg()};

        List<String> items = new ArrayList<>();
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle(getStringRes(R.string.visibility_menu_title));

        dialog.setMultiChoiceItems(itemNames, visibility, new DialogInterface.OnMultiChoiceClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                switch (which) {
                    case 0:
                        characterView.setShowHead(isChecked);
                        break;
                    case 1:
                        characterView.setShowBody(isChecked);
                        break;
                    case 2:
                        characterView.setShowLeftArm(isChecked);
                        break;
                    case 3:
                        characterView.setShowRightArm(isChecked);
                        break;
                    case 4:
                        characterView.setShowLeftLeg(isChecked);
                        break;
                    case 5:
                        characterView.setShowRightLeg(isChecked);
                        break;
                }
                characterView.invalidate();
            }
        }).setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                characterView.invalidate();
            }
        });

        dialog.setIcon(R.drawable.viewer);
        dialog.show();
    }

    /**
     * The chosen index, 0 to 5 in the order front, right, back, left, top, bottom, goes straight
     * to setView, so reordering the entries changes which view each one selects.
     */
    private void showRotateMenu() {
        String[] itemNames = {getStringRes(R.string.rotate_menu_front),
                getStringRes(R.string.rotate_menu_right),
                getStringRes(R.string.rotate_menu_back), getStringRes(R.string.rotate_menu_left),
                getStringRes(R.string.rotate_menu_top), getStringRes(R.string.rotate_menu_bottom)};
        Integer[] icons = {R.drawable.char_front, R.drawable.char_right,
                R.drawable.char_back, R.drawable.char_left, R.drawable.char_top, R.drawable.char_bottom};
        IconMenuAdapter adapter = new IconMenuAdapter(this, itemNames, icons);
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setAdapter(adapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                characterView.setView(which);
            }
        });

        dialog.setIcon(R.drawable.rotate);
        dialog.setTitle(getStringRes(R.string.rotate_menu_title));

        dialog.show();
    }

    /**
     * Takes the edited character back from the view and autosaves it before any ad. All three
     * branches end at the export menu: through the primary ad's close handler, through the promo
     * dialog's Close button, or directly for no-ads users.
     */
    private void saveSkin() {
        playerCharacter = characterView.getCharacter();
        playerCharacter.autoSaveToFile(true);
        if (!hasNoAds()) {
            if (primaryInterstitialAd.isLoaded()) {
                primaryInterstitialAd.show();
            } else {
                showNewestGameAd();
            }
        } else {
            showExportMenu();
        }
    }

    /**
     * Indices 0 to 4 pick a game page; index 5 ("More Games") keeps the site's start URL set
     * before the switch.
     */
    private void showGamesMenu() {
        String[] itemNames = {"Swing Triangle", "UFO Defense", "Cop Chase", "Heroic Dash", "Finger Slash", "More Games"};
        Integer[] icons = {R.drawable.swing_triangle, R.drawable.ufo_defense, R.drawable.cop_chase_1, R.drawable.heroic_dash, R.drawable.fingers_slash, R.drawable.gamesdeedee_logo};
        IconMenuAdapter adapter = new IconMenuAdapter(this, itemNames, icons);
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setAdapter(adapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String url = "https://m.gamesdeedee.com/en";
                switch (which) {
                    case 0:
                        url = "https://m.gamesdeedee.com/en/plays/swing-triangle";
                        break;
                    case 1:
                        url = "https://m.gamesdeedee.com/en/plays/ufo-defense";
                        break;
                    case 2:
                        url = "https://m.gamesdeedee.com/en/plays/cop-chase-1";
                        break;
                    case 3:
                        url = "https://m.gamesdeedee.com/en/plays/heroic-dash";
                        break;
                    case 4:
                        url = "https://m.gamesdeedee.com/en/plays/fingers-slash";
                        break;
                }
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(browserIntent);
            }
        });

        dialog.setTitle("Play Free Games");
        dialog.setIcon(R.drawable.gamesdeedee);

        dialog.show();
    }

    /**
     * Index 0 exports to the game folder, 1 saves to Downloads, 2 exports to the companion app or
     * offers its store page when it is not installed, and 3 shares the file.
     */
    private void showExportMenu() {
        String[] itemNames = {getStringRes(R.string.export_menu_mcpe),
                getStringRes(R.string.export_menu_gallery),
                getStringRes(R.string.export_menu_endless_hills),
                getStringRes(R.string.export_menu_email)};
        Integer[] icons = {R.drawable.mcpe, R.drawable.gallery,
                R.drawable.endless_hills, R.drawable.email};
        IconMenuAdapter adapter = new IconMenuAdapter(this, itemNames, icons);
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setAdapter(adapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        MainActivity.this.exportToMcpe();
                        break;
                    case 1:
                        MainActivity.this.saveToGallery();
                        dialog.dismiss();
                        break;
                    case 2:
                        if (isAppInstalled("com.example.endlesshills")) {
                            exportToEndlessHills();
                            launchEndlessHills();
                        } else {
                            showEndlessHillsDialog();
                        }
                        break;
                    case 3:
                        shareSkin();
                        break;
                }
            }
        });

        dialog.setTitle(getStringRes(R.string.export_menu_title));
        dialog.setIcon(R.drawable.save);

        dialog.show();
    }

    /**
     * Writes only into an existing data folder of the companion app and never creates it, so the
     * write is skipped when that app has not made the folder. The skin is always exported without
     * the hat layer and overwrites custom.png; errors are only logged.
     */
    private void exportToEndlessHills() {
        File endlessHillsDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/com.example.endlesshills/files");
        if (endlessHillsDir.isDirectory()) {
        } else {
            return;
        }

        Bitmap bitmap = playerCharacter.createSkinBitmap(false);
        File file = new File(endlessHillsDir.getAbsolutePath(), "custom.png");
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Request codes: 1001 no-ads purchase, 1002 catalog purchase, 777 catalog browser, 77 gallery
     * pick. The two purchase cases act only on RESULT_OK.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1001) {
            if (resultCode == RESULT_OK) {
                SharedPreferences pref = getSharedPreferences("LUMIS_PREF", MODE_PRIVATE);
                SharedPreferences.Editor editor = pref.edit();
                editor.putBoolean("NO_ADS", true);
                editor.commit();
                // Hides the banner at once so the purchase takes effect without restarting the
                // activity.
                bannerAdView = findViewById(R.id.adView);
                bannerAdView.setVisibility(View.GONE);
            }
            return;
        } else if (requestCode == 1002) {
            if (resultCode == RESULT_OK) {
                SharedPreferences pref = getSharedPreferences("LUMIS_PREF", MODE_PRIVATE);
                SharedPreferences.Editor editor = pref.edit();
                editor.putBoolean("CATALOG", true);
                editor.commit();
            }
            return;
        } else if (requestCode == 777) {
            // Reads the static flag that openCatalog cleared before launch; when it is set, the
            // chosen skin is read from the file BrowserActivity saved under SAVED_NAME.
            if (BrowserActivity.selected) {
                final Bitmap bitmap = BitmapFactory.decodeFile(FileHandler.getPath(BrowserActivity.SAVED_NAME));
                try {
                    playerCharacter = new MECharacter(bitmap, "Player");
                    characterView.setMECharacter(playerCharacter);
                } catch (SkinSizeException ex) {
                    ex.printStackTrace();
                }
            }
            return;
        } else if (requestCode == 77 && resultCode == RESULT_OK) {
            Uri imageUri = data.getData();
            Bitmap bitmap = null;
            // try-with-resources closes the content stream even when decoding fails.
            try (InputStream imageStream = getContentResolver().openInputStream(imageUri)) {
                bitmap = BitmapFactory.decodeStream(imageStream);
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                playerCharacter = new MECharacter(bitmap, "Player");
                characterView.setMECharacter(playerCharacter);
            } catch (SkinSizeException ex) {
                // The size check happens in the MECharacter constructor; on failure the user sees
                // this message and the previous character stays in the view.
                DialogHelper.createMessageDialog(MainActivity.this, "We only support skin size 64x32 pixels!").show();
                ex.printStackTrace();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Autosaves the view's current character before the activity finishes, so
        // loadAutosaveOrDefault finds it on the next launch.
        characterView.getCharacter().autoSaveToFile(true);
        super.onBackPressed();
    }

    @Override
    protected void onStart() {
        // Records a session each time the activity becomes visible, then shows the rating prompt
        // if SessionHelper says it is due.
        super.onStart();
        SessionHelper.recordSession(this);
        if (SessionHelper.isRatingDue(this)) {
            SessionHelper.showRatingPrompt(this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The ads SDK is set up before initAds may request ads further down.
        MobileAds.initialize(getApplicationContext(), "YOUR_ADMOB_APP_ID");
        Fabric.with(this, new Crashlytics());
        // Must come before initViews, whose findViewById calls need the inflated layout.
        setContentView(R.layout.activity_main);

        initViews();
        // Runs after initViews because it needs characterView; skin names load before any menu can
        // ask for a random one.
        loadAutosaveOrDefault();
        loadSkinNames();

        if (hasNoAds()) {
            bannerAdView = findViewById(R.id.adView);
            bannerAdView.setVisibility(View.GONE);
        } else {
            initAds();
        }

        // The explicit package is needed because bindService rejects implicit service intents on
        // newer Android versions.
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");
        bindService(serviceIntent, billingConnection, Context.BIND_AUTO_CREATE);

        // Starts with the move tool and a default blue, and pushes that color to the picker button
        // so both match from the first frame.
        selectMoveTool();

        characterView.setCurrentColor(Color.parseColor("#3498DB"));
        colorPickerButton.setCurrentColor(characterView.getCurrentColor());
        // Hands the color button to the view.
        characterView.setButtonColorPicker(colorPickerButton);

        initPromoAd();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // Hides the item at index 0 of menu_main for users who already bought the no-ads item.
        if (hasNoAds()) {
            MenuItem item = menu.getItem(0);
            item.setVisible(false);
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // billingService is null when the service never connected or has disconnected, and only
        // then is the unbind skipped.
        if (billingService != null) {
            unbindService(billingConnection);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_hint) {
            // This branch and the no-ads branch do not return true themselves; they fall through
            // to the superclass call at the end.
            showHelp();
        } else if (id == R.id.action_more) {
            try {
                // Searches the store for the publisher's apps, falling back to the web store
                // search when no app handles the market: scheme.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:Sample+Dev")));
            } catch (android.content.ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/search?q=pub:Sample+Dev")));
            }
            return true;
        } else if (id == R.id.action_rate) {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.skineditorminecraft")));
            } catch (android.content.ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.skineditorminecraft")));
            }
            return true;
        } else if (id == R.id.action_about) {
            String version = "2.2.9";
            String text = "Skin Editor for Minecraft " + version + "\n\n";
            text += "For any questions:\n";
            text += "support@sampledev.example";
            DialogHelper.createMessageDialog(this, text).show();
            return true;
        } else if (id == R.id.action_game) {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.brainyninja")));
            } catch (android.content.ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.brainyninja")));
            }
            return true;
        } else if (id == R.id.action_share) {
            try {
                // Shares a plain-text promotion; any exception while building or starting the
                // chooser is caught and only printed.
                Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                intent.setType("text/plain");
                String shareBody = "\nThis app let you steal and edit any Minecraft skins and apply them easily!!\n\n";
                final String subject = "Skin Editor for Minecraft";
                final String text = shareBody + "https://play.google.com/store/apps/details?id=com.example.skineditorminecraft\n";
                intent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
                intent.putExtra(android.content.Intent.EXTRA_TEXT, text);
                startActivity(Intent.createChooser(intent, "choose one"));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        } else if (id == R.id.action_follow_twitter) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("https://twitter.com/intent/follow?user_id=1234567890"));
            startActivity(intent);
            return true;
        } else if (id == R.id.action_no_ads) {
            purchaseNoAds();
        } else if (id == R.id.action_privacy) {
            Intent browse = new Intent(Intent.ACTION_VIEW);
            browse.setData(Uri.parse("https://sampledev.example/privacy_policy"));
            startActivity(browse);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
