/*
 * Shows this device's Firebase Cloud Messaging registration token and copies it to the clipboard
 * when the button is pressed. The token arrives asynchronously, so the text view stays empty until
 * the success listener fills it. Only success is handled, so a failed token request leaves the
 * view empty for good.
 */
package jalverix.example.myapplication

import android.content.ClipData
import android.content.ClipboardManager
import android.os.Bundle
import android.widget.Button
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.google.firebase.messaging.FirebaseMessaging

class DeveloperActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_developer)

        var tokenText: TextView = findViewById(R.id.token)
        val copyBtn: Button = findViewById(R.id.btn_copy)

        FirebaseMessaging.getInstance().token.addOnSuccessListener {
            tokenText.setText(it)
        }

        copyBtn.setOnClickListener {
            // An empty view means the token has not arrived yet, so there is nothing to copy.
            if(tokenText.getText().isEmpty()){
                return@setOnClickListener
            }
            val clipboard: ClipboardManager = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
            // "text" is the clip's label, not its content. The content is the token shown in the
            // view.
            val clip = ClipData.newPlainText("text", tokenText.getText())
            clipboard.setPrimaryClip(clip)
            Toast.makeText(this, "Text copied to clipboard", Toast.LENGTH_LONG).show()
        }
    }
}
