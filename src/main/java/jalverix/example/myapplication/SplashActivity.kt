/*
 * Decides where the app goes after launch by comparing a built-in version string with a remotely
 * fetched configuration. On a successful fetch it either offers an update, opens the main screen,
 * or asks for a password to reach a developer screen when the logo was tapped enough times. A
 * fetch error goes straight to the main screen. Choosing Update first makes sure storage access is
 * granted: Android R and later use the all-files-access settings screen, older versions use
 * runtime permissions. Once access is confirmed, the APK from the configured URL is downloaded.
 */
package jalverix.example.myapplication

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.provider.Settings
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.dcastalia.localappupdate.DownloadApk
import com.google.android.material.snackbar.Snackbar

class SplashActivity : AppCompatActivity() {
    /**
     * Request code passed to requestPermissions and checked again in onRequestPermissionsResult to
     * recognise this request's answer.
     */
    private val MY_PERMISSION_REQUEST_WRITE_EXTERNAL_STORAGE = 1001

    private lateinit var logo: ImageView
    private lateinit var layout: RelativeLayout
    private lateinit var versionText: TextView
    /**
     * Counts logo taps made before the remote fetch succeeds; only the count at that moment
     * decides whether the developer dialog appears.
     */
    private var logoClick = 0
    private var version: String? = null
    private val remoteConfigUtil: RemoteConfigUtil by lazy { RemoteConfigUtil() }

