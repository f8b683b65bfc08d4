// Stand-in for the JD face-pay SDK (served by no registry): the answer of an SDK call, a map with
// return_code ("SUCCESS" or "FAIL"), return_msg and the call's own fields.
package com.jdpay.facepay.bridge;

import android.os.RemoteException;

import java.util.Map;

public interface IFacePayCallback {
    void onResponse(Map map) throws RemoteException;
}
