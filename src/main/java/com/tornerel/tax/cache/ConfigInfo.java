/*
 * Plain holder of touch-event values kept as strings: press and release coordinates, click time
 * and view size.
 */
package com.tornerel.tax.cache;

import com.tornerel.tax.Strings;

public class ConfigInfo {

    public String downX;
    public String downY;
    public String upX;
    public String upY;
    public String clickTime;
    public String viewWidth;
    public String viewHeight;

    @Override
    public String toString() {
        // Joins decoded separators with the fields in a fixed order, with viewHeight before
        // clickTime and viewWidth last; a null field shows up as the text null.
        return "" + Strings.decode(new byte[]{}, new byte[]{}) + downX + Strings.decode(new byte[]{}, new byte[]{}) +
                downY + Strings.decode(new byte[]{}, new byte[]{}) + upX + Strings.decode(new byte[]{}, new byte[]{}) + upY +
                Strings.decode(new byte[]{}, new byte[]{}) + viewHeight + Strings.decode(new byte[]{}, new byte[]{}) + clickTime +
                Strings.decode(new byte[]{}, new byte[]{}) + viewWidth;
    }
}
