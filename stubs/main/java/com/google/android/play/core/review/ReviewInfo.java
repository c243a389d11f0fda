/*
 * Stand-in for Play in-app review's com.google.android.play.core.review.ReviewInfo: the token a
 * review request gives, handed back to launch the review flow.
 */
package com.google.android.play.core.review;

public final class ReviewInfo {
    ReviewInfo() {
    }
}
