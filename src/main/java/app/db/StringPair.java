package app.db;

import java.io.Serializable;

/**
 * Mutable holder for two strings. The fixed serialVersionUID keeps earlier serialized forms
 * readable while the fields stay compatible.
 */
public class StringPair implements Serializable {

    private static final long serialVersionUID = -5214226247212182608L;
    private String first;
    private String second;

    public String getFirst() {
        return first;
    }

    public String getSecond() {
        return second;
    }

    public void setFirst(String first) {
        this.first = first;
    }

    public void setSecond(String second) {
        this.second = second;
    }
}
