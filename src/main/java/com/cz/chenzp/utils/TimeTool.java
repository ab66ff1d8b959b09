/*
 * Turns millisecond durations into readable strings and whole-unit counts. The unit helpers divide
 * by fixed constants and truncate; the formatting methods subtract the larger units already taken
 * to find each remaining field, and pad fields to two digits where the format calls for it.
 * getDiffTime chooses between a day-based and an hour-based layout. The formatTime family instead
 * cuts the duration to whole seconds and splits it with modulo, the variants differing in which
 * zero fields they print or drop.
 */
package com.cz.chenzp.utils;

/**
 * 时间工具类
 */
public class TimeTool {
    // 常量表示1级时间(毫秒)
    private static final long secondLevelValue = 1 * 1000;
    // 常量表示第2级时间(毫秒)
    private static final long minuteLevelValue = 1 * 60 * 1000;
    // 常量表示第3级时间(毫秒)
    private static final long hourLevelValue = 1 * 60 * 60 * 1000;
    // 常量表示第4级时间(毫秒)
    private static final long dayLevelValue = 1 * 24 * 60 * 60 * 1000;
    // 常量表示第5级时间(毫秒)
    private static final long monthLevelValue = 30L * 1 * 24 * 60 * 60 * 1000;
    // 常量表示第6级时间(毫秒)
    private static final long yearLevelValue = 12L * 30 * 1 * 24 * 60 * 60 * 1000;

    /**
     * 计算两时间差，返回的是什么时，什么分，秒
     */
    public static String getDifference(long startTime, long endTime) {
        // The difference is endTime minus startTime, so a start later than the end gives a
        // negative value.
        return getDifference(endTime - startTime);
    }

    /**
     * 把时间差格式化为什么时，什么分，秒
     */
    public static String getDifference(long diffValue) {
        StringBuffer sb = new StringBuffer();
        // Hours are not capped at 24, so a 30 hour span prints as 30时.
        int hour = getHour(diffValue);
        int minute = (int) (diffValue / minuteLevelValue - hour * 60);
        // Example: 3,725,000 ms gives hour 1, minute 62 - 60 = 2, second 3725 - 3600 - 120 = 5,
        // printed as 1时02分05秒.
        int second = (int) (diffValue / secondLevelValue - hour * 60 * 60 - minute * 60);

        sb.append(hour).append("时");
        // minute / 10 == 0 holds for 0 to 9, which adds a leading zero; the hour field gets none.
        sb.append(minute / 10 == 0 ? "0" : "").append(minute).append("分");
        sb.append(second / 10 == 0 ? "0" : "").append(second).append("秒");
        return sb.toString();
    }

    /**
     * 计算两时间差，返回的是什么日，什么时，什么分,秒
     */
    public static String getTime(long diffValue) {
        StringBuffer sb = new StringBuffer();

        // The day count is printed without padding.
        int day = getDay(diffValue);
        sb.append(day).append("天");
        int hour = (int) (diffValue / hourLevelValue - day * 24);
        sb.append(hour / 10 == 0 ? "0" : "").append(hour).append("时");
        int minute = (int) (diffValue / minuteLevelValue - hour * 60 - day * 24 * 60);
        sb.append(minute / 10 == 0 ? "0" : "").append(minute).append("分");
        // Example: 90,061,000 ms gives day 1, hour 25 - 24 = 1, minute 1501 - 60 - 1440 = 1,
        // second 90061 - 3600 - 60 - 86400 = 1, printed as 1天01时01分01秒.
        int second = (int) (diffValue / secondLevelValue - hour * 60 * 60 - minute * 60 - day * 24 * 60 * 60);
        sb.append(second / 10 == 0 ? "0" : "").append(second).append("秒");
        return sb.toString();
    }


    /**
     * 计算两时间差，返回的是什么分,秒
     */
    public static String getTimeDown(long diffValue) {
        StringBuffer sb = new StringBuffer();
        // Minutes run past 59 since there is no hour field: 3,725,000 ms gives minute 62 and
        // second 5, printed 62:05.
        int minute = getMinute(diffValue);
        int second = (int) (diffValue / secondLevelValue - minute * 60);
        sb.append(minute / 10 == 0 ? "0" : "").append(minute).append(":").append(second / 10 == 0 ? "0" : "").append(second);
        return sb.toString();
    }



    /**
     * 如果不少于1天显示天
     * 否则显示时分秒
     */
    public static String getDiffTime(long diffValue) {
        // The switch point is a full 86,400,000 ms, so 23 hours 59 minutes still uses the hour
        // form without 天.
        int day = getDay(diffValue);
        if (day > 0) {
            return getTime(diffValue);
        } else {
            return getDifference(diffValue);
        }
    }


    /**
     * 返回相差的年额度
     */
    public static int getYear(long diffValue) {
        // A year here is 12 months of 30 days, 360 days, and the division truncates, so 359 days
        // gives 0.
        return (int) (diffValue / yearLevelValue);

    }