    /**
     * Registered as a field initializer because result launchers must be registered before the
     * activity is started. On R and later it runs when the user returns from the all-files-access
     * settings screen.
     */
    private val requestPermissionLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        // Below R this callback does nothing; the shown code only launches it on R and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (Environment.isExternalStorageManager()) {
                downloadTask()
            } else {
                val snackbar = Snackbar.make(
                    findViewById(R.id.layout_splash_screen),
                    getString(R.string.izin_penyimpan_wajib_diaktifkan),
                    Snackbar.LENGTH_SHORT
                )
                // The delayed navigation lets the snackbar show for 2000 ms before moving on.
                // Tapping the action clears that pending navigation and asks for access again
                // instead.
                val handler = Handler()
                snackbar.setAction(getString(R.string.aktifkan)) {
                    handler.removeCallbacksAndMessages(null)
                    requestWriteExternalStoragePermission()
                }
                snackbar.show()
                handler.postDelayed({ navigateMain() }, 2000)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)

        versionText = findViewById(R.id.version)
        layout = findViewById(R.id.layout_splash_screen)
        logo = findViewById(R.id.app_logo)

        // Must run before getConfig so that version is set when the fetched apkVersion is compared
        // with it.
        getVersionName()
        getConfig()

        logo.setOnClickListener {
            logoClick++
        }
    }

    private fun getConfig() {
        // Settings are loaded first, then the status is observed with this activity as lifecycle
        // owner, so updates stop once the activity is destroyed.
        remoteConfigUtil.loadSettings()
        remoteConfigUtil.fetchingStatus.observe(this) { status ->
            when (status) {
                RemoteConfigUtil.FetchStatus.SUCCESSFUL -> {
                    // Plain string inequality, so any difference triggers the dialog. Local
                    // "1.0.1" against remote "1.0.2" or "1.0.0" both offer an update; only an
                    // exact match continues.
                    if (remoteConfigUtil.getConfig.apkVersion != version) {
                        showUpdateDialog()
                    } else if (logoClick < DEV) {
                        navigateMain()
                    } else {
                        showDevDialog()
                    }
                }
                RemoteConfigUtil.FetchStatus.ERROR -> {
                    Toast.makeText(
                        this,
                        getString(R.string.gagal_mengambil_data_coba_kembali_nanti),
                        Toast.LENGTH_LONG
                    ).show()
                    navigateMain()
                }
                else -> {}
            }
        }
    }

    private fun showUpdateDialog(){
        val builder = AlertDialog.Builder(this)
        builder.setTitle(getString(R.string.update_version_title, remoteConfigUtil.getConfig.apkVersion))
        builder.setMessage(getString(R.string.update_version_description))
        // Back and outside taps cannot close the dialog, so the user must choose Update or Skip.
        // Update does not navigate; it stays here while access is checked and the download starts.
        builder.setCancelable(false)
        builder.setPositiveButton("Update"){ dialog, which ->
            checkExternalStoragePermission()
        }
        builder.setNegativeButton("Skip"){ dialogInterface, which ->
            dialogInterface.cancel()
            navigateMain()
        }
        // Create the AlertDialog
        val alertDialog: AlertDialog = builder.create()
        alertDialog.show()
    }

    private fun navigateDev() {
        val intent = Intent(this, DeveloperActivity::class.java)
        // Clearing the task makes the new screen the only one on the back stack, and finish
        // removes this splash.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(intent)
        finish()
    }

    private fun navigateMain() {
        val intent = Intent(this, MainActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(intent)
        finish()
    }

    private fun getVersionName() {
        version = "1.0.1"
        versionText.visibility = View.VISIBLE
        versionText.text = getString(R.string.version, version)
    }

    /**
     * On R and later only all-files access counts. Below R both read and write permissions must be
     * granted; one alone returns false.
     */
    private fun checkStoragePermissions(): Boolean {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return Environment.isExternalStorageManager()
        } else {
            val writePermission = ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
            val readPermission = ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.READ_EXTERNAL_STORAGE
            )
            return readPermission == PackageManager.PERMISSION_GRANTED && writePermission == PackageManager.PERMISSION_GRANTED
        }
    }

    private fun checkExternalStoragePermission() {
        if (checkStoragePermissions()) {
            downloadTask()
        } else {
            requestWriteExternalStoragePermission()
        }
    }

    /**
     * On R and later the user is sent to a settings screen instead of a runtime prompt, and the
     * answer comes back through requestPermissionLauncher.
     */
    private fun requestWriteExternalStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            try {
                val intent = Intent()
                intent.action = Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION
                val uri = Uri.fromParts("package", packageName, null)
                intent.data = uri
                requestPermissionLauncher.launch(intent)
            } catch (e: Exception) {
                val intent = Intent()
                intent.action = Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION
                requestPermissionLauncher.launch(intent)
            }
        } else {
            ActivityCompat.requestPermissions(
                this, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE),
                MY_PERMISSION_REQUEST_WRITE_EXTERNAL_STORAGE
            )
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // On R and later access is handled by the launcher callback, so runtime permission results
        // are handled only below R.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            // The size and index checks rely on the order write, read used in
            // requestWriteExternalStoragePermission. A cancelled request gives an empty array and
            // falls into the else branch.
            if (requestCode == MY_PERMISSION_REQUEST_WRITE_EXTERNAL_STORAGE
                && grantResults.size == 2
                && grantResults[0] == PackageManager.PERMISSION_GRANTED
                && grantResults[1] == PackageManager.PERMISSION_GRANTED
            ) {
                downloadTask()
            } else {
                val snackbar = Snackbar.make(
                    findViewById(R.id.layout_splash_screen),
                    getString(R.string.izin_penyimpan_wajib_diaktifkan),
                    Snackbar.LENGTH_SHORT
                )
                val handler = Handler()
                snackbar.setAction(getString(R.string.aktifkan)) {
                    handler.removeCallbacksAndMessages(null)
                    requestWriteExternalStoragePermission()
                }
                snackbar.show()
                handler.postDelayed({ navigateMain() }, 2000)
            }
        }
    }

    /**
     * Takes a View parameter but ignores it and runs the same check as the Update button.
     */
    fun download(view: View?) {
        checkExternalStoragePermission()
    }

    private fun downloadTask() {
        val downloadAndInstall = DownloadApk(this)
        // Uses apkUrl from the last fetched configuration, so it is only reached after a
        // successful fetch.
        downloadAndInstall.startDownloadingApk(remoteConfigUtil.getConfig.apkUrl)
    }

    private fun validatePassword(inputPassword: String): Boolean {
        val correctPassword = "DEV_PASSWORD_PLACEHOLDER"
        return correctPassword == inputPassword
    }

    private fun showDevDialog() {
        val builder = AlertDialog.Builder(this)
        val viewInflated: View = layoutInflater.inflate(R.layout.edit_text_dialog_layout, null)
        val input = viewInflated.findViewById<EditText>(R.id.pass_dev)

        builder.setTitle(getString(R.string.enter_password))
        // A correct password opens the developer screen. A wrong one shows a toast and goes to the
        // main screen, so there is no second attempt.
        builder.setPositiveButton(getString(R.string.ok)) { _, _ ->
            if (validatePassword(input.text.toString())) {
                navigateDev()
            } else {
                Toast.makeText(this, getString(R.string.password_salah), Toast.LENGTH_LONG).show()
                navigateMain()
            }
        }
        // Cancelling also ends on the main screen, so every choice leaves the splash.
        builder.setNegativeButton(getString(R.string.cancel)) { _, _ -> navigateMain() }
        builder.setView(viewInflated)
        builder.show()
    }

    companion object {
        /**
         * Minimum number of logo taps before the fetch result that leads to the developer password
         * dialog.
         */
        private const val DEV = 3
        private const val TAG = "TAG"
    }

}
