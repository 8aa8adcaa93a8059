/*
 * Single callback signalling that new search conditions should be applied.
 */
package com.meldanor.coommunity.interfaces;

public interface SearchPostDelegate {
    void applyNewCondition();
}
