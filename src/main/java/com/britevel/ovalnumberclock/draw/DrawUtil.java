/*
 * Builds every clock frame from scratch: the constructor fixes the bitmap size once, and draw
 * paints the oval, then the numbers, then the hands, with one Paint whose style and stroke width
 * change between stages. The x and y helpers map a clockwise angle from 12 and a fraction of the
 * radius onto the oval. They scale by half the width across and half the height down, so numbers
 * and hands follow the oval rather than a circle. The time is read inside draw, so each call shows
 * the current moment.
 */
package com.britevel.ovalnumberclock.draw;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.DisplayMetrics;

import java.util.Calendar;

/**
 * Draws the clock face: an oval inscribed in a white bitmap of the display's size, the hour
 * numbers 1-12 along the oval, and the hour, minute and second hands for the current time.
 */
public class DrawUtil {

    /**
     * Set once in the constructor; a later rotation or size change is not picked up, so every
     * bitmap keeps these dimensions.
     */
    private int width;
    private int height;

    public DrawUtil(Context context){
        DisplayMetrics metrics=context.getResources().getDisplayMetrics();
        width=metrics.widthPixels;
        height=metrics.heightPixels;
    }

    public Bitmap draw(Context context,int red,int green,int blue){
        Bitmap bitmap=Bitmap.createBitmap(width,height,Bitmap.Config.ARGB_8888);
        Canvas canvas=new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint paint=new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.rgb(red,green,blue));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // The stroke is 1% of the width, e.g. 10 px on a 1000 px wide display. Insetting the
        // oval's box by half of it keeps the whole line inside the bitmap.
        float stroke=width/100f;
        paint.setStrokeWidth(stroke);
        canvas.drawOval(new RectF(stroke/2,stroke/2,width-stroke/2,height-stroke/2),paint);

        // Each number stands on the oval's own scale, at 85% of the way from the centre.
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(width/10f);
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i=1;i<=12;i++){
            // drawText puts the baseline at y, so adding a third of the text size lowers the
            // digits to sit roughly centred on their point. For i = 12, i*30 = 360 degrees, the
            // same point as 0.
            canvas.drawText(i+"",x(i*30,0.85f),y(i*30,0.85f)+paint.getTextSize()/3,paint);
        }

        Calendar calendar=Calendar.getInstance();
        // HOUR runs 0-11, so noon and midnight read 0 and the hour hand points at 12.
        int hour=calendar.get(Calendar.HOUR);
        int minute=calendar.get(Calendar.MINUTE);
        int second=calendar.get(Calendar.SECOND);
        // The hour hand creeps with the minutes: at 3:30 it is (3 + 30/60) * 30 = 105 degrees. The
        // minute hand moves 6 degrees per minute plus a tenth of a degree per second. The second
        // hand jumps in whole 6-degree steps.
        drawHand(canvas,paint,(hour+minute/60f)*30,0.5f,width/40f);
        drawHand(canvas,paint,(minute+second/60f)*6,0.7f,width/60f);
        drawHand(canvas,paint,second*6,0.8f,width/120f);
        return bitmap;
    }

    /**
     * A hand goes from the centre towards the point of the oval at the given clockwise angle from
     * 12, for the given part of the way.
     */
    private void drawHand(Canvas canvas,Paint paint,float degrees,float length,float stroke){
        paint.setStrokeWidth(stroke);
        canvas.drawLine(width/2f,height/2f,x(degrees,length),y(degrees,length),paint);
    }

    private float x(float degrees,float length){
        return (float) (width/2f+width/2f*length*Math.sin(Math.toRadians(degrees)));
    }

    private float y(float degrees,float length){
        return (float) (height/2f-height/2f*length*Math.cos(Math.toRadians(degrees)));
    }
}
