/*
 * Static helpers used across the app: random identifiers drawn from one shared character table, a
 * looping text-colour pulse, free space on the data partition, and date and byte-size formatting.
 * It also builds links or intents for social apps. The social helpers read their targets from
 * SocialLinks and ask PackageManager whether the matching app is installed. They return an
 * app-specific link when it is and a plain web address when it isn't. The only shared state is the
 * alphabet table, which the two random methods index by position, so its order matters.
 */
package com.telvonor.ub.zebracomics.connectivity;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.telvonor.ub.zebracomics.R;

import java.io.File;
import java.text.CharacterIterator;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.text.StringCharacterIterator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

/**
 * This class provides common reuseable utility functions
 *
 */

public class AppUtils {

    /**
     * Only indices 0 to 35 are drawn, which cover the ten digits and the 26 uppercase letters, so
     * every character is a digit or an uppercase letter; a size of 0 gives an empty string.
     */
    public static String randomBase36(int size) {
        Random random = new Random();
        StringBuilder sb = new StringBuilder(size);
        for (int i = 0; i < size; i++)
            sb.append(alphabet[random.nextInt(36)]);
        return sb.toString().toUpperCase();
    }

    /**
     * Each character is drawn from all 62 entries of alphabet, and the case of each is kept.
     */
    public static String randomBase62(int size) {
        Random random = new Random();
        StringBuilder sb = new StringBuilder(size);
        for (int i = 0; i < size; i++)
            sb.append(alphabet[random.nextInt(62)]);
        return sb.toString();
    }
    public static void animateTextColor(TextView textView, int... colors) {

        // Only the first vararg is read; with none given the pulse starts from white, and it
        // always runs towards the app's primary colour and back.
        int startColor = colors.length > 0 ? colors[0] : Color.WHITE;
        int endColor = ContextCompat.getColor(textView.getContext(), R.color.colorPrimary);

        // initialize the ObjectAnimator
        ObjectAnimator objectAnimator = ObjectAnimator.ofInt(textView, "textColor", startColor, endColor, startColor);

        // set the duration of the color animation
        objectAnimator.setDuration(1500);
        // Without the ARGB evaluator the packed colour ints would be interpolated as plain
        // numbers, giving wrong intermediate colours.
        objectAnimator.setEvaluator(new ArgbEvaluator());

        // Set the repeat mode to reverse,
        // then it will interpolate the color from the startColor to endColor
        // and back from the endColor to startColor
        // otherwise it will interpolate from the startColor to endColor
        // then jump to startColor and then interpolate to endColor
        objectAnimator.setRepeatMode(ValueAnimator.REVERSE);

        // repeat the animation for infinite time
        objectAnimator.setRepeatCount(ValueAnimator.INFINITE);

        // start the animation
        objectAnimator.start();
    }

