package app.recognition

import app.stick.ComputeStickClient
import pc.SyncSession
import recognition.AiRecognizer

/**
 * The AI recognition session of this till: the recognition service of the compute stick and the
 * sync session that keeps the pictures learned on it. Both open on first use; clear() lets them go
 * (the stick keeps what it learned).
 */
object SessionHolder {
    private var service: AiRecognizer? = null
    private var syncSession: SyncSession? = null

    @Synchronized
    fun getAiService(): AiRecognizer {
        return service ?: AiRecognizer().also { service = it }
    }

    fun getRecognizer(): AiRecognizer = getAiService()

    @Synchronized
    fun getSyncSession(): SyncSession {
        return syncSession ?: SyncSession().also { syncSession = it }
    }

    fun getSession(): Any = getSyncSession()

    /** The pictures held on the stick. */
    fun getImageStore(): ComputeStickClient = ComputeStickClient.getInstance()

    @Synchronized
    fun clear() {
        service = null
        syncSession = null
    }
}
