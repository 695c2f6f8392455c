/*
 * Shows an error screen whose message and header logo come from the "msg" and "type" extras of its
 * starting intent. A type of "RSI", "SRF" or "RTS" picks the matching logo; any other value leaves
 * the layout's default image.
 */
package ch.play.tv.core;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class ErrorActivity extends AppCompatActivity {

    String msg = "";
    String s_type = "";

    TextView tvError;
    ImageView imgHeader;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.core_error);

        Intent intent = getIntent();
        if (intent != null) {
            // getStringExtra returns null for an absent extra, replacing the "" defaults, which is
            // why both fields are null-checked below.
            msg = intent.getStringExtra("msg");
            s_type = intent.getStringExtra("type");
        }
        tvError = findViewById(R.id.tvError);
        imgHeader = findViewById(R.id.imgHeader);

        if (s_type != null && !s_type.isEmpty()){
            if (s_type.equals("RSI")) {
                imgHeader.setImageDrawable(getResources().getDrawable(R.drawable.ic_rsi));
            } else if (s_type.equals("SRF")) {
                imgHeader.setImageDrawable(getResources().getDrawable(R.drawable.ic_srf));
            } else if (s_type.equals("RTS")) {
                imgHeader.setImageDrawable(getResources().getDrawable(R.drawable.rts));
            }
        }

        // Falls back to the tv_error string resource when no message was passed.
        if (msg != null && !msg.isEmpty()){
            tvError.setText(msg);
        }else {
            tvError.setText(getResources().getString(R.string.tv_error));
        }


    }
}
