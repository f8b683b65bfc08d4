/*
 * Bus event holding an account name and a password as plain strings; both start null and are set
 * and read through the accessors.
 */
package cn.valririo.www.otto;

/**
 * Account to register with (account and password).
 */
public class RegisiterEvent {
    private String account;
    private String password;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
