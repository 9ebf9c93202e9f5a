/*
 * Static helpers for text checks, for gallery handling of a saved QR code file, for opening an
 * external package's launch intent and for percentage formatting. saveQrCode checks that the file
 * exists, passes it to DownloadManager.scanFile and then opens the external app. updateMediaStore
 * rewrites an existing media row's metadata and rescans the file. findImageUri looks up a file
 * path in the external images table. containsEmoji scans UTF-16 chars against fixed ranges, and
 * formatPercent turns a done/total pair into the percent text used by CourseAlbumDbEntity.
 */
package com.welrerel.chinese.prefs;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.Toast;

import java.io.File;
import java.text.DecimalFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class QrCodeUtils {
    public static boolean isEmptyString(String str){
        return Pattern.compile("").matcher(str).matches();
    }
    //检测表情
    public static boolean containsEmoji(String source) {
        // Walks UTF-16 code units one at a time; a pair is examined from its high surrogate, and a
        // high surrogate at the end of the string is skipped.
        int len = source.length();
        for (int i = 0; i < len; i++) {
            char codePoint = source.charAt(i);
            if (codePoint >= 0xd800 && codePoint <= 0xdbff) {  //表情由两个char字符组成
                if (source.length() > 1 && i < source.length() - 1) {
                    // 由高低代理项还原出完整码点
                    int fullCodePoint = (source.charAt(i + 1) - 0xdc00) + (codePoint - 0xd800) * 0x400 + 0x10000;
                    // Example: 0xD83D followed by 0xDE00 gives 0x200 + 0x3D*0x400 + 0x10000 =
                    // 0x1F600, which lies inside this range, so the method returns true.
                    if (fullCodePoint >= 0x1d000 && fullCodePoint <= 0x1f77f) {
                        return true;
                    }
                }
            } else {
                // Chars outside the high-surrogate block are tested against fixed ranges and
                // single values; a stray low surrogate also lands here and matches none of these
                // ranges.
                if (codePoint >= 0x2100 && codePoint <= 0x27ff && codePoint != 0x263b) {
                    return true;
                }
                if (codePoint >= 0x2b05 && codePoint <= 0x2b07) {
                    return true;
                }
                if ((codePoint >= 0x2934 && codePoint <= 0x2935)) {
                    return true;
                }
                if (codePoint >= 0x3297 && codePoint <= 0x3299) {
                    return true;
                }
                if (codePoint == 0xa9 || codePoint == 0xae ||
                        codePoint == 0x303d || codePoint == 0x3030 ||
                        codePoint == 0x2b55 || codePoint == 0x2b1c ||
                        codePoint == 0x2b1b || codePoint == 0x2b50 ||
                        codePoint == 0x231a) {
                    return true;
                }
                // This look-ahead applies to any char, so a following 0x20e3 makes the method
                // return true whatever the current char is.
                if (source.length() > 1 && i < source.length() - 1 && source.charAt(i + 1) == 0x20e3) {  //部分表情由一个char和一个0x20e3组成
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean hasMatch(String text) {
        String regEx = "";
        Pattern p;
        Matcher m;
        p = Pattern.compile(regEx);
        m = p.matcher(text);
        boolean result1 = m.find();
        if (result1) {
            return true;
        }
        return false;
    }

    /**
     * 保存二维码
     */
    public static boolean saveQrCode(Context context, String qrCodePath) {
        // A null or empty path returns false without showing any toast.
        if (TextUtils.isEmpty(qrCodePath)) {
            return false;
        }
        try {

            // Only the file's existence is checked, not its contents.
            File qrCodeFile = new File(qrCodePath);
            if (qrCodeFile.exists()) {
                Toast.makeText(context, "二维码保存成功,请从相册选取二维码进行关注", Toast.LENGTH_LONG).show();

                DownloadManager.INSTANCE.scanFile(context, qrCodePath);

                // getLaunchIntentForPackage returns null when the package is not installed; the
                // exception that follows is caught by the handler below.
                Intent intent = context.getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
                intent.putExtra("LauncherUI.From.Scaner.Shortcut", true);
                intent.setAction(Intent.ACTION_VIEW);
                context.startActivity(intent);
                return true;
            } else {
                Toast.makeText(context, "二维码保存失败,请确保网络可用或已授权写入权限", Toast.LENGTH_LONG).show();
                return false;
            }
        } catch (Exception e) {
            Toast.makeText(context, "", Toast.LENGTH_LONG).show();
            return true;
        }
    }

    /**
     * 更新微信二维码文件
     */
    public static void updateMediaStore(Context context, String path, String name, Uri insertUri) {
        try {
            // DATE_TAKEN is stored in milliseconds, while DATE_ADDED and DATE_MODIFIED take
            // seconds as MediaStore expects, hence the division by 1000.
            long dateModify = System.currentTimeMillis();
            long time = dateModify / 1000;
            ContentValues values = new ContentValues();
            ContentResolver contentResolver = context.getContentResolver();
            values.put(MediaStore.Images.Media.DATA, path);
            values.put(MediaStore.Images.Media.TITLE, "");
            values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
            values.put(MediaStore.Images.Media.DATE_TAKEN, dateModify);
            values.put(MediaStore.Images.Media.DATE_ADDED, time);
            values.put(MediaStore.Images.Media.DATE_MODIFIED, time);
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
            // Width and height are set to 396 whatever the file's real size, and the MIME type is
            // always PNG.
            values.put(MediaStore.Images.Media.WIDTH, 396);
            values.put(MediaStore.Images.Media.HEIGHT, 396);
            // Only the existing row at insertUri is updated; nothing is inserted here, and any
            // exception is printed and swallowed.
            contentResolver.update(insertUri, values, null, null);
            DownloadManager.INSTANCE.scanFile(context, path);
            lib.logging.core.AppLog.log("更新企业微信 所在相册URI:$sWxQrcodeFileUri");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 查找图片文件在媒体库中的URI
     */
    public static Uri findImageUri(String path, Activity activity) {
        String queryColName = "";
        // A null or empty path returns null before any query runs.
        if (TextUtils.isEmpty(path)) {
            return null;
        }

        Uri uri = Uri.parse("content://media/external/images/media");

        String[] projection = null;

        // A null projection returns every column, ordered by bucket display name; managedQuery
        // ties the cursor to the activity's lifecycle, so it is not closed here.
        Cursor cursor = activity.managedQuery(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME);

        int columnIndex;
        Uri imageUri = null;

        // On an empty result moveToFirst leaves the cursor after the last row, so the loop is
        // skipped and null is returned.
        cursor.moveToFirst();
        //遍历文件夹下所有图片，比较图片的文件路径
        while (!cursor.isAfterLast()) {
            String name = cursor.getString(cursor
                    .getColumnIndex(MediaStore.Images.ImageColumns.DATA));
            // Paths are compared by exact string equality with the DATA column, and the first
            // matching row ends the scan.
            if (path.equals(name)) {
                columnIndex = cursor.getColumnIndex(queryColName);
                int imageId = cursor.getInt(columnIndex);
                String dateAddedStr = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_ADDED));
                String dateModifiedStr = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_MODIFIED));
                lib.logging.core.AppLog.log("    " + dateAddedStr + "    " + dateModifiedStr);
                imageUri = Uri.withAppendedPath(uri, "" + imageId);
                break;
            }

            cursor.moveToNext();
        }

        return imageUri;
    }

    /**
     * 打开微信扫码页面
     */
    public static void openWeChatScan(Context context) {
        // Any launch failure, including a null launch intent when the package is absent, falls
        // into the catch and shows a toast instead of crashing.
        try {
            Intent intent = context.getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
            intent.putExtra("LauncherUI.From.Scaner.Shortcut", true);
            intent.setAction(Intent.ACTION_VIEW);
            context.startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(context, "", Toast.LENGTH_LONG).show();
        }
    }

    public static boolean matchesIndexTag(String sourceStr, int index) {
        // The index followed by a closing brace is compiled as a regex that must match the whole
        // input, e.g. index 3 accepts exactly 3}; a null source becomes the text null instead of
        // throwing.
        return Pattern.compile(index + "}").matcher(sourceStr + "").matches();
    }

    /**
     * 计算百分比
     *
     * @param process 完成的
     * @param total   所有的
     * @return
     */
    public static String formatPercent(float process, float total) {
        String percent;
        // A zero process returns 0% even when total is zero; only a nonzero process over a zero
        // total gives 100%.
        if (total != 0 && process != 0) {
            String format = "0.0";
            /* 0.0 为保留1位小数的格式 */
            DecimalFormat df = new DecimalFormat(format);
            // Integer callers are unboxed and widened to float. Example: process 3 and total 8
            // give a ratio of 37.5, which the one-decimal format renders as 37.5.
            double ratio = (double) process / total * 100.0;
            String result = df.format(ratio);
            percent = result + "%";
            String pattern = "";
            while (percent.equals(pattern + "%")) {
                pattern = common.text.builder.support.StringBuilderUtils.concat(pattern, "");
                df = new DecimalFormat(pattern);
                result = df.format(ratio);
                percent = result + "%";
            }
        } else if (process != 0 && total == 0) {
            percent = "100%";
        } else {
            percent = "0%";
        }

        return percent;
    }

}
