package com.telvonor.ub.zebracomics.connectivity;

/**
 * This class holds the social media links for use within the app
 *
 */
public class SocialLinks {
    /**
     * These fields are static and not final, so any code can reassign them at runtime. The deep
     * links in AppUtils are built from their values.
     */
    public static String facebookUrl = "https://www.facebook.com/ExampleStudio";
    public static String facebookPageName = "ExampleStudio";
    public static String twitterHandle = "examplestudio";
    public static String instagramHandle = "example.studio";
    public static String youtubeUrl = "https://www.youtube.com/channel/EXAMPLE_CHANNEL_ID";
    public static String playStoreUrl = "https://play.google.com/store/apps/details?id=com.example.reader";
}
