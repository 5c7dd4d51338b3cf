/*
 * Numeric password entry drawn as a row of maxCharacter boxes, with a dot image in each box that
 * holds a typed character. init sets the input rules (digits only, a length filter, one line, no
 * cursor, no long press) and decodes five bitmaps from resources. onDraw lays out equal-width
 * boxes separated by spacingWidth and draws frames and dots in place of the text, since it never
 * calls the superclass. setMaxCharacter changes both the number of boxes and the input length
 * limit.
 */
package com.draneria.im.xxcore.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.draneria.im.xxcore.R;

import app.net.DensityUtil;

public class PasswordEditText extends AppCompatEditText {
    public Context context;
    public Bitmap pwIsSetBitmap;
    public Bitmap leftBitmap;
    public Bitmap middleBitmap;
    public Bitmap rightBitmap;
    public Bitmap boxBitmap;
    public int maxCharacter = 6;
    public Paint paint = new Paint();
    public float spacingWidth;

    public PasswordEditText(Context context) {
        this(context, null);
    }

    public PasswordEditText(Context context, AttributeSet
            attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context){
        this.context = context;
        // The default gap is 12 dp in pixels; a gap of zero makes onDraw use the joined left,
        // middle and right frame images.
        spacingWidth = DensityUtil.INSTANCE.dpToPx(12f);
        this.setBackgroundColor(Color.WHITE);
        this.setMaxCharacter(maxCharacter);
        this.setSingleLine(true);
        this.setCursorVisible(false);
        this.setLongClickable(false);
        this.setInputType(InputType.TYPE_CLASS_NUMBER);
        pwIsSetBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ui_pw_is_set);
        leftBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ui_input_left);
        middleBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ui_input_middle);
        rightBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ui_input_right);
        boxBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ui_input_box);
    }

    @Override
    public void onDraw(Canvas canvas) {
        float width = getWidth();
        float height = getHeight();
        // Boxes share the width left over after the gaps: a 600 px view with 6 boxes and 36 px
        // gaps gives (600 - 36*5)/6 = 70 px per box.
        float frameWidth = (width - spacingWidth * (maxCharacter-1)) / maxCharacter;
        float left = 0;
        // Counts characters after trimming surrounding whitespace; this count decides how many
        // boxes get a dot.
        int currentLength = this.getText().toString().trim().length();
        boolean isSpacing = spacingWidth > 0;
        for (int i = 0; i < maxCharacter; i++) {
            // 绘制外框
            RectF rectF = new RectF(left, 0, frameWidth+left, height);
            paint.setColor(Color.parseColor("#d3e0e3"));
            // With spacing, every box uses the standalone box image; without it, the first and
            // last boxes get end caps and the inner ones the middle image.
            if(isSpacing){
                canvas.drawBitmap(boxBitmap, null, rectF, paint);
            }else if(i == 0){
                canvas.drawBitmap(leftBitmap, null, rectF, paint);
            }else if(i == maxCharacter-1){
                canvas.drawBitmap(rightBitmap, null, rectF, paint);
            }else{
                canvas.drawBitmap(middleBitmap, null, rectF, paint);
            }

            // 绘制点
            if (i < currentLength) {
                // Reset returns the paint to defaults for the dot; the frame colour is set again
                // at the top of the next loop pass.
                paint.reset();
                // Centres the dot in its box: x is left plus half the box width minus half the dot
                // width, y is half the view height minus half the dot height.
                canvas.drawBitmap(pwIsSetBitmap,frameWidth/2-pwIsSetBitmap.getWidth()/2 + left,height/2 - pwIsSetBitmap.getHeight()/2, paint);
            }
            left += spacingWidth + frameWidth;
        }
    }

    public void setMaxCharacter(int maxCharacter) {
        // The box count and the length filter change together so the typed digits never outnumber
        // the boxes drawn; setFilters replaces any filters set before.
        this.maxCharacter = maxCharacter;
        InputFilter filter = new InputFilter.LengthFilter(maxCharacter);
        this.setFilters(new InputFilter[] { filter });
    }

    public void setSpacingWidth(float spacingWidth) {
        // Takes the gap in dp and stores it in pixels, like the default set in init.
        this.spacingWidth = DensityUtil.INSTANCE.dpToPx(spacingWidth);
    }
}
