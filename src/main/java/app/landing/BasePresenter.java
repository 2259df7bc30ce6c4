package app.landing;

import app.quiz.MvpView;

public class BasePresenter<T extends MvpView> {
    private T view;

    //Attach the view to the presenter
    public void attachView(T view) {
        this.view = view;
    }

    //Detach the view
    public void detachView(T view) {
        // The argument is ignored, so any detach clears whatever view is attached.
        this.view = null;
    }

    //Getter for view
    protected T getView() {
        return view;
    }

    public boolean isViewAttached() {
        return view != null;
    }
}
