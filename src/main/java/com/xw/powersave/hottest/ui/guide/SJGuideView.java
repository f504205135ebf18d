/*
 * Draws a dimmed full-screen overlay that highlights up to three registered target views in turn,
 * placing a pair of bitmaps at each target's window position; the third step also draws a rounded
 * button with text. setView registers targets by position 0 to 2, next chooses the step onDraw
 * paints, and onClick moves to the next visible target or removes the overlay from its parent and
 * calls the dismiss listener. Positions come from getLocationInWindow, so they line up only when
 * the overlay starts at the window's top-left, as it does when added to the decor view.
 */
package com.xw.powersave.hottest.ui.guide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.xw.powersave.hottest.R;

import java.util.HashMap;
import java.util.Map;

public class SJGuideView extends FrameLayout implements View.OnClickListener{
    private Paint rPaint,textPaint;
    /**
     * Step currently drawn: 0, 1 or 2.
     */
    private int next=0;
    private Bitmap mBitmap11,mBitmap12;
    private Bitmap mBitmap21,mBitmap22;
    private Bitmap mBitmap31,mBitmap32;
    private int maskColor;
    private Path mPath;
    private Paint rectPaint; //画bitmap的paint
    /**
     * Keys are step positions. onClick reads positions 1 and 2 from step 0, and position 2 from
     * step 1, so those entries must be registered before the overlay is clicked.
     */
    private Map<Integer,View> map;
    private OnDismissListener listener;

    public SJGuideView(Context context) {
        this(context, null);
    }

