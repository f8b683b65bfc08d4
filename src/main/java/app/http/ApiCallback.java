package app.http;

import cn.valririo.www.http.vo.ApiRespondData;

/**
 * Receives the reply of one request. success gets every reply the server answered, including
 * replies whose status is not "success" (check isSuccess); error gets network failures.
 */
public interface ApiCallback {

    void success(ApiRespondData respondData);

    void error(ApiRespondData respondData);
}
