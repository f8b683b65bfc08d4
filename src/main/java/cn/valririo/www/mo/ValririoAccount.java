package cn.valririo.www.mo;

/**
 * The sync account: login, password, whether it is the master account, user id and tokens.
 */
public class ValririoAccount {
    private String account;
    private String password;
    private Boolean isMaster;
    private int userId;
    private ValririoTocken valririoTocken;

    public String getAccount() {
        return account;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public Boolean getIsMaster() {
        return isMaster;
    }

    public void setIsMaster(Boolean isMaster) {
        this.isMaster = isMaster;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public ValririoTocken getValririoTocken() {
        return valririoTocken;
    }

    public void setValririoTocken(ValririoTocken valririoTocken) {
        this.valririoTocken = valririoTocken;
    }
}
