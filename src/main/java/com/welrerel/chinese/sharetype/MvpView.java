package com.welrerel.chinese.sharetype;

/**
 * Declares no methods; P is limited to MvpPresenter implementations.
 */
public interface MvpView<P extends MvpPresenter> {
}
