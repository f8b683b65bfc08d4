package cn.valririo.www.mo;

import cn.valririo.www.vo.SdkUser;

/**
 * The sync (login) account: the store user with its password, whether it is the master account,
 * whether its login was accepted, and its tokens.
 */
public class ValririoAccount extends SdkUser {
    private String password;
    private Boolean isMaster;
    private ValririoTocken valririoTocken;
    private long id;
    private boolean correct;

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

    public ValririoTocken getValririoTocken() {
        return valririoTocken;
    }

    public void setValririoTocken(ValririoTocken valririoTocken) {
        this.valririoTocken = valririoTocken;
    }

    public long getId() {
        return id;
    }

    public boolean isCorrect() {
        return correct;
    }

    public void setCorrect(boolean correct) {
        this.correct = correct;
    }
}
