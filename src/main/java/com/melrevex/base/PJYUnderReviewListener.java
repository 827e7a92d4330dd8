package com.melrevex.base;

/**
 * Receives the review state that PJYTools.getUnderReviewState finds.
 */
public interface PJYUnderReviewListener {
    void isUnderReview(boolean isUnderReview);
}
