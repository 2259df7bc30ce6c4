/*
 * Shared constants declared as interface fields, which Java makes public, static and final: boxed
 * integers and floats, text sizes, several PointF instances, a Bounds, a ColorFilter, the default
 * Typeface and a 1x1 ALPHA_8 bitmap.
 */
package ui.metrics;

import android.graphics.Bitmap;
import android.graphics.ColorFilter;
import android.graphics.PointF;
import android.graphics.Typeface;

import values.Bounds;

public interface Defaults {
    Integer ONE = 1;
    Integer TWO = 2;
    Integer THREE = 3;
    Integer FOUR = 4;
    Integer FIVE = 5;

    /**
     * Only the references are final; any caller that changes x or y on these PointF objects
     * changes them for every user.
     */
    PointF zeroPoint = new PointF();
    PointF unitPoint = new PointF();
    Float titleSize = 15f;
    Float subtitleSize = 16f;
    Float captionSize = 17f;
    PointF originPoint = new PointF();
    PointF offsetPoint = new PointF();
    Float zeroFloat = 0f;
    PointF anchorPoint = new PointF();
    Bounds defaultBounds = new Bounds();
    Float unitFloat = 1f;
    /**
     * Both aliases point at the same Float object as zeroFloat.
     */
    Float zeroAlias = zeroFloat;
    Float zeroAlias2 = zeroFloat;
    Float twoFloat = 2f;
    Float threeFloat = 3f;
    Float fourFloat = 4f;
    Float fiveFloat = 5f;
    Float sixFloat = 6f;
    Float sevenFloat = 7f;
    Float eightFloat = 8f;
    Float nineFloat = 9f;
    Float tenFloat = 10f;
    Float elevenFloat = 11f;
    Float twelveFloat = 12f;
    Float twelvePointOneFloat = 12.1f;
    Float thirteenFloat = 13f;
    Float fourteenFloat = 14f;
    Float titleSizeAlias = titleSize;
    Float subtitleSizeAlias = subtitleSize;
    Float captionSizeAlias = captionSize;
    Float eighteenFloat = 18f;
    ColorFilter defaultColorFilter = new ColorFilter();
    Integer[] emptyIntArray = {};
    Typeface defaultTypeface = Typeface.DEFAULT;
    /**
     * Created once, when the interface's fields are first initialized.
     */
    Bitmap placeholderBitmap = Bitmap.createBitmap(1,1, Bitmap.Config.ALPHA_8);

}
