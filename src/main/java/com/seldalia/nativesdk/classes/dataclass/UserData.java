/*
 * Holds a user's id, name, avatar and type strings for login callbacks; there are no setters.
 */
package com.seldalia.nativesdk.classes.dataclass;

public class UserData {
    private String mId;
    private String mName;
    private String mAvatar;
    private String mType;


    public UserData(String id, String name, String avatar, String type) {
        this.mId = id;
        this.mName = name;
        this.mAvatar = avatar;
        this.mType = type;
    }

    /**
     * A user whose fields are all empty strings rather than null, so callers can use the getters
     * without null checks.
     */
    public static UserData emptyUser() {
        return new UserData("", "", "", "");
    }

    public String getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    public String getAvatar() {
        return mAvatar;
    }

    public String getType() {
        return mType;
    }
}
