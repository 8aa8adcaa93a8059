package com.meldanor.coommunity.interfaces;

/**
 * Question and answer arrive as plain strings, ready for the FAQ screen.
 */
public interface FAQDelegate {
    //Open FAQ screen with data
    void showFAQScreen(String faqQuestion, String faqAnswer);
}
