/*
 * Carries a user's profile between SessionManager and its callers: getUser builds one from stored
 * preferences, and saveUser and saveUserProfile write its fields back. Values are set only through
 * the constructor and read through getters, so an instance cannot change after construction.
 */
package com.telvonor.ub.zebracomics.model;

public class User2 {
    private int id;
    private String fullName;
    private String username;
    private String email;
    private String phone;
    private String deviceId;
    private String profilePic;
    /**
     * status is boxed, and SessionManager.saveUser and saveUserProfile unbox it, so a User2
     * holding null status makes either of them throw NullPointerException.
     */
    private Boolean status;
    private String emailVerified;
    private String apiToken;
    private String address;
    private String city;

    /**
     * Arguments bind by position, and address, country and city sit side by side as Strings, so a
     * swapped pair still compiles; SessionManager.getUser depends on this exact order.
     */
    public User2(int id, String fullName, String username, String email, String phone, String deviceId, String profilePic, Boolean status, String emailVerified, String apiToken, String address,  String country, String city, int balance, String defaultSign, String publishedAt, String createdAt) {
        this.id = id;
        this.fullName = fullName;
        this.username = username;
        this.email = email;
        this.phone = phone;
        this.deviceId = deviceId;
        this.profilePic = profilePic;
        this.status = status;
        this.emailVerified = emailVerified;
        this.apiToken = apiToken;
        this.address = address;
        this.city = city;
    }

    public String getAddress() {
        return address;
    }

    public String getApiToken() {
        return apiToken;
    }

    public String getCity() {
        return city;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getEmail() {
        return email;
    }

    public String getEmailVerified() {
        return emailVerified;
    }

    public String getFullName() {
        return fullName;
    }

    public int getId() {
        return id;
    }

    public String getPhone() {
        return phone;
    }

    public String getProfilePic() {
        return profilePic;
    }

    public Boolean getStatus() {
        return status;
    }

    public String getUsername() {
        return username;
    }
}
