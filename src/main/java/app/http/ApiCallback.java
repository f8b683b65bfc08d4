package app.http;

import cn.valririo.www.http.vo.ApiRespondData;

/**
 * Receives the reply of one request. success gets every reply the server answered, including
 * replies whose status is not "success" (check isSuccess); error gets network failures. T is the
 * type of the reply's result, for the callers that name it.
 */
public interface ApiCallback<T> {

    void success(ApiRespondData<T> respondData);

    void error(ApiRespondData<T> respondData);
}