    public static long getAvailableStorage() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize;
        long availableBlocks;
        long availableStorage;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            blockSize = stat.getBlockSizeLong();
            availableBlocks = stat.getAvailableBlocksLong();
            // Free bytes are available blocks times block size, e.g. 1,000 blocks of 4,096 bytes
            // give 4,096,000.
            availableStorage = availableBlocks * blockSize;
        } else {
            blockSize = stat.getBlockSizeLong();
            availableBlocks = stat.getAvailableBlocksLong();
            availableStorage = availableBlocks * blockSize;
        }
        return availableStorage;
    }

    public static long parseDateToMillis(String dateString) {
        String inputPattern = "yyyy-MM-dd HH:mm:ss";
        // Input must be a year-month-day date, a space, then a 24-hour time. It is read in the
        // device's default time zone, and a new formatter is made on each call. Unparseable input
        // returns 0 instead of throwing.
        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern, Locale.US);
        try {
            Date date = inputFormat.parse(dateString);
            return date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return 0;
    }
    public static String getFacebookUrl(Context context) {
        PackageManager packageManager = context.getPackageManager();
        try {
            // getPackageInfo throws NameNotFoundException when the app isn't installed, which
            // returns the plain web address; otherwise the installed version code picks one of the
            // two app link forms.
            int versionCode = packageManager.getPackageInfo("com.facebook.katana", 0).versionCode;
            if (versionCode >= 3002850) { //newer versions of fb app
                return "fb://facewebmodal/f?href=" + SocialLinks.facebookUrl;
            } else { //older versions of fb app
                return "fb://page/" + SocialLinks.facebookPageName;
            }
        } catch (PackageManager.NameNotFoundException e) {
            return SocialLinks.facebookUrl; //normal web url
        }
    }

    public static String getLanguageCode(Context context) {
        Locale locale;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            locale = context.getResources().getConfiguration().getLocales().get(0);

        } else{
            locale = context.getResources().getConfiguration().locale;
        }
        return locale.getLanguage();
    }

    public static String formatBytes(long bytes) {
        // Values from -999 to 999 are printed as whole bytes with no decimal.
        if (-1000 < bytes && bytes < 1000) {
            return bytes + " B";
        }
        CharacterIterator ci = new StringCharacterIterator("kMGTPE");
        // Each division moves one unit up the prefix string, starting from kilo. The 999,950 limit
        // moves up a unit any value that would otherwise print as 1000.0. For example, 1,500,000
        // divides once to 1,500 at M and prints 1.5 MB, while 999,999 divides to 999 and prints
        // 1.0 MB. Division truncates, and the decimal separator follows the default locale.
        while (bytes <= -999_950 || bytes >= 999_950) {
            bytes /= 1000;
            ci.next();
        }
        return String.format("%.1f %cB", bytes / 1000.0, ci.current());
    }

    public static boolean fileExists(String path) {
        return new File(path).exists();
    }

    public static Intent getInstagramIntent(Context context) {

        try {
            // Any exception from the lookup, including a missing app, selects the plain profile
            // link; the /_u/ form is used only when the package is found.
            context.getPackageManager()
                    .getPackageInfo("com.instagram.android", 0);
            return new Intent(Intent.ACTION_VIEW, Uri.parse("http://instagram.com/_u/" + SocialLinks.instagramHandle));
        } catch (Exception e) {
            return new Intent(Intent.ACTION_VIEW, Uri.parse("http://instagram.com/" + SocialLinks.instagramHandle));
        }
    }

    public static Intent getTwitterIntent(Context context) {

        try {
            context.getPackageManager()
                    .getPackageInfo("com.twitter.android", 0);
            return new Intent(Intent.ACTION_VIEW, Uri.parse("twitter://user?screen_name="
                    + SocialLinks.twitterHandle));
        } catch (Exception e) {
            return new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/#!/"
                    + SocialLinks.twitterHandle));
        }
    }
    public static void openYoutube(Context context) {
        Intent youTubeIntent =
                new Intent(Intent.ACTION_VIEW, Uri.parse(SocialLinks.youtubeUrl));
        youTubeIntent.setComponent(new ComponentName("com.google.android.youtube",
                "com.google.android.youtube.PlayerActivity"));

        PackageManager packageManager = context.getPackageManager();
        // Resolving the explicit component tells whether the YouTube player activity exists; an
        // empty result drops the component and sends a plain view intent instead.
        List<ResolveInfo> list = packageManager.queryIntentActivities(youTubeIntent,
                0);

        if(list.size() > 0){
            context.startActivity(youTubeIntent);
        }else{
            // no YouTube app, let the user pick any app that can open the link
            youTubeIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse(SocialLinks.youtubeUrl));
            context.startActivity(youTubeIntent);
        }
    }

    /**
     * Ten digits, then 26 uppercase, then 26 lowercase letters; randomBase36 relies on the first
     * 36 entries being digits and uppercase.
     */
    private static char[] alphabet = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz"
            .toCharArray();
}
