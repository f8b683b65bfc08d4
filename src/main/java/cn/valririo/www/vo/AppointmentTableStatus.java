/*
 * Pairs an appointment with an appointment uid; only the object has a setter, and the class does
 * not keep the two in step.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

import cn.valririo.www.mo.Appointment;

public class AppointmentTableStatus implements Serializable {
    private Appointment appointment;
    private long appointmentUid;

    public Appointment getAppointment() {
        return appointment;
    }

    public void setAppointment(Appointment appointment) {
        this.appointment = appointment;
    }

    public long getAppointmentUid() {
        return appointmentUid;
    }

}
