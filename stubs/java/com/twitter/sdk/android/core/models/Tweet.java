package com.twitter.sdk.android.core.models;

import com.google.gson.annotations.SerializedName;

/**
 * Stand-in for Twitter Kit 3.3.0's models.Tweet: the fields of a timeline entry that the stand-in
 * timeline shows, read with Gson from the statuses JSON.
 */
public class Tweet {
    @SerializedName("id")
    public long id;

    @SerializedName("id_str")
    public String idStr;

    @SerializedName(value = "text", alternate = {"full_text"})
    public String text;

    @SerializedName("created_at")
    public String createdAt;

    @SerializedName("user")
    public User user;

    /** The tweet's author, as far as the row shows it. */
    public static class User {
        @SerializedName("name")
        public String name;

        @SerializedName("screen_name")
        public String screenName;
    }
}
