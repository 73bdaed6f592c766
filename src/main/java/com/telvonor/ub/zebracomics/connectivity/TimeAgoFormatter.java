package com.telvonor.ub.zebracomics.connectivity;

import android.content.Context;

import com.telvonor.ub.zebracomics.R;

import java.util.Calendar;

/**
 * This class turns a timestamp into a human readable approximation of the time difference between a timestamp and now
 *
 */
public class TimeAgoFormatter {

    /**
     * timeInSeconds is in Unix seconds, not milliseconds. A future timestamp gives a negative
     * difference and shows as "just now".
     */
    public static String getRelativeTime(long timeInSeconds, Context context) {
        long currentTimeInSeconds = Calendar.getInstance().getTimeInMillis() / 1000L;

        long timeDiff = currentTimeInSeconds - timeInSeconds;

        String formattedDate;
        // Long division truncates before rounding, so 119 s counts as 1 min. The month divisor is
        // 30.1 days, and the year divisor is 12 of those.
        int min = Math.round(timeDiff / 60);
        int hour = Math.round(timeDiff / 3600);
        int day = Math.round(timeDiff / 86400);
        int week = Math.round(timeDiff / 604800);
        int month = Math.round(timeDiff / 2600640);
        int year = Math.round(timeDiff / 31207680);

        //if less than an hour, ex: ""5  min ago", "47  min ago" etc
        if (timeDiff <= 60) {

            formattedDate = context.getString(R.string.just_now);
        } else if (min <= 60) {
            if (min == 1) {
                formattedDate = context.getString(R.string.one_min_ago);
            } else {
                formattedDate = String.format(context.getString(R.string.minutes_ago), min);
            }
        }
        //if today, ex: "2 hours ago", "3 hours ago" etc
        else if (hour <= 24) {
            if (hour == 1) {
                formattedDate = context.getString(R.string.an_hour_ago);
            } else {
                formattedDate = String.format(context.getString(R.string.hours_ago), hour );
            }
        }
        //if within a week, ex: "Yesterday", "3 days ago"
        else if (day <= 7) {
            if (day == 1) {
                formattedDate = context.getString(R.string.yesterday);
            } else {
                formattedDate = String.format(context.getString(R.string.days_ago), day);
            }
        }
        //if less than a month, ex: "2 weeks ago", "1 week ago" etc
        else if (week <= 4.3) {
            if (week == 1) {
                formattedDate = context.getString(R.string.a_week_ago);
            } else {
                formattedDate = String.format(context.getString(R.string.weeks_ago), week);
            }
        }
        //if less than a year, ex: "2 months ago", "9 months ago" etc
        else if (month <= 12) {
            if (month == 1) {
                formattedDate = context.getString(R.string.a_month_ago);
            } else {
                formattedDate = String.format(context.getString(R.string.months_ago), month);
            }
        } else {
            if (year == 1) {
                formattedDate = context.getString(R.string.one_year_ago);
            } else {
                formattedDate = String.format(context.getString(R.string.years_ago), year);
            }

        }
        return formattedDate;
    }


}
