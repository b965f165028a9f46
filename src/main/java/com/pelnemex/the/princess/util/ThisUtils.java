/*
 * Supplies the fixed option lists that pickers show: drawable resource IDs for backgrounds,
 * watermarks and four sticker groups, text colors, weather labels and temperature labels. It also
 * has small helpers that format a weekday or a coordinate, and one that applies a filter to a
 * GPUImageView. Each list getter fills its static list on the first call that finds it empty, then
 * returns that same instance on every later call. Three static Bitmap slots hold images that any
 * code can assign and read.
 */
package com.pelnemex.the.princess.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.muzhi.camerasdk.library.filter.GPUImageFilter;
import com.muzhi.camerasdk.library.filter.GPUImageView;
import com.muzhi.camerasdk.library.filter.util.ImageFilterTools;
import com.pelnemex.the.princess.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;

public class ThisUtils {

    /**
     * Nothing in this class assigns these fields. A Bitmap stored here stays referenced until
     * another value replaces it.
     */
    public static Bitmap currentPhoto;
    public static Bitmap currentSticker;
    public static Bitmap currentWatermark;

    /**
     * The getters return these instances directly, so every caller shares one list and a change
     * made by one caller is seen by all.
     */
    private final static ArrayList<Integer> watermark = new ArrayList<>();
    private final static ArrayList<Integer> sticker = new ArrayList<>();
    private final static ArrayList<Integer> sticker2 = new ArrayList<>();
    private final static ArrayList<Integer> sticker3 = new ArrayList<>();
    private final static ArrayList<Integer> sticker4 = new ArrayList<>();
    private final static ArrayList<Integer> txtColor = new ArrayList<>();
    private final static ArrayList<String> weather = new ArrayList<>();
    private final static ArrayList<String> temperature = new ArrayList<>();
    private final static ArrayList<Integer> bgm = new ArrayList<>();

    /**
     * Twelve background IDs are added on first use, and their index follows the order below. The
     * isEmpty check also refills the list if a caller cleared it.
     */
    public static ArrayList<Integer> getBgm() {
        if (bgm.isEmpty()) {
            bgm.add(R.mipmap.ic_bgm01);
            bgm.add(R.mipmap.ic_bgm02);
            bgm.add(R.mipmap.ic_bgm03);
            bgm.add(R.mipmap.ic_bgm04);
            bgm.add(R.mipmap.ic_bgm05);
            bgm.add(R.mipmap.ic_bgm06);
            bgm.add(R.mipmap.ic_bgm07);
            bgm.add(R.mipmap.ic_bgm08);
            bgm.add(R.mipmap.ic_bgm09);
            bgm.add(R.mipmap.ic_bgm10);
            bgm.add(R.mipmap.ic_bgm11);
            bgm.add(R.mipmap.ic_bgm12);
        }
        return bgm;
    }

    /**
     * Nine watermark IDs are added on first use, in the same lazy way as getBgm.
     */
    public static ArrayList<Integer> getWatermark() {
        if (watermark.isEmpty()) {
            watermark.add(R.mipmap.ic_watermark01);
            watermark.add(R.mipmap.ic_watermark02);
            watermark.add(R.mipmap.ic_watermark03);
            watermark.add(R.mipmap.ic_watermark04);
            watermark.add(R.mipmap.ic_watermark05);
            watermark.add(R.mipmap.ic_watermark06);
            watermark.add(R.mipmap.ic_watermark07);
            watermark.add(R.mipmap.ic_watermark08);
            watermark.add(R.mipmap.ic_watermark09);
        }
        return watermark;
    }

    /**
     * Stickers 01 to 12 form the first group. Each following getter covers the next twelve.
     */
    public static ArrayList<Integer> getSticker() {
        if (sticker.isEmpty()) {
            sticker.add(R.mipmap.ic_sticker01);
            sticker.add(R.mipmap.ic_sticker02);
            sticker.add(R.mipmap.ic_sticker03);
            sticker.add(R.mipmap.ic_sticker04);
            sticker.add(R.mipmap.ic_sticker05);
            sticker.add(R.mipmap.ic_sticker06);
            sticker.add(R.mipmap.ic_sticker07);
            sticker.add(R.mipmap.ic_sticker08);
            sticker.add(R.mipmap.ic_sticker09);
            sticker.add(R.mipmap.ic_sticker10);
            sticker.add(R.mipmap.ic_sticker11);
            sticker.add(R.mipmap.ic_sticker12);
        }
        return sticker;
    }

    public static ArrayList<Integer> getSticker2() {
        if (sticker2.isEmpty()) {
            sticker2.add(R.mipmap.ic_sticker13);
            sticker2.add(R.mipmap.ic_sticker14);
            sticker2.add(R.mipmap.ic_sticker15);
            sticker2.add(R.mipmap.ic_sticker16);
            sticker2.add(R.mipmap.ic_sticker17);
            sticker2.add(R.mipmap.ic_sticker18);
            sticker2.add(R.mipmap.ic_sticker19);
            sticker2.add(R.mipmap.ic_sticker20);
            sticker2.add(R.mipmap.ic_sticker21);
            sticker2.add(R.mipmap.ic_sticker22);
            sticker2.add(R.mipmap.ic_sticker23);
            sticker2.add(R.mipmap.ic_sticker24);
        }
        return sticker2;
    }

