/*
 * Listener for success with an ApiResponse of any type, or failure with a possibly null one.
 */
package app.quanerio.callback

interface ResponseCallback {
    fun onSuccess(response: ApiResponse<*>)
    fun onFailure(response: ApiResponse<*>?)
}
