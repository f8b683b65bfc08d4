package cn.valririo.www.mo.appointment;

/**
 * The last appointment number saved; stored as JSON, no field is read here.
 */
public class SaveAppointmentNoData {
}
