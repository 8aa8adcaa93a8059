/*
 * Shows one FAQ entry, reading its title and body from the "title" and "content" Intent extras and
 * placing them in two TextViews.
 */
package com.meldanor.coommunity.profile;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.meldanor.coommunity.R;

public class FAQshowActivity extends AppCompatActivity {
    /**
     * Stay null when the matching extra is absent, since they are only assigned from non-null
     * extras.
     */
    private String strTitle;
    private String strContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_faq_show);
        TextView tv_title = findViewById(R.id.title);
        TextView txt_content = findViewById(R.id.content);
        String title = getIntent().getStringExtra("title");
        if (title != null) {
            strTitle = title;
        }
        String content = getIntent().getStringExtra("content");
        if (content != null) {
            strContent = content;
        }
        // A null field is passed straight to setText, which TextView shows as empty text.
        txt_content.setText(strContent);
        tv_title.setText(strTitle);

    }

    public void onBackActivity(View view) {
        super.onBackPressed();
    }
}
