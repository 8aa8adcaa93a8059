/*
 * Lists FAQ entries and, when asked through the FAQDelegate callback, opens a second screen for
 * one entry. onCreate builds the list around a FAQAdapter that is handed this activity.
 * showFAQScreen then packs the entry's title and body into an Intent for FAQshowActivity.
 */
package com.meldanor.coommunity.profile;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.meldanor.coommunity.R;
import com.meldanor.coommunity.adapter.FAQAdapter;
import com.meldanor.coommunity.interfaces.FAQDelegate;

public class FAQActivity extends AppCompatActivity  implements FAQDelegate {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faq);

        RecyclerView rv = findViewById(R.id.faq_list);
        // The adapter receives this activity, which as a FAQDelegate is the receiver for
        // showFAQScreen calls.
        FAQAdapter adapter = new FAQAdapter(this);
        rv.setAdapter(adapter);
        rv.setItemAnimator(new DefaultItemAnimator());
        // Draws a vertical-list divider between rows, styled from the list's own context.
        rv.addItemDecoration(new DividerItemDecoration(
                rv.getContext(),
                DividerItemDecoration.VERTICAL));
    }

    /**
     * Has the View-parameter signature that layout onClick attributes require, and runs the
     * standard back behaviour.
     */
    public void onBackActivity(View view) {
        super.onBackPressed();
    }
    @Override
    public void showFAQScreen(String title, String content) {
        Intent intent = new Intent(this, FAQshowActivity.class);
        // The "title" and "content" keys must match the names FAQshowActivity reads, or that
        // screen finds no extras.
        intent.putExtra("title", title);
        intent.putExtra("content", content);
        startActivity(intent);

    }
}
