package base;

import mvp.BasePresenter2;

/**
 * The class presenters extend; everything it offers comes from BasePresenter2.
 */
public abstract class BasePresenter extends BasePresenter2 {
}
