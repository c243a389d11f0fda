/*
 * Static helpers for views and ad exposure tracking: reading exposure settings from AdConfig2,
 * dp-to-pixel conversion, hashing and hex encoding, reading streams and files, an obstruction test
 * for an on-screen view, a RenderScript blur, layout params for a corner position, and a ringer
 * check.
 */
package com.tornerel.tax.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.tornerel.tax.Strings;
import com.tornerel.tax.core.ad.AdConfig2;
import com.tornerel.tax.log.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;
import java.util.Random;

public class ViewUtils {

    static {
        Strings.decoder.decode(new byte[] {}, new byte[] {});
    }

    /**
     * Returns 0 when config, tracking or exposure is null.
     */
    public static int getFrequencyLimit(AdConfig2 config) {
        if (config == null) return 0;
        if (config.tracking == null) return 0;
        if (config.tracking.exposure == null) return 0;
        return config.tracking.exposure.frequencyLimit;
    }

    /**
     * Missing settings count as instant; otherwise instant only when both exposurePercent and
     * exposureTime are 0, so percent 50 with time 0 is not instant.
     */
    public static boolean isInstantImpression(AdConfig2 config) {
        if (config == null) return true;
        if (config.tracking == null) return true;
        if (config.tracking.exposure == null) return true;
        return config.tracking.exposure.exposurePercent == 0 && config.tracking.exposure.exposureTime == 0;
    }


    /**
     * Rounds half up for positive values: 10 dp at density 2.75 gives 27.5 + 0.5, truncated to 28
     * px. Negative results truncate toward zero, so -1 dp at density 2 gives -1.
     */
    public static int dp2px(final Context context, final int dip) {
        final Resources resources = context.getResources();
        final DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        final float density = displayMetrics.density;

        return (int) (dip * density + 0.5f);
    }


    /**
     * Feeds the whole array to a MessageDigest whose algorithm name comes from the decoder,
     * formats each digest byte with a decoded pattern, and lowercases with Locale.US. Any
     * exception, including a null array, yields an empty string.
     */
    public static String md5Hex(final byte[] digestable) {
        final StringBuilder builder = new StringBuilder();
        try {
            final MessageDigest messageDigest = MessageDigest.getInstance(Strings.decoder.decode(new byte[] {},new byte[] {61,88}));
            messageDigest.update(digestable, 0, digestable.length);
            for (byte digestByte : messageDigest.digest()) {
                builder.append(String.format(Strings.decoder.decode(new byte[]{}, new byte[]{99, 89}), digestByte));
            }
            return builder.toString().toLowerCase(Locale.US);
        } catch (Exception e) {
            return "";
        }
    }


    /**
     * Hashes the input's bytes in a decoded charset with a decoded algorithm and hex-encodes via
     * toHex; an unknown algorithm or charset yields an empty string, while a null input throws
     * NullPointerException because it is not caught.
     */
    public static String hashString(String input) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance(Strings.decoder.decode(new byte[]{},new byte[]{92,6}));
            messageDigest.update(input.getBytes(Strings.decoder.decode(new byte[]{},new byte[]{})));
            return toHex(messageDigest.digest());
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Masking with 0xFF makes negative bytes positive, so (byte)-1 becomes "ff" instead of
     * "ffffffff". One-character values such as 0x0a, which gives "a", get a decoded string
     * appended before the digit.
     */
    public static String toHex(byte[] bytes) {
        StringBuffer hexString = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            String hex = Integer.toHexString(0xFF & bytes[i]);
            if (hex.length() == 1) {
                hexString.append(Strings.decoder.decode(new byte[]{111},new byte[]{}));
            }
            hexString.append(hex);
        }

