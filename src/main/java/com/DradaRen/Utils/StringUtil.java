/*
 * Static string helpers for joining and splitting, validating input formats, formatting dates,
 * URL-encoding, and a CSS snippet for web content.
 */
package com.DradaRen.Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 字符串工具
 */
public class StringUtil {

    //用分隔符拼接列表
    public static String join(List<String> list, String separator) {
        // An empty list gives ""; ["a", "b"] with "," gives "a,b".
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            if (i > 0) {
                sb.append(separator);
            }
            sb.append(list.get(i));
        }
        return sb.toString();
    }

    //取以","拼接的字符串的第i段
    public static String getSubString(String str, int i) {
        // The limit -1 keeps trailing empty pieces, so "a,b," at index 2 gives "" instead of
        // failing; an index past the end also gives "".
        String[] arr = str.split(",", -1);
        return i < arr.length ? arr[i] : "";
    }

    //以c分隔的段数
    public static int getstringSize(String str, char c) {
        // The character is used as the split pattern with limit -1, so "a,b," with ',' counts 3
        // and an empty string counts 1.
        return str.split(String.valueOf(c), -1).length;
    }

    //分隔符之前的部分
    public static String getString(String str, String separator) {
        int index = str.indexOf(separator);
        // Cuts at the first occurrence: "广州|440100" with "|" gives "广州"; without the separator,
        // the whole string is returned.
        return index < 0 ? str : str.substring(0, index);
    }

    //最后一个c之后的部分（图片名）
    public static String getImgName(String url, char c) {
        // With no c, lastIndexOf gives -1 and the whole url is returned; "/uploads/a.png" with '/'
        // gives "a.png".
        return url.substring(url.lastIndexOf(c) + 1);
    }

    public static boolean isNullOrEmpty(String str) {
        // Strings made only of whitespace count as empty.
        return str == null || str.trim().length() == 0;
    }

    //为空时取默认值
    public static String get(String value, String fallback) {
        return isNullOrEmpty(value) ? fallback : value;
    }

    //unix时间戳（秒）转 yyyy-MM-dd
    public static String getStrTime2(String seconds) {
        // Seconds are multiplied by 1000 because Date takes milliseconds; the day depends on the
        // default time zone, and non-numeric input throws NumberFormatException.
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(Long.parseLong(seconds.trim()) * 1000L));
    }

    //a晚于b返回1，早于b返回-1，相同返回0
    public static int compareDate(String a, String b) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        try {
            // signum folds any compareTo result into -1, 0 or 1: "2024-05-01" against "2024-04-30"
            // gives 1.
            return Integer.signum(format.parse(a).compareTo(format.parse(b)));
        } catch (ParseException e) {
            // An unparsable date gives 0, the same as equal dates.
            return 0;
        }
    }

    //手机号
    public static boolean isMobileNO(String mobiles) {
        // Eleven digits, starting with 1 and then 3 to 9: "13711112222" passes, "12345" fails.
        return mobiles != null && Pattern.matches("^1[3-9]\\d{9}$", mobiles);
    }

    public static boolean isEmail(String email) {
        return email != null && Pattern.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$", email);
    }

    //18位身份证号
    public static boolean isIDCard(String idCard) {
        // Only length and characters are checked: 17 digits followed by a digit, X or x.
        return idCard != null && Pattern.matches("^\\d{17}[\\dXx]$", idCard);
    }

    public static String removeSpace(String str) {
        // \s also removes tabs and line breaks, not just spaces.
        return str.replaceAll("\\s", "");
    }

    //UTF-8编码
    public static String getUTF8XMLString(String str) {
        try {
            // Form encoding turns a space into "+" and "&" into "%26"; UTF-8 is always supported,
            // so the fallback returns the raw string.
            return URLEncoder.encode(str, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return str;
        }
    }

    //网页样式
    public static String htmlStyle() {
        // Meant to be placed before HTML content: it scales images down to the view width and
        // wraps long words.
        return "<style>img{max-width:100%;height:auto;}body{word-wrap:break-word;}</style>";
    }
}
