/*
 * Skins a ProgressBar with images supplied by the app. Each constructor swaps the bitmap inside
 * the default indeterminate drawable for the loading image through reflection. The static tileify
 * helpers rebuild layer, state-list and bitmap drawables into horizontally repeating rounded
 * shapes. They clip the progress layers so that the bar's level controls how much is drawn.
 * setProgressDrawableEx builds a background-plus-progress LayerDrawable, passes it through tileify
 * and tints the progress layer.
 */
package com.gartevik.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.graphics.drawable.shapes.Shape;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ProgressBar;

import com.gartevik.R;
import com.gartevik.utils.CommonUtils;

import java.lang.reflect.Method;

/**
 * 皮肤进度条，外部定义好适合的进度条图片，此控件将外部提供的进度条图片以瓦片式填充ProgressBar
 *
 */
public class SkinProgressBar extends ProgressBar
{
    public SkinProgressBar(Context context)
    {
        super(context);
        // Runs after the super constructor, so the theme's indeterminate drawable already exists
        // to be modified.
        applySkin();
    }

    public SkinProgressBar(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        applySkin();
    }

    public SkinProgressBar(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        applySkin();
    }

    private void applySkin()
    {
        //旋转进度图片
        BitmapDrawable bmpDrawable = (BitmapDrawable) getResources().getDrawable(CommonUtils.getResourceId(
                R.drawable.jj_syxj_loading, "jj_syxj_loading", "drawable"));
        // The loading resource must be a BitmapDrawable, because the cast above sits outside the
        // try in setIndeterminateDrawableEx.
        setIndeterminateDrawableEx(bmpDrawable);
    }

    /**
     * 创建圆角矩形Shape
     * @return 返回圆角矩形Shape
     */
    private static Shape getDrawableShape()
    {
        // The eight values are x and y radii for the four corners, all 5 px. Null inset and inner
        // radii give a filled rounded rectangle.
        float[] radii = new float[]{5,5,5,5,5,5,5,5};//外圈的圆角半径数组，利于将矩形变为圆角矩形
        return new RoundRectShape(radii, null, null);
    }

    /**
     * 将Drawable转化为一个平铺的Drawable
     * @param drawable 需要平铺的Drawable
     * @param clip true为裁剪ClipDrawable，false直接返回平铺的ShapeDrawable
     * @return 返回一个能给LayerDrawable的Drawable对象
     *
     */
    public static Drawable tileify(Drawable drawable, boolean clip)
    {
        Drawable result;
        if (drawable instanceof LayerDrawable)
        {
            LayerDrawable background = (LayerDrawable) drawable;
            final int N = background.getNumberOfLayers();
            Drawable[] outDrawables = new Drawable[N];
            for(int i=0; i<N; i++)
            {
                int id = background.getId(i);
                // Each layer is processed recursively. Clipping is chosen by layer id, not by the
                // caller's clip flag, so only progress and secondaryProgress layers get a
                // ClipDrawable.
                outDrawables[i] = tileify(background.getDrawable(i),(id == android.R.id.progress || id == android.R.id.secondaryProgress));
            }
            LayerDrawable ld = new LayerDrawable(outDrawables);
            // Copies the ids back so ProgressBar can still find its background and progress
            // layers.
            for (int i = 0; i < N; i++) ld.setId(i, background.getId(i));
            result = ld;
        }
        else if(drawable instanceof StateListDrawable)
        {
            StateListDrawable states = (StateListDrawable) drawable;
            StateListDrawable retState = new StateListDrawable();
            try {
                // These accessors are found by reflection, and getMethod finds only public
                // methods. Any failure anywhere in the loop falls back to the untiled original.
                Method getStateCount = StateListDrawable.class.getMethod("getStateCount");
                getStateCount.setAccessible(true);
                int count = ((Integer)getStateCount.invoke(states)).intValue();
                for(int i=0; i<count; i++)
                {
                    Method getStateSet = StateListDrawable.class.getMethod("getStateSet", int.class);
                    getStateSet.setAccessible(true);
                    int[] stateSet = (int[])getStateSet.invoke(states,i);
                    Method getStateDrawable = StateListDrawable.class.getMethod("getStateDrawable", int.class);
                    getStateDrawable.setAccessible(true);
                    Drawable d = tileify((Drawable)getStateDrawable.invoke(states, i),clip);
                    retState.addState(stateSet, d);
                }
                result = retState;
            } catch (Throwable e) {
                result = drawable;// 复制失败时不平铺，保留原图
            }
        }
        else if(drawable instanceof BitmapDrawable)
        {
            final Bitmap tileBitmap = ((BitmapDrawable) drawable).getBitmap();
            ShapeDrawable shapeDrawable = new ShapeDrawable(getDrawableShape());
            // REPEAT tiles the bitmap across the width; CLAMP extends its edge pixels vertically
            // past its height.
            BitmapShader bitmapShader = new BitmapShader(tileBitmap, Shader.TileMode.REPEAT, Shader.TileMode.CLAMP);
            shapeDrawable.getPaint().setShader(bitmapShader);
            // The ClipDrawable shows a left-anchored slice whose width follows its level, from 0
            // to 10000.
            result = clip ? new ClipDrawable(shapeDrawable, Gravity.LEFT, ClipDrawable.HORIZONTAL) : shapeDrawable;
        }
        else result = drawable;
        return result;
    }

