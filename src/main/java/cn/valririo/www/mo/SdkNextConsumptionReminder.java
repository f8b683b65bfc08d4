/*
 * Holds a next-consumption reminder for a pet: the pet's uid and name, a cycle in days, the next
 * time as a string, an integer remind type and two reminder ids.
 */
package cn.valririo.www.mo;

public class SdkNextConsumptionReminder {
    /**
     * Boxed Long, so it can be null when no pet is set, and getPetUid then returns null rather
     * than 0; unboxing that result into a long throws NullPointerException.
     */
    private Long petUid;
    private int cycleDays;
    private String nextconsumptiontime;
    private int remindType;
    private String petName;
    private long productReminderId;
    private Long syncProductReminderCycleId;

    public Long getPetUid() {
        return petUid;
    }

    public void setPetUid(Long petUid) {
        this.petUid = petUid;
    }

    public void setCycleDays(int cycleDays) {
        this.cycleDays = cycleDays;
    }

    public void setNextconsumptiontime(String nextconsumptiontime) {
        this.nextconsumptiontime = nextconsumptiontime;
    }

    public void setRemindType(int remindType) {
        this.remindType = remindType;
    }

    public void setPetName(String petName) {
        this.petName = petName;
    }

    public void setProductReminderId(long productReminderId) {
        this.productReminderId = productReminderId;
    }

    public void setSyncProductReminderCycleId(Long syncProductReminderCycleId) {
        this.syncProductReminderCycleId = syncProductReminderCycleId;
    }
}
