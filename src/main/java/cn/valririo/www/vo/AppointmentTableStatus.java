package cn.valririo.www.vo;

import java.io.Serializable;

public class AppointmentTableStatus implements Serializable {
    private String appointment;
    private long appointmentUid;

    public String getAppointment() {
        return appointment;
    }

    public void setAppointment(String appointment) {
        this.appointment = appointment;
    }

    public long getAppointmentUid() {
        return appointmentUid;
    }

}
