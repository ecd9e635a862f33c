// Stand-in for Firebase Cloud Messaging's client (com.google.firebase:firebase-messaging), which no
// registry here serves: one per process, holding this installation's token.
package com.google.firebase.messaging

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.util.UUID

class FirebaseMessaging private constructor() {
    /**
     * New each process; FCM's token persists.
     */
    private val installationToken = UUID.randomUUID().toString()

    val token: Task<String>
        get() = Tasks.forResult(installationToken)

    companion object {
        private val perProcess by lazy { FirebaseMessaging() }

        @JvmStatic
        fun getInstance() = perProcess
    }
}
