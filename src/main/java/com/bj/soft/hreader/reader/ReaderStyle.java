/*
 * Holds the reader's visual settings and drawing helpers as static methods. Font style, background
 * mode and font size are kept in preferences through DownloadHelper, and text colors come from
 * string arrays in the app resources. drawBackground paints a page canvas from the stored night
 * flag, background mode and background index, while the two page bitmaps are shared through
 * BitmapCache under fixed keys. Font files are found by joining the font directory with a style
 * name, and loadTypeface turns such a path into a Typeface.
 */
package com.bj.soft.hreader.reader;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;

import com.bj.soft.hreader.app.QReaderApplication;
import com.bj.soft.hreader.bitmap.BitmapCache;
import com.bj.soft.hreader.download.DownloadHelper;
import com.bj.soft.hreader.utils.ActivityAnimUtils;

import java.util.Arrays;
import java.util.List;

/**
 * 阅读器样式，如字体，背景，颜色等
 * 
 * 
 */
public final class ReaderStyle {

    private static final int dayBackgroundId = com.alipay.a.a.a.a(QReaderApplication.appContext, "drawable",
            "hreader_day_bg");
    private static final int nightBackgroundId = com.alipay.a.a.a.a(QReaderApplication.appContext, "drawable",
            "hreader_night_bg");
    /**
     * Order matters: mode 0 in drawBackground picks from this list by the stored background index,
     * so 0 is the day image and 1 the night image; any other index throws.
     */
    private static List<Integer> backgroundIds = Arrays.asList(dayBackgroundId, nightBackgroundId);

    /**
     * 字体颜色
     */
    public static int getContentTextColor(int colorIndex) {
        Resources r = QReaderApplication.appContext.getResources();
        int id = com.alipay.a.a.a.a(QReaderApplication.appContext, "array", "hreader_content_text_color");
        String[] colors = r.getStringArray(id);
        // colorIndex is a raw array position, so an index outside the array throws
        // ArrayIndexOutOfBoundsException, and Color.parseColor throws IllegalArgumentException if
        // the entry is not a color string such as #333333.
        String color = colors[colorIndex];
        DownloadHelper.log("dalongTest", "content color index:" + colorIndex);
        DownloadHelper.log("dalongTest", "content color String:" + color);
        int color1 = Color.parseColor(color);
        DownloadHelper.log("dalongTest", "content color Int:" + color1);
        return color1;
    }

    /**
     * 背景
     */
    public static void drawBackground(Activity ctx, Canvas canvas) {
        int width = DownloadHelper.getScreenWidth(QReaderApplication.appContext);
        int height = DownloadHelper.getScreenHeight(QReaderApplication.appContext);
        boolean isNightMode = DownloadHelper.isNightMode();

        Bitmap bitmap = Bitmap.createBitmap(width, height, Config.RGB_565);

        // Night mode fills the canvas black whatever the background mode; otherwise the mode picks
        // a resource color (1 to 4) or the cached image (0), and any other mode draws nothing.
        if (isNightMode) {
            canvas.drawBitmap(bitmap, 0, 0, null);
            canvas.drawColor(Color.BLACK);
        } else {
            int bgMode = getBackgroundMode();
            switch (bgMode) {
            case 1:
            {
                canvas.drawBitmap(bitmap, 0, 0, null);
                int colorId_bg1 = com.alipay.a.a.a.a(ctx.getApplicationContext(), "color", "qreader_read_bg_1");
                canvas.drawColor(ctx.getResources().getColor(colorId_bg1));
            }
                break;
            case 2:
            {
                int colorId_bg2 = com.alipay.a.a.a.a(ctx.getApplicationContext(), "color", "qreader_read_bg_2");
                canvas.drawBitmap(bitmap, 0, 0, null);
                canvas.drawColor(ctx.getResources().getColor(colorId_bg2));
            }
                break;
            case 3:
            {
                int colorId_bg3 = com.alipay.a.a.a.a(ctx.getApplicationContext(), "color", "qreader_read_bg_3");
                canvas.drawBitmap(bitmap, 0, 0, null);
                canvas.drawColor(ctx.getResources().getColor(colorId_bg3));
            }
                break;
            case 4:
            {
                int colorId_bg4 = com.alipay.a.a.a.a(ctx.getApplicationContext(), "color", "qreader_read_bg_4");
                canvas.drawBitmap(bitmap, 0, 0, null);
                canvas.drawColor(ctx.getResources().getColor(colorId_bg4));
            }
                break;
            case 0:// 背景图片，按背景索引缓存
            {
                // The key carries the background index, e.g. PAGE_BG_1 for the night image, so
                // each index is cached separately, and a recycled entry is loaded and cached
                // again.
                String key = "PAGE_BG_" + DownloadHelper.getBgIndex();
                Bitmap bitmap2 = BitmapCache.getBitmap(key);
                if (bitmap2 == null || bitmap2.isRecycled()) {
                    int index = DownloadHelper.getBgIndex();
                    bitmap2 = ActivityAnimUtils.loadBitmap(ctx, backgroundIds.get(index));
                    BitmapCache.putBitmap(key, bitmap2);
                }
                canvas.drawBitmap(bitmap2, 0, 0, null);
            }
                break;
            default:
                break;
            }
        }
    }

