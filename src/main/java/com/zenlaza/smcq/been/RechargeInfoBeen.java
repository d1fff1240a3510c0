/*
 * Holds one recharge request decoded from JSON, with getters only; Gson fills the private fields
 * by matching JSON keys to field names, so renaming a field stops it receiving its key.
 */
package com.zenlaza.smcq.been;

/**
 * The recharge JSON that the game page hands to the JS bridge's payPurch, read by Gson.
 */
public class RechargeInfoBeen {
    private String productId;
    private String uid;
    private String cpOrderNo;
    /**
     * A whole number; PayTest sends 499 here and expects the purchase logged as 4.99 USD. A key
     * missing from the JSON leaves an int field at 0 and a String field null.
     */
    private int amount;
    private int userRoleId;
    private int serverId;
    private String userServer;
    private int userLevel;
    private int count;
    private String extrasParams;
    private String callbackUrl;
    private String userRoleName;
    private String viplevel;
    private String subject;

    public String getProductId() {
        return productId;
    }

    public String getUid() {
        return uid;
    }

    public String getCpOrderNo() {
        return cpOrderNo;
    }

    public int getAmount() {
        return amount;
    }

    public int getUserRoleId() {
        return userRoleId;
    }

    public int getServerId() {
        return serverId;
    }

    public String getUserServer() {
        return userServer;
    }

    public int getUserLevel() {
        return userLevel;
    }

    public int getCount() {
        return count;
    }

    public String getExtrasParams() {
        return extrasParams;
    }

    public String getCallbackUrl() {
        return callbackUrl;
    }

    public String getUserRoleName() {
        return userRoleName;
    }

    public String getViplevel() {
        return viplevel;
    }

    public String getSubject() {
        return subject;
    }
}
