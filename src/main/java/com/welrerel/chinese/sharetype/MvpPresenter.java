package com.welrerel.chinese.sharetype;

/**
 * Marker type with no members; it only bounds the type parameter of MvpView.
 */
public interface MvpPresenter {
}
