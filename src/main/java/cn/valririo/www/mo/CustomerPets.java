/*
 * Holds one customer's pet, read-only and filled by reflection; a missing uid reads 0 and missing
 * text reads null.
 */
package cn.valririo.www.mo;

public class CustomerPets {
    private String petBirthDay;
    private String petName;
    private int petType;
    private long uid;

    public String getPetBirthDay() {
        return petBirthDay;
    }

    public String getPetName() {
        return petName;
    }

    public int getPetType() {
        return petType;
    }

    public long getUid() {
        return uid;
    }
}