        return hexString.toString();
    }

    /**
     * Only IOException is swallowed; runtime exceptions from close still propagate.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) return;
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }

    /**
     * Copies until end of stream in 16 KB chunks and does not close or flush either stream; a null
     * source is rejected with IOException before reading.
     */
    public static void copyStream(final InputStream source, final OutputStream dest) throws IOException {
        if (source == null) {
            throw new IOException(Strings.decoder.decode(new byte[] {}, new byte[] {}));
        }

        int n;
        final byte[] buffer = new byte[16384];
        while ((n = source.read(buffer)) != -1) {
            dest.write(buffer, 0, n);
        }
    }

    /**
     * Produces exactly digits decimal digits with a non-zero first digit, since a rejected zero
     * does not advance i; digits 3 can give 507 but never 057. Zero or negative digits return an
     * empty string.
     */
    public static String randomDigits(int digits) {
        Random random = new Random();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < digits; ) {
            int n = random.nextInt(10); //生成0-9下标
            String s = Integer.toString(n);
            if (sb.length() == 0 && n <= 0) {
                continue; //第一个数字 不为0
            }
            sb.append(s);
            i++;
        }
        return sb.toString();
    }


    /**
     * Any failure opening or reading, such as a missing file, gives null.
     */
    public static String  readFileToString(String path) {
        try
        {
            return readStringSafely(new FileInputStream(path));
        }
        catch(Exception e)
        {
            return null;
        }
    }

    /**
     * Buffers all bytes, closes the stream and decodes with the platform default charset. The loop
     * stops on a read of 0 as well as -1. Any exception is logged and returns null.
     */
    public static String readStringSafely(InputStream in) {
        try
        {
            ByteArrayOutputStream sb = new ByteArrayOutputStream();
            byte buffer[] = new byte[1024];
            int read;
            while((read = in.read(buffer)) > 0)
            {
                sb.write(buffer, 0, read);

            }
            in.close();
            return sb.toString();
        }
        catch(Exception ex)
        {
            LogUtil.e(Strings.decoder.decode(new byte[] {},new byte[]{}),Strings.decoder.decode(new byte[]{},new byte[]{}) + ex);
            return null;
        }
    }

    /**
     * Same rounding as dp2px but through TypedValue.applyDimension, so fractional dp such as 1.5
     * are accepted.
     */
    public static int dpToPx(Context context, float dp){
        return (int)(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()) + 0.5f);
    }

    /**
     * len starts at 0 so the first write is empty; each chunk is written on the next pass, and the
     * -1 end marker ends the loop before being written. Decodes with the platform default charset;
     * IOException propagates.
     */
    public static String readFully(InputStream is) throws IOException
    {
        ByteArrayOutputStream sb = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int len = 0;
        while(len != -1)
        {
            sb.write(buffer,0,len);
            len = is.read(buffer);
        }
        is.close();
        return sb.toString();
    }


    /**
     * Returns true when the view is not exposed enough: its global visible rect is off screen or
     * covers less than limit percent of w × h, an ancestor is not VISIBLE, or a later visible
     * sibling of the view or of any ancestor, with a background that is not fully transparent,
     * overlaps it by at least limit percent of its measured area. A limit of 0 returns false
     * without checks, and any exception also gives false.
     */
    public static boolean isObstructed(View view, AdConfig2 config, int w, int h) {
        try {
            View child = view;
            LogUtil.iv(Strings.decoder.decode(new byte[] {},new byte[]{-35,17}),Strings.decoder.decode(new byte[]{},new byte[]{}) + w
                    + Strings.decoder.decode(new byte[]{},new byte[]{}) + h);
            int limit = 0;
            if (config != null && config.tracking != null && config.tracking.exposure != null) {
                limit = config.tracking.exposure.exposurePercent;
            }
            if (limit != 0) {
                Rect currentViewRect = new Rect();
                boolean visible = view.getGlobalVisibleRect(currentViewRect);
                // Integer percent test: a 200×100 visible rect with w 400, h 100 and limit 50
                // gives 2,000,000 >= 2,000,000, so it passes.
                boolean exposedEnough = (currentViewRect.bottom - currentViewRect.top) * (currentViewRect.right - currentViewRect.left) * 100 >= w * h * limit;
                if (visible && exposedEnough) {
                    // 逐层检查父容器中排在其后的可见子View是否遮挡当前View
                    while (child.getParent() instanceof ViewGroup) {
                        ViewGroup parent = (ViewGroup) child.getParent();
                        if (parent.getVisibility() != View.VISIBLE) return true;
                        // Defaults to the child count so the sibling loop is skipped if the child
                        // is not found.
                        int index = parent.getChildCount();
                        for (int i = 0; i < parent.getChildCount(); i++) {
                            if (parent.getChildAt(i) == child) {
                                index = i;
                                break;
                            }
                        }
                        // 遮挡面积达到阈值百分比则返回
                        for (int i = index + 1; i < parent.getChildCount(); i++) {
                            Rect currentRect = new Rect();
                            // The target's own rect is re-read for each sibling; siblings after
                            // index are drawn after it in default child order, so they can cover
                            // it.
                            view.getGlobalVisibleRect(currentRect);
                            View sibling = parent.getChildAt(i);
                            if (sibling != null && sibling.getVisibility() == View.VISIBLE) {
                                Drawable background = sibling.getBackground();
                                if (background != null) {
                                    // A ColorDrawable with alpha 0 is ignored; any other
                                    // background counts as covering, and a sibling with no
                                    // background never counts.
                                    if (!(background instanceof ColorDrawable) || ((ColorDrawable) background).getAlpha() != 0) {
                                        Rect siblingRect = new Rect();
                                        sibling.getGlobalVisibleRect(siblingRect);
                                        if (Rect.intersects(currentRect, siblingRect)) {
                                            int cross = (Math.min(currentRect.right, siblingRect.right) - Math.max(currentRect.left, siblingRect.left)) *
                                                    (Math.min(currentRect.bottom, siblingRect.bottom) - Math.max(currentRect.top, siblingRect.top));
                                            // Overlap is compared with the view's measured size,
                                            // not the w and h passed in: a 50×40 overlap on a
                                            // 100×100 view with limit 20 gives 200,000 >= 200,000,
                                            // obstructed.
                                            if (cross * 100 >= view.getMeasuredHeight() * view.getMeasuredWidth() * limit) {
                                                return true;
                                            }
                                        }
                                    }
                                }
                            }

                        }
                        // Moves up one level so the next pass checks the parent's later siblings,
                        // ending once a parent is not a ViewGroup.
                        child = parent;
                    }
                } else {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Converts to ARGB_8888 if needed, shrinks to a third of width and height, blurs at
     * ScriptIntrinsicBlur's maximum radius of 25, then darkens with black at alpha 51. A 900×600
     * input yields 300×200. Any failure, including a side under 3 that makes width / 3 zero,
     * returns null.
     */
    public static Bitmap blurBitmap(Context context, Bitmap originBitmap) {
        try {
            Bitmap inputBitmap = originBitmap.getConfig() == Bitmap.Config.ARGB_8888 ?
                    originBitmap : originBitmap.copy(Bitmap.Config.ARGB_8888, true);
            int width = inputBitmap.getWidth();
            int height = originBitmap.getHeight();
            Bitmap outputBitmap = Bitmap.createBitmap(width / 3, height / 3, Bitmap.Config.ARGB_8888);

            final RenderScript rs = RenderScript.create(context);
            final ScriptIntrinsicBlur theIntrinsic = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
            final Allocation tmpIn = Allocation.createFromBitmap(rs, Bitmap.createScaledBitmap(inputBitmap, width / 3, height / 3, false));
            final Allocation tmpOut = Allocation.createFromBitmap(rs, outputBitmap);
            theIntrinsic.setRadius(25.0f);
            theIntrinsic.setInput(tmpIn);
            theIntrinsic.forEach(tmpOut);
            tmpOut.copyTo(outputBitmap);
            Canvas canvas = new Canvas(outputBitmap);
            canvas.drawColor(Color.argb(51, 0, 0, 0));
            rs.destroy();
            return outputBitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Builds params of the parent's own class: position 1 is top-right, 2 top-left, 3
     * bottom-right, 4 bottom-left, and any other value keeps the default placement. FrameLayout
     * and LinearLayout get gravity, RelativeLayout gets parent-alignment rules, and other parents
     * get plain params with no position.
     */
    public static ViewGroup.LayoutParams createLayoutParams(ViewGroup parent, int width, int height,
                                                            int position) {
        if (parent instanceof FrameLayout) {
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, height);
            switch (position) {
                case 1:
                    lp.gravity = Gravity.TOP | Gravity.RIGHT;
                    break;
                case 2:
                    lp.gravity = Gravity.TOP | Gravity.LEFT;
                    break;
                case 3:
                    lp.gravity = Gravity.BOTTOM | Gravity.RIGHT;
                    break;
                case 4:
                    lp.gravity = Gravity.BOTTOM | Gravity.LEFT;
                    break;
                default:
                    break;
            }
            return lp;
        } else if (parent instanceof RelativeLayout) {
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, height);
            switch (position) {
                case 1:
                    lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    break;
                case 2:
                    lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    break;
                case 3:
                    lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    break;
                case 4:
                    lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    break;
                default:
                    break;
            }
            return lp;
        } else if (parent instanceof LinearLayout) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, height);
            switch (position) {
                case 1:
                    lp.gravity = Gravity.TOP | Gravity.RIGHT;
                    break;
                case 2:
                    lp.gravity = Gravity.TOP | Gravity.LEFT;
                    break;
                case 3:
                    lp.gravity = Gravity.BOTTOM | Gravity.RIGHT;
                    break;
                case 4:
                    lp.gravity = Gravity.BOTTOM | Gravity.LEFT;
                    break;
                default:
                    break;
            }
            return lp;
        }

        return new ViewGroup.LayoutParams(width, height);
    }

    /**
     * Does nothing when the view is detached or its parent is not a ViewGroup.
     */
    public static void removeFromParent(View view) {
        if (view.getParent() == null) return;
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
    /**
     * Looks up the service by a decoded name and casts it to AudioManager; only RINGER_MODE_SILENT
     * counts, so vibrate mode returns false.
     */
    public static boolean isSilentMode(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Strings.decoder.decode(new byte[] {}, new byte[] {}));
        return audioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT;
    }
}