    /**
     * Returns the stored style name, such as fz_arial.ttf, not a full path; getFontStylePath
     * builds the path from it. font_default is returned when nothing is saved.
     */
    public static String getFontPath() {
        String fontStyle = DownloadHelper.getString("qr_font_style", "font_default");
        DownloadHelper.log("dalongTest", "fontPath:" + fontStyle);
        return fontStyle;
    }

    public static Bitmap getCurrentPageBitmap(int width, int height) {
        // width and height are used only when a new bitmap is made; a cached, unrecycled bitmap is
        // returned as is, whatever its size.
        Bitmap bitmap = BitmapCache.getBitmap("CUR_PAGE_BM_");
        if (bitmap == null || bitmap.isRecycled()) {
            bitmap = Bitmap.createBitmap(width, height, Config.RGB_565);
            BitmapCache.putBitmap("CUR_PAGE_BM_", bitmap);
        }
        return bitmap;
    }

    public static void setFontStyle(String fontStyle) {
        DownloadHelper.log("dalongTest", "fontStyle:" + fontStyle);
        DownloadHelper.saveString("qr_font_style", fontStyle);
    }

    /**
     * Mode 0 draws the background image and 1 to 4 draw resource colors; 1 is returned when no
     * mode has been saved.
     */
    public static int getBackgroundMode() {
        return DownloadHelper.getInt("qr_reader_bg", 1);
    }

    /**
     * Works like getContentTextColor but reads the hreader_topbottom_text_color array, with the
     * same index and parse failure rules.
     */
    public static int getTopBottomTextColor(int colorIndex) {
        Resources r = QReaderApplication.appContext.getResources();
        int id = com.alipay.a.a.a.a(QReaderApplication.appContext, "array", "hreader_topbottom_text_color");
        String[] colors_str = r.getStringArray(id);
        String color_str = colors_str[colorIndex];
        DownloadHelper.log("dalongTest", "topbottom color index:" + colorIndex);
        DownloadHelper.log("dalongTest", "topbottom color String:" + color_str);
        int color_int = Color.parseColor(color_str);
        DownloadHelper.log("dalongTest", "topbottom color Int:" + color_int);
        return color_int;
    }

    /**
     * Same caching rule as getCurrentPageBitmap, under its own key so the two page bitmaps stay
     * separate.
     */
    public static Bitmap getNextPageBitmap(int width, int height) {
        Bitmap nextPageBM = BitmapCache.getBitmap("NEXT_PAGE_BM_");
        if (nextPageBM == null || nextPageBM.isRecycled()) {
            nextPageBM = Bitmap.createBitmap(width, height, Config.RGB_565);
            BitmapCache.putBitmap("NEXT_PAGE_BM_", nextPageBM);
        }
        return nextPageBM;
    }

    /**
     * The font_default path maps to the system default; any other path is read from file, and if
     * that throws, for example on a missing file, Typeface.DEFAULT is returned.
     */
    public static Typeface loadTypeface(String fontPath) {
        Typeface typeface = Typeface.DEFAULT;
        try {
            if (getFontStylePath("font_default").equals(fontPath)) {
                typeface = Typeface.DEFAULT;
            } else {
                typeface = Typeface.createFromFile(fontPath);
            }
        } catch (Exception e) {
            typeface = Typeface.DEFAULT;
            e.printStackTrace();
        }
        return typeface;
    }

    /**
     * Plain concatenation, so the directory string must end with a separator for the result to
     * name a file inside it.
     */
    public static String getFontStylePath(String fontStyle) {
        String fontStylePath = DownloadHelper.getFontDirectory() + fontStyle;
        DownloadHelper.log("zliang", "fontStylePath:" + fontStylePath);
        return fontStylePath;
    }

    public static void setBackgroundMode(int mode) {
        DownloadHelper.putInt("qr_reader_bg", mode);
    }

}
