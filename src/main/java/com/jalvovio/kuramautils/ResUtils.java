/*
 * Finds resources by name at runtime using Resources.getIdentifier in the app's own package, so
 * callers can reach layouts, views, styles, drawables, strings, colors and animations without
 * compiled R constants. The string constants are the resource type names passed as getIdentifier's
 * type argument. getDrawable, getString and getColor go one step further and turn the looked-up id
 * into the resource itself through ContextCompat or Resources.
 */
package com.jalvovio.kuramautils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;

public class ResUtils {
    public static final String ANIM = "anim";
    // layout
    public static final String LAYOUT = "layout";
    // id
    public static final String ID = "id";
    // style
    public static final String STYLE = "style";
    // drawable
    public static final String DRAWABLE = "drawable";
    // color
    public static final String COLOR = "color";
    // string
    public static final String STRING = "string";

    // 通过名字获取资源文件id
    public static int getResIndentifier(Context context, String iResName, String iResType) {
        // getIdentifier returns 0 when no resource of that name and type exists in the package;
        // the id methods pass that 0 straight through.
        int identifier = context.getResources().getIdentifier(iResName, iResType,
                context.getPackageName());
        return identifier;
    }

    // 通过名字获取布局文件id
    public static int getLayoutId(Context context, String iResName) {
        return getResIndentifier(context, iResName, LAYOUT);
    }

    // 通过名字获取id
    public static int getViewId(Context context, String iResName) {
        return getResIndentifier(context, iResName, ID);
    }

    // 通过名字获取风格 id
    public static int getStyleId(Context context, String iResName) {
        return getResIndentifier(context, iResName, STYLE);
    }


    // 通过名字获取图片id
    public static int getDrawId(Context context, String iResName) {
        return getResIndentifier(context, iResName, DRAWABLE);
    }

    public static Drawable getDrawable(Context context, String resName) {
        // A name that does not resolve gives id 0, which makes the drawable lookup throw
        // Resources.NotFoundException.
        return ContextCompat.getDrawable(context, getDrawId(context, resName));
    }

    // 通过名字获取字符串 id
    public static int getStringId(Context context, String iResName) {
        return getResIndentifier(context, iResName, STRING);
    }

    // 通过名字获取字符串
    public static String getString(Context context, String iResName) {
        // As with drawables, an unknown name gives id 0 and getString throws
        // Resources.NotFoundException.
        return context.getResources().getString(getStringId(context, iResName));
    }

    // 通过名字获取颜色值
    public static int getColor(Context context, String iResName) {
        // The color type is looked up directly with the COLOR constant; an unknown name gives id 0
        // and throws Resources.NotFoundException.
        return ContextCompat.getColor(context, getResIndentifier(context, iResName, COLOR));
    }

    // 通过名字获取动画 id
    public static int getAnim(Context context, String iResName) {
        // Returns only the anim resource id, not a loaded animation.
        return getResIndentifier(context, iResName, ANIM);
    }

}