    /**
     * 将Drawable转化为一个以自适应方式平铺的不确定的ProgressBar的背景进度Drawable
     * @param drawable 需要平铺的Drawable
     * @return 返回一个能给不确定ProgressBar的背景进度Drawable
     *
     */
    public static Drawable tileifyIndeterminate(Drawable drawable)
    {
        Drawable result;
        // Only animation drawables are rebuilt; any other drawable is returned as is.
        if (drawable instanceof AnimationDrawable)
        {
            AnimationDrawable animation = (AnimationDrawable) drawable;
            int n = animation.getNumberOfFrames();
            AnimationDrawable newAnimation = new AnimationDrawable();
            // Keeps the original's one-shot setting so playback behaves the same.
            newAnimation.setOneShot(animation.isOneShot());
            for(int i=0; i<n; i++)
            {
                Drawable frame = tileify(animation.getFrame(i),true);
                frame.setLevel(10000);//使用完整的图片,从0~10000
                newAnimation.addFrame(frame, animation.getDuration(i));
            }
            // AnimationDrawable passes its level to the current frame, so the full level is set
            // here as well as on each frame.
            newAnimation.setLevel(10000);
            result = newAnimation;
        } else {
            result = drawable;
        }
        return result;
    }

    /**
     * 外部设置不确定进度的图片，将外部已经设置好的内联图片进度条设置到内联图片进度中，访问私有内部类
     * @param drawable 设置的Drawable对象
     */
    public void setIndeterminateDrawableEx(BitmapDrawable drawable)
    {
        // Relies on the current indeterminate drawable having a public getDrawable() that returns
        // a BitmapDrawable, and on BitmapDrawable's declared setBitmap. Any exception is swallowed
        // and the default image stays.
        try {
            //设置不确定进度条的内联图片
            Drawable indeterminateDrawable = getIndeterminateDrawable();
            Method method = indeterminateDrawable.getClass().getMethod("getDrawable");
            method.setAccessible(true);
            BitmapDrawable indeterminateBitmapDrawable = (BitmapDrawable) method.invoke(indeterminateDrawable);
            Method setBitmapMethod = BitmapDrawable.class.getDeclaredMethod("setBitmap", Bitmap.class);
            setBitmapMethod.setAccessible(true);
            setBitmapMethod.invoke(indeterminateBitmapDrawable, drawable.getBitmap());//将不确定进度Drawable转化为外部Drawable
        } catch (Exception ignored) {}
    }

    /**
     * 设置ProgressBar对象的进度样式，使用LayerDrawable和ClipDrawable配合实现
     * @param progressDraw ProgressBar填充的进度图片
     * @param bgColor ProgressBar进度颜色
     * @param bgDrawable ProgressBar背景图片
     */
    public void setProgressDrawableEx(Drawable progressDraw, int bgColor, Drawable bgDrawable)
    {
        // Layer 0 is the background; layer 1 is the progress image in a left-anchored ClipDrawable
        // whose level ProgressBar sets from the progress value.
        Drawable[] layers = new Drawable[2];
        layers[0] = bgDrawable;
        //创建ClipDrawable对象
        layers[1] = new ClipDrawable(progressDraw, Gravity.LEFT,ClipDrawable.HORIZONTAL);

        //创建进度图片的LayerDrawable，并设置id属性，ProgressBar按照id解析
        LayerDrawable drawable = new LayerDrawable(layers);
        drawable.setId(0, android.R.id.background);
        drawable.setId(1, android.R.id.progress);

        // 平铺
        Drawable tiled = tileify(drawable, false);
        // tileify keeps the ids, and the ClipDrawable layer takes tileify's pass-through branch.
        // So only a bitmap background is tiled, and layer 1 is still this ClipDrawable.
        Drawable progressDrawable = ((LayerDrawable) tiled).getDrawable(1);
        // SRC_IN keeps the image's alpha and fills it with bgColor, so the revealed part shows in
        // that color.
        progressDrawable.setColorFilter(bgColor, PorterDuff.Mode.SRC_IN);//已选中颜色

        setProgressDrawable(tiled);
    }
}
