/*
 * Holds the token pair together with the access token's expiry and the user id the tokens belong
 * to.
 */
package cn.valririo.www.mo;

/**
 * Access and refresh tokens of the sync account.
 */
public class ValririoTocken {
    private String accessToken;
    private String refreshToken;
    /**
     * The expiry is unparsed text; nothing here compares it with the clock.
     */
    private String accessTokenExpiresAt;
    /**
     * userId has a setter but no getter, so this class lets it be written but not read back.
     */
    private int userId;

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public String getAccessTokenExpiresAt() {
        return accessTokenExpiresAt;
    }

    public void setAccessTokenExpiresAt(String accessTokenExpiresAt) {
        this.accessTokenExpiresAt = accessTokenExpiresAt;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
