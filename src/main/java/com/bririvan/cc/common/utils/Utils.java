/*
 * Static helpers for checking input, masking phone, ID and order numbers, and formatting numbers
 * with DecimalFormat. Also converts date strings with the FORMAT_TIME pattern, moves files, reads
 * the app's version, checks connectivity and converts dp to px. The only shared state is the
 * FORMAT_TIME constant used by both date methods. Most methods catch their own exceptions and
 * return a fallback such as false, "", "0.00", -1 or null instead of throwing.
 */
package com.bririvan.cc.common.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.text.TextUtils;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Utils {

    public static final String FORMAT_TIME = "yyyy-MM-dd HH:mm:ss";

    public static boolean isNull(Object obj){
        // True for null, the interned "" reference, or any object equal to ""; a whitespace-only
        // string returns false.
        return null == obj || "" == obj || obj.equals("");
    }
    /**
     * 验证手机号码是否正确
     *
     * @param number 手机号码
     * @return 手机号码是否正确的标志位
     */
    public static boolean isMobileNO(String number) {
        boolean flag = false;

        // Any exception, such as a null number given to the matcher, leaves flag false.
        try {
            String REGEX_MOBILE = "";
            Pattern regex = Pattern.compile(REGEX_MOBILE);
            Matcher matcher = regex.matcher(number);
            flag = matcher.matches();
        } catch (Exception e) {
        }
        return flag;
    }

    /**
     * 隐藏手机号
     * 只保留前三位，其余以星号代替
     *
     * @param mobile
     */
    public static String handlerMobile(String mobile) {
        String newMobile = "";

        try {
            if (!TextUtils.isEmpty(mobile)) {
                // Keeps the first three characters and adds a fixed eight stars, e.g.
                // "13812345678" becomes "138********"; input shorter than three characters throws,
                // is caught, and "" is returned.
                newMobile = mobile.substring(0, 3) + "********";
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return newMobile;
    }

    /**
     * 手机号码验证
     *
     * @param mobiles 号码
     * @return 是否正确的标志位
     */
    public static boolean checkMobileNumber(String mobiles) {
        boolean flag = false;
        try {
            String REGEX_MOBILE = "";
            Pattern regex = Pattern.compile(REGEX_MOBILE);
            Matcher matcher = regex.matcher(mobiles);
            flag = matcher.matches();
        } catch (Exception e) {

        }
        return flag;
    }

    /**
     * 格式化数字，保留一位小数点
     */
    public static String formatDouble(double number) {
        String value = "0.0";
        try {
            // Grouped with one decimal and HALF_EVEN rounding, using the default locale's symbols,
            // e.g. 1234.56 becomes "1,234.6".
            DecimalFormat format = new DecimalFormat("#,##0.0");
            value = format.format(number);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;

    }

    /**
     * 格式化数字字符串（先去掉逗号），保留两位小数点
     */
    public static String formatDoubleSecond(String number) {
        if(TextUtils.isEmpty(number)){
            return "0.00";
        }
        // Commas are removed so grouped output such as "1,234.5" parses to 1234.5 and gives
        // "1234.50"; unparsable text gives "0.00".
        number = number.replace(",","");
        try {
            return formatDoubleSecond(Double.parseDouble(number));
        } catch (NumberFormatException e) {
            return "0.00";
        }
    }

    /**
     * 格式化数字，保留两位小数点(不出现逗号)
     */
    public static String formatDoubleSecond(double number) {
        String value = "0.00";
        try {
            // No grouping and two decimals, e.g. 1234.567 becomes "1234.57".
            DecimalFormat format = new DecimalFormat("0.00");
            value = format.format(number);

        } catch (Exception e) {
            e.printStackTrace();
            AppLog.e("","formatDoubleSecond>>>"+e.getMessage());
        }
        return value;

    }

    /**
     * 验证邮箱
     *
     * @param email
     */
    public static boolean checkEmail(String email) {
        String regEx = "";
        // This method has no try block, so exceptions from compiling or matching reach the caller.
        Pattern pattern = Pattern.compile(regEx);
        Matcher matcher = pattern.matcher(email);
        return matcher.matches();
    }


    public static String stringToMD5(String value) {
        try {
            // The digest is lowercased; if hashing fails, the input is returned as it was.
            value = MD5Util.toMD5Code(value).toLowerCase();
        } catch (Exception e) {
            AppLog.e(value + " to MD5 error ", e);
        }
        return value;
    }

    /**
     * 将文件移动到指定的目录
     *
     * @param pathFile
     * @param rootPath
     */
    public static boolean moveFile(String pathFile, String rootPath) {
        boolean moveSuccess = false;

        File file = new File(pathFile);
        // Only an existing regular file is moved; a directory or a missing path returns false.
        if (file.exists() && file.isFile()) {
            File rootDir = new File(rootPath);
            if (!rootDir.exists()) {
                // The result of mkdirs is not checked; if the directory is missing, renameTo
                // returns false.
                rootDir.mkdirs();
            }
            // The target keeps the source name, e.g. moving "/a/b.txt" to "/c" targets "/c/b.txt".
            String targetPathFile = rootPath + File.separator + file.getName();
            File targetFile = new File(targetPathFile);
            moveSuccess = file.renameTo(targetFile);

        }
        return moveSuccess;
    }

    /**
     * 时间字符串转化成时间
     *
     * @param time
     */
    public static long getFormatTime(String time) {
        try {
            // A new formatter is built on each call and parses in the default time zone; a null or
            // malformed string returns -1.
            return new SimpleDateFormat(FORMAT_TIME).parse(time).getTime();
        } catch (Exception e) {
            AppLog.e("getFormatTime error " + time);
            return -1;
        }
    }

    /**
     * 获取当前对应的格式化时间
     */
    public static String getCurrentFormatTime() {
        return new SimpleDateFormat(FORMAT_TIME).format(new Date());
    }

    /**
     * 获取应用的版本名称
     *
     * @param context
     */
    public static String getVerName(Context context) {
        // Stays null if the package lookup fails.
        String verName = null;
        try {
            verName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return verName;
    }

    /**
     * 获取应用的版本号
     *
     * @param context
     */
    public static int getVerCode(Context context) {
        int verCode = 0;
        try {
            // Stays 0 if the package lookup fails.
            verCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return verCode;
    }

    /**
     * 检测当前网络是否可用
     *
     * @param context
     */
    public static boolean isNetworkAvailable(Context context) {
        boolean isConnected = false;
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            try {
                // Returns true as soon as any network reports connected; any exception leaves the
                // result false.
                NetworkInfo[] info = connectivity.getAllNetworkInfo();
                if (info != null) {
                    for (int i = 0; i < info.length; i++) {
                        if (info[i].isConnected()) {
                            isConnected = true;
                            break;
                        }
                    }
                }

            } catch (Exception e) {

            }
        }
        return isConnected;
    }

    /**
     * 打开设置网络界面
     */
    public static void openNetSetting(Context context) {
        Intent wifiSettingsIntent = new Intent(Settings.ACTION_WIFI_SETTINGS);
        // No new-task flag is set, so the caller should pass an Activity context.
        context.startActivity(wifiSettingsIntent);
    }

    /**
     * 将dip或dp值转换为px值，保证尺寸大小不变
     *
     * @param dipValue（DisplayMetrics类中属性density）
     */
    public static int dip2px(Context context, float dipValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds positive values to the nearest pixel, e.g. 10 dp at
        // density 2.75 gives 27.5 + 0.5 = 28.
        return (int) (dipValue * scale + 0.5f);
    }

    // 身份证

    /**
     * 隐藏身份证号中间几位
     *
     * @param id
     */
    public static String handlerIdentify(String id) {
        String handlerString = id;
        // A null id throws here; ids whose length is not 18 are returned unchanged.
        int length = id.length();
        if (length == 18) {
            // Keeps the first three and last five characters (indexes 13 to 17) and puts eleven
            // stars between them, so the result is 19 characters long.
            handlerString = id.substring(0, 3) + "***********" + id.substring(13, length);
        }
        return handlerString;
    }

    /**
     * 隐藏号码中间几位，保留前三位和后四位
     *
     * @param orderNo
     */
    public static String handlerOrderNo(String orderNo) {
        String returnString = "";
        if (!TextUtils.isEmpty(orderNo) && orderNo.length() > 7) {
            // Example: "12345678" becomes "123****5678"; null, empty or input of seven characters
            // or fewer gives "".
            returnString = orderNo.substring(0, 3) + "****" + orderNo.substring(orderNo.length() - 4, orderNo.length());
        }
        return returnString;
    }

    /**
     * 格式化数字
     */
    public static double formatDoubleEight(double number) {
        double value = 0;
        try {
            DecimalFormat format = new DecimalFormat("");
            String valueStr = format.format(number);
            // The formatted text is parsed back to a double; an empty string or any exception
            // leaves the result 0.
            if(!TextUtils.isEmpty(valueStr)) {
                value = Double.parseDouble(valueStr);
            }

        } catch (Exception e) {
            e.printStackTrace();
            AppLog.e("","formatDoubleSecond>>>"+e.getMessage());
        }
        return value;

    }



}
