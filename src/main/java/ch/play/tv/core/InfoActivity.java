/*
 * Shows an information screen for the Info object and service type passed as intent extras.
 * onCreate picks the header logo from the type, as the error screen does, and applies the custom
 * font to every text view. It then calls setLayout to fill in the content. setLayout shows each
 * text field or hides it when empty, loads the QR code image, and appends the app version.
 */
package ch.play.tv.core;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import ch.play.tv.core.ch.play.tv.core.obj.Info;

import com.squareup.picasso.Picasso;

public class InfoActivity extends AppCompatActivity {

    String s_type;
    Info info;

    TextView tvInfoDescription;
    TextView tvInfoTitle;
    TextView tvInfoMail;
    TextView tvInfoTel;
    TextView tvInfoUrl;
    TextView tvVersion;

    ImageView imgQrCode;
    ImageView imgHeader;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.core_info);



        Intent intent = getIntent();
        if (intent != null) {
            // The extra must hold an Info, or the cast throws; if it is absent, info is null and
            // setLayout fills nothing.
            info = (Info) intent.getSerializableExtra("info");
            s_type = intent.getStringExtra("type");
        }

        tvInfoDescription = findViewById(R.id.tvInfoDescription);
        tvInfoTitle = findViewById(R.id.tvInfoTitle);
        tvInfoMail = findViewById(R.id.tvInfoMail);
        tvInfoTel = findViewById(R.id.tvInfoTel);
        tvInfoUrl = findViewById(R.id.tvInfoUrl);
        imgQrCode = findViewById(R.id.imgQrCode);
        imgHeader = findViewById(R.id.imgHeader);
        tvVersion = findViewById(R.id.tvVersion);

        if (s_type != null && !s_type.isEmpty()){
            if (s_type.equals("RSI")) {
                imgHeader.setImageDrawable(getResources().getDrawable(R.drawable.ic_rsi));
            } else if (s_type.equals("SRF")) {
                imgHeader.setImageDrawable(getResources().getDrawable(R.drawable.ic_srf));
            } else if (s_type.equals("RTS")) {
                imgHeader.setImageDrawable(getResources().getDrawable(R.drawable.rts));
            }
        }

        // Fonts are set before setLayout so hidden views are styled too and shown ones are ready
        // when filled.
        TextUtils.setFont(tvInfoDescription, "fonts/SRGSSRType_Md.ttf");
        TextUtils.setFont(tvInfoTitle, "fonts/SRGSSRType_Md.ttf");
        TextUtils.setFont(tvInfoMail, "fonts/SRGSSRType_Md.ttf");
        TextUtils.setFont(tvInfoTel, "fonts/SRGSSRType_Md.ttf");
        TextUtils.setFont(tvInfoUrl, "fonts/SRGSSRType_Md.ttf");
        TextUtils.setFont(tvVersion, "fonts/SRGSSRType_Md.ttf");
        setLayout();

    }

    private void setLayout() {

        if (info != null) {
            // Each field follows the same rule: non-empty text is shown, while null or empty text
            // removes the view with GONE so it takes no space.
            if (info.getTitle() != null && !info.getTitle().isEmpty()) {
                tvInfoTitle.setText(info.getTitle());
            } else {
                tvInfoTitle.setVisibility(View.GONE);
            }

            if (info.getDescription() != null && !info.getDescription().isEmpty()) {
                tvInfoDescription.setText(info.getDescription());
            } else {
                tvInfoDescription.setVisibility(View.GONE);
            }

            if (info.getMail() != null && !info.getMail().isEmpty()) {
                tvInfoMail.setText(info.getMail());
            } else {
                tvInfoMail.setVisibility(View.GONE);
            }

            if (info.getTelephone() != null && !info.getTelephone().isEmpty()) {
                tvInfoTel.setText(info.getTelephone());
            } else {
                tvInfoTel.setVisibility(View.GONE);
            }

            if (info.getUrl() != null && !info.getUrl().isEmpty()) {
                tvInfoUrl.setText(info.getUrl());
            } else {
                tvInfoUrl.setVisibility(View.GONE);
            }

            // The QR code is loaded from the URL string by Picasso; with no URL the image keeps
            // whatever the layout defines.
            if (info.getQrcode() != null && !info.getQrcode().isEmpty()) {
                Picasso.with(getApplicationContext())
                        .load(info.getQrcode())
                        .into(imgQrCode);
            }

            PackageInfo packageInfo = null;
            try {
                // Looks up this app's own package, so NameNotFoundException leaves the version
                // text untouched.
                packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            if (packageInfo != null) {
                String versionName = packageInfo.versionName;
                String versionCode = String.valueOf(packageInfo.versionCode);
                // String.valueOf never returns null, so only a missing versionName stops the text;
                // the result reads like "1.2(34)".
                if (versionName != null && versionCode != null) {
                    tvVersion.setText(versionName + "(" + versionCode + ")");
                }

            }

        }

    }

}
