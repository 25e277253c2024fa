/*
 * Lets the user annotate a picture handed over in the static FTW_Utils.bits. The picture is scaled
 * to the screen and shown in a frame sized to match, with a FTW_DrawingView on top for freehand
 * lines and any number of FTW_BubbleTextView text stickers. Toolbar clicks change stroke width and
 * colour through the static FTW_Utils.l_width and FTW_Utils.l_color fields, open dialogs to add or
 * re-edit text with an asset font and colour, or clear the overlays. On save, the frame is
 * rendered into a new bitmap that replaces FTW_Utils.bits, written as a JPEG into an app-named
 * folder on external storage, and its path is passed to FTW_Save_display_image.
 */
package com.talvovo.drawhighlight;

import Textview.FTW_BubbleTextView;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import colorpicker.FTW_ColorPickerDialog;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorChangedListener;
import com.flask.colorpicker.OnColorSelectedListener;
import com.flask.colorpicker.builder.ColorPickerClickListener;
import com.flask.colorpicker.builder.ColorPickerDialogBuilder;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Keeps all editing state in fields so the many anonymous listeners created in onCreate and
 * addBubble can read and update it; only mCurrentEditTextView is static and outlives the instance.
 */
public class FTW_Edit_Image extends Activity {

    Bitmap bitmap;
    FrameLayout frame_sticker_container;
    RelativeLayout main_relative;
    private Bitmap mBitmap;
    Bitmap theBitmap;
    private Canvas mCanvas;
    private Path mPath;
    private Paint mPaint, mBitmapPaint;
    /**
     * Bubbles created by addBubble, in insertion order; onTop moves an entry to the end and
     * onDeleteClick removes it.
     */
    private ArrayList<View> mViews;
    private ArrayList<View> redoViews;
    private RelativeLayout relativelayout;
    ImageView img_edit;
    ImageView back;
    ImageView Save;
    RelativeLayout Reset;
    RelativeLayout Redo;
    RelativeLayout seek_button;
    RelativeLayout Line_color;
    RelativeLayout Add_text;
    int width, height;
    int redo_size = 0;
    float line_width;
    /**
     * Flipped together with the SeekBar's visibility by seek_button, so it records whether the
     * width slider is currently shown.
     */
    boolean flag_seek = false;
    /**
     * Used by the add-text dialog's font toggle; being a field, it keeps its value between
     * dialogs, and picking a font resets it to false.
     */
    boolean font_flag = false;
    float downx = 0.0F;
    float downy = 0.0F;
    float upx = 0.0F;
    float upy = 0.0F;
    SeekBar seek_width;
    FTW_DrawingView mDrawingView;
    /**
     * Starting stroke colour, passed to the first FTW_DrawingView and used as the colour wheel's
     * initial colour; changed only by the line-colour dialog's OK button.
     */
    int set_color = Color.parseColor("#ff0000");
    Paint paint;
    Bitmap imgebit;
    /**
     * Static so remove_border can reach the selected bubble without an activity reference; at most
     * one bubble is in edit mode at a time.
     */
    public static FTW_BubbleTextView mCurrentEditTextView;
    File file;
    FTW_ColorPickerDialog colorPickerDialog;
    /**
     * fontTypePosition indexes fonts or fonts1 and is shared by both text dialogs, so a font
     * picked in one becomes the default of the next; it starts at 0, the first listed font.
     * tempColorCode holds a colour picked in the edit dialog until OK commits it.
     */
    int fontTypePosition, tempColorCode;
    /**
     * Names listed from the assets "font" folder, reloaded whenever a dialog opens; fonts serves
     * the add dialog and fonts1 the edit dialog.
     */
    String[] fonts, fonts1;
    Dialog dialog;
    /**
     * Colour for new or edited bubble text; reset to black each time the add-text dialog opens.
     */
    int colorCode;
    Canvas canvas;
    String applicationName;
    private File mGalleryFolder;
    private static String FOLDER_NAME = "";

    InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ftw_edit_image);
        // Loading the interstitial at creation gives it time to arrive before the user saves; the
        // Save handler shows it only when isLoaded reports true.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.full_ad_unit_id));
        AdRequest adRequest1 = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest1);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        main_relative = (RelativeLayout) findViewById(R.id.rel_main);
        frame_sticker_container = (FrameLayout) findViewById(R.id.fram_container);
        relativelayout = (RelativeLayout) findViewById(R.id.rel_main);
        img_edit = (ImageView) findViewById(R.id.img_edit);
        Reset = (RelativeLayout) findViewById(R.id.btn_reset);
        seek_button = (RelativeLayout) findViewById(R.id.btn_seek);
        Line_color = (RelativeLayout) findViewById(R.id.btn_color);
        Add_text = (RelativeLayout) findViewById(R.id.btn_text);
        seek_width = (SeekBar) findViewById(R.id.line_width);
        Save = (ImageView) findViewById(R.id.btn_done);
        back = (ImageView) findViewById(R.id.btn_back);

        // The app name becomes the folder name used by createFolders, which reads applicationName,
        // so this must be set before that call.
        applicationName = getResources().getString(R.string.app_name);
        FOLDER_NAME = "" + applicationName;
        //Creation of Folder in sdcard
        mGalleryFolder = createFolders();
        mViews = new ArrayList<View>();
        redoViews = new ArrayList<View>();

        // Screen width and height are the bounds handed to FTW_Utils.bitmapResize for the incoming
        // picture.
        Display display = getWindowManager().getDefaultDisplay();
        width = display.getWidth();
        height = display.getHeight();

        // The image to edit is read from the static FTW_Utils.bits rather than from the Intent.
        imgebit = FTW_Utils.bits;
        theBitmap = FTW_Utils.bitmapResize(imgebit, width, height);

        // Sizing both the frame and the ImageView to the scaled bitmap makes the drawing view and
        // bubbles cover exactly the image area, and makes the later capture of the frame the same
        // size as the bitmap.
        RelativeLayout.LayoutParams par =
                new RelativeLayout.LayoutParams(theBitmap.getWidth(),
                        theBitmap.getHeight());
        par.addRule(RelativeLayout.CENTER_IN_PARENT);
        frame_sticker_container.setLayoutParams(par);
        FrameLayout.LayoutParams pars = new FrameLayout.LayoutParams(theBitmap.getWidth(), theBitmap.getHeight());
        img_edit.setLayoutParams(pars);
        pars.gravity = Gravity.CENTER;
        img_edit.setImageBitmap(theBitmap);

        // Seeds the shared stroke settings with the same width 10 and colour given to the first
        // drawing view, so a Reset before any change rebuilds an identical view.
        FTW_Utils.l_width = 10;
        FTW_Utils.l_color = set_color;
        mDrawingView = new FTW_DrawingView(FTW_Edit_Image.this, 10.0F, set_color);
        frame_sticker_container.addView(mDrawingView);
        mDrawingView.invalidate();

        Save.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Order matters: getBitmapFromView replaces FTW_Utils.bits with the rendered
                // frame, which saveImage then writes; with the steps swapped the unedited picture
                // would be saved.
                frame_sticker_container.invalidate();
                getBitmapFromView(frame_sticker_container);
                if (!saveImage(FTW_Utils.bits)) {
                    Toast.makeText(getApplicationContext(), "Image could not be saved", Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent(getApplicationContext(), FTW_Save_display_image.class);
                // saveImage returned true, so file holds the written picture.
                intent.putExtra("image_path", file.toString());
                startActivity(intent);
                // The ad is shown after the next screen has been started, and only when it
                // finished loading; otherwise saving proceeds without it.
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                }
            }
        });

        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        seek_button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each click flips flag_seek and toggles the SeekBar between VISIBLE and GONE.
                if (flag_seek) {
                    flag_seek = false;
                    seek_width.setVisibility(View.GONE);
                } else {
                    flag_seek = true;
                    seek_width.setVisibility(View.VISIBLE);
                }
            }
        });

        seek_width.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress becomes the stroke width directly, e.g. progress 25 sets
                // FTW_Utils.l_width to 25; this handler does not touch mDrawingView itself, while
                // Reset builds its new drawing view from this value.
                line_width = progress;
                FTW_Utils.l_width = (int) line_width;
            }
        });

        Reset.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Remove every child except the base image
                for (int i = frame_sticker_container.getChildCount() - 1; i > 0; i--) {
                    // Walking from the highest index down keeps the indexes of unvisited children
                    // valid while removing; stopping above 0 keeps the first child. With 4
                    // children, indexes 3, 2 and 1 are removed.
                    if (i >= 1) {
                        frame_sticker_container.removeViewAt(i);
                    }
                }
                // A fresh drawing view replaces the removed ones, built from the current static
                // width and colour so settings chosen before Reset carry over.
                mDrawingView = new FTW_DrawingView(FTW_Edit_Image.this, FTW_Utils.l_width, FTW_Utils.l_color);
                frame_sticker_container.addView(mDrawingView);
            }
        });

        Add_text.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Every new text starts black unless a colour is picked in this dialog.
                colorCode = Color.BLACK;
                dialog = new Dialog(FTW_Edit_Image.this, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.ftw_tags_layout);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                final ImageView imgOk = (ImageView) dialog.findViewById(R.id.img_ok);
                final ImageView imgCancel = (ImageView) dialog.findViewById(R.id.img_cancel);


                final EditText edt_tag = (EditText) dialog.findViewById(R.id.edt_tag);
                final ImageView btnChangeColor = (ImageView) dialog.findViewById(R.id.btn_change_text_color);

                final GridView grid_change_font_style = (GridView) dialog.findViewById(R.id.grid_change_font_style);
                AssetManager assetManager = getAssets();
                // If listing fails, the error is only printed and fonts keeps whatever it held
                // before, null on the first dialog.
                try {
                    fonts = assetManager.list("font");
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
                grid_change_font_style.setAdapter(new FTW_FontStyleAdapter(fonts, FTW_Edit_Image.this));
                final RelativeLayout linearText = (RelativeLayout) dialog.findViewById(R.id.linear_text);
                final RelativeLayout linearFonts = (RelativeLayout) dialog.findViewById(R.id.linear_fonts);

                final ImageView imgShowFonts = (ImageView) dialog.findViewById(R.id.img_show_fonts);
                imgShowFonts.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Toggles between the text panel and the font grid, recording in font_flag
                        // which one is visible.
                        if (font_flag) {
                            linearText.setVisibility(View.VISIBLE);
                            linearFonts.setVisibility(View.INVISIBLE);
                            font_flag = false;
                        } else {
                            linearText.setVisibility(View.INVISIBLE);
                            linearFonts.setVisibility(View.VISIBLE);
                            font_flag = true;
                        }
                        grid_change_font_style.performClick();
                    }
                });

                grid_change_font_style.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    int count = 0;

                    @Override
                    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                        linearText.setVisibility(View.VISIBLE);
                        linearFonts.setVisibility(View.INVISIBLE);
                        font_flag = false;
                        // Stores the index so OK can load the same font asset again; the EditText
                        // previews the font immediately.
                        fontTypePosition = position;
                        Typeface myTypeface = Typeface.createFromAsset(getAssets(), "font/" + fonts[position]);
                        edt_tag.setTypeface(myTypeface);
                    }
                });
                btnChangeColor.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        colorPickerDialog = new FTW_ColorPickerDialog(FTW_Edit_Image.this, Color.BLUE,
                                new FTW_ColorPickerDialog.OnColorSelectedListener() {

                                    @SuppressLint("NewApi")
                                    @Override
                                    public void onColorSelected(int color) {
                                        // The picked colour is stored in colorCode for OK to use,
                                        // previewed on the EditText, and used to tint the colour
                                        // button's drawable.
                                        colorCode = color;
                                        edt_tag.setTextColor(color);
                                        getResources().getDrawable(R.drawable.btn_font_color_shape).setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
                                        colorPickerDialog.dismiss();
                                    }

                                    @Override
                                    public void onColorNotSelected() {

                                    }
                                }, 5);
                        colorPickerDialog.show();
                    }
                });
                imgOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Empty text shows a toast and leaves the dialog open; otherwise the font
                        // at fontTypePosition is reloaded from assets and a bubble is built with
                        // colorCode.
                        if ((edt_tag.getText().toString() != null)
                                && (edt_tag.getText().toString().length() > 0)) {
                            dialog.dismiss();
                            Typeface typeFace = Typeface.createFromAsset(getAssets(), "font/" + fonts[fontTypePosition]);
                            addBubble(edt_tag.getText().toString(), colorCode, typeFace);
                        } else {
                            Toast.makeText(getApplicationContext(), "Tag can not be empty", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                imgCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });

        Line_color.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Only the OK button changes anything, storing the choice in set_color and
                // FTW_Utils.l_color; the change, selection and cancel callbacks are empty, so
                // browsing the wheel leaves the stroke colour as it was.
                ColorPickerDialogBuilder
                        .with(FTW_Edit_Image.this)
                        .setTitle(R.string.color_dialog_title)
                        .initialColor(set_color)
                        .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                        .density(12)
                        .setOnColorChangedListener(new OnColorChangedListener() {
                            @Override
                            public void onColorChanged(int selectedColor) {

                            }
                        })
                        .setOnColorSelectedListener(new OnColorSelectedListener() {
                            @Override
                            public void onColorSelected(int selectedColor) {

                            }
                        })
                        .setPositiveButton("ok", new ColorPickerClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                                set_color = selectedColor;
                                FTW_Utils.l_color = set_color;
                            }
                        })
                        .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .showColorEdit(true)
                        .setColorEditTextColor(ContextCompat.getColor(FTW_Edit_Image.this, android.R.color.holo_blue_bright))
                        .build()
                        .show();

            }
        });

    }

    /**
     * Measures the text to size a transparent bitmap for the bubble, wires its delete, edit, click
     * and bring-to-top callbacks, then adds it over the image, records it in mViews and makes it
     * the bubble in edit mode.
     */
    private void addBubble(String text, int color, Typeface myTypeface) {

        final FTW_BubbleTextView bubbleTextView = new FTW_BubbleTextView(
                this, Color.WHITE, 0L);

        // A throwaway TextView supplies a Paint with default text settings so the string's bounds
        // can be measured; the chosen typeface is not part of this measurement.
        TextView textview = new TextView(this);
        textview.setText(text);

        String strText = textview.getText().toString();

        Rect bounds = new Rect();
        Paint textPaint = textview.getPaint();
        textPaint.getTextBounds(strText, 0, strText.length(), bounds);

        int height = bounds.height();
        int width = bounds.width() + 50;

        // Example: text measuring 120 by 30 pixels gives 170 above, reaches the second branch and
        // becomes 320, so the bitmap below is 320 wide and 100 tall.
        if (width < 50) {
            width = 80;
        } else if (width >= 50) {
            width += 150;
        } else if (width >= 100) {
            width += 300;
        } else if (width >= 150) {
            width += 500;
        } else if (width >= 200) {
            width += 550;
        } else if (width >= 250) {
            width += 650;
        } else if (width >= 300) {
            width += 750;
        } else {
            width = 0;
        }
        bubbleTextView.setTextTypeface(myTypeface);
        bubbleTextView.setTextColor(color);
        bubbleTextView.setText(text);
        // The transparent bitmap gives the bubble its image area; 70 pixels are added to the
        // measured text height.
        Bitmap bitmap = Bitmap.createBitmap(width, height + 70, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.TRANSPARENT);
        bubbleTextView.setImageBitmap(bitmap);
        bubbleTextView.setOperationListener(new FTW_BubbleTextView.OperationListener() {
            @Override
            public void onDeleteClick() {
                // Remove the current deleted item from ArrayList And FrameLayout
                mViews.remove(bubbleTextView);
                frame_sticker_container.removeView(bubbleTextView);
            }

            @Override
            public void onEdit(FTW_BubbleTextView bubbleTextView) {
                // Notify current edited Item and update current item
                mCurrentEditTextView.setInEdit(false);
                mCurrentEditTextView = bubbleTextView;
                mCurrentEditTextView.setInEdit(true);
            }

            @SuppressLint("NewApi")
            @Override
            public void onClick(final FTW_BubbleTextView view) {

                // Reopens the same tag layout to change an existing bubble; changes reach that
                // bubble only when OK is pressed.
                dialog = new Dialog(FTW_Edit_Image.this, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.ftw_tags_layout);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

                final ImageView imgOk = (ImageView) dialog.findViewById(R.id.img_ok);
                final ImageView imgCancel = (ImageView) dialog.findViewById(R.id.img_cancel);
                final EditText edt_tag = (EditText) dialog.findViewById(R.id.edt_tag);
                // Prefilled with the bubble's current text from getmStr; the text colour starts at
                // colorCode, the last confirmed colour, which may differ from this bubble's.
                edt_tag.setText(view.getmStr());
                edt_tag.setTextColor(colorCode);

                final ImageView btnChangeColor = (ImageView) dialog.findViewById(R.id.btn_change_text_color);

                final GridView grid_change_font_style = (GridView) dialog.findViewById(R.id.grid_change_font_style);
                AssetManager assetManager = getAssets();
                try {
                    fonts1 = assetManager.list("font");
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
                grid_change_font_style.setAdapter(new FTW_FontStyleAdapter(fonts1, FTW_Edit_Image.this));

                final RelativeLayout linearText = (RelativeLayout) dialog.findViewById(R.id.linear_text);
                final RelativeLayout linearFonts = (RelativeLayout) dialog.findViewById(R.id.linear_fonts);

                final ImageView imgShowFonts = (ImageView) dialog.findViewById(R.id.img_show_fonts);

                // Tints the colour button's drawable to the starting colour so it matches the
                // EditText.
                getResources().getDrawable(R.drawable.btn_font_color_shape).setColorFilter(colorCode, PorterDuff.Mode.SRC_ATOP);

                imgShowFonts.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Unlike the add dialog, this button only shows the font grid; picking a
                        // font switches back to the text panel.
                        linearText.setVisibility(View.INVISIBLE);
                        linearFonts.setVisibility(View.VISIBLE);
                        grid_change_font_style.performClick();
                    }
                });

                grid_change_font_style.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    int count = 0;

                    @Override
                    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                        linearText.setVisibility(View.VISIBLE);
                        linearFonts.setVisibility(View.INVISIBLE);
                        fontTypePosition = position;
                        if (count >= 0) {
                            Typeface myTypeface = Typeface.createFromAsset(getAssets(), "font/" + fonts1[position]);
                            edt_tag.setTypeface(myTypeface);
                        }
                        count++;
                    }
                });

                // Starting the pending colour at colorCode means OK without a new pick keeps the
                // current colour, and Cancel leaves colorCode untouched.
                tempColorCode = colorCode;

                btnChangeColor.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        colorPickerDialog = new FTW_ColorPickerDialog(FTW_Edit_Image.this, Color.BLUE,
                                new FTW_ColorPickerDialog.OnColorSelectedListener() {
                                    @SuppressLint("NewApi")
                                    @Override
                                    public void onColorSelected(int color) {
                                        // Only the pending colour changes here, so colorCode is
                                        // updated only by OK; this picker is not dismissed from
                                        // this callback.
                                        tempColorCode = color;
                                        edt_tag.setTextColor(color);
                                        getResources().getDrawable(R.drawable.btn_font_color_shape).setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
                                    }

                                    @Override
                                    public void onColorNotSelected() {
                                    }
                                }, 5);
                        colorPickerDialog.show();
                    }
                });

                imgOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if ((edt_tag.getText().toString() != null)
                                && (edt_tag.getText().toString().length() > 0)) {
                            // Commits the pending colour, then applies colour, text and the font
                            // at fonts1[fontTypePosition]; since fontTypePosition is shared, a
                            // bubble edited without picking a font gets the index chosen last in
                            // either dialog.
                            if (!(tempColorCode == colorCode)) {
                                colorCode = tempColorCode;
                            }
                            view.setTextColor(colorCode);
                            view.setText(edt_tag.getText().toString());
                            Typeface myTypeface = Typeface.createFromAsset(getAssets(), "font/" + fonts1[fontTypePosition]);
                            view.setTextTypeface(myTypeface);
                            dialog.dismiss();
                        } else {
                            Toast.makeText(getApplicationContext(), "Tag can not be empty", Toast.LENGTH_SHORT)
                                    .show();
                        }
                    }
                });

                imgCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }

            @Override
            public void onTop(FTW_BubbleTextView view) {
                // Move the item to the end of the list
                int position = mViews.indexOf(view);
                if (position == mViews.size() - 1) {
                    return;
                }
                FTW_BubbleTextView topTextView = (FTW_BubbleTextView) mViews.remove(position);
                mViews.add(mViews.size(), topTextView);
            }
        });

        // Sized from img_edit's laid-out size and centred, so each bubble spans the image area
        // that the frame covers.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                img_edit.getWidth(), img_edit.getHeight(), Gravity.CENTER);
        frame_sticker_container.addView(bubbleTextView, params);
        mViews.add(bubbleTextView);
        setCurrentEdit(bubbleTextView);
    }

    /**
     * Keeps at most one bubble in edit mode: the previous one, if any, is switched off before the
     * new one is switched on.
     */
    private void setCurrentEdit(FTW_BubbleTextView bubbleTextView) {
        // Update current item

        if (mCurrentEditTextView != null)
            mCurrentEditTextView.setInEdit(false);
        mCurrentEditTextView = bubbleTextView;
        mCurrentEditTextView.setInEdit(true);

    }

    /**
     * Static so other classes can drop the selected bubble's edit border without an instance;
     * mCurrentEditTextView itself stays set.
     */
    public static void remove_border() {
        // Update current item
        if (mCurrentEditTextView != null) {
            mCurrentEditTextView.setInEdit(false);
        }
    }

    /**
     * Renders the view into a new ARGB bitmap of its current size and stores it in FTW_Utils.bits
     * instead of returning it. The selected bubble leaves edit mode first so its border is not
     * captured; the view must be laid out, since a zero width or height makes Bitmap.createBitmap
     * throw.
     */
    public void getBitmapFromView(View view) {
        if (mCurrentEditTextView != null) {
            mCurrentEditTextView.setInEdit(false);
        }
        Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth(),
                view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(returnedBitmap);
        // The background is painted first; without one the bitmap is filled white, so transparent
        // areas come out white in the JPEG, which has no alpha.
        Drawable bgDrawable = view.getBackground();
        if (bgDrawable != null)
            bgDrawable.draw(canvas);
        else
            canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        FTW_Utils.bits = returnedBitmap;
    }

    /**
     * Returns the app-named folder under external storage, creating it when absent; if the base
     * directory is null or mkdirs fails, the external storage directory itself is returned
     * instead.
     */
    private File createFolders() {
        File baseDir;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
            baseDir = Environment.getExternalStorageDirectory();
        } else {
            baseDir = Environment.getExternalStorageDirectory();
        }
        if (baseDir == null)
            return Environment.getExternalStorageDirectory();
        File appFolder = new File(baseDir, applicationName);

        if (appFolder.exists())
            return appFolder;
        if (appFolder.mkdirs())
            return appFolder;
        return Environment.getExternalStorageDirectory();
    }

    /**
     * Writes bmp1 as a JPEG at quality 80 into mGalleryFolder, keeps the target in file, and asks
     * the media scanner to index it. Returns true only after the stream is closed; any exception,
     * including the one thrown when the folder is null or missing and file stays null, is printed
     * and gives false.
     */
    private boolean saveImage(Bitmap bmp1) {
        file = null;
        if (mGalleryFolder != null) {
            if (mGalleryFolder.exists()) {
                Calendar cl = Calendar.getInstance();
                // Names resolve to the second, so two saves within the same second target the same
                // file, which FileOutputStream truncates and rewrites.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH.mm.ss");
                String date = sdf.format(cl.getTime());

                file = new File(mGalleryFolder, "DrawHigh_" + date + ".jpg");
            }
        }
        try {
            FileOutputStream stream = new FileOutputStream(file);

            bmp1.compress(Bitmap.CompressFormat.JPEG, 80, stream);
            stream.flush();
            stream.close();
            // Scanning lets gallery apps list the new picture; with a null callback, completion is
            // not waited for.
            MediaScannerConnection.scanFile(this,
                    new String[]{file.getAbsolutePath()},
                    new String[]{"image/*"},
                    null);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Runs for both the system Back key and the toolbar back button. It opens FTW_Image_crop with
     * flags that clear the existing task, then finishes this activity.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent(getApplicationContext(), FTW_Image_crop.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }
}