    public SJGuideView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SJGuideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * This overload only sets the alpha (0 to 255) of the mask color, not the view's own alpha,
     * and it calls no invalidate, so the change shows on the next draw.
     */
    public void setAlpha(int alpha){
        maskColor = Color.argb(alpha,0,0,0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The mask covers the whole canvas first, and the step bitmaps are drawn on top of it.
        canvas.drawColor(maskColor);

        if(next==0&&map.get(0)!=null){
            int pos[] = new int[2];
            map.get(0).getLocationInWindow(pos);

            int w = map.get(0).getMeasuredWidth();
            int bw = mBitmap11.getWidth();
            int bh = mBitmap11.getHeight();
            // The bitmap is scaled to the target's width and centered on it vertically: a 600x300
            // bitmap over a 900-pixel-wide, 350-pixel-tall target gives mh = 450 and h = (450 -
            // 350) / 2 = 50.
            int mh = bh * w / bw;
            int h = (mh - map.get(0).getMeasuredHeight())/2;

            int bw2 = mBitmap12.getWidth();
            int bh2 = mBitmap12.getHeight();
            int ww = toPx(95)  ;
            int wh = bw2 * ww / bh2 ;

            Log.i("YJGuideView","meH:"+mh+"="+h+getMeasuredHeight()+pos[1]);

            RectF r ;
            RectF r2;
            // If the scaled image ends above the overlay's bottom, it sits on the target with its
            // callout 115 to 15 dp above it; otherwise it is pinned 40 dp above the bottom, with
            // the callout above it.
            if(((pos[1]+mh-h))<getMeasuredHeight()){//在上半
                r = new RectF(pos[0],pos[1]-h,
                        map.get(0).getMeasuredWidth() + pos[0], pos[1]+mh-h);//矩形
                r2 = new RectF(pos[0],   pos[1]-h-toPx(115),
                        map.get(0).getMeasuredWidth() + pos[0],pos[1]-h-toPx(15));//矩形
            }else {
                r = new RectF(pos[0],   getMeasuredHeight()-mh-toPx(40),
                        map.get(0).getMeasuredWidth() + pos[0],getMeasuredHeight()-toPx(40));//矩形
                r2 = new RectF(pos[0],   getMeasuredHeight()-mh-toPx(155),
                        map.get(0).getMeasuredWidth() + pos[0],getMeasuredHeight()-mh-toPx(55));//矩形
            }
            Log.i("GuideView0",r.toString());

            canvas.drawBitmap(mBitmap11, null, r, rectPaint);//三个参数分别为Bitmap对象，原图要截取的区域（null为整张图），落到屏幕上的区域
            canvas.drawBitmap(mBitmap12, null, r2, rectPaint);//三个参数分别为Bitmap对象，原图要截取的区域（null为整张图），落到屏幕上的区域

        }else if(next==1&&map.get(1)!=null){
            int pos[] = new int[2];
            map.get(1).getLocationInWindow(pos);
            // In step 1 the image matches the target's bounds exactly, and the callout spans the
            // overlay width less 20 dp on each side, from 110 to 10 dp above the target.
            RectF r = new RectF(pos[0], pos[1],map.get(1).getMeasuredWidth() + pos[0],pos[1]+map.get(1).getMeasuredHeight());//矩形
            Log.i("GuideView1",r.toString());
            RectF r2 = new RectF(   toPx(20), pos[1]-toPx(110),   getMeasuredWidth()-toPx(20),pos[1]-toPx(10));//矩形
            canvas.drawBitmap(mBitmap21, null, r, rectPaint);//三个参数分别为Bitmap对象，原图要截取的区域（null为整张图），落到屏幕上的区域
            canvas.drawBitmap(mBitmap22, null, r2, rectPaint);//三个参数分别为Bitmap对象，原图要截取的区域（null为整张图），落到屏幕上的区域

        }else if(next==2&&map.get(2)!=null&&map.get(2).getVisibility()==View.VISIBLE){
            int pos[] = new int[2];
            map.get(2).getLocationInWindow(pos);

            // The image is widened by 10 dp on each side, which matches the left and right offsets
            // of r below.
            int w = map.get(2).getMeasuredWidth()+toPx(20);
            int actw = mBitmap31.getWidth();
            int acth = mBitmap31.getHeight();
            int imgH = acth * w / actw;


            int h = (imgH - map.get(2).getMeasuredHeight())/2;
            RectF r = new RectF(pos[0]-toPx(10), pos[1]-h,map.get(2).getMeasuredWidth() + pos[0]+toPx(10),pos[1]+imgH-h);//矩形
            RectF r2 = new RectF(   pos[0]+toPx(30),pos[1]+imgH-h+toPx(10) ,  map.get(2).getMeasuredWidth() + pos[0] -toPx(20),pos[1]+imgH-h+toPx(80));
            Log.i("GuideView2",r.toString());

            canvas.drawBitmap(mBitmap31, null, r, rectPaint);//三个参数分别为Bitmap对象，原图要截取的区域（null为整张图），落到屏幕上的区域
            canvas.drawBitmap(mBitmap32, null, r2, rectPaint);//三个参数分别为Bitmap对象，原图要截取的区域（null为整张图），落到屏幕上的区域

            // The button sits 90 to 135 dp below the image's bottom edge and spans the target's
            // width.
            RectF rect =new RectF( pos[0]  , pos[1]+imgH-h+toPx(90)   , map.get(2).getMeasuredWidth() + pos[0],pos[1]+imgH-h+toPx(135));
            canvas.drawRoundRect(rect, toPx(20), toPx(20), rPaint);//关键代码-绘制圆角矩形

            // This overrides the size 70 set in init on every step-2 draw.
            textPaint.setTextSize(toPx(18));
            textPaint.setFakeBoldText(true);
            int  texth=getTextHeight("立即清理",textPaint);
            // textPaint is centre-aligned, so x is the overlay's horizontal centre; the baseline
            // is moved down by half the measured height from 108 dp below the image.
            canvas.drawText("立即清理", getMeasuredWidth()/2, pos[1]+imgH-h + toPx(108)  +texth/2 ,textPaint);

        }
    }


    /**
     * 画小三角形
     */
    private void drawTrangle(Canvas canvas, Paint paint,
                             float startX, float startY, //起点坐标
                             float endX, float endY, //终点坐标
                             int bottomWidth, //底边的宽度
                             int topWidth) { //顶角的宽度
        try {
            // AB 的距离
            float distance = (float) Math.sqrt((endX - startX) * (endX - startX) + (endY - startY) * (endY - startY));

            float distanceX = bottomWidth / distance * ( endX - startX);
            float distanceY = bottomWidth / distance * (endY - startY);

            float bottomMiddleX  = endX - distanceX;
            float bottomMiddleY = endY - distanceY;

            float sanjiaoX = topWidth / distance * (endX - startX);
            float sanjiaoY = topWidth / distance * (endY - startY);

            //重置路径
                mPath.reset();
                mPath.moveTo(endX, endY);//三角形的顶点
                mPath.lineTo( bottomMiddleX + sanjiaoY,bottomMiddleY  - sanjiaoX);
                mPath.lineTo( bottomMiddleX - sanjiaoY,bottomMiddleY + sanjiaoX);
                mPath.close();

            //画三角形
            canvas.drawPath(  mPath , paint );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void init(){
        // The six bitmaps are decoded once here and kept for the life of the view.
        mBitmap11 = BitmapFactory.decodeResource(getResources(), R.mipmap.yx_guide_11); //从res中decode一张图片为bitmap对象
        mBitmap12 = BitmapFactory.decodeResource(getResources(), R.mipmap.yx_guide_12); //从res中decode一张图片为bitmap对象
        mBitmap21 = BitmapFactory.decodeResource(getResources(), R.mipmap.yx_guide_21); //从res中decode一张图片为bitmap对象
        mBitmap22 = BitmapFactory.decodeResource(getResources(), R.mipmap.yx_guide_22); //从res中decode一张图片为bitmap对象
        mBitmap31 = BitmapFactory.decodeResource(getResources(), R.mipmap.yx_guide_31); //从res中decode一张图片为bitmap对象
        mBitmap32 = BitmapFactory.decodeResource(getResources(), R.mipmap.yx_guide_32); //从res中decode一张图片为bitmap对象
        rectPaint = new Paint();
        maskColor = Color.argb(170,0,0,0);
        map = new HashMap<>();
        textPaint = new Paint();
        textPaint.setColor(Color.WHITE);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextSize(70);
        textPaint.setTextAlign(Paint.Align.CENTER);

        rPaint=new Paint();
        rPaint.setStyle(Paint.Style.FILL);//设置为填充模式
        rPaint.setColor(0xFF3C7BFF);
        rPaint.setAntiAlias(true);

        mPath = new Path();

        // FrameLayout skips onDraw by default; without this call neither the mask nor the bitmaps
        // would be drawn.
        setWillNotDraw(false);
        // Being clickable, the overlay takes every touch, so views under it can't be pressed while
        // the guide shows.
        setClickable(true);
    }


    //计算绘制文字的高
    public  int getTextHeight(String str, Paint paint)
    {
        Rect rect = new Rect();
        paint.getTextBounds(str, 0, str.length(), rect);
        // The result is bottom plus height, not height alone: bounds with top -40 and bottom 10
        // give 10 + 50 = 60.
        return rect.bottom + rect.height();
    }


    @Override
    public void onClick(View v) {
        // Each click moves to the next registered step whose view is visible, skipping hidden
        // ones, and closes the guide when none is left.
        if(next==0){
            if(map.get(1).getVisibility()==VISIBLE){
                next=1;
                invalidate();
            }else if(map.get(2).getVisibility()==VISIBLE){
                next=2;
                invalidate();
            }else {
                remove();
                if(listener !=null){
                    listener.dismiss();
                }
            }
        }else if(next==1){
            if(map.get(2).getVisibility()==VISIBLE){
                next=2;
                invalidate();
            }else {
                remove();
                if(listener !=null){
                    listener.dismiss();
                }
            }
        }else {
            remove();
            if(listener !=null){
                listener.dismiss();
            }
        }
    }

    private void remove(){
        // The cast and removeView need the overlay to be attached to a ViewGroup when it is
        // clicked.
        ViewGroup viewGroup = (ViewGroup) getParent();
        viewGroup.removeView(this);
    }

    public void setView(View v,int postion){
        map.put(postion, v);
    }

    public void setOnDismissListener(OnDismissListener listener){
        this.listener = listener;
    }

    public interface OnDismissListener{
        void dismiss();
    }

    public int toPx(float dipValue) {
        float scale = getContext().getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel: 95 dp at density 3.0 gives 285.5, which truncates to 285.
        return (int) (dipValue * scale + 0.5f);
    }
}
