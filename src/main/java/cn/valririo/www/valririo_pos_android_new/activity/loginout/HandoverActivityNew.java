package cn.valririo.www.valririo_pos_android_new.activity.loginout;

/** The handover screen of stores on the new handover setting; it closes the shift as HandoverActivity does. */
public class HandoverActivityNew extends HandoverActivity {
}