    /**
     * 返回相差的月额度
     */
    public static int getMonth(long diffValue) {
        // Months are counted as exactly 30 days each.
        return (int) (diffValue / monthLevelValue);
    }

    /**
     * 返回相差的日期额度
     */
    public static int getDay(long diffValue) {
        return (int) (diffValue / dayLevelValue);
    }

    /**
     * 返回相差的小时额度
     */
    public static int getHour(long diffValue) {
        return (int) (diffValue / hourLevelValue);
    }

    /**
     * 返回相差的分钟额度
     */
    public static int getMinute(long diffValue) {
        return (int) (diffValue / minuteLevelValue);
    }

    /**
     * 返回相差的秒钟额度
     */
    public static int getSecond(long diffValue) {
        return (int) (diffValue / secondLevelValue);
    }

    public static String formatTime(final long duration) {
        String tm = "";
        // The hour below is not wrapped at 24, so long durations show all their hours.
        int second = (int) (duration / 1000) % 60;
        int min = (int) (duration / 1000) / 60 % 60;
        int hour = (int) (duration / 1000) / 60 / 60;

        // The hour field is dropped entirely when zero: 65,000 ms gives 01:05, while 3,725,000 ms
        // gives 01:02:05.
        if (hour > 9) {
            tm += hour + ":";
        } else if (hour > 0) {
            tm += "0" + hour + ":";
        }

        if (min > 9) {
            tm += min + ":";
        } else if (min > 0) {
            tm += "0" + min + ":";
        } else {
            tm += "00:";
        }

        if (second > 9) {
            tm += second;
        } else if (second > 0) {
            tm += "0" + second;
        } else {
            tm += "00";
        }

        return tm;
    }

    public static String formatTime2(final long duration) {
        String tm = "";
        int second = (int) (duration / 1000) % 60;
        int min = (int) (duration / 1000) / 60 % 60;
        int hour = (int) (duration / 1000) / 60 / 60;

        if (hour > 9) {
            tm += hour + ":";
        } else if (hour > 0) {
            tm += "0" + hour + ":";
        }

        // Minutes are unpadded and marked with ', seconds with ''; zero fields are left out, so
        // 60,000 ms gives 1', 65,000 gives 1'05'' and 0 gives an empty string.
        if (min > 9) {
            tm += min + "'";
        } else if (min > 0) {
            tm += min + "'";
        }

        if (second > 9) {
            tm += second + "''";
        } else if (second > 0) {
            tm += "0" + second + "''";
        }

        return tm;
    }

    /**
     * 00:00:00
     */
    public static String formatTime3(final long duration) {
        String tm = "";
        int second = (int) (duration / 1000) % 60;
        int min = (int) (duration / 1000) / 60 % 60;
        int hour = (int) (duration / 1000) / 60 / 60;

        // Unlike formatTime, hours always appear, so 65,000 ms gives 00:01:05.
        if (hour > 9) {
            tm += hour + ":";
        } else if (hour > 0) {
            tm += "0" + hour + ":";
        } else {
            tm += "00:";
        }
        if (min > 9) {
            tm += min + ":";
        } else if (min > 0) {
            tm += "0" + min + ":";
        } else {
            tm += "00:";
        }

        if (second > 9) {
            tm += second;
        } else if (second > 0) {
            tm += "0" + second;
        } else {
            tm += "00";
        }

        return tm;
    }

    /**
     * 00:00:00:00
     */
    public static String formatTimeDay(final long duration) {
        String tm = "";
        int second = (int) (duration / 1000) % 60;
        int min = (int) (duration / 1000) / 60 % 60;
        // Hours wrap at 24 here with whole days carried into day, so 90,061,000 ms gives
        // 01:01:01:01.
        int hour = (int) (duration / 1000) / 60 / 60 % 24;
        int day = (int) (duration / 1000) / 60 / 60 / 24;

        // Days above 9 are printed as they are, so 100 days makes the first field three digits
        // wide.
        if (day > 9) {
            tm += day + ":";
        } else if (day > 0) {
            tm += "0" + day + ":";
        } else {
            tm += "00:";
        }
        if (hour > 24) {
            if (hour - 24 > 9) {
                tm += (hour - 24) + ":";
            } else if (hour - 24 > 0) {
                tm += "0" + (hour - 24) + ":";
            }
        } else {
            if (hour > 9) {
                tm += hour + ":";
            } else if (hour > 0) {
                tm += "0" + hour + ":";
            } else {
                tm += "00:";
            }
        }


        if (min > 9) {
            tm += min + ":";
        } else if (min > 0) {
            tm += "0" + min + ":";
        } else {
            tm += "00:";
        }

        if (second > 9) {
            tm += second;
        } else if (second > 0) {
            tm += "0" + second;
        } else {
            tm += "00";
        }

        return tm;
    }
}
