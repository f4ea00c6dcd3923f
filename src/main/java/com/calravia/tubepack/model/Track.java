/*
 * Read-only description of one playable media item, covering identity, author, counts, images and
 * URLs, mostly as untyped values taken from the implementation's source data, plus flags for its
 * kind and syndication state.
 */
package com.calravia.tubepack.model;

public interface Track
{

    String persistID();
    Object authorName();
    Object authorThumbnailUrl();
    Object numDislikes();
    Object numLikes();
    Object duration();
    Object playCount();
    Object published();
    Object commentsCount();
    Object commentsHref();
    Object entry();
    Object userInfo();
    Object coverArtUrl();
    Object title();

    Object imageUrlOfWidth(int width); //url of image.

    Object subtitle();
    Object mediaDescription();

    String contentUrl();  //url for play

    boolean isYouTube();
    boolean isVideo();
    boolean isDontSyndication();
}
