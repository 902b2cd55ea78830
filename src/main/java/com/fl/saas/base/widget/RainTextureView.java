/*
 * Animates icons falling down a transparent TextureView, drawn on a thread-pool thread. When the
 * surface texture becomes available, the listener stores it and submits the view itself as a
 * Runnable. run() then locks a Surface canvas about every 16 ms, clears it, draws each item
 * rotated at its position, moves unclicked items down by their speed, and calls addItem to spawn
 * more. Items sit in a copy-on-write list that both the render thread and the touch hit-test
 * methods read. When no item is left above the bottom edge, stop() marks the view finished,
 * optionally removes it from its parent and notifies the listener.
 */
package com.fl.saas.base.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;

import com.fl.saas.base.rest.PreResManager;
import com.fl.saas.common.util.ImageUtils;
import com.fl.saas.common.util.ListUtils;
import com.fl.saas.common.util.RandomUtils;
import com.fl.saas.common.util.ViewHelper;
import com.fl.saas.config.utils.DeviceUtil;
import com.fl.saas.config.utils.FileHelper;
import com.fl.saas.config.utils.net.ThreadPoolManager;
import com.fl.saas.s2s.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class RainTextureView extends TextureView implements Runnable {

    /**
     * Caps how many distinct bitmaps initBitmaps loads; every item picks its image from this small
     * set.
     */
    private static final int MAX_ICON_COUNT = 2;

    /**
     * Appended by the render thread while hit tests may iterate it from other threads;
     * copy-on-write iteration needs no locking. Items are never removed, even after falling off
     * screen.
     */
    private final CopyOnWriteArrayList<RainItem> mRainItems = new CopyOnWriteArrayList<>();
    /**
     * Filled lazily by initBitmaps on the first addItem call, so on the render thread.
     */
    private final List<Bitmap> mBitmaps = new ArrayList<>();

    /**
     * Taken once from the first locked canvas in run(); stays zero until then, and getStartX
     * positions items against this width.
     */
    private int mCanvasWidth;
    private int mCanvasHeight;
    private Matrix mMatrix;
    private Paint paint;
    private SurfaceTexture mSurfaceTexture;
    private OnStatusListener mStatusListener;

    /**
     * Cleared when the surface is destroyed and set again when it becomes available; the loop and
     * the final clear both depend on it.
     */
    private volatile boolean isRunnable = true;
    /**
     * Terminal: set only by stop() and never reset, so after it is set no loop can start again.
     */
    private volatile boolean isFinish = false;
    private volatile boolean isPause = false;
    /**
     * Guards run() so that only one render loop draws to the surface at a time, even if the task
     * is submitted twice.
     */
    private final AtomicBoolean isLooping = new AtomicBoolean();

    /**
     * When true, a successful hit test marks the item as clicked, which freezes it in place during
     * drawing.
     */
    private boolean saveClickItem = true;

    /**
     * Fallback images picked at random without replacement; an id listed twice has twice the
     * chance of being picked.
     */
    private final int[] drawables = {R.drawable.yd_saas_icon_rain_1, R.drawable.yd_saas_icon_rain_2, R.drawable.yd_saas_icon_rain_2
            , R.drawable.yd_saas_icon_rain_3, R.drawable.yd_saas_icon_rain_4, R.drawable.yd_saas_icon_rain_5};
    private boolean isAutoRemove = false;
    /**
     * Spawning stops once this many items exist; since items are never removed, this bounds how
     * many icons one run shows before it ends.
     */
    private final int maxCount = 15;

    public RainTextureView(Context context) {
        super(context);
        init();
    }

    public RainTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RainTextureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Spawns at most one row per call, and only when every existing item has moved at least 1.25
     * of its own bitmap height below the top. With 100 px tall bitmaps, the next row waits until
     * all items reach y = 125.
     */
    private void addItem() {

        if (mRainItems.size() >= maxCount) {
            return;
        }

        for (RainItem item : mRainItems) {
            if (item.startY < item.getBitmap().getHeight() * 1.25) {
                return;
            }
        }
        if (mBitmaps.isEmpty()) {
            initBitmaps();
        }
        RainItem oneItem = createOneItem();
        if (oneItem == null) {
            return;
        }
        mRainItems.add(oneItem);
        // When the random draw is 8 or more, a second item joins the same row, placed relative to
        // the first.
        if (RandomUtils.getRandomInt(10) >= 8) {
            RainItem twoItem = createTwoItem(oneItem);
            if (twoItem == null) {
                return;
            }
            mRainItems.add(twoItem);
        }
    }

    /**
     * Tests the point against each item's unrotated bitmap bounds at its current position, so
     * rotation is ignored. The first matching item wins.
     */
    private boolean checkInRect(float x, float y) {
        Log.d("Falling", "checkInRect");
        for (int i = 0, size = mRainItems.size(); i < size; i++) {
            RainItem rainItem = mRainItems.get(i);
            int w = rainItem.getWidth();
            int h = rainItem.getHeight();
            Rect validRect = new Rect(rainItem.startX, rainItem.startY,
                    rainItem.startX + w, rainItem.startY + h);
            if (validRect.contains(Math.round(x), Math.round(y))) {
                if (saveClickItem) {
                    rainItem.setClickStart();
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Uses the last item both to avoid repeating its bitmap and as the x reference; with an empty
     * list, the reference x is 0.
     */
    private RainItem createOneItem() {
        RainItem rainItem = RainItem.create(mBitmaps, ListUtils.getLastElement(mRainItems));
        if (rainItem == null) {
            return null;
        }

        int lastElementX = 0;
        if (!mRainItems.isEmpty()) {
            lastElementX = mRainItems.get(mRainItems.size() - 1).startX;
        }
        rainItem.setStartX(getStartX(lastElementX, rainItem.getWidth()));
        return rainItem;
    }

    /**
     * Places the second item of a row away from the first one's x rather than the last list
     * element's.
     */
    private RainItem createTwoItem(RainItem oneItem) {
        RainItem rainItem = RainItem.create(mBitmaps, ListUtils.getLastElement(mRainItems));
        if (oneItem == null) {
            return null;
        }
        rainItem.setStartX(getStartX(oneItem.startX, rainItem.getWidth()));
        return rainItem;
    }

    /**
     * Picks an x on one side of the reference item, chosen at random, and falls back to the other
     * side when there is no room. With width 1000, w 100 and startX 300, the right side gives 400
     * to 900 and the left side 0 to 200.
     */
    private int getStartX(int startX, int w) {
        if (RandomUtils.getRandomBoolean()) {
            if (startX + w < mCanvasWidth - w) {
                return RandomUtils.getRandomInt(startX + w, mCanvasWidth - w);
            } else {
                return RandomUtils.getRandomInt(0, startX - w);
            }
        } else {
            if (startX > w) {
                return RandomUtils.getRandomInt(0, startX - w);
            } else {
                return RandomUtils.getRandomInt(startX + w, mCanvasWidth - w);
            }
        }
    }

    private void init() {
        // Non-opaque so that cleared pixels show the views behind this one.
        setOpaque(false);
        paint = new Paint();
        paint.setAntiAlias(true);
        mMatrix = new Matrix();
        setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
                // No loop is started while paused or after finishing.
                if (isFinish || isPause) {
                    return;
                }
                // Reset here because onSurfaceTextureDestroyed cleared it for an earlier surface.
                isRunnable = true;
                mSurfaceTexture = surfaceTexture;
                startRun();
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {

            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
                // Ends the render loop at its next check; returning true lets the system release
                // the texture.
                isRunnable = false;
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

            }
        });
    }

    /**
     * Loads up to MAX_ICON_COUNT bitmaps, taking them from the cached RainRed directory first and
     * then from bundled drawables. It decodes as RGB_565, at two bytes per pixel, and scales each
     * bitmap to at most 82 dp.
     */
    private void initBitmaps() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        int dpSize = DeviceUtil.dip2px(82);
        //先加载缓存
        List<String> allDirFiles = PreResManager.getDirInAllFilePath(getContext(), "RainRed");
        // Removing the tried path each pass means each file is tried once and the loop always
        // ends; a file that fails to decode or scale is deleted from the cache.
        while (!allDirFiles.isEmpty() && mBitmaps.size() < MAX_ICON_COUNT) {

            int index = RandomUtils.getRandomInt(allDirFiles.size());
            String path = allDirFiles.get(index);
            Bitmap bitmap = BitmapFactory.decodeFile(path, options);
            bitmap = ImageUtils.scaleBitmapMaxSize(bitmap, dpSize);
            if (bitmap != null) {
                mBitmaps.add(bitmap);
            } else {
                try {
                    FileHelper.deleteFile(new File(path));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            allDirFiles.remove(index);
        }
        // 如果缓存能加载完，直接return
        if (mBitmaps.size() >= MAX_ICON_COUNT) {
            return;
        }
        // 加载工程内静态资源
        List<Integer> listDraws = new ArrayList<>();
        for (int draw : drawables) {
            listDraws.add(draw);
        }
        // Fills the remaining slots the same way; a failed resource decode is skipped, so fewer
        // bitmaps than the cap may result.
        while (mBitmaps.size() < MAX_ICON_COUNT && !listDraws.isEmpty()) {
            int index = RandomUtils.getRandomInt(listDraws.size());
            int raw = listDraws.get(index);
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), raw, options);
            bitmap = ImageUtils.scaleBitmapMaxSize(bitmap, dpSize);
            if (bitmap != null) {
                mBitmaps.add(bitmap);
            }
            listDraws.remove(index);
        }

    }

    /**
     * Repeat submissions do no harm, because run() returns early while another loop holds
     * isLooping.
     */
    private void startRun() {
        if (isFinish || isPause) {
            return;
        }
        ThreadPoolManager.getInstance().addTask(this);
    }

    /**
     * True while any item is in CLICK_START; items in CLICK_END no longer count.
     */
    public boolean hasClickItem() {
        for (RainItem item : mRainItems) {
            if (item.isClicking()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Besides answering, this may mark the hit item as clicked, depending on saveClickItem.
     */
    public boolean isClickItem(float x, float y) {
        return checkInRect(x, y);
    }

    /**
     * The loop keeps spinning but skips frames, so the last drawn frame stays visible until
     * start() clears the flag.
     */
    public void pause() {
        isPause = true;
    }

    @Override
    public void run() {
        // Needs a stored surface texture; the compareAndSet lets only one thread enter the loop.
        if (mSurfaceTexture == null || !isLooping.compareAndSet(false, true)) {
            return;
        }
        Surface surface = new Surface(mSurfaceTexture);
        long startTime = System.nanoTime();
        Canvas canvas = null;
        while (isRunnable && !isFinish) {
            long elapsedMillis = (System.nanoTime() - startTime) / (1000 * 1000);
            // Busy-waits until 16 ms have passed since the last frame, which gives about 60 frames
            // per second.
            if (isPause || elapsedMillis < 16) {
                continue;
            }
            startTime = System.nanoTime();
            try {
                // If locking the canvas fails, the loop ends, which usually means the surface has
                // gone.
                canvas = surface.lockCanvas(null);
                if (mCanvasHeight == 0) {
                    mCanvasHeight = canvas.getHeight();
                    mCanvasWidth = canvas.getWidth();
                }
                canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            } catch (Exception e) {
                break;
            }
            boolean canStop = true;
            for (int i = 0; i < mRainItems.size(); i++) {
                RainItem rainItem = mRainItems.get(i);
                // Items below the bottom edge are skipped but stay in the list.
                if (rainItem.startY > mCanvasHeight) {
                    continue;
                }
                // Rotates around the bitmap's centre, then moves it to its top-left position; a
                // 100x100 icon turns about (50, 50).
                mMatrix.setRotate(rainItem.getRotate(), rainItem.getWidth() / 2f, rainItem.getHeight() / 2f);
                mMatrix.postTranslate(rainItem.startX, rainItem.startY);
                canvas.drawBitmap(rainItem.getBitmap(), mMatrix, paint);
                canStop = false;

                if (!rainItem.isClicking()) {
                    rainItem.setStartY(rainItem.getStartY() + rainItem.speed);
                }
            }
            // Posts only while the surface is alive; nulling the canvas tells the final clear that
            // it must lock a fresh one.
            if (isRunnable) {
                try {
                    surface.unlockCanvasAndPost(canvas);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                canvas = null;
            }

            // Stops only when nothing was drawn and the list is not empty, so an empty first frame
            // does not end the animation.
            if (canStop && !mRainItems.isEmpty()) {
                stop();
                break;
            }
            addItem();
        }
        // On the way out, if the surface is still alive, one cleared frame is posted so no icons
        // stay on screen. A canvas still locked is reused.
        if (isRunnable) {
            try {
                if (canvas == null) {
                    canvas = surface.lockCanvas(null);
                }
                canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                surface.unlockCanvasAndPost(canvas);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Resetting isLooping allows a later startRun to draw again.
        surface.release();
        isLooping.set(false);
    }

    public RainTextureView setAutoRemove() {
        this.isAutoRemove = true;
        return this;
    }

    public RainTextureView setOnStatusListener(OnStatusListener statusListener) {
        mStatusListener = statusListener;
        return this;
    }

    public void setSaveClickItem(boolean saveClickItem) {
        this.saveClickItem = saveClickItem;
    }

    public void start() {
        isPause = false;
        startRun();
    }

    /**
     * May run on the render thread, so removal is posted to the view's thread; the listener,
     * however, is called on whatever thread calls stop().
     */
    public void stop() {
        isFinish = true;
        if (isAutoRemove) {
            post(() -> ViewHelper.removeParent(RainTextureView.this));
        }
        if (mStatusListener != null) {
            mStatusListener.onStop();
        }
    }

    public interface OnStatusListener {
        void onStop();
    }

    /**
     * One falling icon. Its position is the bitmap's top-left corner in pixels, speed is pixels
     * per frame, rotate is degrees, and clickStatus freezes movement while CLICK_START.
     */
    static class RainItem {

        public static final int NON_CLICK = 0;
        public static final int CLICK_START = 1;
        public static final int CLICK_END = 2;

        /**
         * One dp in pixels, used to scale the speed ranges to screen density.
         */
        private static final int PX = DeviceUtil.dip2px(1f);
        Bitmap bitmap;
        private int startX;
        private int startY;
        private int speed;
        private int rotate;
        private int clickStatus = NON_CLICK;

        /**
         * Returns null without bitmaps. When the random draw is 8 or more, speed is 3.5 to 4.5 dp
         * per frame, otherwise 2.8 to 3.5 dp; at PX = 3 that is 10 to 13 px or 8 to 10 px. Each
         * item starts at y 0 with a rotation between -45 and 45 degrees.
         */
        public static RainItem create(List<Bitmap> bitmaps, RainItem lastItem) {
            if (bitmaps == null || bitmaps.isEmpty()) {
                return null;
            }

            RainItem rainItem = new RainItem();
            Bitmap randomBitmap = createRandomBitmap(bitmaps);
            if (randomBitmap == null) {
                return null;
            }
            // With more than one bitmap, it redraws until the image differs from the last item's,
            // so neighbouring rows vary.
            while (lastItem != null && lastItem.bitmap != null
                    && bitmaps.size() > 1 && lastItem.bitmap == randomBitmap) {
                randomBitmap = createRandomBitmap(bitmaps);
            }
            rainItem.bitmap = randomBitmap;
            if (RandomUtils.getRandomInt(10) >= 8) {
                rainItem.setSpeed(RandomUtils.getRandomInt((int) (3.5 * PX), (int) (4.5 * PX)));
            } else {
                rainItem.setSpeed(RandomUtils.getRandomInt((int) (2.8 * PX), (int) (3.5 * PX)));
            }

            rainItem.setRotate(RandomUtils.getRandomInt(-45, 45));
            rainItem.setStartY(0);
            return rainItem;
        }

        public static Bitmap createRandomBitmap(List<Bitmap> bitmaps) {
            if (bitmaps == null || bitmaps.isEmpty()) {
                return null;
            }
            int index = RandomUtils.getRandomInt(bitmaps.size());
            return bitmaps.get(index);
        }

        public Bitmap getBitmap() {
            return bitmap;
        }

        /**
         * Zero without a bitmap, which makes the item's hit-test area empty.
         */
        public int getHeight() {
            if (bitmap == null) {
                return 0;
            }
            return bitmap.getHeight();
        }

        public int getRotate() {
            return rotate;
        }

        public int getSpeed() {
            return speed;
        }

        public int getStartX() {
            return startX;
        }

        public int getStartY() {
            return startY;
        }

        public int getWidth() {
            if (bitmap == null) {
                return 0;
            }
            return bitmap.getWidth();
        }

        public boolean isClicking() {
            return clickStatus == CLICK_START;
        }

        /**
         * Moves only from CLICK_START, so an item that was never clicked stays NON_CLICK.
         */
        public void setClickEnd() {
            if (clickStatus == CLICK_START) {
                clickStatus = CLICK_END;
            }
        }

        public void setClickStart() {
            clickStatus = CLICK_START;
        }

        public void setRotate(int rotate) {
            this.rotate = rotate;
        }

        public RainItem setSpeed(int speed) {
            this.speed = speed;
            return this;
        }

        public void setStartX(int startX) {
            this.startX = startX;
        }

        public void setStartY(int startY) {
            this.startY = startY;
        }
    }


}