    public static ArrayList<Integer> getSticker3() {
        if (sticker3.isEmpty()) {
            sticker3.add(R.mipmap.ic_sticker25);
            sticker3.add(R.mipmap.ic_sticker26);
            sticker3.add(R.mipmap.ic_sticker27);
            sticker3.add(R.mipmap.ic_sticker28);
            sticker3.add(R.mipmap.ic_sticker29);
            sticker3.add(R.mipmap.ic_sticker30);
            sticker3.add(R.mipmap.ic_sticker31);
            sticker3.add(R.mipmap.ic_sticker32);
            sticker3.add(R.mipmap.ic_sticker33);
            sticker3.add(R.mipmap.ic_sticker34);
            sticker3.add(R.mipmap.ic_sticker35);
            sticker3.add(R.mipmap.ic_sticker36);
        }
        return sticker3;
    }

    /**
     * This group uses the c_sticker resources, not a further ic_sticker range.
     */
    public static ArrayList<Integer> getSticker4() {
        if (sticker4.isEmpty()) {
            sticker4.add(R.mipmap.c_sticker01);
            sticker4.add(R.mipmap.c_sticker02);
            sticker4.add(R.mipmap.c_sticker03);
            sticker4.add(R.mipmap.c_sticker04);
            sticker4.add(R.mipmap.c_sticker05);
            sticker4.add(R.mipmap.c_sticker06);
            sticker4.add(R.mipmap.c_sticker07);
            sticker4.add(R.mipmap.c_sticker08);
            sticker4.add(R.mipmap.c_sticker09);
            sticker4.add(R.mipmap.c_sticker10);
            sticker4.add(R.mipmap.c_sticker11);
            sticker4.add(R.mipmap.c_sticker12);
        }
        return sticker4;
    }

    /**
     * A six-digit hex string gives an opaque ARGB int, so "#FFFFFF" parses to 0xFFFFFFFF, which is
     * -1 as an int. Nine colors are added, white first.
     */
    public static ArrayList<Integer> getTxtColor() {
        if (txtColor.isEmpty()) {
            txtColor.add(Color.parseColor("#FFFFFF"));
            txtColor.add(Color.parseColor("#B2B2B2"));
            txtColor.add(Color.parseColor("#0A0A0A"));
            txtColor.add(Color.parseColor("#FE1D1D"));
            txtColor.add(Color.parseColor("#671414"));
            txtColor.add(Color.parseColor("#FFA216"));
            txtColor.add(Color.parseColor("#12AAFF"));
            txtColor.add(Color.parseColor("#4908FF"));
            txtColor.add(Color.parseColor("#F619FB"));
        }
        return txtColor;
    }

    /**
     * The month is zero-based as Calendar.MONTH expects, so 0 means January. Hour, minute and the
     * other unset fields keep the current time. A lenient Calendar rolls values over, so day 0
     * resolves to the last day of the previous month.
     */
    public static String getWeek(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday. The switch maps each value to the
        // matching weekday name and returns the fallback label for anything else.
        int dayInWeek = calendar.get(Calendar.DAY_OF_WEEK);
        switch (dayInWeek) {
            case 1:
                return "星期天";
            case 2:
                return "星期一";
            case 3:
                return "星期二";
            case 4:
                return "星期三";
            case 5:
                return "星期四";
            case 6:
                return "星期五";
            case 7:
                return "星期六";
            default:
                return "未知";
        }
    }

    /**
     * There are 23 labels, and the position of each one is the index that callers use.
     */
    public static ArrayList<String> getWeather() {
        if (weather.isEmpty()) {
            weather.add("晴");
            weather.add("多云");
            weather.add("阴");
            weather.add("小雨");
            weather.add("中雨");
            weather.add("大雨");
            weather.add("暴雨");
            weather.add("大暴雨");
            weather.add("特大暴雨");
            weather.add("阵雨");
            weather.add("雷阵雨");
            weather.add("雨夹雪");
            weather.add("阵雪");
            weather.add("小雪");
            weather.add("中雪");
            weather.add("大雪");
            weather.add("暴雪");
            weather.add("雾");
            weather.add("霾");
            weather.add("沙尘暴");
            weather.add("浮尘");
            weather.add("扬沙");
            weather.add("强沙尘暴");
        }
        return weather;
    }

    public static ArrayList<String> getTemperature() {
        if (temperature.isEmpty()) {
            // The bounds are -50 and 50 inclusive, which gives 101 entries. Index 0 is "-50℃" and
            // index 50 is "0℃".
            for (int i = -50; i < 51; i++) {
                temperature.add(i + "℃");
            }
        }
        return temperature;
    }

    /**
     * The value is rounded half-up to two decimals. Concatenating the double keeps its shortest
     * form, and the dot is then replaced, so 31.2345 becomes 31.23 and then "31°23", and 31.2
     * gives "31°2". NaN or infinity makes the BigDecimal constructor throw NumberFormatException.
     */
    public static String getLocationTude(double tude) {
        String str = "";
        str = str + new BigDecimal(tude).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        return str.replace(".", "°");
    }

    /**
     * This overload rounds half-up to four decimals and appends the suffix unchanged. For example,
     * 121.473701 with "E" gives "121.4737E".
     */
    public static String getLocationTude(double tude, String str) {
        String back = "";
        back = back + new BigDecimal(tude).setScale(4, BigDecimal.ROUND_HALF_UP).doubleValue();
        return back + str;
    }

    /**
     * A null type falls back to a plain GPUImageFilter instance. Any other type is built by
     * ImageFilterTools for the given context, and in both cases the result replaces the view's
     * current filter.
     */
    public static void addFilter(Context context, final ImageFilterTools.FilterType filterType, GPUImageView imageView) {
        GPUImageFilter filter;
        if (filterType == null) {
            filter = new GPUImageFilter();
        } else {
            filter = ImageFilterTools.createFilterForType(context, filterType);
        }
        imageView.setFilter(filter);
    }


}
