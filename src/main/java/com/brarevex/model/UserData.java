/*
 * Holds the profile values the home screen needs: name, email, mobile, userEncId, total earnings
 * and balance, fixed at construction and read through getters. The constructor's parameter order
 * follows the fields of the userData object that SocialMediaFragment parses, so a caller must pass
 * them in that exact order.
 */
package com.brarevex.model;

public class UserData {
    private long mobile;
    private String userEmail;
    private String userName;
    private String userEncId;
    private double totalEarnings;
    private double balance;

    public UserData(int userId, String userEncId, String userName, String userEmail, String userFacebookId, String gender, String city, String region, String countryCode, String joinedIP, int birthYear, int ageFrom, int ageTo, int deviceId, long mobile, String profilePicURL, double totalEarnings, double balance) {
        this.userEncId=userEncId;
        this.userName=userName;
        this.userEmail=userEmail;
        this.mobile=mobile;
        this.totalEarnings=totalEarnings;
        this.balance=balance;
    }

    public double getBalance() {
        return balance;
    }

    public long getMobile() {
        return mobile;
    }

    public double getTotalEarnings() {
        return totalEarnings;
    }

    public String getUserEmail() {
        return userEmail;
    }

    public String getUserEncId() {
        return userEncId;
    }

    public String getUserName() {
        return userName;
    }
}
