// Stand-in (stubs/) for Play Core's review info type.
package com.google.android.play.core.review;

public abstract class ReviewInfo {
}
